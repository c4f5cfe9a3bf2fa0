/*
 * Robolectric tests for the water bill screen. Each test first calls storeRavi and then builds
 * MainActivity. The first test goes from Home's detail button to WaterBills and checks every
 * amount, meter reading and text the screen shows once its data has loaded. It then checks that
 * pay starts PaymentDetails and that enquiry brings up EnquiryUs. The second test checks that an
 * answer arriving after the user has gone back is dropped.
 */
package info.maintenance.waterbills;

import static info.maintenance.waterbills.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import info.maintenance.waterbills.activity.MainActivity;
import info.maintenance.waterbills.activity.PaymentDetails;
import info.maintenance.waterbills.fragment.EnquiryUs;
import info.maintenance.waterbills.fragment.Home;
import info.maintenance.waterbills.fragment.WaterBills;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WaterBillsTest {

    @Test
    public void showsPreviousAndCurrentBillAndOpensPaymentAndEnquiry() throws Exception {
        storeRavi();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((Home) shown(main)).b_view_detail.performClick();
        WaterBills bills = (WaterBills) shown(main);
        // The fields fill only when the answer arrives, so the test waits for the bill number
        // before reading any of them.
        waitUntil(() -> bills.txt_current_bill_no.getText().toString().equals("WB-1001-202612"));

        assertEquals("Water Bill", main.getSupportActionBar().getTitle());
        // November: 11041 litres at 0.05 (552) + 500 + 300 + 0
        assertEquals("\u20b9552.00", bills.txt_preview_water_bill.getText().toString());
        assertEquals("\u20b91352.00", bills.txt_preview_total_bill.getText().toString());
        assertEquals("\u20b9588.00", bills.txt_current_water_bill.getText().toString());
        assertEquals("\u20b9100.00", bills.txt_current_other_bill.getText().toString());
        // The total is 1488 = 588 + 100 + 800, and the 800 equals November's 500 + 300.
        assertEquals("\u20b91488.00", bills.txt_current_total_bill.getText().toString());
        assertEquals("249246", bills.txt_current_meter_start.getText().toString());
        assertEquals("261018", bills.txt_current_meter_end.getText().toString());
        // 261018 - 249246 = 11772, the end reading minus the start reading.
        assertEquals("11772", bills.txt_current_water_consumed.getText().toString());
        assertEquals("05-Dec-2026", bills.txt_current_bill_issue_date.getText().toString());
        assertEquals("Water supply for December 2026", bills.txt_current_water_des.getText().toString());
        assertEquals("Parking area repainting", bills.txt_current_other_des.getText().toString());

        bills.b_pay_now.performClick();
        assertStarted(PaymentDetails.class);
        bills.b_send_enquiry.performClick();
        assertTrue(shown(main) instanceof EnquiryUs);
    }

    @Test
    public void answersArrivingAfterGoingBackAreDropped() throws Exception {
        storeRavi();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The test runs once with a normal answer and once with a failing one, so both paths are
        // checked.
        for (boolean failing : new boolean[]{false, true}) {
            // A one-element array lets the lambda store the fragment, because Java lambdas cannot
            // assign to a local variable.
            WaterBills[] bills = new WaterBills[1];
            // The last lambda is the condition checked after the late answer: the fragment's
            // loadingProgress1 must still be null.
            answerAfterLeaving("water_bill_detail.php WaterBills", failing, () -> {
                ((Home) shown(main)).linear_water_bill.performClick();
                bills[0] = (WaterBills) shown(main);
            }, () -> main.getSupportFragmentManager().popBackStackImmediate(),
                    () -> bills[0].progressDialog.loadingProgress1 == null);
        }
    }
}
