/*
 * Fetches and lists the logged-in user's notifications, and opens a notification's attached file
 * on request. onCreate builds the helpers, then either shows an offline notice or calls
 * getNotificationList. That method POSTs the NotificationList action with the stored user id
 * through the shared Volley queue. A success answer becomes NotificationData items, which go to a
 * ListAdapterForNotification; that adapter calls back into onButtonClickListner2 with a row
 * position, which indexes the notifications field set by the same answer. Back and the up arrow
 * both finish the activity with a reverse slide.
 */
package info.maintenance.waterbills.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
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
import info.maintenance.waterbills.adapter.ListAdapterForNotification;
import info.maintenance.waterbills.model.NotificationData;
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

public class MyNotification extends AppCompatActivity implements ListAdapterForNotification.CustomButtonListener2 {

    public CheckNetworkConnection networkChecker;
    public CustomProgressDialog progressDialog;
    public MyPreferenceManager preferenceManager;
    public ListView listView;
    /**
     * Null until a success answer arrives, and replaced as a whole on each answer, so the adapter
     * and the click handler always index the same list.
     */
    public List<NotificationData> notifications;
    public ListAdapterForNotification adapter;

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
    }

    private void getNotificationList() {
        // The progress dialog opens here and is closed at the start of both the answer and the
        // error callback, so it never outlives the request.
        progressDialog.showCustomProgress();
        final StringRequest request = new StringRequest(Request.Method.POST, Const.NOTIFICATION_LIST_URL, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                progressDialog.closeCustomProgress();
                List<NotificationData> data = new ArrayList<>();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing status or message key throws, ending up in the catch below with no
                    // list and no notice.
                    String status = jsonObject.getString("status");
                    String message = jsonObject.getString("message");
                    if (status.equals("success")) {
                        // Reading data with getString and then parsing it works whether the server
                        // sends a JSON array or a string holding one, since getString turns an
                        // array into its JSON text.
                        JSONArray jsonArray = new JSONArray(jsonObject.getString("data"));
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject dataobj = jsonArray.getJSONObject(i);
                            // Every item must have all five keys, and id must be a number. If even
                            // one item lacks, say, title, the loop throws before the adapter is
                            // set, so no rows show at all.
                            data.add(new NotificationData(dataobj.getInt("id"), dataobj.getString("date"), dataobj.getString("title"),
                                    dataobj.getString("attached_file"), dataobj.getString("message")));
                        }
                        notifications = data;
                        adapter = new ListAdapterForNotification(MyNotification.this, notifications);
                        adapter.setCustomButtonListner2(MyNotification.this);
                        listView.setAdapter(adapter);
                    } else {
                        // A non-success status shows the server's own message under a fixed
                        // heading, and the list stays without an adapter.
                        Drawable drawable = getResources().getDrawable(R.drawable.ic_info);
                        int color = getResources().getColor(R.color.red);
                        progressDialog.showNotifyWithImage(drawable, color, "No Notification", message);
                    }
                } catch (Exception e) {
                    // The progress dialog is already closed here, so a malformed answer leaves an
                    // empty screen with only this log line.
                    Log.e("log_tag", "Error Parsing Data " + e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("My error", "" + error);
                progressDialog.closeCustomProgress();
                // Anchored to the activity's content view, so the snackbar needs no particular
                // layout id.
                Snackbar.make(findViewById(android.R.id.content), "Failed to Connect Server, Please Re-Try", Snackbar.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("action", "NotificationList");
                params.put("user_id", String.valueOf(preferenceManager.getUserId()));
                return params;
            }
        };
        // The singleton queue uses the application context, and Volley delivers both callbacks on
        // the main thread, so touching views in them is allowed.
        AppSingleton.getInstance(MyNotification.this).addToRequestQueue(request);
    }

    @Override
    public void onButtonClickListner2(int position, int id) {
        // The attachment is a file on the server, opened by whichever app views its URL.
        Uri uri = Uri.parse(Const.FILE_URL + notifications.get(position).getAttachedFile());
        // If no installed app can view the URL, startActivity throws ActivityNotFoundException.
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow enabled in onCreate. It goes through onBackPressed so
        // both exits use the same animation.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_notification);
        setTitle(Const.NOTIFICATION);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The helpers must exist before getNotificationList, which uses the progress dialog and
        // the preference manager.
        networkChecker = new CheckNetworkConnection(MyNotification.this);
        progressDialog = new CustomProgressDialog(MyNotification.this);
        preferenceManager = new MyPreferenceManager(MyNotification.this);

        listView = (ListView) findViewById(R.id.my_notification_listview);
        // When offline, no request is sent and the list is left empty; the notice is the only
        // content until the activity is opened again.
        if (!(networkChecker.isConnectionAvailable())) {
            Drawable drawable = getResources().getDrawable(R.drawable.ic_cloud_off);
            int color = getResources().getColor(R.color.red);
            progressDialog.showNotifyWithImage(drawable, color, "No Report", "No Network Connection !");
        } else {
            getNotificationList();
        }
    }
}
