/*
 * Lists bills, each row showing the bill id, bill number, service date, issue and last dates,
 * total and payment status. It reads the caller's list directly and reuses row views through a
 * holder kept in each view's tag. Row clicks go, with position and bill id, to an optional
 * CustomRelativeListener2. Dates arrive as yyyy-MM-dd text and are reformatted on each bind, and
 * the total is summed from four amount fields at bind time.
 */
package info.maintenance.waterbills.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import info.maintenance.waterbills.R;
import info.maintenance.waterbills.model.FilterBillData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ListAdapterForFilterBill extends ArrayAdapter<FilterBillData> {

    /**
     * The caller's list, held by reference; clearData empties it in place.
     */
    public List<FilterBillData> items = null;
    /**
     * Holder of the row bound most recently; each row keeps its own holder in its tag.
     */
    public ViewHolder viewHolder;
    /**
     * Copy taken at construction. Later changes to items do not reach it.
     */
    public ArrayList<FilterBillData> arraylist;
    public Context context;
    //Custom Listener
    public CustomRelativeListener2 listener;

    //constructor
    public ListAdapterForFilterBill(Context context, List<FilterBillData> items) {
        super(context, R.layout.row_list_filter_bill_list, items);
        this.items = items;
        this.context = context;
        // Create new ArrayList and add data
        this.arraylist = new ArrayList<>();
        this.arraylist.addAll(this.items);
    }

    // Method to clear list adapter data
    public void clearData() {
        // Does not notify the list view, so notifyDataSetChanged is needed to redraw.
        items.clear();
    }

    // Get view count
    @Override
    public int getCount() {
        if (items != null)
            return items.size();
        else
            return 0;
    }

    // Get item list data
    public List<FilterBillData> getData() {
        return this.items;
    }

    // Get item data on each position
    @Override
    public FilterBillData getItem(int position) {
        if (items != null)
            return items.get(position);
        else
            return null;
    }

    // Get item id from the item's hash code
    @Override
    public long getItemId(int position) {
        // The id is the entry's hashCode widened to long.
        if (items != null)
            return items.get(position).hashCode();
        else
            return 0;
    }

    // Get listView and Set data
    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.row_list_filter_bill_list, null);
            viewHolder = new ViewHolder();

            viewHolder.imageText = (TextView) view.findViewById(R.id.row_list_filter_bill_txt_image);
            viewHolder.billNoText = (TextView) view.findViewById(R.id.row_list_filter_bill_txt_bill_no);
            viewHolder.serviceDateText = (TextView) view.findViewById(R.id.row_list_filter_bill_txt_service_date);
            viewHolder.paymentStatusText = (TextView) view.findViewById(R.id.row_list_filter_bill_txt_payment_status);
            viewHolder.issueDateText = (TextView) view.findViewById(R.id.row_list_filter_bill_txt_issue_date);
            viewHolder.lastDateText = (TextView) view.findViewById(R.id.row_list_filter_bill_txt_last_date);
            viewHolder.totalBillText = (TextView) view.findViewById(R.id.row_list_filter_bill_txt_total_bill);
            viewHolder.relativeLayout = (RelativeLayout) view.findViewById(R.id.row_list_filter_bill_relative);

            view.setTag(viewHolder);

        } else {
            // view already defined, retrieve view holder
            viewHolder = (ListAdapterForFilterBill.ViewHolder) view.getTag();
        }

        // Replaced on every bind so that a reused row reports its current position and bill id.
        viewHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onRelativeClickListner2(position,items.get(position).getId());
            }
        });

        FilterBillData bill = items.get(position);
        final String rupeeSymbol = context.getString(R.string.rupee_symbol);

        // imageText shows the numeric bill id as text.
        viewHolder.imageText.setText(String.valueOf(bill.getId()));
        viewHolder.billNoText.setText(bill.getBillNo());
        viewHolder.serviceDateText.setText(bill.getServiceDate());
        // The raw values are set first, so they stay visible if parsing below fails.
        viewHolder.issueDateText.setText(bill.getIssueDate());
        viewHolder.lastDateText.setText(bill.getLastDate());

        try {
            // The issue date is replaced as soon as it parses. If only the last date fails, the
            // row shows a formatted issue date beside a raw last date. Both formats use the
            // default locale.
            Date issueDate = new SimpleDateFormat("yyyy-MM-dd").parse(bill.getIssueDate());
            String bill_issue_date_filter = new SimpleDateFormat("dd-MMM-yyyy").format(issueDate);
            viewHolder.issueDateText.setText(bill_issue_date_filter);
            Date lastDate = new SimpleDateFormat("yyyy-MM-dd").parse(bill.getLastDate());
            String bill_last_date_filter = new SimpleDateFormat("dd-MMM-yyyy").format(lastDate);
            viewHolder.lastDateText.setText(bill_last_date_filter);
        }
        catch (Exception e){
            // dates that can't be parsed keep their raw text
        }

        // Example: 250 + 500 + 100 + 50 = 900, shown as the rupee symbol followed by "900/-".
        int total_bill = bill.getWaterBill() + bill.getFlatMaintenance() + bill.getMaintenanceBill() + bill.getOtherBill();
        viewHolder.totalBillText.setText(rupeeSymbol + String.valueOf(total_bill) + "/-");

        // Every branch sets both the text and the background, so a reused row never keeps the
        // previous bill's status color. Any status other than the three listed shows "None".
        switch (bill.getPaymentStatus()) {
            case "pending":
                viewHolder.paymentStatusText.setText("Pending");
                viewHolder.paymentStatusText.setBackgroundColor(Color.parseColor("#C53520"));
                break;
            case "due":
                viewHolder.paymentStatusText.setText("Due");
                viewHolder.paymentStatusText.setBackgroundColor(Color.parseColor("#3395C2"));
                break;
            case "paid":
                viewHolder.paymentStatusText.setText("Paid");
                viewHolder.paymentStatusText.setBackgroundColor(Color.parseColor("#179763"));
                break;
            default:
                viewHolder.paymentStatusText.setText("None");
                viewHolder.paymentStatusText.setBackgroundColor(Color.parseColor("#ffffff"));

                break;
        }
        return view;
    }

    // View Holder Class
    public static class ViewHolder {
        public TextView imageText, billNoText, paymentStatusText, serviceDateText, issueDateText, lastDateText, totalBillText;
        public RelativeLayout relativeLayout;
    }

    //RelativeListner Method with interface
    public void setCustomRelativeListner2(CustomRelativeListener2 mListener) {
        this.listener = mListener;
    }

    // Row click listener interface
    public interface CustomRelativeListener2 {
        /**
         * Receives the clicked row position and that bill's id.
         */
        void onRelativeClickListner2(int position,int bill_id);
    }
}
