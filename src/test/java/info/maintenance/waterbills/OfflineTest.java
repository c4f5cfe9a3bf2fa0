/*
 * Turns the network off with goOffline and walks through each screen that loads data: Home on
 * start, the water bill and filter tiles, the bill report menu item, and three activities. Each
 * must show the no-network dialog. assertNoticeShown dismisses it so the next wait cannot match
 * the same dialog again. At the end the BackendStub request count must equal the count taken
 * before any screen opened.
 */
package info.maintenance.waterbills;

import static info.maintenance.waterbills.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import info.maintenance.waterbills.activity.MainActivity;
import info.maintenance.waterbills.activity.MyEnquiry;
import info.maintenance.waterbills.activity.MyNotification;
import info.maintenance.waterbills.activity.PaymentDetails;
import info.maintenance.waterbills.fragment.Home;
import info.maintenance.waterbills.stub.BackendStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OfflineTest {

    private static void assertNoticeShown() throws Exception {
        waitForDialog("No Network Connection !");
        ShadowDialog.getLatestDialog().dismiss();
    }

    @Test
    public void everyScreenThatFetchesShowsTheNoticeAndSendsNoRequest() throws Exception {
        storeRavi();
        goOffline();
        int served = BackendStub.requests.size();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNoticeShown();
        ((Home) shown(main)).linear_water_bill.performClick();
        assertNoticeShown();
        // Pops the water bill fragment so Home is shown again for the filter tile.
        main.getSupportFragmentManager().popBackStackImmediate();
        ((Home) shown(main)).linear_filter_bill.performClick();
        assertNoticeShown();
        shadowOf(main).clickMenuItem(R.id.menu_bill_report);
        assertNoticeShown();
        for (Class<? extends Activity> screen : new Class[]{MyEnquiry.class, MyNotification.class, PaymentDetails.class}) {
            Robolectric.buildActivity(screen).setup();
            assertNoticeShown();
        }
        // The pause gives a late request time to be counted before the comparison; without it a
        // request still under way could go unnoticed.
        Thread.sleep(200);
        assertEquals(served, BackendStub.requests.size());
    }
}
