/*
 * Turns a list of bill report entries into rows showing the month, the water amount, a combined
 * maintenance amount and the other amount. Each row view is reused through a holder kept in its
 * tag. Every bind installs a fresh click handler that passes the row position and the entry's id
 * to the registered CustomRelativeListener2. The adapter reads the list passed to its constructor
 * directly, so the caller's changes to that list appear once the list view is refreshed.
 */
package info.maintenance.waterbills.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import info.maintenance.waterbills.R;
import info.maintenance.waterbills.model.BillReportData;

import java.util.ArrayList;
import java.util.List;

public class ListAdapterForBillReport extends ArrayAdapter<BillReportData> {

    /**
     * The caller's list, held by reference. getCount, getItem, getItemId and getView read it, and
     * clearData empties it in place.
     */
    public List<BillReportData> items = null;
    /**
     * Holder of the row bound most recently; each row keeps its own holder in its tag.
     */
    public ListAdapterForBillReport.ViewHolder viewHolder;
    /**
     * Copy taken at construction. Later changes to items, including clearData, do not reach it.
     */
    public ArrayList<BillReportData> arraylist;
    public Context context;
    //Custom Listener
    public CustomRelativeListener2 listener;

    //constructor
    public ListAdapterForBillReport(Context context, List<BillReportData> items) {
        super(context, R.layout.row_list_bill_report_list, items);
        this.items = items;
        this.context = context;
        // Create new ArrayList and add data
        this.arraylist = new ArrayList<>();
        this.arraylist.addAll(this.items);
    }

    // Method to clear list adapter data
    public void clearData() {
        // Empties the caller's list without notifying the list view, so notifyDataSetChanged is
        // needed to redraw.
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
    public List<BillReportData> getData() {
        return this.items;
    }

    // Get item data on each position
    @Override
    public BillReportData getItem(int position) {
        if (items != null)
            return items.get(position);
        else
            return null;
    }

    // Get item id from the item's hash code
    @Override
    public long getItemId(int position) {
        // The id is the entry's hashCode widened to long, so it follows whatever
        // BillReportData.hashCode returns.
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
            view = inflater.inflate(R.layout.row_list_bill_report_list, null);
            viewHolder = new ViewHolder();

            viewHolder.months = (TextView) view.findViewById(R.id.row_list_bill_report_txt_months);
            viewHolder.waterBill = (TextView) view.findViewById(R.id.row_list_bill_report_txt_water_bill);
            viewHolder.maintenanceBill = (TextView) view.findViewById(R.id.row_list_bill_report_txt_maintenance_bill);
            viewHolder.otherBill = (TextView) view.findViewById(R.id.row_list_bill_report_txt_other_bill);
            viewHolder.linearLayout = (LinearLayout) view.findViewById(R.id.row_list_bill_report_linear);

            view.setTag(viewHolder);

        } else {
            // view already defined, retrieve view holder
            viewHolder = (ListAdapterForBillReport.ViewHolder) view.getTag();
        }

        // Set on every bind, not only on inflate, because a reused row view must report its new
        // position.
        viewHolder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onRelativeClickListner2(position,items.get(position).getId());
            }
        });

        BillReportData bill = items.get(position);
        final String rupeeSymbol = context.getString(R.string.rupee_symbol);
        // Flat and metered maintenance share one column. Example: 500 and 100 show as the rupee
        // symbol followed by "600/-".
        int MaintenanceBill = bill.getFlatMaintenance() + bill.getMaintenanceBill();
        viewHolder.months.setText(bill.getMonths());
        viewHolder.waterBill.setText(rupeeSymbol + String.valueOf(bill.getWaterBill()) + "/-");
        viewHolder.maintenanceBill.setText(rupeeSymbol + String.valueOf(MaintenanceBill) + "/-");
        viewHolder.otherBill.setText(rupeeSymbol + String.valueOf(bill.getOtherBill()) + "/-");
        return view;
    }

    // View Holder Class
    public static class ViewHolder {
        public TextView months, waterBill, maintenanceBill, otherBill;
        public LinearLayout linearLayout;
    }

    //RelativeListner Method with interface
    public void setCustomRelativeListner2(CustomRelativeListener2 mListener) {
        this.listener = mListener;
    }

    // Row click listener interface
    public interface CustomRelativeListener2 {
        /**
         * Receives the clicked row position and that entry's bill id.
         */
        void onRelativeClickListner2(int position,int bill_id);
    }
}
