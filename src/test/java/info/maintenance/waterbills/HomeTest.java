/*
 * Drives the Home fragment inside a MainActivity built by Robolectric and checks what it shows for
 * the user that storeRavi stores, where its refresh button and tiles lead, and how it behaves with
 * no stored user. Each test builds a fresh activity. openHome keeps that activity in main so later
 * steps can read the fragment it shows and pop its back stack. The expected texts must match the
 * data the server side answers for that user, so both change together.
 */
package info.maintenance.waterbills;

import static info.maintenance.waterbills.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import info.maintenance.waterbills.activity.LoginActivity;
import info.maintenance.waterbills.activity.MainActivity;
import info.maintenance.waterbills.activity.MyEnquiry;
import info.maintenance.waterbills.fragment.FilterBills;
import info.maintenance.waterbills.fragment.Home;
import info.maintenance.waterbills.fragment.SettingProfile;
import info.maintenance.waterbills.fragment.WaterBills;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private MainActivity main;

    /**
     * Waits until the current bill number is filled in, because the summary arrives after setup
     * returns; reading the other labels earlier could find them empty.
     */
    private Home openHome() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Home home = (Home) shown(main);
        waitUntil(() -> home.txt_current_bill_no.getText().length() > 0);
        return home;
    }

    @Test
    public void showsTheUsersSummaryFromTheServer() throws Exception {
        storeRavi();
        Home home = openHome();
        assertEquals("Ravi Kumar", home.txt_user_name.getText().toString());
        assertEquals("WB-1001", home.txt_billing_ac_no.getText().toString());
        assertEquals("1", home.txt_total_new_bill.getText().toString());
        assertEquals("12", home.txt_total_all_bill.getText().toString());
        assertEquals("2 Pending Bill", home.txt_total_pending_bill.getText().toString());
        assertEquals("9 Paid Bill", home.txt_total_paid_bill.getText().toString());
        assertEquals("1 Due Bill", home.txt_total_due_bill.getText().toString());
        // Only a lower bound is asserted for the enquiry count, not an exact value, so extra
        // enquiries in the data the summary counts still pass.
        assertTrue(Integer.parseInt(home.txt_total_my_enquiry.getText().toString()) >= 2);
        assertEquals("WB-1001-202612", home.txt_current_bill_no.getText().toString());
        assertEquals("05-Dec-2026", home.txt_current_bill_issue_date.getText().toString());
        assertEquals("20-Dec-2026", home.txt_current_bill_last_date.getText().toString());
        // 11772 litres at 0.05 (588) + 500 + 300 + 100
        assertEquals("\u20b91488.00", home.txt_current_total_bill.getText().toString());
        // The profile image request is awaited separately, because it is counted only after it is
        // sent, which may be later than when the text summary is shown.
        waitUntil(() -> requestsFor("images/user_1.png") > 0);
    }

    @Test
    public void refreshFetchesAgain() throws Exception {
        storeRavi();
        Home home = openHome();
        // The count is taken after openHome has already waited for the first fetch, so the click
        // must raise it by exactly one.
        int before = requestsFor("home_bill_detail.php WaterBills");
        home.img_refresh.performClick();
        waitUntil(() -> requestsFor("home_bill_detail.php WaterBills") == before + 1);
    }

    @Test
    public void tilesOpenTheirScreens() throws Exception {
        storeRavi();
        Home home = openHome();
        home.linear_water_bill.performClick();
        assertTrue(shown(main) instanceof WaterBills);
        // Popping the tile's fragment brings Home back, and the next line reads the shown fragment
        // again from main instead of reusing home.
        main.getSupportFragmentManager().popBackStackImmediate();
        ((Home) shown(main)).linear_filter_bill.performClick();
        assertTrue(shown(main) instanceof FilterBills);
        main.getSupportFragmentManager().popBackStackImmediate();
        ((Home) shown(main)).img_user_image.performClick();
        assertTrue(shown(main) instanceof SettingProfile);
        main.getSupportFragmentManager().popBackStackImmediate();
        ((Home) shown(main)).linear_my_enquiry.performClick();
        // My enquiry opens a separate activity rather than a fragment, so it is checked as a
        // started activity.
        assertStarted(MyEnquiry.class);
    }

    @Test
    public void withoutAUserProfileAndRefreshSendToLogin() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no stored user Home shows this terms dialog instead of a summary, and the test
        // waits for it before clicking.
        waitForDialog("Useful info for you");
        ((Home) shown(main)).img_refresh.performClick();
        assertStarted(LoginActivity.class);
        // A second activity is built so the profile-image click starts from a fresh Home and not
        // from the state after the first redirect.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((Home) shown(main)).img_user_image.performClick();
        assertStarted(LoginActivity.class);
    }

    @Test
    public void answersArrivingAfterTheAppClosedAreDropped() throws Exception {
        storeRavi();
        // Runs once with a normal answer and once with a failing one; in both, the answer is held
        // until the activity is torn down, and the last check expects the progress dialog's
        // loadingProgress1 to be null.
        for (boolean failing : new boolean[]{false, true}) {
            ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class);
            // A one-element array lets the lambda store the fragment, since a local captured by a
            // lambda must be effectively final.
            Home[] home = new Home[1];
            answerAfterLeaving("home_bill_detail.php WaterBills", failing,
                    () -> home[0] = (Home) shown(app.setup().get()),
                    () -> app.pause().stop().destroy(),
                    () -> home[0].progressDialog.loadingProgress1 == null);
        }
    }
}
