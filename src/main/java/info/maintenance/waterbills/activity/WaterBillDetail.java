/*
 * Shows the full breakdown of one water and maintenance bill and lets the user go on to payment.
 * onCreate binds every view, reads the bill id from the launching intent and posts one form
 * request through the app-wide Volley queue. The response listener copies the server's fields into
 * this activity's bill fields, then refreshBillDetail writes them into the views with a computed
 * total, reformatted dates and a colored status label. The pay button reads payment_status, so
 * what it does depends on whether a bill has been loaded yet.
 */
package info.maintenance.waterbills.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.snackbar.Snackbar;

import info.maintenance.waterbills.R;
import info.maintenance.waterbills.other.AppSingleton;
import info.maintenance.waterbills.other.Const;
import info.maintenance.waterbills.other.CustomProgressDialog;
import info.maintenance.waterbills.other.MyPreferenceManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen showing one bill, fetched by the "bill_id" intent extra. The bill fields below belong
 * to this screen and stay empty until its bill loads.
 */
public class WaterBillDetail extends AppCompatActivity implements View.OnClickListener {

    /**
     * Shown while the request runs and closed in both the success and the error listener; onClick
     * also uses it for the already-paid notice.
     */
    public CustomProgressDialog progressDialog;

    /**
     * Filled by setBillDetail. They are looked up once in onCreate and reused on every refresh.
     */
    public TextView billNoText,serviceDateText,issueDateText,lastDateText,meterStartText,meterEndText,consumedText,waterBillText,flatMaintenanceText,maintenanceBillText,otherBillText,totalBillText,
            waterDesText,maintenanceDesText,otherDesText,paymentStatusText;

    public Button payNowButton;
    public MyPreferenceManager preferenceManager;
    /**
     * Bill to load, taken from the intent. It stays 0 when the extra is absent, and 0 is then sent
     * to the server as is.
     */
    public int bill_id = 0;
    public String bill_no = "" ;
    public String bill_service_date = "" ;
    public String bill_issue_date = "" ;
    public String bill_last_date = "" ;
    /**
     * Whole-number readings and amounts parsed from the response; setBillDetail appends ".00" when
     * it shows the amounts.
     */
    public int meter_start = 0;
    public int meter_end = 0;
    public int water_consumed = 0;
    public int water_bill = 0;
    public int flat_maintenance = 0;
    public int maintenance_bill = 0;
    public int other_bill = 0;
    /**
     * Never read from the response; setBillDetail recomputes it as the sum of the four bill parts.
     */
    public int total_bill = 0;
    public String bill_water_des = "" ;
    public String bill_maintenance_des = "" ;
    public String bill_other_des = "" ;
    /**
     * Compared with "pending", "due" and "paid" in setBillDetail and with "paid" in onClick. It
     * stays empty until a successful load.
     */
    public String payment_status = "" ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_water_bill_detail);

        // The up arrow this enables reaches onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        preferenceManager = new MyPreferenceManager(this);
        progressDialog = new CustomProgressDialog(this);

        // get id from XML
        billNoText = (TextView) findViewById(R.id.water_bill_detail_txt_bill_no);
        serviceDateText = (TextView) findViewById(R.id.water_bill_detail_txt_service_date);
        issueDateText = (TextView) findViewById(R.id.water_bill_detail_txt_bill_issue_date);
        lastDateText = (TextView) findViewById(R.id.water_bill_detail_txt_bill_last_date);
        meterStartText = (TextView) findViewById(R.id.water_bill_detail_txt_meter_start);
        meterEndText = (TextView) findViewById(R.id.water_bill_detail_txt_meter_end);
        consumedText = (TextView) findViewById(R.id.water_bill_detail_txt_consumed);
        waterBillText = (TextView) findViewById(R.id.water_bill_detail_txt_water_bill);
        flatMaintenanceText = (TextView) findViewById(R.id.water_bill_detail_txt_flat_maintenance);
        maintenanceBillText = (TextView) findViewById(R.id.water_bill_detail_txt_maintenance_bill);
        otherBillText = (TextView) findViewById(R.id.water_bill_detail_txt_other_bill);
        totalBillText = (TextView) findViewById(R.id.water_bill_detail_txt_total_bill);
        waterDesText = (TextView) findViewById(R.id.water_bill_detail_txt_water_des);
        maintenanceDesText = (TextView) findViewById(R.id.water_bill_detail_txt_maintenance_des);
        otherDesText = (TextView) findViewById(R.id.water_bill_detail_txt_other_des);
        paymentStatusText = (TextView) findViewById(R.id.water_bill_detail_txt_payment_status);
        payNowButton = (Button) findViewById(R.id.water_bill_detail_b_pay_now);
        // The activity itself is the listener, so onClick must check which view was clicked.
        payNowButton.setOnClickListener(this);

        //get intent data
        Intent i = getIntent();
        // A missing extra yields 0 rather than an error.
        bill_id = i.getIntExtra("bill_id", 0);

        // Called last, after the views are bound, so the response listener can write into them.
        getWaterBillDetail();
    }

    // Back arrow on toolbar
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow behaves like the system back button; any other item goes to the
        // superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // get full bill detail from server
    private void getWaterBillDetail() {

        // Opened before the request is queued; each of the two listeners closes it.
        progressDialog.showLoadingProgress1();
        // POST whose form fields come from getParams below. The body is read as plain text and
        // parsed by hand in onResponse.
        StringRequest strReq = new StringRequest(Request.Method.POST, Const.WATER_BILL_URL,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        try {
                            // Closed before any parsing, so it goes away even when the parsing
                            // below throws.
                            progressDialog.closeLoadingProgress1();
                            JSONObject jOb = new JSONObject(response);
                            // Both keys must be present, or getString throws and the whole
                            // response is only logged.
                            String status = jOb.getString("status");
                            String message = jOb.getString("message");

                            if (status.equals("1")) {

                                // If a key is missing or a numeric field is not a number,
                                // JSONException jumps to the catch. Fields assigned before that
                                // point keep their new values, but the views are not refreshed.
                                JSONObject jsonObject = new JSONObject(jOb.getString("data"));
                                bill_no = jsonObject.getString("bill_no");
                                bill_service_date = jsonObject.getString("service_date");
                                bill_issue_date = jsonObject.getString("issue_date");
                                bill_last_date = jsonObject.getString("last_date");
                                meter_start = jsonObject.getInt("meter_start");
                                meter_end = jsonObject.getInt("meter_end");
                                water_consumed = jsonObject.getInt("water_consumed");
                                water_bill = jsonObject.getInt("water_bill");
                                flat_maintenance = jsonObject.getInt("flat_maintenance");
                                maintenance_bill = jsonObject.getInt("maintenance_bill");
                                other_bill = jsonObject.getInt("other_bill");
                                bill_water_des = jsonObject.getString("water_des");
                                bill_maintenance_des = jsonObject.getString("maintenance_des");
                                bill_other_des = jsonObject.getString("other_des");
                                payment_status = jsonObject.getString("payment_status");

                            } else if (status.equals("0")) {
                                // Status "0" shows the server's message; any other unknown status
                                // shows the raw response body.
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(getApplicationContext(), response.toString(), Toast.LENGTH_LONG).show();
                            }

                            // Runs for every status, so on "0" or an unknown status the screen
                            // shows the empty fields.
                            refreshBillDetail(WaterBillDetail.this);

                        } catch (JSONException e) {
                            // The refresh call is skipped on a parse error, so the views keep what
                            // they showed before.
                            Log.e("log_tag", "Error Parsing Data " + e.toString());
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network or HTTP failure the fields keep their values and the views
                        // are not redrawn. Only the snackbar tells the user.
                        Log.i("My error", "" + error);
                        progressDialog.closeLoadingProgress1();
                        Snackbar.make(findViewById(android.R.id.content),"Failed to Connect Server, Please Re-Try",Snackbar.LENGTH_SHORT).show();
                    }
                }
        ) {
            @Override
            public Map<String, String> getParams() {
                // Volley calls this when it builds the request body, so the user id and bill_id
                // are read at that moment, not when the request object is created.
                String userId = String.valueOf(preferenceManager.getUserId());
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/json; charset=utf-8");
                params.put("user_id", userId);
                params.put("bill_id", String.valueOf(bill_id));
                params.put("action", "WaterBillDetail");
                return params;
            }
        };
        // Only queued here. The listeners run later, after onCreate has returned.
        AppSingleton.getInstance(this).addToRequestQueue(strReq);
    }

    // set data on view using model data
    private void setBillDetail() {
        String rupeeSymbol = getString(R.string.rupee_symbol);
        // Example: water_bill 250, flat_maintenance 500, maintenance_bill 100 and other_bill 50
        // give total_bill 900. It is shown as the rupee_symbol string followed by "900.00".
        total_bill = water_bill + flat_maintenance + maintenance_bill + other_bill;


        String meterStart = String.valueOf(meter_start);
        String meterEnd = String.valueOf(meter_end);
        String consumed = String.valueOf(water_consumed);
        // The amounts are ints, so ".00" is appended text and involves no rounding.
        String waterBill = rupeeSymbol + String.valueOf(water_bill) + ".00";
        String FlatMaintenance = rupeeSymbol + String.valueOf(flat_maintenance) + ".00";
        String maintenanceBill = rupeeSymbol + String.valueOf(maintenance_bill) + ".00";
        String otherBill = rupeeSymbol + String.valueOf(other_bill) + ".00";
        String totalBill = rupeeSymbol + String.valueOf(total_bill) + ".00";



        // Display the bill data on apps
        billNoText.setText(bill_no);
        serviceDateText.setText(bill_service_date);
        meterStartText.setText(meterStart);
        meterEndText.setText(meterEnd);
        consumedText.setText(consumed);
        waterBillText.setText(waterBill);
        flatMaintenanceText.setText(FlatMaintenance);
        maintenanceBillText.setText(maintenanceBill);
        otherBillText.setText(otherBill);
        totalBillText.setText(totalBill);
        waterDesText.setText(bill_water_des);
        maintenanceDesText.setText(bill_maintenance_des);
        otherDesText.setText(bill_other_des);

        // Sets both text and background from the status. Any other value, including the empty
        // default, shows "None".
        switch (payment_status) {
            case "pending":
                paymentStatusText.setText("Pending");
                paymentStatusText.setBackgroundColor(Color.parseColor("#C53520"));
                break;
            case "due":
                paymentStatusText.setText("Due");
                paymentStatusText.setBackgroundColor(Color.parseColor("#FAA800"));
                break;
            case "paid":
                paymentStatusText.setText("Paid");
                paymentStatusText.setBackgroundColor(Color.parseColor("#179763"));
                break;
            default:
                paymentStatusText.setText("None");
                paymentStatusText.setBackgroundColor(Color.parseColor("#ffffff"));

                break;
        }

        // Both setText calls come after both parses, so if either date fails to parse, neither
        // field changes.
        try {
            // SimpleDateFormat here uses the default locale, so the month abbreviation follows the
            // device language.
            Date issueDate = new SimpleDateFormat("yyyy-MM-dd").parse(bill_issue_date);
            String bill_issue_date_filter = new SimpleDateFormat("dd-MMM-yyyy").format(issueDate);
            Date lastDate = new SimpleDateFormat("yyyy-MM-dd").parse(bill_last_date);
            String bill_last_date_filter = new SimpleDateFormat("dd-MMM-yyyy").format(lastDate);
            issueDateText.setText(bill_issue_date_filter);
            lastDateText.setText(bill_last_date_filter);
        }
        catch (Exception e){
            // dates that can't be parsed leave the date fields unchanged
        }

    }

    @Override
    public void onClick(View view) {
        // payNowButton is the only view that has this activity as its click listener.
        if (view == payNowButton) {
            // Before a bill loads, payment_status is empty, so a click at that point opens the
            // payment screen.
            if (payment_status.equals("paid")){
                Drawable drawable = getResources().getDrawable(R.drawable.ic_info);
                int red = getResources().getColor(R.color.red);
                progressDialog.showNotifyWithImage(drawable,red,"Notify","Already Payout for this Bill");
            }
            else {
                // No extras are attached to this intent.
                Intent intent = new Intent(WaterBillDetail.this, PaymentDetails.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        }
    }

    // Refresh Bill Detail
    public static void refreshBillDetail(WaterBillDetail waterBillDetail) {
        waterBillDetail.setBillDetail();
    }

}
