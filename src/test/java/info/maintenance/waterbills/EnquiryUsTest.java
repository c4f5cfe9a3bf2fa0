/*
 * Robolectric tests of the enquiry form, opened from the menu once Home has loaded. They cover
 * filling the form from the stored profile, sending once and rejecting a repeat, the
 * required-field errors in order, the offline toast, the call and email links, and a failed answer
 * that arrives after the screen is left.
 */
package info.maintenance.waterbills;

import static info.maintenance.waterbills.AppTestSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import info.maintenance.waterbills.activity.MainActivity;
import info.maintenance.waterbills.fragment.EnquiryUs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EnquiryUsTest {

    private MainActivity main;
    private EnquiryUs enquiry;

    @Before
    public void openFromTheMenu() throws Exception {
        storeRavi();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Home's loading dialog must be closed first, or dialogTexts would still show it where
        // these tests expect "".
        loadedHome(main);
        shadowOf(main).clickMenuItem(R.id.menu_enquiry_us);
        enquiry = (EnquiryUs) shown(main);
    }

    @Test
    public void formIsFilledFromTheProfileAndSendsTheEnquiryOnce() throws Exception {
        assertEquals("Enquiry Us", main.getSupportActionBar().getTitle());
        assertEquals("Ravi Kumar", enquiry.nameEdit.getText().toString());
        assertEquals("9800000001", enquiry.mobileEdit.getText().toString());
        assertEquals("ravi@example.com", enquiry.emailEdit.getText().toString());
        // nanoTime makes each run's message unique, so the first send is not refused as a repeat
        // of an earlier run.
        String message = "Is the tank cleaning done " + System.nanoTime() + "?";
        enquiry.messageEdit.setText(message);
        enquiry.submitButton.performClick();
        waitForDialog("Your enquiry has been sent. We will reply soon.");
        // Resending the same text is refused with a toast. The wait allows the check to run after
        // a round trip.
        enquiry.submitButton.performClick();
        waitUntil(() -> "You have already sent this enquiry".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void requiredFieldsShowTheirErrorAndSendNothing() {
        // Fields are checked in order: name, then mobile, then message. Each time one is filled,
        // the next field's error appears.
        enquiry.nameEdit.setText("");
        enquiry.submitButton.performClick();
        assertEquals("Enter Your Name", enquiry.nameEdit.getError().toString());
        enquiry.nameEdit.setText("Ravi");
        enquiry.mobileEdit.setText("");
        enquiry.submitButton.performClick();
        assertEquals("Enter Mobile Number", enquiry.mobileEdit.getError().toString());
        enquiry.mobileEdit.setText("9800000001");
        enquiry.submitButton.performClick();
        assertEquals("Enter Message", enquiry.messageEdit.getError().toString());
        // No dialog means no request was started, since a request opens a progress dialog.
        assertEquals("", dialogTexts());
    }

    @Test
    public void offlineToastsAndSendsNothing() {
        // With no active network info, the connectivity check fails before any request.
        goOffline();
        enquiry.messageEdit.setText("Any news?");
        enquiry.submitButton.performClick();
        assertEquals("No Network Connection", ShadowToast.getTextOfLatestToast());
        assertEquals("", dialogTexts());
    }

    @Test
    public void callAndEmailLinks() {
        enquiry.callLink.performClick();
        Intent dial = nextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // ACTION_DIAL only fills in the dialer, so no call permission is needed.
        assertEquals(Uri.fromParts("tel", "9876543210", null), dial.getData());
        enquiry.emailLink.performClick();
        // The email link goes through a chooser, and the SEND intent sits inside it.
        Intent send = nextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertArrayEquals(new String[]{"support@waterbills.example"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void failureArrivingAfterGoingBackIsDropped() throws Exception {
        // The failing answer to the send is held until the enquiry has been popped. The wait ends
        // when its progress field is cleared, and any exception from the late callback would
        // surface while idling.
        answerAfterLeaving("apps_contact_enquiry.php ContactEnquiry", true, () -> {
            enquiry.messageEdit.setText("Any news?");
            enquiry.submitButton.performClick();
        }, () -> main.getSupportFragmentManager().popBackStackImmediate(),
                () -> enquiry.progressDialog.loadingProgress2 == null);
    }
}
