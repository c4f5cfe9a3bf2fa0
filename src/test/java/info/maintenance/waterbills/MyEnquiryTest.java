/*
 * Checks MyEnquiry against three server outcomes: the stored user's enquiries listed with date,
 * message and reply, a user with none getting a notice, and a failing server. The first row is
 * inflated straight from the adapter and read through its ViewHolder tag, so no layout pass is
 * needed. BackendStub.failing is a static switch seen by every test in the run, which is why the
 * failing test resets it in a finally block.
 */
package info.maintenance.waterbills;

import static info.maintenance.waterbills.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import info.maintenance.waterbills.activity.MyEnquiry;
import info.maintenance.waterbills.adapter.ListAdapterForMyEnquiry;
import info.maintenance.waterbills.other.MyPreferenceManager;
import info.maintenance.waterbills.stub.BackendStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyEnquiryTest {

    @Test
    public void listsTheUsersEnquiriesWithDateMessageAndReply() throws Exception {
        storeRavi();
        MyEnquiry enquiries = Robolectric.buildActivity(MyEnquiry.class).setup().get();
        // A non-null adapter is taken as the sign that the answer has been loaded into the list.
        waitUntil(() -> enquiries.listView.getAdapter() != null);
        View row = enquiries.listView.getAdapter().getView(0, null, enquiries.listView);
        ListAdapterForMyEnquiry.ViewHolder holder = (ListAdapterForMyEnquiry.ViewHolder) row.getTag();
        assertEquals("12-Oct-2026", holder.dateText.getText().toString());
        assertEquals("Water pressure is low on the first floor in the evening.", holder.messageText.getText().toString());
        assertEquals("The booster pump will be serviced on 15 October.", holder.replayText.getText().toString());
    }

    @Test
    public void noEnquiriesShowsTheNotice() throws Exception {
        // User 3 is stored directly instead of through storeRavi, giving a user whose list is
        // empty.
        new MyPreferenceManager(RuntimeEnvironment.getApplication())
                .setUserData(3, "Arjun Patil", "images/user_3.png", "9800000003", "arjun@example.com", "arjun@123", "WB-1003");
        Robolectric.buildActivity(MyEnquiry.class).setup();
        waitForDialog("No Enquiry Found");
    }

    @Test
    public void serverFailureClosesTheProgressAndSaysSo() throws Exception {
        storeRavi();
        BackendStub.failing = true;
        try {
            MyEnquiry enquiries = Robolectric.buildActivity(MyEnquiry.class).setup().get();
            waitForText(enquiries, "Failed to Connect Server, Please Re-Try");
            // A null dialogView1 shows the progress dialog was closed on failure rather than left
            // open behind the message.
            assertNull(enquiries.progressDialog.dialogView1);
        } finally {
            BackendStub.failing = false;
        }
    }
}
