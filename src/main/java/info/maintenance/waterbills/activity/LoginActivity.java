/*
 * Presents a login screen that checks a mobile/email and password, then posts them with a Firebase
 * device token to the login endpoint through a shared Volley queue. On success it saves the
 * returned user profile and address to preferences and opens MainActivity. onCreate binds the
 * views, makes this activity the click listener for the three clickable views, and asks Firebase
 * for the token. The token arrives later in a callback and is kept in the static DeviceToken,
 * which getParams reads only when the request body is built. The skip view opens MainActivity
 * without a login, and the forgot-password view only shows an information dialog.
 */
package info.maintenance.waterbills.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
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

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    public View parent_view;
    public EditText usernameField;
    public EditText passwordField;
    public Button loginButton;
    public TextView forgotPasswordView;
    public TextView skipView;
    public MyPreferenceManager preferenceManager;
    public CheckNetworkConnection networkChecker;
    public CustomProgressDialog progressDialog;
    /**
     * Static, so a token obtained by one instance stays visible to later instances and to
     * getParams; it stays null until the Firebase task completes successfully.
     */
    public static String DeviceToken;

    /**
     * Requests the Firebase instance ID asynchronously, so this method returns before the token is
     * known; a failed task only logs a warning and leaves DeviceToken unchanged.
     */
    private void setDeviceToken() {
        try {
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                        @Override
                        public void onComplete(@NonNull Task<InstanceIdResult> task) {
                            if (!task.isSuccessful()) {
                                Log.w("LoginActivity", "getInstanceId failed", task.getException());
                                return;
                            }
                            DeviceToken = task.getResult().getToken();
                        }
                    });
            System.out.println("DeviceToken ID: " + DeviceToken);
        } catch (Exception e) {
            System.out.println("Error:" + e.toString());
        }
    }

    /**
     * Finishes this activity after starting MainActivity so Back from the main screen does not
     * return to login; the transition is overridden after finish so the slide replaces the default
     * animation.
     */
    private void startApp() {
        startActivity(new Intent(LoginActivity.this, MainActivity.class));
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Expects strings[0] to be the mobile/email text and strings[1] the password, in the order
     * onClick passes them; the loading dialog opened here is closed in both the response and the
     * error listener.
     */
    private void userLogin(final String... strings) {
        progressDialog.showLoadingProgress2("Logging in...");
        final Request<String> request = new StringRequest(Request.Method.POST, Const.APP_USER_LOGIN_REGISTER_URL, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                progressDialog.closeLoadingProgress2();
                int acId;
                String acName;
                String acImage;
                String acEmail;
                String acMobile;
                String acPassword;
                String acBillingAcNo;
                String add_flat_no;
                String add_building;
                String add_area;
                String add_area_pincode;
                String add_city;
                // The reply must be JSON with string fields status and message: "1" carries a
                // nested data object, "0" carries a message for the user, and any other value
                // shows the raw response text.
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    String message = jsonObject.getString("message");
                    if (status.equals("1")) {
                        // getString on a nested object returns its JSON text, which the JSONObject
                        // constructor parses back into an object.
                        String data = jsonObject.getString("data");
                        JSONObject dataObject = new JSONObject(data);
                        acId = dataObject.getInt("user_id");
                        acName = dataObject.getString("user_name");
                        acImage = dataObject.getString("user_image");
                        acEmail = dataObject.getString("email");
                        acMobile = dataObject.getString("mobile");
                        acPassword = dataObject.getString("password");
                        acBillingAcNo = dataObject.getString("billing_ac_no");
                        add_flat_no = dataObject.getString("flat_no");
                        add_building = dataObject.getString("building_name");
                        add_area = dataObject.getString("area_name");
                        add_area_pincode = dataObject.getString("area_pincode");
                        add_city = dataObject.getString("city_name");
                        // Every field above is read with getInt or getString, which throw when a
                        // key is missing, so a partial data object ends in the catch block with
                        // nothing saved and no screen change.
                        preferenceManager.setUserData(acId, acName, acImage, acMobile, acEmail, acPassword, acBillingAcNo);
                        preferenceManager.setAddress(add_flat_no, add_building, add_area, add_area_pincode, add_city);
                        startApp();
                   } else if (status.equals("0")) {
                        Snackbar.make(parent_view, message, Snackbar.LENGTH_SHORT).show();
                    } else {
                        Snackbar.make(parent_view, response.toString(), Snackbar.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Parse failures are only logged; the dialog was already closed at the top of
                    // onResponse, so the user can try again.
                    Log.e("log_tag", "Error Parsing Data " + e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("My login error", "" +error.getMessage());
                progressDialog.closeLoadingProgress2();
                // Reached on network errors and timeouts once the retry policy gives up.
                Snackbar.make(findViewById(android.R.id.content), "Failed to Connect Server, Please Re-Try", Snackbar.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                // Volley sends these as form-encoded POST parameters; action selects the operation
                // on the server.
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/json; charset=utf-8");
                params.put("action", "Login");
                params.put("mobile", strings[0]);
                params.put("password", strings[1]);
                // Until the Firebase callback has stored a token, a fixed literal is sent, so the
                // parameter is never null.
                params.put("device_token", DeviceToken != null ? DeviceToken : "anyOtherDefaultValue");

                return params;
            }
        };
        // Each attempt waits up to 60000 ms (60 s) for a reply, with Volley's default retry count
        // and backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding the request to the queue starts it; Volley runs both listeners later on the main
        // thread.
        AppSingleton.getInstance(LoginActivity.this).addToRequestQueue(request);
    }

    @Override
    public void onClick(View v) {
        // Validation stops at the first empty field and puts focus and the error on it; with both
        // fields empty, only the username field is flagged.
        if (v == loginButton) {
            if (usernameField.getText().length() == 0) {
                usernameField.requestFocus();
                usernameField.setError("Enter Email/ Mobile");
            } else if (passwordField.getText().length() == 0) {
                passwordField.requestFocus();
                passwordField.setError("Enter Password");
            } else {
                // The network check runs only after both fields pass, so no request is queued
                // while offline.
                if (!networkChecker.isConnectionAvailable()) {
                    Snackbar.make(parent_view, "No Network Connection", Snackbar.LENGTH_SHORT).show();
                } else {
                    userLogin(usernameField.getText().toString(), passwordField.getText().toString());
                }
            }
        }
        if (v == forgotPasswordView) {
            Drawable drawable = getResources().getDrawable(R.drawable.ic_info);
            int color = getResources().getColor(R.color.red);
            progressDialog.showNotifyWithImage(drawable, color, "Do you forgot Password ?",
                    "Please Contact to Water Supplier Admin. He will Give you login access.\n AND \n This is Private Application to Supply Water.");
        }
        if (v == skipView) {
            startApp();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_login);

        // The root content view serves as the Snackbar anchor for this screen.
        parent_view = findViewById(android.R.id.content);
        preferenceManager = new MyPreferenceManager(LoginActivity.this);
        networkChecker = new CheckNetworkConnection(LoginActivity.this);
        progressDialog = new CustomProgressDialog(LoginActivity.this);

        usernameField = (EditText) findViewById(R.id.user_login_edit_username);
        passwordField = (EditText) findViewById(R.id.user_login_edit_password);
        loginButton = (Button) findViewById(R.id.login_activity_b_login);
        forgotPasswordView = (TextView) findViewById(R.id.login_activity_b_forgot_password);
        skipView = (TextView) findViewById(R.id.login_activity_b_skip);

        loginButton.setOnClickListener(this);
        forgotPasswordView.setOnClickListener(this);
        skipView.setOnClickListener(this);

        // Called last, so the token request runs while the user types; a login sent before it
        // completes carries the fixed literal instead.
        setDeviceToken();
    }
}
