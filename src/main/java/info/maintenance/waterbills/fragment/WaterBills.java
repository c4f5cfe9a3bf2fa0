/*
 * Shows the user's water bill and can move on to a payment screen or an enquiry form. When its
 * view is built, the fragment binds its widgets, wires the buttons and the back key, and, if the
 * network is available, posts a request for the bill. The response callback copies the JSON data
 * into the fragment's fields. setBillDetail then reads those fields, computes both totals, formats
 * the amounts and dates, and writes them to the TextViews. The fields are the only link between
 * the network callback and the drawing step, so the screen always shows what the last parse
 * stored.
 */
package info.maintenance.waterbills.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.snackbar.Snackbar;

import info.maintenance.waterbills.R;
import info.maintenance.waterbills.activity.MainActivity;
import info.maintenance.waterbills.activity.PaymentDetails;
import info.maintenance.waterbills.other.AppSingleton;
import info.maintenance.waterbills.other.CheckNetworkConnection;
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
 * Acts as its own click listener, so onClick tells the two buttons apart by comparing the clicked
 * view with the button fields.
 */
public class WaterBills extends Fragment implements View.OnClickListener{

    /**
     * Bound in onCreateView. setBillDetail writes to all of them, so it may only run after the
     * view is inflated, which holds because the request is started from onCreateView.
     */
    public TextView txt_preview_water_bill,txt_preview_flat_maintenance,txt_preview_maintenance_bill,txt_preview_other_bill,txt_preview_total_bill,
                    txt_current_bill_no,txt_current_bill_issue_date,txt_current_bill_last_date,txt_current_meter_start,txt_current_meter_end,
                    txt_current_water_consumed,txt_current_water_bill,txt_current_flat_maintenance,txt_current_maintenance_bill,
                    txt_current_other_bill,txt_current_total_bill,txt_current_water_des,txt_current_maintenance_des,txt_current_other_des;

    public Button b_pay_now,b_send_enquiry;

    /**
     * Bill data belongs to this screen. Anything drawn before a successful load shows these
     * initial empty strings and zeros.
     */
    public String current_bill_no="",current_bill_service_date="",current_bill_issue_date="",current_bill_last_date="";
    /**
     * Amounts are whole numbers. setBillDetail appends ".00", so a stored 350 is shown as the
     * rupee_symbol string followed by "350.00".
     */
    public int current_water_bill=0,current_flat_maintenance=0,current_maintenance_bill=0,current_other_bill=0,current_total_bill=0;
    /**
     * previews_total_bill is never read from the response; setBillDetail recomputes it as the sum
     * of the other four on every call.
     */
    public int previews_water_bill=0,previews_flat_maintenance=0,previews_maintenance_bill=0,previews_other_bill=0,previews_total_bill=0;
    /**
     * water_consumed comes straight from the response and is not derived from meter_start and
     * meter_end.
     */
    public int current_meter_start=0,current_meter_end=0,current_water_consumed=0;
    public String current_bill_water_des="",current_bill_maintenance_des="",current_bill_other_des="";

    /**
     * These helpers and the context are created anew in each onCreateView, so they refer to the
     * activity of the latest view.
     */
    public MyPreferenceManager preferenceManager;
    public CustomProgressDialog progressDialog;
    public CheckNetworkConnection networkConnection;
    public Context context;

    /**
     * onButtonPressed forwards only while this is non-null, and onDetach sets it back to null.
     */
    public OnFragmentInteractionListener mListener;

    /**
     * Bundle keys shared by newInstance, which writes them, and onCreate, which reads them back.
     */
    public static final String ARG_PARAM1 = "param1";
    public static final String ARG_PARAM2 = "param2";

    public String mParam1;public String mParam2;

    public WaterBills() {

    }

    /**
     * The strings go into the arguments bundle rather than fields, so the framework restores them
     * when it re-creates the fragment.
     */
    public static WaterBills newInstance(String param1, String param2) {
        WaterBills fragment = new WaterBills();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is made with the bare constructor, as the enquiry
        // flow and other callers may do, so both params then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        final View v = inflater.inflate(R.layout.fragment_water_bill, container, false);

        // Precondition: the host must be MainActivity with a support action bar, or the cast or
        // setTitle throws.
        ActionBar actionBar = ((MainActivity)getActivity()).getSupportActionBar();
        actionBar.setTitle("Water Bill");

        preferenceManager=new MyPreferenceManager(getActivity());
        networkConnection=new CheckNetworkConnection(getActivity());
        progressDialog=new CustomProgressDialog(getActivity());
        context=getActivity();

        //get TextView Id's
        txt_preview_water_bill=(TextView) v.findViewById(R.id.water_bill_txt_previews_water_bill);
        txt_preview_flat_maintenance=(TextView) v.findViewById(R.id.water_bill_txt_previews_flat_maintenance);
        txt_preview_maintenance_bill=(TextView) v.findViewById(R.id.water_bill_txt_previews_maintenance_bill);
        txt_preview_other_bill=(TextView) v.findViewById(R.id.water_bill_txt_previews_other_bill);
        txt_preview_total_bill=(TextView) v.findViewById(R.id.water_bill_txt_previews_total_bill);

        txt_current_bill_no=(TextView) v.findViewById(R.id.water_bill_txt_current_bill_no);
        txt_current_bill_issue_date=(TextView) v.findViewById(R.id.water_bill_txt_current_bill_issue_date);
        txt_current_bill_last_date=(TextView) v.findViewById(R.id.water_bill_txt_current_bill_last_date);

        txt_current_meter_start=(TextView) v.findViewById(R.id.water_bill_txt_current_meter_start);
        txt_current_meter_end=(TextView) v.findViewById(R.id.water_bill_txt_current_meter_end);
        txt_current_water_consumed=(TextView) v.findViewById(R.id.water_bill_txt_current_water_consumed);

        txt_current_water_bill=(TextView) v.findViewById(R.id.water_bill_txt_current_water_bill);
        txt_current_flat_maintenance=(TextView) v.findViewById(R.id.water_bill_txt_current_flat_maintenance);
        txt_current_maintenance_bill=(TextView) v.findViewById(R.id.water_bill_txt_current_maintenance_bill);
        txt_current_other_bill=(TextView) v.findViewById(R.id.water_bill_txt_current_other_bill);
        txt_current_total_bill=(TextView) v.findViewById(R.id.water_bill_txt_current_total_bill);

        txt_current_water_des=(TextView) v.findViewById(R.id.water_bill_txt_current_water_des);
        txt_current_maintenance_des=(TextView) v.findViewById(R.id.water_bill_txt_current_maintenance_des);
        txt_current_other_des=(TextView) v.findViewById(R.id.water_bill_txt_current_other_des);

        b_pay_now=(Button)v.findViewById(R.id.water_bill_b_pay_now);
        b_send_enquiry=(Button)v.findViewById(R.id.water_bill_b_send_enquiry);

        b_pay_now.setOnClickListener(this);
        b_send_enquiry.setOnClickListener(this);

        //on back button click
        v.setFocusableInTouchMode(true);
        // The root view has to hold focus to receive key events at all; without this the back key
        // would skip the listener below.
        v.requestFocus();
        v.setOnKeyListener( new View.OnKeyListener()
        {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event )
            {
                // Acts only on the release of the back key and returns true to consume it.
                // popBackStackImmediate pops synchronously, returning to whatever transaction put
                // this screen on the stack.
                if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK )
                {
                    FragmentManager fm=getActivity().getSupportFragmentManager();   fm.popBackStackImmediate();                  return true;
                }
                return false;
            }
        } );

        //Check Network Connection
        if(!networkConnection.isConnectionAvailable())
        {
            // Offline, no request is sent and setBillDetail never runs, so the TextViews keep the
            // text from the layout, not the zero defaults.
            Drawable image = getActivity().getResources().getDrawable(R.drawable.ic_cloud_off);
            int color = context.getResources().getColor(R.color.red);
            progressDialog.showNotifyWithImage(image,color,"No Report","No Network Connection !");
        }
        else
        {
            // Starts the asynchronous fetch; the view is returned before any bill data arrives.
            getWaterBillDetail();
        }

        return v;
    }

    /**
     * Sends the uri to the listener if one is set; does nothing otherwise.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference stops onButtonPressed from calling into an activity the fragment
        // has left.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Turns the stored fields into display text. Example: previews 200, 100, 50 and 0 give a
     * previews total of 350, shown as the rupee symbol plus "350.00"; each part is formatted the
     * same way.
     */
    private void setBillDetail()
    {
        String rupees_symbol = getActivity().getString(R.string.rupee_symbol);
        // Recomputed and overwritten on each call, so the total always matches the four parts
        // currently held.
        this.previews_total_bill=previews_water_bill+previews_flat_maintenance+previews_maintenance_bill+previews_other_bill;

        // These locals shadow the fields of the same names; "this." is what reaches the numeric
        // fields, and the bare names below are the formatted strings.
        String previews_water_bill=rupees_symbol+String.valueOf(this.previews_water_bill)+".00";
        String previews_flat_maintenance=rupees_symbol+String.valueOf(this.previews_flat_maintenance)+".00";
        String previews_maintenance_bill=rupees_symbol+String.valueOf(this.previews_maintenance_bill)+".00";
        String previews_other_bill=rupees_symbol+String.valueOf(this.previews_other_bill)+".00";
        String previews_total_bill=rupees_symbol+String.valueOf(this.previews_total_bill)+".00";

        this.current_total_bill=current_water_bill+current_flat_maintenance+current_maintenance_bill+current_other_bill;

        String current_meter_start=String.valueOf(this.current_meter_start);
        String current_meter_end=String.valueOf(this.current_meter_end);
        String current_water_consumed=String.valueOf(this.current_water_consumed);

        String current_water_bill=rupees_symbol+String.valueOf(this.current_water_bill)+".00";
        String current_flat_maintenance=rupees_symbol+String.valueOf(this.current_flat_maintenance)+".00";
        String current_maintenance_bill=rupees_symbol+String.valueOf(this.current_maintenance_bill)+".00";
        String current_other_bill=rupees_symbol+String.valueOf(this.current_other_bill)+".00";
        String current_total_bill=rupees_symbol+String.valueOf(this.current_total_bill)+".00";

        txt_preview_water_bill.setText(previews_water_bill);
        txt_preview_flat_maintenance.setText(previews_flat_maintenance);
        txt_preview_maintenance_bill.setText(previews_maintenance_bill);
        txt_preview_other_bill.setText(previews_other_bill);
        txt_preview_total_bill.setText(previews_total_bill);

        txt_current_bill_no.setText(this.current_bill_no);
        txt_current_meter_start.setText(current_meter_start);
        txt_current_meter_end.setText(current_meter_end);
        txt_current_water_consumed.setText(current_water_consumed);
        txt_current_water_bill.setText(current_water_bill);
        txt_current_flat_maintenance.setText(current_flat_maintenance);
        txt_current_maintenance_bill.setText(current_maintenance_bill);
        txt_current_other_bill.setText(current_other_bill);
        txt_current_total_bill.setText(current_total_bill);

        txt_current_water_des.setText(this.current_bill_water_des);
        txt_current_maintenance_des.setText(this.current_bill_maintenance_des);
        txt_current_other_des.setText(this.current_bill_other_des);

        try{
            // Both date formats use the default locale, so the abbreviated month name in
            // dd-MMM-yyyy follows the device language.
            Date source_date=new SimpleDateFormat("yyyy-MM-dd").parse(this.current_bill_issue_date);
            String format_date=new SimpleDateFormat("dd-MMM-yyyy").format(source_date);
            // The reformatted text replaces the field. A later call then cannot parse it as
            // yyyy-MM-dd and falls into the catch, which leaves the already formatted text in
            // place.
            this.current_bill_issue_date=format_date;
            // Runs only if the issue date parsed. If the issue date fails, both dates are drawn
            // unchanged. If only the last date fails, the issue date is drawn reformatted and the
            // last date as received.
            Date last_source_date=new SimpleDateFormat("yyyy-MM-dd").parse(this.current_bill_last_date);
            String last_format_date=new SimpleDateFormat("dd-MMM-yyyy").format(last_source_date);
            this.current_bill_last_date=last_format_date;
        }catch (Exception e){}

        // Drawn after the try block so the views receive either the formatted or the raw text,
        // whichever the fields hold.
        txt_current_bill_issue_date.setText(this.current_bill_issue_date);
        txt_current_bill_last_date.setText(this.current_bill_last_date);
    }

    @Override
    public void onClick(View v)
    {
        //on water bill pay now button click
        if (v == b_pay_now)
        {
            //Open payment details activity
            Intent intent=new Intent(context, PaymentDetails.class);
            // NEW_TASK is set because the intent is started from a stored context rather than from
            // the activity's own startActivity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            // Must come right after startActivity so that this launch slides in from the left.
            getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }

        //on send water bill enquiry button click
        if (v == b_send_enquiry)
        {
            //Open enquiry fragment
            EnquiryUs defaultFragment=new EnquiryUs();
            // Replaces whatever sits in fragment_container, tagging the new fragment "KEY".
            FragmentTransaction manager=getActivity().getSupportFragmentManager().beginTransaction();
            manager.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
            manager.replace(R.id.fragment_container, defaultFragment,"KEY");
            // With this entry on the back stack, the back key handler above returns here. The view
            // is rebuilt, so onCreateView runs again and the bill is fetched again.
            manager.addToBackStack("WaterBills");
            manager.commit();
        }
    }

    private void getWaterBillDetail() {
        // The loading dialog is closed in both the success and the error listener.
        progressDialog.showLoadingProgress1();
        StringRequest strReq = new StringRequest(Request.Method.POST,
                Const.WATER_BILL_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Closed before the activity check so the dialog does not stay open after the
                    // user leaves.
                    progressDialog.closeLoadingProgress1();
                    // Nothing is drawn once the user has left this screen.
                    if (getActivity() == null) return;
                    JSONObject jObj = new JSONObject(response);
                    // A missing status or message throws a JSONException, which skips
                    // setBillDetail; the dialog is already closed at that point.
                    String status = jObj.getString("status");
                    String message = jObj.getString("message");
                    if (status.equals("1")) {
                        // Parsed from its string form. getString returns the JSON text of a nested
                        // object, so this works whether data arrives as an object or as an encoded
                        // string.
                        JSONObject dataObject = new JSONObject(jObj.getString("data"));

                        // Fields are overwritten one by one. If a later key is missing, getInt or
                        // getString throws, the earlier fields keep their new values, and
                        // setBillDetail is skipped.
                        previews_water_bill=dataObject.getInt("previews_water_bill");
                        previews_flat_maintenance=dataObject.getInt("previews_flat_maintenance");
                        previews_maintenance_bill=dataObject.getInt("previews_maintenance_bill");
                        previews_other_bill=dataObject.getInt("previews_other_bill");

                        current_bill_no=dataObject.getString("bill_no");
                        current_bill_service_date=dataObject.getString("service_date");
                        current_bill_issue_date=dataObject.getString("issue_date");
                        current_bill_last_date=dataObject.getString("last_date");

                        current_meter_start=dataObject.getInt("meter_start");
                        current_meter_end=dataObject.getInt("meter_end");
                        current_water_consumed=dataObject.getInt("water_consumed");

                        current_water_bill=dataObject.getInt("water_bill");
                        current_flat_maintenance=dataObject.getInt("flat_maintenance");
                        current_maintenance_bill=dataObject.getInt("maintenance_bill");
                        current_other_bill=dataObject.getInt("other_bill");

                        current_bill_water_des=dataObject.getString("water_des");
                        current_bill_maintenance_des=dataObject.getString("maintenance_des");
                        current_bill_other_des=dataObject.getString("other_des");
                    }
                    else if(status.equals("0"))
                    {
                        Drawable image = getActivity().getResources().getDrawable(R.drawable.ic_info);
                        int color = context.getResources().getColor(R.color.red);
                        // For status "0" the server's message is shown in the notify dialog with
                        // an info icon.
                        progressDialog.showNotifyWithImage(image,color,"Notify",message);
                    }
                    else {Toast.makeText(getActivity().getApplicationContext(), response.toString(), Toast.LENGTH_LONG).show();}
                    // This runs for status "1", "0" and any other status. Outside status "1" it
                    // redraws whatever values this screen already holds.
                    setBillDetail();
                } catch (JSONException e) {
                    // Parse failures are only logged, so the user sees the spinner close and the
                    // screen unchanged.
                    Log.e("log_tag", "Error Parsing Data " + e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley errors cover timeouts, connection failures and non-2xx replies alike.
                Log.i("My error", "" + error);
                progressDialog.closeLoadingProgress1();
                // Stops the Snackbar from being built once the fragment has no activity.
                if (getActivity() == null) return;
                Snackbar.make(getActivity().findViewById(android.R.id.content), "Failed to Connect Server, Please Re-Try", Snackbar.LENGTH_SHORT).show();
            }
        }) {
            /**
             * Passing the request parameters
             * */
            @Override
            public Map<String, String> getParams() {

                // Read when Volley builds the request body, not when the request object is
                // created.
                String user_id=String.valueOf(preferenceManager.getUserId());

                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json; charset=utf-8");
                params.put("user_id", user_id);
                // The "action" field tells the shared endpoint which record to return.
                params.put("action", "WaterBills");
                return params;
            }
        };
        // The request goes onto the app-wide Volley queue, which delivers both listeners on the
        // main thread, so they may touch views directly.
        AppSingleton.getInstance(getActivity()).addToRequestQueue(strReq);
    }
}
