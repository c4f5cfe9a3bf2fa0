/*
 * Robolectric tests of the bill filter screen, opened from Home's filter tile with a stored user.
 * Setup waits for the first answer's twelve rows. The tests cover a row's look and its detail
 * intent, filtering by bill number, by a month range and by payment status, the empty result, and
 * a failed answer after leaving. filterBy changes the filter type and waits for the fragment to
 * take it up before clicking.
 */
package info.maintenance.waterbills;

import static info.maintenance.waterbills.AppTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import info.maintenance.waterbills.activity.MainActivity;
import info.maintenance.waterbills.activity.WaterBillDetail;
import info.maintenance.waterbills.adapter.ListAdapterForFilterBill;
import info.maintenance.waterbills.fragment.FilterBills;
import info.maintenance.waterbills.fragment.Home;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FilterBillsTest {

    private FilterBills filter;

    @Before
    public void openFromHome() throws Exception {
        storeRavi();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((Home) shown(main)).linear_filter_bill.performClick();
        filter = (FilterBills) shown(main);
        waitUntil(() -> rows(filter.listView) == 12);
    }

    private void filterBy(int type) throws Exception {
        filter.filterBySpinner.setSelection(type);
        // Spinner selection is delivered through the looper, so this waits until filterType equals
        // the selected label with its whitespace removed. That proves the listener has run.
        waitUntil(() -> filter.filterType.equals(filter.filterBySpinner.getSelectedItem().toString().replaceAll("\\s", "")));
    }

    @Test
    public void listsAllBillsWithTotalAndColouredStatusAndOpensTheDetail() {
        // Position 11 is the last row, the December bill.
        View row = filter.listView.getAdapter().getView(11, null, filter.listView);
        ListAdapterForFilterBill.ViewHolder holder = (ListAdapterForFilterBill.ViewHolder) row.getTag();
        assertEquals("WB-1001-202612", holder.billNoText.getText().toString());
        assertEquals("\u20b91488/-", holder.totalBillText.getText().toString());
        assertEquals("Due", holder.paymentStatusText.getText().toString());
        // The Due status is drawn on a solid blue background from this hex color.
        assertEquals(Color.parseColor("#3395C2"), ((ColorDrawable) holder.paymentStatusText.getBackground()).getColor());
        holder.relativeLayout.performClick();
        Intent detail = nextStartedActivity();
        assertEquals(WaterBillDetail.class.getName(), detail.getComponent().getClassName());
        // The detail screen gets the bill's id as an int extra, 12 for this row. The 0 default
        // would show up if the extra were missing.
        assertEquals(12, detail.getIntExtra("bill_id", 0));
    }

    @Test
    public void byBillNumber() throws Exception {
        // An empty bill number is refused with a toast before any request, so no progress dialog
        // appears.
        filter.filterNowButton.performClick();
        assertEquals("Please Enter Bill No.", ShadowToast.getTextOfLatestToast());
        assertEquals("no request's progress dialog", "", dialogTexts());
        filter.billNoEdit.setText("WB-1001-202605");
        // The exact bill number matches one bill, and the wait also confirms exactly one more
        // filter request was served.
        clickAndWaitForRows(filter.filterNowButton, "filter_water_bill_list.php FilterByWaterBilL", filter.listView, 1);
        assertEquals("WB-1001-202605", filter.arrayList.get(0).getBillNo());
    }

    @Test
    public void byBillDateWithTheMonthPicker() throws Exception {
        // Position 1 is the date filter, as its toasts below ask for from and to dates.
        filterBy(1);
        filter.filterNowButton.performClick();
        assertEquals("Please Select From Date", ShadowToast.getTextOfLatestToast());
        pickMonth(filter.fromDateButton, 2, 2026);
        filter.filterNowButton.performClick();
        assertEquals("Please Select To Date", ShadowToast.getTextOfLatestToast());
        pickMonth(filter.toDateButton, 4, 2026);
        // Picking a month gives its first day for the from date and the 28th for the to date. So
        // zero-based month 2 gives 2026-03-01 and month 4 gives 2026-05-28.
        assertEquals("2026-03-01", filter.fromDateButton.getText().toString());
        assertEquals("2026-05-28", filter.toDateButton.getText().toString());
        // March through May holds three bills, with 202603 first.
        clickAndWaitForRows(filter.filterNowButton, "filter_water_bill_list.php FilterByWaterBilL", filter.listView, 3);
        assertEquals("WB-1001-202603", filter.arrayList.get(0).getBillNo());

        // a bill number filter in between leaves the picked months in force
        filterBy(0);
        filter.billNoEdit.setText("WB-1001-202605");
        clickAndWaitForRows(filter.filterNowButton, "filter_water_bill_list.php FilterByWaterBilL", filter.listView, 1);
        // Switching back sends a fresh request that reuses the dates set earlier, without picking
        // them again.
        filterBy(1);
        clickAndWaitForRows(filter.filterNowButton, "filter_water_bill_list.php FilterByWaterBilL", filter.listView, 3);
    }

    @Test
    public void byPaymentStatus() throws Exception {
        filterBy(2);
        // With the first status entry, the answer holds two bills, and the second one is pending.
        filter.paymentStatusSpinner.setSelection(0);
        clickAndWaitForRows(filter.filterNowButton, "filter_water_bill_list.php FilterByWaterBilL", filter.listView, 2);
        assertEquals("pending", filter.arrayList.get(1).getPaymentStatus());
    }

    @Test
    public void noDataShowsTheNoticeAndEmptiesTheList() throws Exception {
        // A number that matches nothing must empty the list, not leave the previous twelve rows,
        // and it must show the notice.
        filter.billNoEdit.setText("WB-9999");
        clickAndWaitForRows(filter.filterNowButton, "filter_water_bill_list.php FilterByWaterBilL", filter.listView, 0);
        waitForDialog("No Bill Found");
    }

    @Test
    public void failureArrivingAfterGoingBackIsDropped() throws Exception {
        // Popping back to Home lets its tile open a new FilterBills, whose first list request (the
        // FilterBillList action) is the one held back.
        MainActivity main = (MainActivity) filter.getActivity();
        main.getSupportFragmentManager().popBackStackImmediate();
        FilterBills[] left = new FilterBills[1];
        // The failing answer arrives after the screen has been popped, and the wait ends once the
        // left fragment's progress field is cleared.
        answerAfterLeaving("filter_water_bill_list.php FilterBillList", true, () -> {
            ((Home) shown(main)).linear_filter_bill.performClick();
            left[0] = (FilterBills) shown(main);
        }, () -> main.getSupportFragmentManager().popBackStackImmediate(),
                () -> left[0].progressDialog1.loadingProgress2 == null);
    }
}
