/*
 * Loads the signed-in user's enquiries and the admin replies and shows them in a ListView.
 * onCreate creates the helpers and, when a network connection is available, calls getMessageList,
 * which posts the stored user id to the enquiry endpoint on the shared Volley queue. A successful
 * reply becomes a list of MyEnquiryData bound through a new adapter, while any other status shows
 * the server message in a notification dialog. Back and the action-bar up button both finish the
 * activity with the same slide animation.
 */
package info.maintenance.waterbills.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.snackbar.Snackbar;

import info.maintenance.waterbills.R;
import info.maintenance.waterbills.adapter.ListAdapterForMyEnquiry;
import info.maintenance.waterbills.model.MyEnquiryData;
import info.maintenance.waterbills.other.AppSingleton;
import info.maintenance.waterbills.other.CheckNetworkConnection;
import info.maintenance.waterbills.other.Const;
import info.maintenance.waterbills.other.CustomProgressDialog;
import info.maintenance.waterbills.other.MyPreferenceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyEnquiry extends AppCompatActivity {

    public CheckNetworkConnection networkChecker;
    public CustomProgressDialog progressDialog;
    public MyPreferenceManager preferenceManager;
    public ListView listView;
    public List<MyEnquiryData> enquiries;
    public ListAdapterForMyEnquiry adapter;

    /**
     * Finishes and then overrides the transition so the left-in/right-out slide replaces the
     * default exit animation.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
    }

    /**
     * The progress dialog opened here is closed first in both listeners, before any parsing, so it
     * closes even when the reply cannot be parsed.
     */
    private void getMessageList() {
        progressDialog.showCustomProgress();
        final StringRequest request = new StringRequest(Request.Method.POST, Const.APP_CONTACT_ENQUIRY_URL, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                progressDialog.closeCustomProgress();
                MyEnquiryData enquiriesData;
                // Items collect in a local list that is assigned to enquiries only after every
                // item parsed, so a parse error leaves the previous list and adapter untouched.
                List<MyEnquiryData> data = new ArrayList<>();
                try {
                    JSONObject dsr_data = new JSONObject(response);

                    String status = dsr_data.getString("status");
                    String message = dsr_data.getString("message");
                    // Unlike the login endpoint, success here is the string "success"; every other
                    // status goes to the dialog branch with the server's message.
                    if (status.equals("success")) {
                        String datalist = dsr_data.getString("data");
                        // data is read as text and reparsed as an array; each element needs id,
                        // enquiry_date, message and replay, or getInt/getString throws and the
                        // whole list is dropped.
                        JSONArray jsonArray = new JSONArray(datalist);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject dataobj = jsonArray.getJSONObject(i);
                            enquiriesData = new MyEnquiryData();

                            int id = dataobj.getInt("id");
                            String date = dataobj.getString("enquiry_date");
                            String msg = dataobj.getString("message");
                            String replay = dataobj.getString("replay");

                            enquiriesData.setId(id);
                            enquiriesData.setDate(date);
                            enquiriesData.setMessage(msg);
                            enquiriesData.setAdminReplay(replay);
                            data.add(enquiriesData);
                        }
                        enquiries = data;
                        // A new adapter is built on each load, so the ListView shows exactly the
                        // latest server list.
                        adapter = new ListAdapterForMyEnquiry(MyEnquiry.this, enquiries);
                        listView.setAdapter(adapter);
                    } else {
                        Drawable drawable = getResources().getDrawable(R.drawable.ic_info);
                        int color = getResources().getColor(R.color.red);
                        progressDialog.showNotifyWithImage(drawable, color, "No Enquiry", message);
                    }
                } catch (Exception e) {
                    Log.e("log_tag", "Error Parsing Data " + e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("My error", "" + error);
                progressDialog.closeCustomProgress();
                Snackbar.make(findViewById(android.R.id.content), "Failed to Connect Server, Please Re-Try", Snackbar.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                // Read when Volley builds the body, so it uses the user id stored at send time.
                String u_id = String.valueOf(preferenceManager.getUserId());
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/json; charset=utf-8");
                params.put("action", "MyEnquiryList");
                params.put("user_id", u_id);
                return params;
            }
        };
        AppSingleton.getInstance(MyEnquiry.this).addToRequestQueue(request);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow enabled in onCreate; it behaves the same as Back.
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_enquiry);
        // getSupportActionBar returns null when the theme has no action bar, so this line needs a
        // theme that provides one.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        networkChecker = new CheckNetworkConnection(MyEnquiry.this);
        progressDialog = new CustomProgressDialog(MyEnquiry.this);
        preferenceManager = new MyPreferenceManager(MyEnquiry.this);

        listView = (ListView) findViewById(R.id.my_enquiry_listview);
        // Offline, only the dialog is shown and no request is made; getMessageList is called only
        // here, so the list stays empty for this instance.
        if (!(networkChecker.isConnectionAvailable())) {
            Drawable drawable = getResources().getDrawable(R.drawable.ic_cloud_off);
            int color = getResources().getColor(R.color.red);
            progressDialog.showNotifyWithImage(drawable, color, "No Report", "No Network Connection !");
        } else {
            getMessageList();
        }
    }
}
