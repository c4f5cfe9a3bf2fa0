/*
 * Shows the signed-in user's water bills, fetched from the server, and lets the user narrow them
 * to a month range, share them as plain text or export them to a PDF on external storage.
 * onCreateView binds the views and reads the user id and billing account from preferences. When
 * the network is up it calls getAllBillList; the month pickers fill fromMonth and toMonth for
 * getFilterByWaterList. Both requests run their JSON through convertBillListData into arrayList,
 * build a fresh adapter on it and call checkBillsInList. The download button first needs storage
 * permission, so exportPDF runs either at once from onClick or later from
 * onRequestPermissionsResult.
 */
package info.maintenance.waterbills.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.snackbar.Snackbar;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.whiteelephant.monthpicker.MonthPickerDialog;

import info.maintenance.waterbills.R;
import info.maintenance.waterbills.adapter.ListAdapterForBillReport;
import info.maintenance.waterbills.model.BillReportData;
import info.maintenance.waterbills.other.AppSingleton;
import info.maintenance.waterbills.other.CheckNetworkConnection;
import info.maintenance.waterbills.other.Const;
import info.maintenance.waterbills.other.CommonMethod;
import info.maintenance.waterbills.other.CustomProgressDialog;
import info.maintenance.waterbills.other.MyPreferenceManager;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link BillReport#newInstance} factory method to
 * create an instance of this fragment.
 */
public class BillReport extends Fragment implements View.OnClickListener, ListAdapterForBillReport.CustomRelativeListener2 {
    /**
     * Bundle keys that newInstance writes and onCreate reads back.
     */
    public static final String ARG_PARAM1 = "param1";
    public static final String ARG_PARAM2 = "param2";

    public String mParam1;
    public String mParam2;

    public View rootView;
    public ListView listView;
    public ListAdapterForBillReport customAdapter;
    public CommonMethod commonMethod;
    public CheckNetworkConnection networkConnection;
    public MyPreferenceManager preferenceManager;
    public CustomProgressDialog progressDialog1;
    public OnFragmentInteractionListener mListener;
    public LinearLayout linear_export;
    /**
     * Stays null until the first server response assigns it. Each later response replaces it with
     * a new list, and the same list object is handed to the adapter, so adapter positions index
     * straight into it.
     */
    public List<BillReportData> arrayList;
    public Button b_from_month,b_to_month,b_filter_now, b_share, b_download;
    public Context context;
    /**
     * userId and billingAcNo are set in onCreateView. fromMonth and toMonth stay empty until a
     * month picker sets them to yyyy-MM-dd text, such as "2019-07-01".
     */
    public String userId= "", billingAcNo = "",fromMonth = "",toMonth = "";
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult,
     * so the permission result leads to the PDF export.
     */
    public static final int REQUEST_EXTERNAL_STORAGE_PDF = 100;
    /**
     * Holds the latest return value of checkRunTimePermission. It is true only when both storage
     * permissions were already granted, or on platforms below API 23.
     */
    public boolean permission_result = false;
    public AlertDialog.Builder alertBuilder;
    public LayoutInflater layoutInflater;
    public View dialogView;
    /**
     * Kept as a field so the cancel listener inside exportSuccessDialog can close the dialog that
     * the same method created.
     */
    public Dialog successDialog;


    /**
     * Fragments are re-created by the framework through this no-argument constructor, so arguments
     * travel in the Bundle set by newInstance, not in constructor parameters.
     */
    public BillReport() {
        // Required empty public constructor
    }


    /**
     * Puts both strings into the arguments Bundle, so they survive the fragment being re-created.
     * onCreate copies them into mParam1 and mParam2.
     */
    public static BillReport newInstance(String param1, String param2) {
        BillReport fragment = new BillReport();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }



    /**
     * Runs after each list load. With a null adapter it does nothing. With at least one bill it
     * shows the export row and stretches the ListView to fit every row. With zero bills it only
     * hides the export row and leaves the list height as it was.
     */
    private void checkBillsInList() {
        if(customAdapter != null){

            if (customAdapter.getCount()>0){
                linear_export.setVisibility(View.VISIBLE);
                setListViewHeightBasedOnChildren(listView);
            }
            else
            {
                linear_export.setVisibility(View.GONE);
            }

        }

    }

    /**
     * Returns true only when export may go ahead right now. Below API 23 storage permissions are
     * granted at install, so it returns true at once. From API 23 on it returns true only if both
     * read and write are already granted. Otherwise it starts a permission request and returns
     * false, and the export then waits for onRequestPermissionsResult with the same requestCode.
     * The cast to Activity works only because context is the host activity set in onCreateView.
     */
    private boolean checkRunTimePermission(final int requestCode) {

        if(Build.VERSION.SDK_INT>=23)
        {
            // The order here fixes the order of grantResults in onRequestPermissionsResult, where
            // only index 0, the read permission, is checked.
            String[] permission={"android.permission.READ_EXTERNAL_STORAGE",
                    "android.permission.WRITE_EXTERNAL_STORAGE"};
            int hasWriteExternalPermission= ContextCompat.checkSelfPermission(context,android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int hasReadExternalPermission= ContextCompat.checkSelfPermission(context,Manifest.permission.READ_EXTERNAL_STORAGE);
            if(hasWriteExternalPermission== PackageManager.PERMISSION_GRANTED && hasReadExternalPermission==PackageManager.PERMISSION_GRANTED)
                return true;

            // True when the user has denied the write permission before without blocking further
            // prompts. The explanation dialog then comes first, and the request is sent only if
            // the user taps yes. Cancelling the dialog sends no request, and this call has already
            // returned false.
            if(ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {
                android.app.AlertDialog.Builder builder=new android.app.AlertDialog.Builder(context);
                builder.setCancelable(true);
                builder.setTitle("Permission necessary");
                builder.setMessage("Write calendar permission is necessary to write event!!!");
                builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestPermissions(permission,requestCode);
                    }
                });
                android.app.AlertDialog alertDialog=builder.create();
                alertDialog.show();
            }
            else
            {
                requestPermissions(permission,requestCode);
            }
            return false;

        }
        return true;
    }

    /**
     * Turns the server's JSON array text into bill rows. Each element must hold every key read
     * below. A missing key or wrong type throws JSONException out of this method, so the caller's
     * catch runs before arrayList is reassigned, and the old list and adapter stay in place. An
     * empty array "[]" yields an empty list.
     */
    private List<BillReportData> convertBillListData(String jsonString) throws JSONException {

        List<BillReportData> list = new ArrayList<>();

        // Array Initialisation
        JSONArray jsonArray = new JSONArray(jsonString);

        for (int i = 0; i < jsonArray.length(); i++) {

            JSONObject jsonObject = jsonArray.getJSONObject(i);
            BillReportData data = new BillReportData();

            int id = jsonObject.getInt("id");
            String billNo = jsonObject.getString("bill_no");
            String issueDate = jsonObject.getString("issue_date");
            int waterConsumed = jsonObject.getInt("water_consumed");
            double perLitreCost = jsonObject.getDouble("per_litre_cost");
            int flatMaintenance = jsonObject.getInt("flat_maintenance");
            int maintenanceBill = jsonObject.getInt("maintenance_bill");
            int otherBill = jsonObject.getInt("other_bill");
            String paymentStatus = jsonObject.getString("payment_status");



            String months = "";
            try {
                // Rewrites the issue date for display: "2019-07-15" becomes "Jul-2019", with the
                // month name taken from the default locale. If parsing fails, months stays "" and
                // the row is still added.
                Date date1 = new SimpleDateFormat("yyyy-MM-dd").parse(issueDate);
                months = new SimpleDateFormat("MMM-yyyy").format(date1);
            } catch (Exception e) {Log.i("My error", "" + e);}


            // Water cost is truncated toward zero, not rounded. For example, 1234 litres at 0.35
            // per litre gives 431.9, which becomes 431.
            int waterBill = (int) (waterConsumed * perLitreCost);


            data.setId(id);
            data.setBillNo(billNo);
            data.setMonths(months);
            data.setWaterBill(waterBill);
            data.setFlatMaintenance(flatMaintenance);
            data.setMaintenanceBill(maintenanceBill);
            data.setOtherBill(otherBill);
            // The total is the sum of the four parts after the water truncation. For example, 431
            // + 1500 + 200 + 0 = 2131.
            data.setTotalBill(waterBill+flatMaintenance+maintenanceBill+otherBill);
            data.setPaymentStatus(paymentStatus);

            // join all object with list
            list.add(data);
        }

        return list;
    }

    /**
     * Writes the given bills to an A4 PDF under external storage, then opens the success dialog on
     * that file. The progress dialog shown first is closed on every path, including the catch. Any
     * failure, whether creating folders, opening the stream or building the PDF, is only logged,
     * and the user sees no message.
     */
    @SuppressLint("SimpleDateFormat")
    private void exportPDF(List<BillReportData> list){
        progressDialog1.showLoadingProgress2("Exporting file...");

        //Get Current Date and Time;
        DateFormat dateFormat = new SimpleDateFormat("dd-MMM-yy hh:mm");
        Date date1 = new Date();
        String userEmail = preferenceManager.getUserName();
        // Names the file after the stored user name and the current time, such as "name-05-Mar-21
        // 04:30.pdf". The time is in 12-hour form down to the minute, so two exports in the same
        // minute use the same name, and FileOutputStream writes over the earlier file.
        String fileName = userEmail+"-"+dateFormat.format(date1);
        String fileNameFull = fileName+".pdf";
        // The four numbers are the left, right, top and bottom margins in points.
        Document doc = new Document(PageSize.A4, 20,20,20,20);


        try {

            String pdfFiles =Environment.getExternalStorageDirectory().getAbsolutePath()+"/M-Bills/PDF";
            File dir = new File(pdfFiles);
            // The result of mkdirs is not checked. If the folder could not be made, the
            // FileOutputStream below throws and the catch handles it.
            if (!dir.exists())
                dir.mkdirs();
            Log.d("PDFCreator", "PDF Path: " + pdfFiles);

            File file = new File(dir, fileNameFull);
            FileOutputStream fOut = new FileOutputStream(file);

            Font textFont = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.BOLD,
                    new BaseColor(0, 0, 0));
            Font textFont1 = new Font(Font.FontFamily.TIMES_ROMAN, 12);

            // The writer must be bound to the document before doc.open, so that content added
            // afterwards is written to fOut.
            PdfWriter docWriter = PdfWriter.getInstance(doc, fOut);

            //open the document
            doc.open();

            Font mOrderDetailsTitleFont = new Font(Font.FontFamily.HELVETICA, 12, Font.BOLD);


            // Borderless three-column heading line: the account number and chosen month range on
            // the left, an empty middle cell as spacer, and the report time on the right.
            // fromMonth and toMonth print as empty text if no month was picked.
            PdfPTable table4= new PdfPTable(3);
            table4.setWidthPercentage(100.0f);
            table4.addCell(getCell("Billing A/C Number: "+billingAcNo+" Date: "+fromMonth+"-To-"+toMonth, PdfPCell.ALIGN_LEFT));
            table4.addCell(getCell("", PdfPCell.ALIGN_CENTER));
            table4.addCell(getCell("Report Date: "+dateFormat.format(date1), PdfPCell.ALIGN_RIGHT));
            doc.add(table4);


            Paragraph prHead = new Paragraph();
            prHead.setSpacingBefore(10);
            prHead.setSpacingAfter(10);
            prHead.setAlignment(Element.ALIGN_CENTER);
            prHead.add("Water Bill Report of "+preferenceManager.getUserName());
            doc.add(prHead);

            // Eight columns. The header cells below and the eight addCell calls per bill must stay
            // in the same order and count, or every later cell moves into the wrong column.
            PdfPTable table2 = new PdfPTable(8);
            table2.setWidthPercentage(100.0f);

            PdfPCell cell3 = new PdfPCell(new Phrase("BILL NO"));
            cell3.setHorizontalAlignment(Element.ALIGN_CENTER);
            cell3.setBackgroundColor(new BaseColor(0, 173, 239));
            table2.addCell(cell3);

            PdfPCell cell5 = new PdfPCell(new Phrase("MONTHS"));
            cell5.setHorizontalAlignment(Element.ALIGN_CENTER);
            cell5.setBackgroundColor(new BaseColor(0, 173, 239));
            table2.addCell(cell5);

            PdfPCell cell7 = new PdfPCell(new Phrase("WATER BILL"));
            cell7.setHorizontalAlignment(Element.ALIGN_CENTER);
            cell7.setBackgroundColor(new BaseColor(0, 173, 239));
            table2.addCell(cell7);

            PdfPCell cell9 = new PdfPCell(new Phrase("FLAT MAINTENANCE"));
            cell9.setHorizontalAlignment(Element.ALIGN_CENTER);
            cell9.setBackgroundColor(new BaseColor(0, 173, 239));
            table2.addCell(cell9);

            PdfPCell cell11 = new PdfPCell(new Phrase("MAINTENANCE BILL"));
            cell11.setHorizontalAlignment(Element.ALIGN_CENTER);
            cell11.setBackgroundColor(new BaseColor(0, 173, 239));
            table2.addCell(cell11);

            PdfPCell cell13 = new PdfPCell(new Phrase("OTHER BILL"));
            cell13.setHorizontalAlignment(Element.ALIGN_CENTER);
            cell13.setBackgroundColor(new BaseColor(0, 173, 239));
            table2.addCell(cell13);

            PdfPCell cell15 = new PdfPCell(new Phrase("TOTAL BILL"));
            cell15.setHorizontalAlignment(Element.ALIGN_CENTER);
            cell15.setBackgroundColor(new BaseColor(0, 173, 239));
            table2.addCell(cell15);

            PdfPCell cell17 = new PdfPCell(new Phrase("PAYMENT STATUS"));
            cell17.setHorizontalAlignment(Element.ALIGN_CENTER);
            cell17.setBackgroundColor(new BaseColor(0, 173, 239));
            table2.addCell(cell17);

            // Marks the first row as the header, so iText repeats it at the top of each page when
            // the table runs past one page.
            table2.setHeaderRows(1);


            //  Adding one row per bill into the table
            for (int i = 0; i < list.size(); i++) {
                String billNo       = list.get(i).getBillNo();
                String months       = list.get(i).getMonths();
                String water        = String.valueOf(list.get(i).getWaterBill());
                String flat         = String.valueOf(list.get(i).getFlatMaintenance());
                String maintenance  = String.valueOf(list.get(i).getMaintenanceBill());
                String other_bill   = String.valueOf(list.get(i).getOtherBill());
                String total_bill   = String.valueOf(list.get(i).getTotalBill());
                String pay_status   = list.get(i).getPaymentStatus();

                table2.addCell(billNo);
                table2.addCell(months);
                table2.addCell(water);
                table2.addCell(flat);
                table2.addCell(maintenance);
                table2.addCell(other_bill);
                table2.addCell(total_bill);
                table2.addCell(pay_status);

            }

            doc.add(table2);

            doc.addCreationDate();

            //close the document
            doc.close();

            String path =pdfFiles+"/"+fileNameFull;

            File Dir = null ;
            Dir = new File(path) ;

            // On success the path and MIME type go to exportSuccessDialog, whose share and open
            // buttons act on this same file.
            if(Dir.exists()) {
                progressDialog1.closeLoadingProgress2();
                exportSuccessDialog("PDF Created",path,"application/pdf");

            }else{
                progressDialog1.closeLoadingProgress2();
                Toast.makeText(getActivity().getApplicationContext(),"No Files Exits",Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            progressDialog1.closeLoadingProgress2();
            Log.e("PDF Export Error:",e.toString());
        }
    }

    /**
     * Builds and shows a dialog with the created file's path and three actions. Share sends the
     * file through the chooser, cancel closes the dialog and open hands the path to openFile. The
     * exit animation style is set on the window after create and before show.
     */
    private void exportSuccessDialog(String title,final String filePath,final String fileType){
        alertBuilder = new AlertDialog.Builder(getActivity());
        layoutInflater = getActivity().getLayoutInflater();
        dialogView = layoutInflater.inflate(R.layout.dialog_for_pdf_success, null);
        alertBuilder.setCancelable(true);

        alertBuilder.setView(dialogView);

        TextView txt_title = (TextView)dialogView.findViewById(R.id.dialog_pdf_sucess_txt_title);
        TextView txt_file = (TextView)dialogView.findViewById(R.id.dialog_pdf_sucess_txt_file);
        TextView txt_share = (TextView)dialogView.findViewById(R.id.dialog_pdf_sucess_txt_share);
        TextView txt_cancel = (TextView)dialogView.findViewById(R.id.dialog_pdf_sucess_txt_cancel);
        TextView txt_open = (TextView)dialogView.findViewById(R.id.dialog_pdf_sucess_txt_open);

        successDialog = alertBuilder.create();
        successDialog.getWindow().getAttributes().windowAnimations = R.style.CustomAnimations_down_up_exit;
        txt_file.setText(filePath);
        txt_title.setText(title);

        txt_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try
                {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    // Sharing does nothing when the file is gone. The extra stream is passed as a
                    // content URI from the app's FileProvider, with a read grant, as openFile does.
                    if(new File(filePath).exists())
                    {
                        shareIntent.setType(fileType);
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // The authority string must be the same one openFile uses, because both
                        // resolve the file through the same FileProvider.
                        shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getContext(), "info.maintenance.waterbills.provider", new File(filePath)));
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Sharing File...");
                        shareIntent.putExtra(Intent.EXTRA_TEXT, "Transaction Report File..");
                        startActivity(Intent.createChooser(shareIntent, "Share File Using.."));
                    }
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // Uses the successDialog field, which at this point still refers to the dialog built
              // in this call.
              successDialog.cancel();
            }
        });

        txt_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFile(filePath);
            }
        });

        successDialog.show();

    }

    /**
     * Loads every bill for userId. It posts form fields to BILL_REPORT_URL, shows a progress
     * dialog and closes it on both the response and the error path. On "success" the data array is
     * parsed. On any other status the list becomes empty and the server's message is shown. Either
     * way a new adapter replaces the old one, and checkBillsInList resizes the list.
     */
    private void getAllBillList() {

        progressDialog1.showLoadingProgress2("Loading Water Bill\u2026");
        String url = Const.BILL_REPORT_URL;
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>(){

                    @Override
                    public void onResponse(String responce) {
                        progressDialog1.closeLoadingProgress2();

                        try {
                            JSONObject jobject = new JSONObject(responce);
                            String json_str_status  = jobject.getString("status");
                            String json_str_message  = jobject.getString("message");
                            if (json_str_status.equals("success")) {

                               // The array is read back as text and parsed again inside
                               // convertBillListData. If that parse throws, the adapter lines
                               // below are skipped.
                               String json_array = jobject.getString("data");
                               arrayList = convertBillListData(json_array);

                            }
                            else
                            {
                                arrayList = new ArrayList<>();
                                // Uses getActivity() without a null check, unlike the error
                                // listener. A NullPointerException here would be caught by the
                                // surrounding catch and only logged.
                                Drawable d = getActivity().getResources().getDrawable(R.drawable.ic_info);
                                int color_d = context.getResources().getColor(R.color.red);
                                progressDialog1.showNotifyWithImage(d, color_d, "No Report", json_str_message);
                            }

                            customAdapter = new ListAdapterForBillReport(getActivity(),arrayList);
                            customAdapter.setCustomRelativeListner2(BillReport.this);
                            listView.setAdapter(customAdapter);
                            checkBillsInList();


                        } catch (Exception e) {
                            Log.e("log_tag", "Error Parsing Data " + e.toString());
                        }

                    }
                },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("My error", "" + error);
                progressDialog1.closeLoadingProgress2();
                // The response can arrive after the fragment has left its activity. The Snackbar
                // needs the activity's content view, so the error message is dropped in that case.
                if (getActivity() == null) return;
                Snackbar.make(getActivity().findViewById(android.R.id.content), "Failed to Connect Server, Please Re-Try", Snackbar.LENGTH_SHORT).show();
            }
        }

        )
        {
            @Override
            public Response<String> parseNetworkResponse(NetworkResponse response) {
                return super.parseNetworkResponse(response);
            }

            // Only logs how many response headers came with the error, then passes the same error
            // on to onErrorResponse.
            @Override
            public VolleyError parseNetworkError(VolleyError volleyError) {

                if(volleyError.networkResponse != null && volleyError.networkResponse.headers!= null) {
                    Log.d("TEST", "Headers size:" + volleyError.networkResponse.headers.size());
                }
                return volleyError;
            }
            // Volley sends these entries as form fields in the POST body, so "Content-Type"
            // arrives as one more field and not as an HTTP header.
            @Override
            public Map<String, String> getParams()
            {
                Map<String,String>  params = new HashMap<String,String>();
                params.put("Content-Type","application/json; charset=utf-8");
                params.put("action","BillReportList");
                params.put("user_id", userId);
                return params;
            }


        };

        // Allows 60000 ms per attempt before a timeout, with Volley's default retry count and
        // backoff.
        request.setRetryPolicy(new DefaultRetryPolicy(60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Volley sends a request only after it is added to a request queue. Here that goes through
        // AppSingleton.
        AppSingleton.getInstance(getActivity()).addToRequestQueue(request);
    }

    /**
     * Borderless, unpadded cell used only for the heading table, so the heading reads as plain
     * text lines.
     */
    private PdfPCell getCell(String text, int alignment) {
        PdfPCell cell = new PdfPCell(new Phrase(text));
        cell.setPadding(0);
        cell.setHorizontalAlignment(alignment);
        cell.setBorder(PdfPCell.NO_BORDER);
        return cell;
    }

    /**
     * Fetches only the bills between fromMonth and toMonth. It follows the same request and
     * response flow as getAllBillList but handles three statuses. "success" parses the data.
     * "no_data" empties the list, clears the old adapter and shows a fixed message. Any other
     * status empties the list and shows the server's message. A new adapter is then always set and
     * the list resized.
     */
    private void getFilterByWaterList() {

        progressDialog1.showLoadingProgress2("Please wait\u2026");
        String url = Const.BILL_REPORT_URL;
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>(){

                    @Override
                    public void onResponse(String responce) {
                        progressDialog1.closeLoadingProgress2();

                        try {
                            JSONObject jobject = new JSONObject(responce);
                            String json_str_status  = jobject.getString("status");
                            String json_str_message  = jobject.getString("message");

                            if (json_str_status.equals("success")) {

                                String json_array = jobject.getString("data");
                                arrayList = convertBillListData(json_array);

                            }
                            else if (json_str_status.equals("no_data")) {
                                arrayList = new ArrayList<>();
                                // the adapter is still null if the first list was never loaded
                                if (arrayList.isEmpty() && customAdapter != null){
                                    customAdapter.clearData();
                                    customAdapter.notifyDataSetChanged();

                                }

                                Drawable d = getActivity().getResources().getDrawable(R.drawable.ic_info);
                                int color_d = context.getResources().getColor(R.color.red);
                                progressDialog1.showNotifyWithImage(d, color_d, "No Report", "There is no Report Found");
                            }
                            else
                            {
                                arrayList = new ArrayList<>();
                                Drawable d = getActivity().getResources().getDrawable(R.drawable.ic_info);
                                int color_d = context.getResources().getColor(R.color.red);
                                progressDialog1.showNotifyWithImage(d, color_d, "Notify", json_str_message);

                            }

                            customAdapter = new ListAdapterForBillReport(getActivity(),arrayList);
                            customAdapter.setCustomRelativeListner2(BillReport.this);
                            listView.setAdapter(customAdapter);
                            customAdapter.notifyDataSetChanged();
                            checkBillsInList();


                        } catch (Exception e) {
                            Log.e("log_tag", "Error Parsing Data " + e.toString());
                        }

                    }
                },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("My error", "" + error);
                progressDialog1.closeLoadingProgress2();
                if (getActivity() == null) return;
                Snackbar.make(getActivity().findViewById(android.R.id.content), "Failed to Connect Server, Please Re-Try", Snackbar.LENGTH_SHORT).show();
            }
        }

        )
        {

            @Override
            public Map<String, String> getParams()
            {
                Map<String,String>  params = new HashMap<String,String>();
                params.put("action","FilterByWaterBilL");
                // The server reads these exact keys. With the pickers' formats a range looks like
                // "2019-07-01" to "2019-09-28".
                params.put("from_from", fromMonth);
                params.put("to_month", toMonth);
                params.put("user_id", userId);
                return params;
            }


        };

        request.setRetryPolicy(new DefaultRetryPolicy(60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppSingleton.getInstance(getActivity()).addToRequestQueue(request);

    }



    /**
     * Opens the file in an external viewer. The MIME type comes from the text after the last dot,
     * so "report.pdf" gives "pdf", which maps to application/pdf. A name with no dot gives index
     * -1 + 1 = 0, so the whole name is looked up as the extension.
     */
    private void openFile(String url) {
        File file = new File(url);
        MimeTypeMap map = MimeTypeMap.getSingleton();
        String ext = file.getName().substring(file.getName().lastIndexOf(".") + 1);
        String type = map.getMimeTypeFromExtension(ext);

        Uri uri;
        try {
            Intent i = new Intent();
            i.setAction(Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT >= 24) {
                i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                uri = FileProvider.getUriForFile(getContext(), "info.maintenance.waterbills.provider", file);
            } else {
                uri = Uri.fromFile(file);
            }
            i.setDataAndType(uri, type);
            startActivity(i);

        } catch (ActivityNotFoundException e) {
            Toast.makeText(getContext(), "No activity found to open this attachment.", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Opens a month picker for the start of the range. Picking a month writes the yyyy-MM-dd value
     * into fromMonth and also shows it as the button text. Replacing the button's initial text is
     * what lets the filter check in onClick go ahead.
     */
    private void setFromMonthPicker() {
        final Calendar today = Calendar.getInstance();

        MonthPickerDialog.Builder builder = new MonthPickerDialog.Builder(getActivity(),
                new MonthPickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(int selectedMonth, int selectedYear) {
                        // selectedMonth is zero-based, as with Calendar.MONTH, so 1 is added and
                        // one-digit months get a leading zero. For example, month 2 in 2019 gives
                        // "2019-03-01". The day is always 01.
                        fromMonth = String.valueOf(selectedYear)+(selectedMonth + 1 < 10 ? "-0" : "-")+String.valueOf(selectedMonth+1)+"-01";
                        b_from_month.setText(fromMonth);
                    }
                }, today.get(Calendar.YEAR), today.get(Calendar.MONTH));

        builder.setActivatedMonth(6)
                .setMinYear(2001)
                .setActivatedYear(2019)
                .setMaxYear(2030)
                .setMinMonth(0)
                .setTitle("Select From Month")
                .setMonthRange(Calendar.JANUARY, Calendar.DECEMBER)
                .setOnMonthChangedListener(new MonthPickerDialog.OnMonthChangedListener() {
                    @Override
                    public void onMonthChanged(int selectedMonth) {
                        Log.d(VolleyLog.TAG, "Selected month : " + selectedMonth);
                    }
                })
                .setOnYearChangedListener(new MonthPickerDialog.OnYearChangedListener() {
                    @Override
                    public void onYearChanged(int selectedYear) {
                        Log.d(VolleyLog.TAG, "Selected year : " + selectedYear);
                    }
                })
                .build()
                .show();

    }

    /**
     * Sets the ListView's height to the sum of all its rows, so every row shows without the list
     * scrolling on its own. Each row is built through the adapter and measured. The total adds one
     * divider between each pair of rows. For example, three rows of 120 px with 2 px dividers give
     * 360 + 2 × 2 = 364 px. The same row view is passed back to getView as the view to reuse.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        // Every row is measured within the list's current width with no height limit. That gives
        // each row's full wrapped height.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
        View listItem = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            listItem = listAdapter.getView(i, listItem, listView);
            if (i == 0) {
                listItem.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        int itemDividerHeight = listView.getDividerHeight();
        // Called only with at least one row, from checkBillsInList. With zero rows, count - 1
        // would subtract one divider height.
        params.height = totalHeight + (itemDividerHeight * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /**
     * Same as setFromMonthPicker but fills toMonth and the end button. The day is fixed at 28 for
     * every month, so month 1 of 2020 gives "2020-02-28".
     */
    private void setToMonthPicker() {
        final Calendar today = Calendar.getInstance();

        MonthPickerDialog.Builder builder = new MonthPickerDialog.Builder(getActivity(),
                new MonthPickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(int selectedMonth, int selectedYear) {
                        // Zero-based month plus one, padded to two digits. For example, month 11
                        // in 2019 gives "2019-12-28".
                        toMonth = String.valueOf(selectedYear)+(selectedMonth + 1 < 10 ? "-0" : "-")+String.valueOf(selectedMonth+1)+"-28";
                        b_to_month.setText(toMonth);
                    }
                }, today.get(Calendar.YEAR), today.get(Calendar.MONTH));

        builder.setActivatedMonth(6)
                .setMinYear(2001)
                .setActivatedYear(2019)
                .setMaxYear(2030)
                .setMinMonth(0)
                .setTitle("Select To Month")
                .setMonthRange(Calendar.JANUARY, Calendar.DECEMBER)
                .setOnMonthChangedListener(new MonthPickerDialog.OnMonthChangedListener() {
                    @Override
                    public void onMonthChanged(int selectedMonth) {
                        Log.d(VolleyLog.TAG, "Selected month : " + selectedMonth);
                    }
                })
                .setOnYearChangedListener(new MonthPickerDialog.OnYearChangedListener() {
                    @Override
                    public void onYearChanged(int selectedYear) {
                        Log.d(VolleyLog.TAG, "Selected year : " + selectedYear);
                    }
                })
                .build()
                .show();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Drops the listener reference when the fragment leaves its activity. onButtonPressed checks
     * it for null before calling it.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Called back by the adapter through the listener registered at each list load. position
     * indexes arrayList, the same list the adapter holds. The second argument is not used. Shows a
     * toast such as "Jul-2019 Bill".
     */
    @Override
    public void onRelativeClickListner2(int position, int i) {
        BillReportData data = arrayList.get(position);
        Toast.makeText(getActivity().getApplicationContext(),data.getMonths()+" Bill",Toast.LENGTH_LONG).show();
    }

    /**
     * Shares the bills as plain text through the system chooser. The text has a title, a line of
     * column names, then one dash-separated line per bill, such as "B101 - Jul-2019 - 431 - 1500 -
     * 200 - 0 - 2131 - Paid". Any failure to start the chooser is only printed.
     */
    private void shareListViewData(List<BillReportData> mList){
        StringBuilder text = new StringBuilder();

        text.append("Water Bill Report of "+preferenceManager.getUserName()+"\n");
        text.append("====================\n");
        text.append("Bill No-Months-Water Flat-Maintenance Bill-Maintenance Bill-Other Bill-Total Bill-Payment Status");
        text.append("\n====================\n");

        for (int i = 0; i < mList.size(); i++) {
            String billNo = mList.get(i).getBillNo();
            String months = mList.get(i).getMonths();
            String water = String.valueOf(mList.get(i).getWaterBill());
            String flat = String.valueOf(mList.get(i).getFlatMaintenance());
            String bill = String.valueOf(mList.get(i).getMaintenanceBill());
            String other_bill = String.valueOf(mList.get(i).getOtherBill());
            String total_bill = String.valueOf(mList.get(i).getTotalBill());
            String pay_status = String.valueOf(mList.get(i).getPaymentStatus());

            text.append("\n-------------------------\n");
            text.append(billNo).append(" - "+months).append(" - "+water).append(" - "+flat).
                    append(" - "+bill).append(" - "+other_bill).append(" - "+total_bill).
                    append(" - "+pay_status);
        }

        text.append("\n====================\n");

        try
        {
            Intent myIntent = new Intent();
            myIntent.setAction(Intent.ACTION_SEND);
            myIntent.putExtra(Intent.EXTRA_TEXT, text.toString());
            myIntent.setType("text/plain");
            // The chooser title comes from a string resource, while the header text above is
            // hard-coded.
            startActivity(Intent.createChooser(myIntent, getResources().getText(R.string.str_bill_report_lbl_share_using)));
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Copies the strings stored by newInstance. Arguments are absent if the fragment was made
        // with the plain constructor.
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * Creates the helper objects and sets context before anything can use them. The month pickers,
     * permission check, colour lookups and requests all depend on these fields. It then wires one
     * click listener for all five buttons, loads the user's ids and starts the first load.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_bill_report, container, false);
        progressDialog1 = new CustomProgressDialog(getActivity());
        networkConnection = new CheckNetworkConnection(getActivity());
        preferenceManager = new MyPreferenceManager(getActivity());
        commonMethod = new CommonMethod(getActivity());
        context = getActivity();


        b_from_month = (Button)rootView.findViewById(R.id.bill_report_by_from_months);
        b_to_month = (Button)rootView.findViewById(R.id.bill_report_by_to_months);
        b_filter_now = (Button)rootView.findViewById(R.id.bill_report_b_filter_now);
        linear_export = (LinearLayout)rootView.findViewById(R.id.bill_report_linear_export);
        b_share = (Button) rootView.findViewById(R.id.bill_report_b_share);
        b_download = (Button) rootView.findViewById(R.id.bill_report_b_download);
        listView = (ListView) rootView.findViewById(R.id.bill_report_list_listview);
        b_from_month.setOnClickListener(this);
        b_to_month.setOnClickListener(this);
        b_filter_now.setOnClickListener(this);
        b_share.setOnClickListener(this);
        b_download.setOnClickListener(this);

        // getUserId's value is turned into text because the request params map holds only strings.
        userId = String.valueOf(preferenceManager.getUserId());
        billingAcNo = preferenceManager.getBillingAcNo();

        // The root view must be focusable and hold focus to receive key events. Otherwise the
        // back-key listener below would never fire.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, android.view.KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // Back is handled on key release: the fragment back stack is popped at
                        // once and the event is consumed.
                        getActivity().getSupportFragmentManager().popBackStackImmediate();
                        return true;
                    }
                }
                return false;
            }
        });


        // Without a connection only a notice is shown. No request is sent, so arrayList and the
        // adapter stay null until a later filter request succeeds.
        if(!networkConnection.isConnectionAvailable()){
            Drawable d = getActivity().getResources().getDrawable(R.drawable.ic_cloud_off);
            int color_d = context.getResources().getColor(R.color.red);
            progressDialog1.showNotifyWithImage(d, color_d, "No Report", "No Network Connection !");
        }
        else{
             getAllBillList();
        }


        return rootView;
    }

    /**
     * Finishes a download that had to wait for permission. Only the request code from
     * checkRunTimePermission is handled, and only grantResults[0] is looked at, which is the read
     * permission given first in that request. If granted and the storage root exists, it exports
     * the current arrayList, the same as onClick does. Exceptions are swallowed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode==REQUEST_EXTERNAL_STORAGE_PDF)
        {if(grantResults.length>0 && grantResults[0]== PackageManager.PERMISSION_GRANTED){
            System.out.println("Permission Granted.....");
            try {
                String path=Environment.getExternalStorageDirectory().getAbsolutePath();

                if (new File(path).exists()){
                    exportPDF(arrayList);
                }
                else{
                    Toast.makeText(getActivity().getApplicationContext(),"Directory Not Exist",Toast.LENGTH_SHORT).show();
                }

            }catch (Exception e){}

        }

        }}

    /**
     * Forwards to the host's listener only if one is set. mListener is cleared in onDetach.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }


    /**
     * One listener for all five buttons, matched by view identity. The checks are separate ifs,
     * but a click matches at most one button.
     */
    @Override
    public void onClick(View v) {

        if (v == b_from_month) {
            setFromMonthPicker();
        }

        if (v == b_to_month) {
            setToMonthPicker();
        }

        if (v == b_filter_now) {

            // The filter runs only after both months are picked. It relies on each button still
            // showing its initial text until a picker replaces it with a date.
            if (b_from_month.getText().equals("From Month")){
              Toast.makeText(getActivity().getApplicationContext(),"Please Select From Month",Toast.LENGTH_SHORT).show();

            }else{

                if (b_to_month.getText().equals("To Month")){
                    Toast.makeText(getActivity().getApplicationContext(),"Please Select To Month",Toast.LENGTH_SHORT).show();

                }else {
                    getFilterByWaterList();
                }


            }

        }

        if (v == b_share) {
            shareListViewData(arrayList);
        }

        // If permission is already held, the export starts right away. Otherwise
        // checkRunTimePermission has started a request, and the export happens in
        // onRequestPermissionsResult.
        if (v == b_download) {
            permission_result = checkRunTimePermission(REQUEST_EXTERNAL_STORAGE_PDF);
            if (permission_result) {
                try {
                    String path = Environment.getExternalStorageDirectory().getAbsolutePath();
                    if (new File(path).exists()) {
                        exportPDF(arrayList);

                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), "Directory Not Exist", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                }
            }

        }


    }


    /**
     * Callback through which this fragment can pass interaction events
     * to its host.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
