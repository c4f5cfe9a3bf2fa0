/*
 * Robolectric tests of the bill report screen, opened from MainActivity's menu with a user stored
 * first. Setup waits until the first answer fills the list with twelve monthly rows. The tests
 * check row formatting and the row toast, then the month-range filter's checks and results. They
 * also check sharing as plain text, writing the PDF and the actions of its dialog, and that a
 * failed answer arriving after the screen is left does no harm.
 */
package info.maintenance.waterbills;

import static info.maintenance.waterbills.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import info.maintenance.waterbills.activity.MainActivity;
import info.maintenance.waterbills.adapter.ListAdapterForBillReport;
import info.maintenance.waterbills.fragment.BillReport;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BillReportTest {

    private MainActivity main;
    private BillReport report;

    @Before
    public void openFromTheMenu() throws Exception {
        // The user must be stored before the activity is built, since the screens read the profile
        // from preferences when they are created.
        storeRavi();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.menu_bill_report);
        report = (BillReport) shown(main);
        // Twelve rows are Jan-2026 through Dec-2026. Waiting on the row count also waits out the
        // screen's own loading request.
        waitUntil(() -> rows(report.listView) == 12);
    }

    @Test
    public void listsMonthsAndToastsTheTappedRow() {
        assertEquals("Bill Report", main.getSupportActionBar().getTitle());
        // A null convertView makes the adapter inflate a fresh row, whose tag holds the ViewHolder
        // with the bound views.
        View row = report.listView.getAdapter().getView(0, null, report.listView);
        ListAdapterForBillReport.ViewHolder holder = (ListAdapterForBillReport.ViewHolder) row.getTag();
        assertEquals("Jan-2026", holder.months.getText().toString());
        assertEquals("\u20b9486/-", holder.waterBill.getText().toString());
        assertEquals("\u20b9800/-", holder.maintenanceBill.getText().toString());
        assertEquals("\u20b90/-", holder.otherBill.getText().toString());
        holder.linearLayout.performClick();
        assertEquals("Jan-2026 Bill", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void monthRangeFilter() throws Exception {
        // The from month is checked before the to month, and neither check sends a request.
        report.b_filter_now.performClick();
        assertEquals("Please Select From Month", ShadowToast.getTextOfLatestToast());
        // Months are zero-based, so 2 to 4 means March to May 2026, which gives the three rows
        // checked below, with Mar-2026 first.
        pickMonth(report.b_from_month, 2, 2026);
        report.b_filter_now.performClick();
        assertEquals("Please Select To Month", ShadowToast.getTextOfLatestToast());
        pickMonth(report.b_to_month, 4, 2026);
        clickAndWaitForRows(report.b_filter_now, "bill_report_list.php FilterByWaterBilL", report.listView, 3);
        assertEquals("Mar-2026", report.arrayList.get(0).getMonths());

        // Jan to Feb 2020 has no bills, so the list empties, the notice shows, and the export row
        // is hidden.
        pickMonth(report.b_from_month, 0, 2020);
        pickMonth(report.b_to_month, 1, 2020);
        clickAndWaitForRows(report.b_filter_now, "bill_report_list.php FilterByWaterBilL", report.listView, 0);
        waitForDialog("There is no Report Found");
        assertEquals(View.GONE, report.linear_export.getVisibility());
    }

    @Test
    public void shareSendsTheReportAsText() {
        // With no filter applied, the shared text covers all twelve months.
        report.b_share.performClick();
        Intent chooser = nextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Water Bill Report of Ravi Kumar"));
        // Each row joins the bill number, month, four amounts, total and status with " - ". The
        // total is 588 + 500 + 300 + 100 = 1488.
        assertTrue(text, text.contains("WB-1001-202612 - Dec-2026 - 588 - 500 - 300 - 100 - 1488 - due"));
    }

    @Test
    public void downloadWritesThePdfAndItsDialogSharesOpensAndCancels() throws Exception {
        // Storage permissions are granted first because the download writes under external
        // storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals(View.VISIBLE, report.linear_export.getVisibility());
        report.b_download.performClick();
        waitForDialog("PDF Created");
        String path = ((TextView) report.dialogView.findViewById(R.id.dialog_pdf_sucess_txt_file)).getText().toString();
        File pdf = new File(path);
        // The file goes in M-Bills/PDF under external storage, and the dialog shows its full path.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "M-Bills/PDF").getAbsolutePath(), pdf.getParent());
        String content = new PdfTextExtractor(new PdfReader(pdf.getAbsolutePath())).getTextFromPage(1);
        assertTrue(content, content.contains("Water Bill Report of Ravi Kumar"));
        // The PDF table holds the same December row as the shared text, separated by spaces
        // instead.
        assertTrue(content, content.contains("Dec-2026 588 500 300 100 1488 due"));

        report.dialogView.findViewById(R.id.dialog_pdf_sucess_txt_share).performClick();
        // Sharing goes through a chooser. The inner intent carries the PDF as a content URI from
        // the app's FileProvider authority with a read grant, since Android refuses file URIs
        // passed to other apps.
        Intent share = nextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", share.getType());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("info.maintenance.waterbills.provider", stream.getAuthority());
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // Opening uses the same provider URI and grant, as the data of an ACTION_VIEW intent.
        report.dialogView.findViewById(R.id.dialog_pdf_sucess_txt_open).performClick();
        Intent open = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("content", open.getData().getScheme());
        assertEquals("info.maintenance.waterbills.provider", open.getData().getAuthority());
        assertTrue((open.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        report.dialogView.findViewById(R.id.dialog_pdf_sucess_txt_cancel).performClick();
        assertFalse(report.successDialog.isShowing());
    }

    @Test
    public void failureArrivingAfterGoingBackIsDropped() throws Exception {
        // Popping back to Home first makes the menu click below create a new BillReport, whose
        // first list request is the one held back.
        main.getSupportFragmentManager().popBackStackImmediate();
        BillReport[] left = new BillReport[1];
        // The failing answer arrives only after the screen has been popped. The run passes once
        // the left fragment's progress field is cleared, since an exception from the late callback
        // would surface while the looper idles.
        answerAfterLeaving("bill_report_list.php BillReportList", true, () -> {
            shadowOf(main).clickMenuItem(R.id.menu_bill_report);
            left[0] = (BillReport) shown(main);
        }, () -> main.getSupportFragmentManager().popBackStackImmediate(),
                () -> left[0].progressDialog1.loadingProgress2 == null);
    }
}
