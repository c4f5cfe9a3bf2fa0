/*
 * Shows a billing dashboard: the stored user's name, image and account number, bill and enquiry
 * counts, and the current bill's number, dates and total. onCreateView binds the views and click
 * handlers, then does one of three things: reports a missing network, shows an info dialog when
 * the stored user id is 0, or posts a request to the bill-detail URL. The Volley response handler
 * writes the parsed figures into static fields, then calls setBillDetail through refreshBillDetail
 * to copy them into the views. Those statics are the hand-off between the network callback and the
 * display. Taps swap in other fragments, open the enquiry screen, reload the data or send a
 * signed-out user to login.
 */
package info.maintenance.waterbills.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;

import info.maintenance.waterbills.R;
import info.maintenance.waterbills.activity.LoginActivity;
import info.maintenance.waterbills.activity.MyEnquiry;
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
 * The fragment is the single click listener for all six tappable views, and onClick tells them
 * apart by comparing references.
 */
public class Home extends Fragment implements View.OnClickListener {
    /**
     * Keys under which newInstance stores its two strings in the arguments bundle and under which
     * onCreate reads them back.
     */
    public static final String ARG_PARAM1 = "param1";
    public static final String ARG_PARAM2 = "param2";
    public String mParam1;
    public String mParam2;
    /**
     * Callback used by onButtonPressed; onDetach sets it to null so a detached fragment does not
     * call into its former host.
     */
    public OnFragmentInteractionListener mListener;
    public View rootView;
    /**
     * The host activity, captured in onCreateView; the dialog, the resource lookups and both
     * intents use it.
     */
    public Context context;
    public ImageView img_user_image, img_refresh;
    public TextView txt_user_name, txt_billing_ac_no, txt_total_new_bill,
            txt_total_all_bill, txt_total_pending_bill, txt_total_paid_bill, txt_total_due_bill,
            txt_total_my_enquiry, txt_current_bill_no, txt_current_bill_issue_date,
            txt_current_bill_last_date, txt_current_total_bill;
    public LinearLayout linear_water_bill, linear_filter_bill, linear_my_enquiry;
    public Button b_view_detail;
    //Server Communication
    public MyPreferenceManager preferenceManager;
    public CheckNetworkConnection networkConnection;
    public CustomProgressDialog progressDialog;
    /**
     * Static, so the values are shared by every Home instance and outlive a recreated view. They
     * start at 0 and stay there until a response with status "1" fills them. Until then
     * setBillDetail shows zero counts and a zero total.
     */
    public static int count_pending_bill, count_paid_bill, count_due_bill,
            current_water_bill, current_flat_maintenance, current_maintenance_bill, current_other_bill,
            count_my_enquiry;
    /**
     * Empty strings until the first successful response; parsing an empty date throws, so
     * setBillDetail then shows these fields blank.
     */
    public static String current_bill_no = "", current_bill_issue_date = "", current_bill_last_date = "";

    public Home() {   // Empty constructor required for fragment subclasses
    }

    /**
     * Puts both strings in the arguments bundle so that onCreate can restore them after the system
     * recreates the fragment.
     */
    public static Home newInstance(String param1, String param2) {
        Home fragment = new Home();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_home, container, false);

        //Preference Manager, Network Check and Progress Dialog
        preferenceManager = new MyPreferenceManager(getActivity());
        networkConnection = new CheckNetworkConnection(getActivity());
        progressDialog = new CustomProgressDialog(getActivity());

        context = getActivity();
        img_user_image = (ImageView) rootView.findViewById(R.id.home_img_user_image);
        img_refresh = (ImageView) rootView.findViewById(R.id.home_img_user_refresh);
        txt_user_name = (TextView) rootView.findViewById(R.id.home_txt_user_name);
        txt_billing_ac_no = (TextView) rootView.findViewById(R.id.home_txt_user_billing_ac_no);
        linear_water_bill = (LinearLayout) rootView.findViewById(R.id.home_linear_total_water_bill);
        linear_filter_bill = (LinearLayout) rootView.findViewById(R.id.home_txt_total_filter_bill);
        linear_my_enquiry = (LinearLayout) rootView.findViewById(R.id.home_linear_total_my_enquiry);
        txt_total_new_bill = (TextView) rootView.findViewById(R.id.home_txt_total_new_water_bill);
        txt_total_all_bill = (TextView) rootView.findViewById(R.id.home_txt_total_water_bill);
        txt_total_pending_bill = (TextView) rootView.findViewById(R.id.home_txt_pending_water_bill);
        txt_total_paid_bill = (TextView) rootView.findViewById(R.id.home_txt_payed_water_bill);
        txt_total_due_bill = (TextView) rootView.findViewById(R.id.home_txt_due_water_bill);
        txt_total_my_enquiry = (TextView) rootView.findViewById(R.id.home_txt_total_enquiry);
        txt_current_bill_no = (TextView) rootView.findViewById(R.id.home_txt_current_bill_no);
        txt_current_bill_issue_date = (TextView) rootView.findViewById(R.id.home_txt_current_bill_issue_date);
        txt_current_bill_last_date = (TextView) rootView.findViewById(R.id.home_txt_current_bill_last_date);
        txt_current_total_bill = (TextView) rootView.findViewById(R.id.home_txt_current_total_bill);
        b_view_detail = (Button) rootView.findViewById(R.id.home_b_view_detail);
        //Click Listener
        img_user_image.setOnClickListener(this);
        img_refresh.setOnClickListener(this);
        linear_water_bill.setOnClickListener(this);
        linear_filter_bill.setOnClickListener(this);
        linear_my_enquiry.setOnClickListener(this);
        b_view_detail.setOnClickListener(this);
        // Exactly one branch runs: with no connection nothing is requested, and the no-network
        // notice is the only feedback.
        if (!networkConnection.isConnectionAvailable()) {
            Drawable img = getActivity().getResources().getDrawable(R.drawable.ic_cloud_off);
            int mainColor = context.getResources().getColor(R.color.red);
            progressDialog.showNotifyWithImage(img, mainColor, "No Report", "No Network Connection !");
        } else if (preferenceManager.getUserId() == 0) {
            showTermServicesDialog();
        } else {
            getWaterBillDetail();
        }
        return rootView;
    }

    /**
     * Builds a full-screen, cancelable, untitled dialog from dialog_term_of_services, fills in its
     * texts, and makes all three buttons (close, "Close" and "Ok") simply dismiss it.
     */
    private void showTermServicesDialog() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_term_of_services);
        dialog.setCancelable(true);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Starts from the window's current attributes so that only width and height change to
        // MATCH_PARENT and all other window settings stay as they were.
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        TextView txt_title = (TextView) dialog.findViewById(R.id.dialog_term_service_txt_title);
        TextView txt_sub_title = (TextView) dialog.findViewById(R.id.dialog_term_service_txt_sub_title);
        TextView txt_des = (TextView) dialog.findViewById(R.id.dialog_term_service_txt_des);
        ImageButton b_close = (ImageButton) dialog.findViewById(R.id.dialog_term_service_b_close);
        Button b_more = (Button) dialog.findViewById(R.id.dialog_term_service_b_more);
        Button b_ok = (Button) dialog.findViewById(R.id.dialog_term_service_b_ok);
        String term_of_service = context.getResources().getString(R.string.str_dialog_term_service_des1);
        txt_title.setText("Useful info for you");
        txt_sub_title.setText("Please read First");
        txt_des.setText(term_of_service);
        b_more.setText("Close");
        b_ok.setText("Ok");
        b_close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        b_more.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        b_ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        // The size change is applied to the window after show(), once the dialog is on screen.
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Static entry point that the response callback uses to redraw a given Home instance from the
     * shared static fields.
     */
    public static void refreshBillDetail(Home home) {
        home.setBillDetail();
    }

    /**
     * Redraws every dashboard view. Name, image and account number come from the preference
     * manager; counts, dates and the total come from the static fields. The date fields are
     * reformatted in place.
     */
    private void setBillDetail() {
        String rs_sign = getActivity().getString(R.string.rupee_symbol);
        String user_name = preferenceManager.getUserName();
        // The stored image name is appended to the base file URL, so an empty stored name loads
        // the bare base URL and Glide falls back to the placeholder.
        String user_image = Const.FILE_URL + preferenceManager.getUserImage();
        String user_billing_no = preferenceManager.getBillingAcNo();
        txt_user_name.setText(user_name);
        txt_billing_ac_no.setText(user_billing_no);
        // Glide.with(this) ties the load to this fragment's lifecycle; the image is scaled to
        // 60x60 and center-cropped, and user1 shows while it loads.
        Glide.with(this).load(user_image).centerCrop().placeholder(R.mipmap.user1).override(60, 60).into(img_user_image);
        // The total is the plain sum of the four current charges, with ".00" appended as text. For
        // example, 300 + 1000 + 200 + 0 gives the rupee sign followed by "1500.00".
        int current_total_bill = current_water_bill + current_flat_maintenance + current_maintenance_bill
                + current_other_bill;
        String str_current_total_bill = rs_sign + String.valueOf(current_total_bill) + ".00";
        // Every bill is pending, paid or due: 2 pending, 5 paid and 1 due show 8 in the all-bills
        // tile.
        int total_pending_paid_bill = count_pending_bill + count_paid_bill;
        int total_all_bill = total_pending_paid_bill + count_due_bill;
        // The new-bill tile shows the due count, not a separate figure.
        txt_total_new_bill.setText(String.valueOf(count_due_bill));
        txt_total_all_bill.setText(String.valueOf(total_all_bill));
        txt_total_pending_bill.setText(String.valueOf(count_pending_bill) + " Pending Bill");
        txt_total_paid_bill.setText(String.valueOf(count_paid_bill) + " Paid Bill");
        txt_total_due_bill.setText(String.valueOf(count_due_bill) + " Due Bill");
        txt_total_my_enquiry.setText(String.valueOf(count_my_enquiry));
        String date_pattern = "dd-MMM-yyyy";
        // Both dates are rewritten in the static fields from yyyy-MM-dd to dd-MMM-yyyy. On a later
        // call without fresh data, the yyyy-MM-dd parser rejects the already converted text, the
        // catch swallows the exception, and the fields are shown unchanged. If only the last date
        // fails, the issue date stays converted.
        try {
            SimpleDateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date date = originalFormat.parse(current_bill_issue_date);
            current_bill_issue_date = new SimpleDateFormat(date_pattern).format(date);
            SimpleDateFormat originalFormat1 = new SimpleDateFormat("yyyy-MM-dd");
            Date date1 = originalFormat1.parse(current_bill_last_date);
            current_bill_last_date = new SimpleDateFormat(date_pattern).format(date1);
        } catch (Exception e) {
        }
        txt_current_bill_no.setText(current_bill_no);
        txt_current_bill_issue_date.setText(current_bill_issue_date);
        txt_current_bill_last_date.setText(current_bill_last_date);
        txt_current_total_bill.setText(str_current_total_bill);
    }

    private void getWaterBillDetail() {
        // The loading indicator is closed in both the success and the error callback.
        progressDialog.showLoadingProgress1();
        StringRequest strReq = new StringRequest(Request.Method.POST, Const.HOME_BILL_DETAIL_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Closed before the activity check so that the indicator does not stay
                        // open after the user has left.
                        progressDialog.closeLoadingProgress1();
                        // Nothing is drawn once the user has left this screen.
                        if (getActivity() == null) return;
                        try {
                            JSONObject jObj = new JSONObject(response);
                            // Both keys are required in every response. If either is missing, a
                            // JSONException skips straight to the log, and the views are not
                            // refreshed.
                            String status = jObj.getString("status");
                            String message = jObj.getString("message");
                            // "1" carries data, "0" carries a message to show, and any other
                            // status shows the raw response body.
                            if (status.equals("1")) {
                                //Collect Data According to Requirement
                                String str_result = jObj.getString("data");
                                JSONObject obj_result = new JSONObject(str_result);
                                // Fields are assigned one by one, so a key missing partway through
                                // leaves earlier statics updated and later ones holding their old
                                // values, and the refresh is skipped.
                                count_pending_bill = obj_result.getInt("total_pending_bill");
                                count_paid_bill = obj_result.getInt("total_paid_bill");
                                count_due_bill = obj_result.getInt("total_due_bill");
                                count_my_enquiry = obj_result.getInt("total_my_enquiry");
                                current_bill_no = obj_result.getString("bill_no");
                                current_bill_issue_date = obj_result.getString("issue_date");
                                current_bill_last_date = obj_result.getString("last_date");
                                current_water_bill = obj_result.getInt("water_bill");
                                current_flat_maintenance = obj_result.getInt("flat_maintenance");
                                current_maintenance_bill = obj_result.getInt("maintenance_bill");
                                current_other_bill = obj_result.getInt("other_bill");
                            } else if (status.equals("0")) {
                                Toast.makeText(getActivity().getApplicationContext(), message,
                                        Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(getActivity().getApplicationContext(), response.toString(),
                                        Toast.LENGTH_LONG).show();
                            }
                            // Reached in all three status branches, so a "0" or an unknown status
                            // still redraws the views from the previous or default static values.
                            Home.refreshBillDetail(Home.this);
                        } catch (JSONException e) {
                            // JSON error
                            Log.e("log_tag", "Error Parsing Data " + e.toString());
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("My error", "" + error);
                progressDialog.closeLoadingProgress1();
                if (getActivity() == null) return;
                // The snackbar is attached to the activity's content view because this fragment's
                // view may not be the one on screen.
                Snackbar.make(getActivity().findViewById(android.R.id.content), "Failed to Connect Server, Please Re-Try", Snackbar.LENGTH_SHORT).show();
            }
        }) {

            @Override
            public Map<String, String> getParams() {
                // The user id is read when Volley builds the request body, and it is sent as a
                // string together with the fixed action name.
                String str_user_id = String.valueOf(preferenceManager.getUserId());
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json; charset=utf-8");
                //Passing Parameter to the server
                params.put("user_id", str_user_id);
                params.put("action", "WaterBills");
                return params;
            }
        };
        // Adding request to request queue
        AppSingleton.getInstance(getActivity()).addToRequestQueue(strReq);
    }

    /**
     * Forwards the uri only while a listener is set; once onDetach has cleared it, the call does
     * nothing.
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
        // Clearing the listener means no callback reaches an activity the fragment no longer
        // belongs to.
        mListener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are null when the fragment is built with the bare constructor instead of
        // newInstance, and both params then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * The checks are separate ifs, but each compares against a different view, so at most one
     * branch runs per tap.
     */
    @Override
    public void onClick(View v) {
        if (v == img_user_image) {
            // The profile screen and the reload need a positive user id; otherwise goLoginActivity
            // replaces the current activity with the login screen.
            if (preferenceManager.getUserId() > 0) {
                Fragment new_fragment = new SettingProfile();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                // Replaces the dashboard in fragment_container and records the step under "Home"
                // on the back stack, so pressing Back returns here.
                transaction.replace(R.id.fragment_container, new_fragment, "KEY");
                transaction.addToBackStack("Home");
                transaction.commit();
            } else {
                goLoginActivity();
            }
        }
        if (v == img_refresh) {
            if (preferenceManager.getUserId() > 0) {
                getWaterBillDetail();
            } else {
                goLoginActivity();
            }
        }
        // The bill-list and filter screens open without a user-id check, unlike the profile image
        // and the refresh icon.
        if (v == linear_water_bill || v == b_view_detail) {
            Fragment new_fragment = new WaterBills();
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
            transaction.replace(R.id.fragment_container, new_fragment, "KEY");
            transaction.addToBackStack("Home");
            transaction.commit();
        }
        if (v == linear_filter_bill) {
            Fragment new_fragment = new FilterBills();
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
            transaction.replace(R.id.fragment_container, new_fragment, "KEY");
            transaction.addToBackStack("Home");
            transaction.commit();
        }
        if (v == linear_my_enquiry) {
            Intent i = new Intent(context, MyEnquiry.class);
            // NEW_TASK is added so the enquiry activity can start from the stored context; the
            // slide animation is then applied to the host activity.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    /**
     * Opens the login screen with "activity_message" set to "no" and finishes the host activity,
     * so pressing Back does not return to this dashboard.
     */
    private void goLoginActivity() {
        Intent i = new Intent(context, LoginActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("activity_message", "no");
        startActivity(i);
        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Contract for a host that wants onButtonPressed to pass it a uri.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
