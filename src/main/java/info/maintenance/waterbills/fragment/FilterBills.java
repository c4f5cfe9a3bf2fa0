/*
 * Shows a user's water bills, fetched by POST from a server, and lets the user narrow them by bill
 * number, by a month range or by payment status. onCreateView wires the views and spinners, reads
 * the user id from preferences and loads the full list when a network connection is available. The
 * filter button in onClick checks the inputs for the current filter type, writes them into shared
 * string fields and sends the filter request, whose getParams reads those fields. Both requests
 * turn the JSON "data" array into FilterBillData rows, install a new adapter and stretch the
 * ListView to its full content height. Tapping a row opens the bill detail activity with that
 * bill's id.
 */
package info.maintenance.waterbills.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.snackbar.Snackbar;
import com.whiteelephant.monthpicker.MonthPickerDialog;

import info.maintenance.waterbills.R;
import info.maintenance.waterbills.activity.WaterBillDetail;
import info.maintenance.waterbills.adapter.ListAdapterForFilterBill;
import info.maintenance.waterbills.model.FilterBillData;
import info.maintenance.waterbills.other.AppSingleton;
import info.maintenance.waterbills.other.CheckNetworkConnection;
import info.maintenance.waterbills.other.Const;
import info.maintenance.waterbills.other.CommonMethod;
import info.maintenance.waterbills.other.CustomProgressDialog;
import info.maintenance.waterbills.other.MyPreferenceManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to clicks on the from, to and filter buttons, and receives row taps from the list
 * adapter through CustomRelativeListener2.
 */
public class FilterBills extends Fragment implements View.OnClickListener, ListAdapterForFilterBill.CustomRelativeListener2 {

    public static final String ARG_PARAM1 = "param1";
    public static final String ARG_PARAM2 = "param2";

    public Context context;
    public View rootView;
    public RelativeLayout paymentStatusLayout;
    public Button fromDateButton, toDateButton, filterNowButton;
    public Spinner filterBySpinner, paymentStatusSpinner;
    public EditText billNoEdit;
    /**
     * Request parameters kept as strings. getParams reads them when Volley builds the request
     * body, so onClick must set them before it calls getFilterByWaterList. Filter criteria that do
     * not apply are sent as the literal text "null", not left empty.
     */
    public String userId = "", filterType = "", billNo = "", fromDate = "", toDate = "", paymentStatus = "";

    public CustomProgressDialog progressDialog1;
    public CheckNetworkConnection networkConnection;
    public MyPreferenceManager preferenceManager;
    public CommonMethod commonMethod;
    /**
     * Replaced as a whole on every successful or emptied response. A new adapter is then built
     * around it, rather than the old adapter being changed in place.
     */
    public List<FilterBillData> arrayList;
    public ListAdapterForFilterBill customAdapter;
    public ListView listView;
    public String mParam1;
    public String mParam2;

    public OnFragmentInteractionListener mListener;

    public FilterBills() {
    }

    /**
     * Puts both strings into the arguments bundle, and onCreate copies them into mParam1 and
     * mParam2. Arguments survive fragment re-creation, where constructor parameters would not.
     */
    public static FilterBills newInstance(String param1, String param2) {
        FilterBills fragment = new FilterBills();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Resize the list view to fit all its items
     */
    private void checkBillsInList() {
        // With no adapter or no rows the resize is skipped, so the list keeps whatever height it
        // was last given.
        if (customAdapter != null && customAdapter.getCount() > 0) {
            setListViewHeightBasedOnChildren(listView);
        }
    }

    /**
     * Parses the text of a JSON array into bill rows, one per element and in array order; an empty
     * array gives an empty list. Every element must have all the keys read below with a usable
     * type, or getInt, getString or getDouble throws JSONException. That aborts the whole
     * conversion, and the caller's catch leaves arrayList as it was. The per-litre cost and the
     * litres consumed are not kept, only their product.
     */
    private List<FilterBillData> convertBillListData(String billData) throws JSONException {
        List<FilterBillData> allBillArrayList = new ArrayList<>();
        JSONArray jsonArray1 = new JSONArray(billData);

        for (int i = 0; i < jsonArray1.length(); i++) {
            JSONObject jo = jsonArray1.getJSONObject(i);

            FilterBillData filterBillData = new FilterBillData();

            int id = jo.getInt("id");
            String bill_no = jo.getString("bill_no");
            String service_date = jo.getString("service_date");
            String issue_date = jo.getString("issue_date");
            String last_date = jo.getString("last_date");
            int water_consumed = jo.getInt("water_consumed");
            double per_litre_cost = jo.getDouble("per_litre_cost");
            int flat_maintenance = jo.getInt("flat_maintenance");
            int maintenance_bill = jo.getInt("maintenance_bill");
            int other_bill = jo.getInt("other_bill");
            String payment_status = jo.getString("payment_status");

            //Water Bill
            // The water charge is truncated toward zero, not rounded. For example, 1234 litres at
            // 0.05 per litre is 61.7, which is stored as 61.
            int water_bill = (int) (water_consumed * per_litre_cost);

            //All Bill data
            filterBillData.setId(id);
            filterBillData.setBillNo(bill_no);
            filterBillData.setServiceDate(service_date);
            filterBillData.setIssueDate(issue_date);
            filterBillData.setLastDate(last_date);
            filterBillData.setWaterBill(water_bill);
            filterBillData.setFlatMaintenance(flat_maintenance);
            filterBillData.setMaintenanceBill(maintenance_bill);
            filterBillData.setOtherBill(other_bill);
            filterBillData.setPaymentStatus(payment_status);
            allBillArrayList.add(filterBillData);
        }
        return allBillArrayList;
    }

    /**
     * Get All Water Bill List
     */
    private void getAllBillList() {
        // Loads every bill of the current user. The request carries only the action name and
        // userId, so userId must be set first. The loading dialog stays up until one of the two
        // callbacks closes it.
        progressDialog1.showLoadingProgress2("Loading Water Bill\u2026");
        String URL = Const.FILTER_BILL_URL;

        StringRequest mStringRequest = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Closed before parsing, so a parse failure caught below cannot leave the
                        // dialog on screen.
                        progressDialog1.closeLoadingProgress2();
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            String status = jsonObj.getString("status");
                            String message = jsonObj.getString("message");
                            // Both "status" and "message" must be present, even on success; a
                            // missing key throws and skips everything up to the catch. On a
                            // non-success status arrayList keeps its previous value and only the
                            // notice is shown.
                            if (status.equals("success")) {
                                String billData = jsonObj.getString("data");
                                arrayList = convertBillListData(billData);
                            } else {
                                progressDialog1.showNotifyWithImage(getActivity().getResources().getDrawable(R.drawable.ic_info), context.getResources().getColor(R.color.red), "No Report", message);

                            }

                            //Create List
                            customAdapter = new ListAdapterForFilterBill(getActivity(), arrayList);
                            //Set Adapter Listener
                            customAdapter.setCustomRelativeListner2(FilterBills.this);
                            //Set Adapter
                            listView.setAdapter(customAdapter);
                            // Runs after setAdapter because the resize reads the adapter back from
                            // the ListView.
                            checkBillsInList();

                        } catch (Exception e) {
                            // Any exception, from JSON parsing or from the adapter and list calls
                            // above, is only logged; the user sees no message.
                            Log.e("log_tag", "Error Parsing Data " + e.toString());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.i("My error", "" + error);
                        progressDialog1.closeLoadingProgress2();
                        // The fragment may already be detached when the reply arrives; the dialog
                        // is still closed first so it never stays open.
                        if (getActivity() == null) return;
                        String message = "Failed to Connect Server, Please Re-Try";
                        Snackbar.make(getActivity().findViewById(android.R.id.content), message, Snackbar.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            public Response<String> parseNetworkResponse(NetworkResponse response) {
                return super.parseNetworkResponse(response);
            }

            @Override
            public VolleyError parseNetworkError(VolleyError volleyError) {
                // Only logs how many headers the error response carried; the error is passed on
                // unchanged to the error listener.
                if (volleyError.networkResponse != null && volleyError.networkResponse.headers != null) {
                    Log.d("TEST", "Headers size:" + volleyError.networkResponse.headers.size());
                }
                return volleyError;
            }

            @Override
            public Map<String, String> getParams() {
                String contentType = "application/json; charset=utf-8";
                String action = "FilterBillList";
                Map<String, String> paramsV = new HashMap<>();
                paramsV.put("Content-Type", contentType);
                paramsV.put("action", action);
                paramsV.put("user_id", userId);
                return paramsV;
            }
        };

        // Allows 60 seconds per attempt, with Volley's default retry count and backoff multiplier.
        mStringRequest.setRetryPolicy(new DefaultRetryPolicy(60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued on the app-wide request queue, which delivers both callbacks on the main thread.
        AppSingleton.getInstance(getActivity()).addToRequestQueue(mStringRequest);
    }

    /**
     * Filter Bill By Type
     */
    private void getFilterByWaterList() {
        // Sends the current filter type and all four criteria fields plus userId, and then shows
        // only the matching bills.
        progressDialog1.showLoadingProgress2("Please wait\u2026");
        String URL = Const.FILTER_BILL_URL;

        StringRequest mStringRequest = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog1.closeLoadingProgress2();
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            String status = jsonObj.getString("status");
                            String message = jsonObj.getString("message");
                            if (status.equals("success")) {
                                String billData = jsonObj.getString("data");
                                arrayList = convertBillListData(billData);
                            } else {
                                // Three outcomes: "success" parses the data, "no_data" clears the
                                // list, and any other status empties the list and shows the
                                // server's message.
                                if (status.equals("no_data")) {
                                    arrayList = new ArrayList<>();
                                    // arrayList was just replaced by an empty list, so the else
                                    // branch runs whenever an adapter exists and the old adapter's
                                    // rows are cleared before a new adapter replaces it.
                                    if (!arrayList.isEmpty()) {
                                    } else if (customAdapter != null) {
                                        customAdapter.clearData();
                                        customAdapter.notifyDataSetChanged();
                                    }
                                    progressDialog1.showNotifyWithImage(getActivity().getResources().getDrawable(R.drawable.ic_info), context.getResources().getColor(R.color.red), "No Report", message);
                                } else {
                                    // Every branch leaves arrayList non-null, so the adapter below
                                    // always gets a list.
                                    arrayList = new ArrayList<>();
                                    progressDialog1.showNotifyWithImage(getActivity().getResources().getDrawable(R.drawable.ic_info), context.getResources().getColor(R.color.red), "No Report", message);
                                }
                            }

                            //Create List
                            customAdapter = new ListAdapterForFilterBill(getActivity(), arrayList);
                            //Set Adapter Listener
                            customAdapter.setCustomRelativeListner2(FilterBills.this);
                            //Set Adapter
                            listView.setAdapter(customAdapter);
                            // Installing a fresh adapter already draws it; this call only repeats
                            // the refresh.
                            customAdapter.notifyDataSetChanged();
                            // When the result is empty the resize is skipped, so the ListView
                            // keeps the height it had for the previous results.
                            checkBillsInList();

                        } catch (Exception e) {
                            Log.e("log_tag", "Error Parsing Data " + e.toString());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.i("My error", "" + error);
                        progressDialog1.closeLoadingProgress2();
                        if (getActivity() == null) return;
                        String message = "Failed to Connect Server, Please Re-Try";
                        Snackbar.make(getActivity().findViewById(android.R.id.content), message, Snackbar.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            public Map<String, String> getParams() {
                String contentType = "application/json; charset=utf-8";
                String action = "FilterByWaterBilL";
                Map<String, String> paramsV = new HashMap<>();
                paramsV.put("Content-Type", contentType);
                paramsV.put("action", action);
                // For the filter types this fragment handles, only one of these criteria carries
                // real input; onClick has set the others to "null".
                paramsV.put("filter_type", filterType);
                paramsV.put("bill_no", billNo);
                paramsV.put("from_date", fromDate);
                paramsV.put("to_date", toDate);
                paramsV.put("payment_status", paymentStatus);
                paramsV.put("user_id", userId);
                return paramsV;
            }
        };

        mStringRequest.setRetryPolicy(new DefaultRetryPolicy(60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppSingleton.getInstance(getActivity()).addToRequestQueue(mStringRequest);
    }

    /**
     * Filter Type Selection
     */
    private void setFilterType(String selectFilterType) {
        // The key is a spinner label with all whitespace removed; for example "By Bill Number"
        // becomes "ByBillNumber". Each case shows only the inputs its filter needs. Any unknown
        // key gets the same layout as the bill-number case.
        switch (selectFilterType) {
            case "ByBillNumber":
                fromDateButton.setVisibility(View.GONE);
                toDateButton.setVisibility(View.GONE);
                paymentStatusLayout.setVisibility(View.GONE);
                billNoEdit.setVisibility(View.VISIBLE);
                break;
            case "ByBillDate":
                paymentStatusLayout.setVisibility(View.GONE);
                billNoEdit.setVisibility(View.GONE);
                fromDateButton.setVisibility(View.VISIBLE);
                toDateButton.setVisibility(View.VISIBLE);
                break;
            case "ByPaymentStatus":
                billNoEdit.setVisibility(View.GONE);
                fromDateButton.setVisibility(View.GONE);
                toDateButton.setVisibility(View.GONE);
                paymentStatusLayout.setVisibility(View.VISIBLE);
                break;
            default:
                fromDateButton.setVisibility(View.GONE);
                toDateButton.setVisibility(View.GONE);
                paymentStatusLayout.setVisibility(View.GONE);
                billNoEdit.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Select & Set Start Month-Year For Filter
     */
    private void setFromMonthPicker() {
        // Opens a month-year picker for the start of the range. The chosen value goes both into
        // fromDate and into the button text, and onClick later reads the button text back.
        final Calendar today = Calendar.getInstance();

        MonthPickerDialog.Builder builder = new MonthPickerDialog.Builder(getActivity(), new MonthPickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(int selectedMonth, int selectedMonthYear) {
                // The picker's month is zero-based, hence the +1. Picking month 2 of 2021 gives
                // "2021-03-01", the first day of March.
                fromDate = String.format(Locale.US, "%d-%02d-01", selectedMonthYear, selectedMonth + 1);
                fromDateButton.setText(fromDate);
            }
        }, today.get(Calendar.YEAR), today.get(Calendar.MONTH));


        // Years from 2001 to 2030 and all twelve months (0 to 11) can be picked.
        builder.setActivatedMonth(6)
                .setMinYear(2001)
                .setActivatedYear(2019)
                .setMaxYear(2030)
                .setMinMonth(0)
                .setTitle("Select From Month")
                .setMonthRange(0, 11)
                .setOnMonthChangedListener(new MonthPickerDialog.OnMonthChangedListener() {
                    @Override
                    public void onMonthChanged(int selectedMonth) {
                        // The month and year change listeners only log; nothing is stored until
                        // onDateSet runs.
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
     * Select & Set End Month-Year For Filter
     */
    private void setToMonthPicker() {

        final Calendar today = Calendar.getInstance();

        MonthPickerDialog.Builder builder = new MonthPickerDialog.Builder(getActivity(), new MonthPickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(int selectedMonth, int selectedMonthYear) {
                // The end of the range is always day 28 of the chosen month. Picking month 1 of
                // 2020 gives "2020-02-28".
                toDate = String.format(Locale.US, "%d-%02d-28", selectedMonthYear, selectedMonth + 1);
                toDateButton.setText(toDate);
            }
        }, today.get(Calendar.YEAR), today.get(Calendar.MONTH));

        builder.setActivatedMonth(6)
                .setMinYear(2001)
                .setActivatedYear(2019)
                .setMaxYear(2030)
                .setMinMonth(0)
                .setTitle("Select From Month")
                .setMonthRange(0, 11)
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
     * Gives the ListView a fixed height equal to all its rows, by building and measuring each row
     * through the adapter's getView. Width is limited to the list's own width and height is left
     * unspecified, so each row reports its natural height. Heights are summed, then the dividers
     * between rows are added. For example, 3 rows of 120 px with a 2 px divider give 360 + 2 * 2 =
     * 364.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        // Returns without change when no adapter is set.
        if (listAdapter == null)
            return;

        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
        int totalHeight = 0;
        View view = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // A single view is passed back as convertView for every later row, so the adapter may
            // reuse it instead of inflating a new one.
            view = listAdapter.getView(i, view, listView);
            // Layout parameters are set only on the first row's view; later rows come from reusing
            // that view.
            if (i == 0)
                view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        int divider = listView.getDividerHeight();
        // There is one divider fewer than there are rows.
        params.height = totalHeight + (divider * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        // Asks for a new layout pass so the new height takes effect.
        listView.requestLayout();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments exist only when the fragment was made through newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The helper objects below are created before any listener is attached or request sent,
        // since both use them.
        rootView = inflater.inflate(R.layout.fragment_filter_bill, container, false);

        progressDialog1 = new CustomProgressDialog(getActivity());
        networkConnection = new CheckNetworkConnection(getActivity());
        preferenceManager = new MyPreferenceManager(getActivity());
        commonMethod = new CommonMethod(getActivity());
        // The application context is used for resources, spinner adapters and the detail Intent,
        // so none of these hold a reference to the activity.
        context = getActivity().getApplicationContext();

        paymentStatusLayout = (RelativeLayout) rootView.findViewById(R.id.filter_bill_relative_payment_status);
        filterBySpinner = (Spinner) rootView.findViewById(R.id.filter_bill_spi_filter_by);
        billNoEdit = (EditText) rootView.findViewById(R.id.filter_bill_by_edit_bill_no);
        fromDateButton = (Button) rootView.findViewById(R.id.filter_bill_by_from_date);
        toDateButton = (Button) rootView.findViewById(R.id.filter_bill_by_to_date);
        paymentStatusSpinner = (Spinner) rootView.findViewById(R.id.filter_bill_spi_filter_by_payment_status);
        filterNowButton = (Button) rootView.findViewById(R.id.filter_bill_b_filter_now);
        listView = (ListView) rootView.findViewById(R.id.filter_bill_list_listview);

        //Set Filter Type Spinner Array
        String[] filter_type_array = context.getResources().getStringArray(R.array.str_filter_bill_spi_filter_type_arrays);
        ArrayAdapter<String> Adapter = new ArrayAdapter<String>(context, R.layout.spinner_item_color, filter_type_array);
        filterBySpinner.setAdapter(Adapter);

        //Set Payment status Spinner Array
        String[] payment_status_array = context.getResources().getStringArray(R.array.str_filter_bill_spi_payment_status_arrays);
        ArrayAdapter<String> paymentStatusAdapter = new ArrayAdapter<String>(context, R.layout.spinner_item_color, payment_status_array);
        paymentStatusSpinner.setAdapter(paymentStatusAdapter);

        //Set Listener
        filterBySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // All whitespace is removed to form the key that setFilterType and onClick switch
                // on.
                String str = parent.getItemAtPosition(position).toString();
                filterType = str.replaceAll("\\s", "");
                setFilterType(filterType);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //Set Listener
        paymentStatusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Holds the raw spinner label; onClick turns it into a lower-case code only when
                // the filter runs.
                paymentStatus = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        ////Set Button Click Listener
        fromDateButton.setOnClickListener(this);
        toDateButton.setOnClickListener(this);
        filterNowButton.setOnClickListener(this);

        // Must be set before getAllBillList below, whose getParams sends it.
        userId = String.valueOf(preferenceManager.getUserId());
        // A Spinner with items selects position 0 once its adapter is set, so both values are the
        // first labels. The spinner's later selection callback on layout writes the same values
        // again.
        String spinnerSelectFilrterBy = String.valueOf(filterBySpinner.getSelectedItem());
        paymentStatus = String.valueOf(paymentStatusSpinner.getSelectedItem());

        ///////For Back Button Listener
        rootView.setFocusableInTouchMode(true);
        // Without focus the root view receives no key events, and the back-key listener would
        // never fire.
        rootView.requestFocus();
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    // Pops the back stack at once on key-up and consumes the event, so the
                    // activity does not handle the same back press as well.
                    getActivity().getSupportFragmentManager().popBackStackImmediate();
                    return true;
                }
                return false;
            }
        });

        //Load Water Bill List
        if (!networkConnection.isConnectionAvailable()) {
            progressDialog1.showNotifyWithImage(getActivity().getResources().getDrawable(R.drawable.ic_cloud_off), context.getResources().getColor(R.color.red), "No Report", "No Network Connection !");
        } else {
            //Get All Bills
            getAllBillList();
        }

        //Bill Filter Type
        filterType = spinnerSelectFilrterBy.replaceAll("\\s", "");
        //Show Inputs For The Selected Filter Type
        setFilterType(filterType);

        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Only one of these three checks can match a given view.
        if (v == fromDateButton) {
            setFromMonthPicker();
        }
        if (v == toDateButton) {
            setToMonthPicker();
        }
        if (v == filterNowButton) {
            switch (filterType) {
                case "ByBillNumber":
                    // Only a zero-length entry is refused; text made only of spaces is sent as the
                    // bill number.
                    if(billNoEdit.getText().length() == 0) {
                        Toast.makeText(getActivity().getApplicationContext(), "Please Enter Bill No.", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    billNo = billNoEdit.getText().toString();
                    // The other criteria are sent as the text "null", so the reply depends only on
                    // the bill number.
                    fromDate = "null";
                    toDate = "null";
                    paymentStatus = "null";
                    getFilterByWaterList();
                    break;
                case "ByBillDate":
                    // A date counts as chosen once the picker has replaced the button's text with
                    // something other than these labels. The button text, not the fromDate and
                    // toDate fields, is what gets sent.
                    if(fromDateButton.getText().equals("From Month")) {
                        Toast.makeText(getActivity().getApplicationContext(), "Please Select From Date", Toast.LENGTH_SHORT).show();
                        return;
                    } else if(toDateButton.getText().equals("To Month")) {
                        Toast.makeText(getActivity().getApplicationContext(), "Please Select To Date", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    billNo = "null";
                    fromDate = fromDateButton.getText().toString();
                    toDate = toDateButton.getText().toString();
                    paymentStatus = "null";
                    getFilterByWaterList();
                    break;
                case "ByPaymentStatus":
                    // Checks the value held before it is re-read from the spinner a few lines
                    // below.
                    if(paymentStatus.length() == 0) {
                        Toast.makeText(getActivity().getApplicationContext(), "Please Select Payment Status", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    billNo = "null";
                    fromDate = "null";
                    toDate = "null";
                    paymentStatus = String.valueOf(paymentStatusSpinner.getSelectedItem());

                    // Maps spinner labels to the codes sent to the server. For any other label,
                    // paymentStatus keeps the label text and filterType becomes "null". Later
                    // clicks then reach the default branch until a new filter-type selection
                    // resets filterType.
                    if(paymentStatus.equals("Pending Bill")) {
                        paymentStatus = "pending";
                    } else if(paymentStatus.equals("Due Bill")) {
                        paymentStatus = "due";
                    } else if(paymentStatus.equals("Paid Bill")) {
                        paymentStatus = "paid";
                    } else {
                        filterType = "null";
                    }

                    getFilterByWaterList();
                    break;
                default:
                    // No request is sent; only the bill-number input is shown.
                    fromDateButton.setVisibility(View.GONE);
                    toDateButton.setVisibility(View.GONE);
                    paymentStatusLayout.setVisibility(View.GONE);
                    billNoEdit.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Forwards to mListener only when one has been assigned; onAttach here does not assign it.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped on detach so the fragment holds no reference to its former host.
        mListener = null;
    }

    @Override
    public void onRelativeClickListner2(int bill_list_position, int bill_id) {
        // Called by the adapter for a tapped row; only bill_id is used, passed as the int extra
        // "bill_id". The slide animation is applied after the activity start is requested.
        Intent intent = new Intent(context, WaterBillDetail.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("bill_id", bill_id);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Callback a host can implement to receive a Uri from onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
