/*
 * Opens WaterBillDetail for a bill id passed as the bill_id extra and checks its fields, the
 * status colour and what Pay Now does, for a due bill and for a paid one. A last test checks that
 * another user's bill shows the server's message. open stores the user first and waits until the
 * bill number equals the expected one, because the fields arrive after setup. Matching the exact
 * number, not just any text, keeps an earlier bill's value from passing.
 */
package info.maintenance.waterbills;

import static info.maintenance.waterbills.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import info.maintenance.waterbills.activity.PaymentDetails;
import info.maintenance.waterbills.activity.WaterBillDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WaterBillDetailTest {

    private WaterBillDetail open(int billId, String billNo) throws Exception {
        storeRavi();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WaterBillDetail.class).putExtra("bill_id", billId);
        WaterBillDetail detail = Robolectric.buildActivity(WaterBillDetail.class, intent).setup().get();
        waitUntil(() -> detail.billNoText.getText().toString().equals(billNo));
        return detail;
    }

    @Test
    public void dueBillShowsItsFieldsAndOpensPayment() throws Exception {
        WaterBillDetail detail = open(12, "WB-1001-202612");
        assertEquals("05-Dec-2026", detail.issueDateText.getText().toString());
        assertEquals("20-Dec-2026", detail.lastDateText.getText().toString());
        assertEquals("11772", detail.consumedText.getText().toString());
        assertEquals("\u20b91488.00", detail.totalBillText.getText().toString());
        assertEquals("Due", detail.paymentStatusText.getText().toString());
        // The status background is read as a ColorDrawable: #FAA800 for a due bill here, and
        // #179763 for a paid one in the next test.
        assertEquals(Color.parseColor("#FAA800"), ((ColorDrawable) detail.paymentStatusText.getBackground()).getColor());
        detail.payNowButton.performClick();
        assertStarted(PaymentDetails.class);
    }

    @Test
    public void paidBillSaysAlreadyPaidInsteadOfPaying() throws Exception {
        WaterBillDetail detail = open(1, "WB-1001-202601");
        assertEquals("Paid", detail.paymentStatusText.getText().toString());
        assertEquals(Color.parseColor("#179763"), ((ColorDrawable) detail.paymentStatusText.getBackground()).getColor());
        detail.payNowButton.performClick();
        waitForDialog("Already Payout for this Bill");
        // Null means no activity was started after the dialog, so a paid bill does not reach
        // payment.
        assertNull(nextStartedActivity());
    }

    @Test
    public void anotherUsersBillShowsTheServersMessageAndNotTheBillSeenBefore() throws Exception {
        // Bill 12 is opened first, so a second screen showing its data would be caught.
        open(12, "WB-1001-202612");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WaterBillDetail.class).putExtra("bill_id", 13);
        WaterBillDetail other = Robolectric.buildActivity(WaterBillDetail.class, intent).setup().get();
        // The toast text is taken as the sign the refusal has been handled, and only then are the
        // fields checked.
        waitUntil(() -> "Bill Not Found".equals(ShadowToast.getTextOfLatestToast()));
        // The second screen must keep an empty bill number and the status "None" instead of bill
        // 12's values.
        assertEquals("", other.billNoText.getText().toString());
        assertEquals("None", other.paymentStatusText.getText().toString());
    }
}
