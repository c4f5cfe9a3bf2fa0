/*
 * Shows an editable profile form filled from values kept by MyPreferenceManager, checks it when
 * one of two buttons is pressed, and sends either a profile update or a password update as a
 * Volley POST to Const.APP_USER_LOGIN_REGISTER_URL. Data moves from preferences into static string
 * fields and the form in getCurrentProfile, then from the form back into those statics in onClick,
 * and the request's getParams and success handler both read the statics rather than the views. On
 * a "success" status the submitted values are written back to preferences and a dialog shows the
 * server's message. onCreateView has to bind every view before getCurrentProfile runs, and
 * setDeviceToken fills the DeviceToken field that the profile request reads later.
 */
package info.maintenance.waterbills.fragment;

import android.content.Context;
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
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import info.maintenance.waterbills.R;
import info.maintenance.waterbills.other.AppSingleton;
import info.maintenance.waterbills.other.CheckNetworkConnection;
import info.maintenance.waterbills.other.Const;
import info.maintenance.waterbills.other.CustomProgressDialog;
import info.maintenance.waterbills.other.MyPreferenceManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Both buttons use this one listener, so onClick tells them apart by comparing the clicked view
 * with each button reference.
 */
public class SettingProfile extends Fragment implements View.OnClickListener
{

    /**
     * Each of these is bound in onCreateView and is null until then; the flat number field is
     * shown but disabled.
     */
    public EditText edit_user_name,edit_mobile,edit_email,edit_building_name,edit_area_name,edit_area_pincode,edit_city_name,edit_flat_no;
    public EditText edit_user_password,edit_confirm_password;
    public Button b_update_profile,b_update_password;
    public CheckNetworkConnection networkConnection;
    public MyPreferenceManager preferenceManager;
    /**
     * Static, so every instance shares it; getCurrentProfile loads it from preferences and both
     * request bodies and both success handlers read it.
     */
    public static int user_id;

    /**
     * Shows a loading state while a request is pending; the response and error listeners each
     * close it before doing anything else.
     */
    public CustomProgressDialog progressDialog1;
    public View rootView;
    public Context context;
    /**
     * Static and possibly null; setDeviceToken may assign it twice, and updateProfile reads it
     * when the request body is built.
     */
    public static String DeviceToken;


    /**
     * onButtonPressed forwards only when this is non-null, and onDetach clears it.
     */
    public OnFragmentInteractionListener mListener;

    public SettingProfile()
    {
        // Required empty public constructor
    }

    /**
     * Copies the stored profile into the static s_* fields and into the form, and throws a
     * NullPointerException if called before onCreateView binds the EditTexts. Image, password and
     * billing account are loaded even though no field shows them, so that updateProfile's success
     * handler can write them back unchanged.
     */
    private void getCurrentProfile()
    {
        user_id = preferenceManager.getUserId();
        s_user_name = preferenceManager.getUserName();
        s_user_image = preferenceManager.getUserImage();
        s_email = preferenceManager.getEmail();
        s_mobile = preferenceManager.getMobile();
        s_password = preferenceManager.getPassword();
        s_flat_no = preferenceManager.getFlatNo();
        s_billing_ac_no = preferenceManager.getBillingAcNo();
        s_building_name = preferenceManager.getBuildingName();
        s_area_name = preferenceManager.getAreaName();
        s_area_pincode = preferenceManager.getAreaPincode();
        s_city_name = preferenceManager.getCityName();

        // Only contact and address fields are filled; both password fields start empty.
        edit_user_name.setText(s_user_name);
        edit_email.setText(s_email);
        edit_mobile.setText(s_mobile);
        edit_flat_no.setText(s_flat_no);
        edit_building_name.setText(s_building_name);
        edit_area_name.setText(s_area_name);
        edit_area_pincode.setText(s_area_pincode);
        edit_city_name.setText(s_city_name);
    }

    /**
     * Bundle keys that newInstance writes and onCreate reads back.
     */
    public static final String ARG_PARAM1 = "param1";
    public static final String ARG_PARAM2 = "param2";


    /**
     * Static and shared by every instance, starting as empty strings; they hold the values
     * submitted most recently, which the request body and the success handler read after the click
     * handler has returned.
     */
    public static String s_area_pincode ="",s_area_name="",s_flat_no="",
            s_building_name="",s_city_name="",s_user_image="",s_user_name="",s_email="",s_mobile="",s_password="",s_billing_ac_no="";


    public String mParam1;
    public String mParam2;


    /**
     * Puts both strings in the arguments Bundle, so they survive re-creation of the fragment and
     * onCreate can read them.
     */
    public static SettingProfile newInstance(String param1, String param2)
    {
        SettingProfile fragment = new SettingProfile();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A fragment built with the public constructor has no arguments, and then both params stay
        // null.
        if (getArguments() != null)
        {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * Builds the helpers and views, binds the buttons and back key, and only then loads the
     * profile and the token, because getCurrentProfile writes into the views found here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment

        rootView = inflater.inflate(R.layout.fragment_setting_profile, container, false);

        preferenceManager = new MyPreferenceManager(getActivity());
        networkConnection = new CheckNetworkConnection(getActivity());
        progressDialog1 = new CustomProgressDialog(getActivity());
        context = getActivity();

        edit_user_name = (EditText)rootView.findViewById(R.id.setting_profile_edit_user_name);
        edit_email = (EditText)rootView.findViewById(R.id.setting_profile_edit_email);
        edit_mobile = (EditText)rootView.findViewById(R.id.setting_profile_edit_mobile);
        edit_flat_no = (EditText)rootView.findViewById(R.id.setting_profile_edit_flat_no);
        // Disabled so it can't be edited, yet the click handler still requires it to be non-empty
        // and sends it with the profile.
        edit_flat_no.setEnabled(false);

        edit_building_name = (EditText)rootView.findViewById(R.id.setting_profile_edit_building_name);
        edit_area_name = (EditText)rootView.findViewById(R.id.setting_profile_edit_area_name);
        edit_area_pincode = (EditText)rootView.findViewById(R.id.setting_profile_edit_area_pincode);
        edit_city_name = (EditText)rootView.findViewById(R.id.setting_profile_edit_city_name);

        edit_user_password = (EditText)rootView.findViewById(R.id.setting_profile_edit_user_password);
        edit_confirm_password = (EditText)rootView.findViewById(R.id.setting_profile_edit_confirm_password);

        b_update_profile = (Button)rootView.findViewById(R.id.setting_profile_b_update_profile);
        b_update_password = (Button)rootView.findViewById(R.id.setting_profile_b_update_password);

        b_update_profile.setOnClickListener(this);
        b_update_password.setOnClickListener(this);

        // The root view has to be focusable and focused to receive key events; without this the
        // key listener below would never run.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // Acting only on ACTION_UP pops the back stack once per press, since a press also
                // sends ACTION_DOWN, and returning true consumes the key so the activity does not
                // handle it again.
                if(event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK)
                {
                    // handle back button's click listener
                    getActivity().getSupportFragmentManager().popBackStackImmediate();
                    return true;
                }
                return false;
            }
        });

        // Runs after every findViewById above, since it calls setText on those fields.
        getCurrentProfile();

        setDeviceToken();

        return rootView;
    }

    /**
     * Reads the token two ways: the direct getToken call may return null if no token exists yet,
     * and the success listener later overwrites DeviceToken with the token once it is ready. Any
     * exception is only printed, and DeviceToken keeps its earlier value.
     */
    private void setDeviceToken()
    {
        try
        {
            FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                @Override
                public void onSuccess(InstanceIdResult instanceIdResult) {
                    // the token may only be ready here, after the direct read below
                    DeviceToken = instanceIdResult.getToken();
                }
            });

            DeviceToken = FirebaseInstanceId.getInstance().getToken();

            System.out.println("DeviceToken ID: "+ DeviceToken);

        } catch (Exception e)
        {
            System.out.println("Error:" + e.toString());
        }
    }

    @Override
    public void onClick(View v)
    {

        // Fields are checked in order, and only the first empty one gets focus and an error. Email
        // is the only profile field that may be left blank.
        if (v == b_update_profile)
        {
            if (edit_user_name.getText().length() == 0)
            {
                edit_user_name.requestFocus();
                edit_user_name.setError("user name");
            }
            else if (edit_mobile.getText().length() == 0)
            {
                edit_mobile.requestFocus();
                edit_mobile.setError("mobile number");
            }
            else if (edit_flat_no.getText().length() == 0)
            {
                edit_flat_no.requestFocus();
                edit_flat_no.setError("flat number");
            }
            else if (edit_building_name.getText().length() == 0)
            {
                edit_building_name.requestFocus();
                edit_building_name.setError("building name");
            }
            else if (edit_area_name.getText().length() == 0)
            {
                edit_area_name.requestFocus();
                edit_area_name.setError("area name");
            }
            else if (edit_area_pincode.getText().length() == 0)
            {
                edit_area_pincode.requestFocus();
                edit_area_pincode.setError("area pincode");
            }
            else if (edit_city_name.getText().length() == 0)
            {
                edit_city_name.requestFocus();
                edit_city_name.setError("city name");
            }
            else
                {
                // The connection is checked before the form is copied, so with no network the
                // statics keep their previous values.
                if (networkConnection.isConnectionAvailable() == false)
                {
                    Toast.makeText(getActivity().getApplicationContext(), "No Network Connection", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // The form is copied into the statics because getParams and the success
                    // handler read the statics, not the views.
                    s_user_name = edit_user_name.getText().toString();
                    s_email = edit_email.getText().toString();
                    s_mobile = edit_mobile.getText().toString();
                    s_flat_no = edit_flat_no.getText().toString();
                    s_building_name =  edit_building_name.getText().toString();
                    s_area_name = edit_area_name.getText().toString();
                    s_area_pincode = edit_area_pincode.getText().toString();
                    s_city_name = edit_city_name.getText().toString();

                    updateProfile();
                }
            }

        }

        // A plain if rather than else-if; a click matches at most one of the two buttons, so at
        // most one branch runs.
        if (v == b_update_password)
        {
            if (edit_user_password.getText().length() == 0)
            {
                edit_user_password.requestFocus();
                edit_user_password.setError("enter password");
            }
            else if (edit_confirm_password.getText().length() == 0)
            {
                edit_confirm_password.requestFocus();
                edit_confirm_password.setError("confirm number");
            }
            else {

                // The comparison is exact and case-sensitive: "abc" against "abc " gives
                // "not_confirm" and nothing is sent.
                if (validatePassword(edit_user_password.getText().toString(),edit_confirm_password.getText().toString()).equals("not_confirm"))
                {
                    Toast.makeText(getActivity().getApplicationContext() ,"Password Not Confirm, Please Confirm Password", Toast.LENGTH_SHORT).show();
                }
                else if (networkConnection.isConnectionAvailable() == false)
                {
                    Toast.makeText(getActivity().getApplicationContext(),"No Network Connection",Toast.LENGTH_SHORT).show();
                }
                else
                {
                    updatePassword(edit_user_password.getText().toString());
                }
            }
        }
    }

    /**
     * Reports whether the strings are equal as a string flag, "confirm" or "not_confirm", which
     * the caller compares.
     */
    private String validatePassword(String password,String confirm_password)
    {
        if (password.equals(confirm_password))
            return "confirm";
        else
            return "not_confirm";
    }


    /**
     * Shows the loading dialog and queues a POST whose form fields come from getParams. The server
     * is expected to return JSON with "status" and "message" strings.
     */
    private void updateProfile()
    {
        progressDialog1.showLoadingProgress2("Update in Progress");

        StringRequest strReq = new StringRequest(Request.Method.POST, Const.APP_USER_LOGIN_REGISTER_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response)
            {
                // Closed before parsing, so the dialog also disappears when the body is not valid
                // JSON.
                progressDialog1.closeLoadingProgress2();

                try
                {
                    // Throws if the body is not JSON or lacks either key; the catch below only
                    // logs it, so the user sees no result dialog.
                    JSONObject jsonObj = new JSONObject(response);

                    String status, message;

                    status = jsonObj.getString("status");
                    message = jsonObj.getString("message");

                    if (status.equals("success"))
                    {

                        // Saves what was submitted; image, password and billing account are the
                        // values getCurrentProfile loaded.
                        preferenceManager.setUserData(user_id,s_user_name,s_user_image,s_mobile,s_email,s_password,s_billing_ac_no);

                        preferenceManager.setAddress(s_flat_no,s_building_name,s_area_name,s_area_pincode,s_city_name);


                        // The icon and accent color decorate the success dialog, and the message
                        // text comes from the server.
                        Drawable myDrawable = getActivity().getResources().getDrawable(R.drawable.ic_verified_user);
                        int color = context.getResources().getColor(R.color.colorAccent);
                        progressDialog1.showNotifyWithImage(myDrawable,color,"Success",message);

                    }
                    else {

                        progressDialog1.showWarningMessage("Error", message);

                    }
                } catch (Exception e) {
                    Log.e("log_tag", "Error Parsing Data " + e.toString());
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Logs the error and closes the dialog, then stops if the fragment has no
                // activity, since the Snackbar needs the activity's content view.
                Log.i("My error", "" + error);

                progressDialog1.closeLoadingProgress2();
                if (getActivity() == null) return;
                Snackbar.make(getActivity().findViewById(android.R.id.content), "Failed to Connect Server, Please Re-Try", Snackbar.LENGTH_SHORT).show();

            }
        }) {
            // Volley calls this when it builds the request body, so the statics are read at send
            // time, not when the request is created.
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json; charset=utf-8");
                params.put("action", "UpdateProfile");
                params.put("user_id", String.valueOf(user_id));
                params.put("user_name", s_user_name);
                params.put("mobile", s_mobile);
                params.put("email", s_email);
                params.put("flat_no", s_flat_no);
                params.put("building_name", s_building_name);
                params.put("area_name", s_area_name);
                params.put("area_pincode", s_area_pincode);
                params.put("city_name", s_city_name);

                String token = DeviceToken;

                // getParams puts the token into a HashMap, so a fixed fallback string is sent when
                // DeviceToken is null.
                if (token == null)
                    token = "anyOtherDefaultValue";

                params.put("device_token", token);
                return params;
            }
        };
        // Adding request to request queue
        AppSingleton.getInstance(getActivity()).addToRequestQueue(strReq);
    }

    /**
     * new_password is final because both the success handler and getParams capture it.
     */
    private void updatePassword(final String new_password)
    {
        progressDialog1.showLoadingProgress2("Update in Progress");

        StringRequest strReq = new StringRequest(Request.Method.POST, Const.APP_USER_LOGIN_REGISTER_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response)
            {
                progressDialog1.closeLoadingProgress2();

                try
                {
                    JSONObject jsonObj = new JSONObject(response);

                    String status, message;

                    status = jsonObj.getString("status");
                    message = jsonObj.getString("message");

                    if (status.equals("success")) {

                        // Only the password changes; name, mobile and email are read again from
                        // preferences, so unsaved edits in the profile form are not stored by a
                        // password change.
                        preferenceManager.setUserData(user_id,preferenceManager.getUserName(),s_user_image,preferenceManager.getMobile(),preferenceManager.getEmail(),new_password,s_billing_ac_no);

                        Drawable myDrawable = getActivity().getResources().getDrawable(R.drawable.ic_verified_user);
                        int color = context.getResources().getColor(R.color.colorAccent);
                        progressDialog1.showNotifyWithImage(myDrawable,color,"Success",message);

                    }
                    else {

                        progressDialog1.showWarningMessage("Error", message);

                    }
                } catch (Exception e) {
                    Log.e("log_tag", "Error Parsing Data " + e.toString());
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("My error", "" + error);

                progressDialog1.closeLoadingProgress2();
                if (getActivity() == null) return;
                Snackbar.make(getActivity().findViewById(android.R.id.content), "Failed to Connect Server, Please Re-Try", Snackbar.LENGTH_SHORT).show();


            }
        }) {
            @Override
            protected Map<String, String> getParams()
            {
                // Sends only the action, the user id and the new password; the device token is not
                // included here.
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json; charset=utf-8");
                params.put("action", "UpdatePassword");
                params.put("user_id", String.valueOf(user_id));
                params.put("password", new_password);
                return params;
            }
        };
        // Adding request to request queue
        AppSingleton.getInstance(getActivity()).addToRequestQueue(strReq);
    }

    /**
     * Passes the Uri to mListener and does nothing when no listener is set.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Only calls super; nothing assigns mListener here.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Clearing the listener drops the reference to the host once the fragment is detached.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }


    /**
     * A host that wants Uri callbacks from onButtonPressed implements this.
     */
    public interface OnFragmentInteractionListener
    {
        void onFragmentInteraction(Uri uri);
    }
}
