/*
 * Shows a contact screen where the user can dial a number, start an email, or submit an enquiry
 * that is posted to a server. When the view is created, helpers for preferences, network checks
 * and progress dialogs are built, the name, mobile and email fields are prefilled from stored
 * preferences, and the user id is cached for the request. A submit tap validates the form, checks
 * connectivity and then sends the enquiry through the shared Volley queue, whose callbacks close
 * the progress dialog and report the outcome. The back key is handled on the root view to pop the
 * fragment back stack.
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
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.snackbar.Snackbar;

import info.maintenance.waterbills.R;
import info.maintenance.waterbills.other.AppSingleton;
import info.maintenance.waterbills.other.CheckNetworkConnection;
import info.maintenance.waterbills.other.Const;
import info.maintenance.waterbills.other.CustomProgressDialog;
import info.maintenance.waterbills.other.MyPreferenceManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass for sending an enquiry.
 * Use the {@link EnquiryUs#newInstance} factory method to
 * create an instance of this fragment.
 */
public class EnquiryUs extends Fragment implements View.OnClickListener {
    // the fragment initialization parameters
    public static final String ARG_PARAM1 = "param1";
    /**
     * Bundle keys used by newInstance to store the two string parameters and by onCreate to read
     * them back.
     */
    public static final String ARG_PARAM2 = "param2";
    public TextView emailLink, callLink;
    public EditText nameEdit, mobileEdit, emailEdit, messageEdit;
    public Button submitButton;

    /**
     * Set to the hosting activity in onCreateView and used for the colour lookup in the response
     * callback.
     */
    public Context activity;
    public MyPreferenceManager preferenceManager;
    public String mParam1;
    public String mParam2;
    public CheckNetworkConnection networkChecker;
    public CustomProgressDialog progressDialog;
    /**
     * Starts empty and is filled from the stored user id in onCreateView, before any enquiry can
     * be sent.
     */
    public String s_user_id = "";
    /**
     * Stays null unless assigned elsewhere; onButtonPressed checks it before use and onDetach
     * clears it.
     */
    public OnFragmentInteractionListener mListener;

    public EnquiryUs() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment EnquiryUs.
     */
    public static EnquiryUs newInstance(String param1, String param2) {
        // The parameters go into the arguments bundle rather than fields so they are restored if
        // the system recreates the fragment.
        EnquiryUs fragment = new EnquiryUs();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    private void sendEnquiry() {

        // The loading dialog is shown before the request is queued; both the success and the error
        // callback close it.
        progressDialog.showLoadingProgress2("Sending Enquiry");

        String url = Const.APP_CONTACT_ENQUIRY_URL;

        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // response
                        progressDialog.closeLoadingProgress2();
                        try {
                            JSONObject jObject = new JSONObject(response);
                            // The reply must be JSON with status and message strings; a missing
                            // key or a non-JSON body throws and is only logged, with no message to
                            // the user.
                            String status_log = jObject.getString("status");
                            String message = jObject.getString("message");

                            // A success status shows a dialog with an icon and the server message,
                            // exist shows the message as a toast, and any other status shows the
                            // whole raw response as a toast.
                            if (status_log.equals("success")) {
                                Drawable icon = getActivity().getResources().getDrawable(R.drawable.ic_verified_user);
                                int color = activity.getResources().getColor(R.color.colorAccent);
                                progressDialog.showNotifyWithImage(icon, color, "Success", message);
                            } else if (status_log.equals("exist")) {
                                Toast.makeText(getActivity().getApplicationContext(), message, Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(getActivity().getApplicationContext(), response.toString(), Toast.LENGTH_LONG).show();
                            }

                        } catch (Exception e) {
                            Log.e("log_tag", "Error Parsing Data " + e.toString());
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.i("My error", "" + error);
                        progressDialog.closeLoadingProgress2();
                        // If the fragment is no longer attached to an activity the snackbar is
                        // skipped, since there is no content view to anchor it.
                        if (getActivity() == null) return;
                        Snackbar snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content),
                                "Failed to Connect Server, Please Re-Try", Snackbar.LENGTH_SHORT);
                        snackbar.show();

                    }
                }
        ) {
            @Override
            public Map<String, String> getParams() {
                // The current date is sent as two-digit day, two-digit month and four-digit year,
                // joined with hyphens.
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                Date date = new Date();
                String currentDate = sdf.format(date);

                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/json; charset=utf-8");
                params.put("action", "ContactEnquiry");
                params.put("date", currentDate);
                params.put("name", nameEdit.getText().toString());
                params.put("mobile", mobileEdit.getText().toString());
                params.put("email", emailEdit.getText().toString());
                params.put("message", messageEdit.getText().toString());
                // The user id is the string form of the stored id captured in onCreateView.
                params.put("user_id", s_user_id);
                return params;
            }
        };

        // Queuing hands the request to the app-wide Volley queue; the callbacks run later on the
        // main thread.
        AppSingleton.getInstance(getActivity()).addToRequestQueue(postRequest);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    public void onButtonPressed(Uri uri) {
        // Nothing is forwarded when no listener is set.
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onClick(View view) {

        // The call link's own text becomes the dial number; ACTION_DIAL only opens the dialer and
        // does not place the call.
        if (view == callLink) {
            // Open the dialer with the number

            Intent intent = new Intent(Intent.ACTION_DIAL,
                    Uri.fromParts("tel", callLink.getText().toString(), null));
            startActivity(intent);

        }

        if (view == emailLink) {
            // Let the user pick an email client for the address

            String emailAddress = emailLink.getText().toString();
            // The message/rfc822 type with a chooser narrows the choice to apps that handle email
            // and lets the user pick one.
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailAddress});
            intent.setType("message/rfc822");

            startActivity(Intent.createChooser(intent, "Choose an Email client:"));
        }

        if (view == submitButton) {

            // Checks run in the order name, mobile, message, and only the first empty field gets
            // an error and focus; email is not required.
            if (nameEdit.getText().toString().length() == 0) {
                nameEdit.setError("Enter Your Name");
                nameEdit.requestFocus();
            } else if (mobileEdit.getText().toString().length() == 0) {
                mobileEdit.setError("Enter Mobile Number");
                mobileEdit.requestFocus();
            } else if (messageEdit.getText().toString().length() == 0) {
                messageEdit.setError("Enter Message");
                messageEdit.requestFocus();
            } else {

                // Connectivity is checked before sending so that an offline tap shows a toast
                // instead of starting a request.
                if (!networkChecker.isConnectionAvailable()) {
                    Toast.makeText(getActivity().getApplicationContext(), "No Network Connection", Toast.LENGTH_SHORT).show();
                } else {
                    sendEnquiry();
                }

            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is made with the empty constructor alone, in
        // which case both parameters stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_enquiry_us, container, false);

        // These helpers are given the activity, so they are created here once the fragment is
        // attached, and are recreated for each new view.
        preferenceManager = new MyPreferenceManager(getActivity());
        networkChecker = new CheckNetworkConnection(getActivity());
        progressDialog = new CustomProgressDialog(getActivity());
        activity = getActivity();

        // Initializing and assigning values to Variable

        callLink = (TextView) view.findViewById(R.id.contact_us_txt_call_2);
        emailLink = (TextView) view.findViewById(R.id.contact_us_txt_email);
        nameEdit = (EditText) view.findViewById(R.id.contact_us_edit_name);
        mobileEdit = (EditText) view.findViewById(R.id.contact_us_edit_mobile);
        emailEdit = (EditText) view.findViewById(R.id.contact_us_edit_email);
        messageEdit = (EditText) view.findViewById(R.id.contact_us_edit_message);
        submitButton = (Button) view.findViewById(R.id.contact_us_b_submit);

        // Contact fields are prefilled from saved preferences so the user only needs to type the
        // message.
        nameEdit.setText(preferenceManager.getUserName());
        mobileEdit.setText(preferenceManager.getMobile());
        emailEdit.setText(preferenceManager.getEmail());

        // OnClickListener assigning
        callLink.setOnClickListener(this);
        emailLink.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        s_user_id = String.valueOf(preferenceManager.getUserId());

        // The root view must be focusable and hold focus to receive key events, which the back key
        // handling below relies on.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-up of the back key is handled; popping the back stack there and
                // returning true consumes the event so it is not handled again. Other keys return
                // false and pass on.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {

                        getActivity().getSupportFragmentManager().popBackStackImmediate();

                        return true;
                    }
                }
                return false;
            }
        });

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The listener reference is dropped when the fragment leaves its activity, so
        // onButtonPressed then does nothing.
        mListener = null;
    }

    /**
     * Callback for interaction events from this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
