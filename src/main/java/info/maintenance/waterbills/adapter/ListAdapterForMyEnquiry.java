/*
 * Shows a user's enquiries as rows of date, message and admin reply. Each row view is reused
 * through a holder kept in its tag, and rows have no click handling. The stored date, read as
 * yyyy-MM-dd, is parsed and rewritten as day, abbreviated month and year in the device's default
 * locale.
 */
package info.maintenance.waterbills.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import info.maintenance.waterbills.R;
import info.maintenance.waterbills.model.MyEnquiryData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ListAdapterForMyEnquiry extends ArrayAdapter<MyEnquiryData> {

    /**
     * The caller's list, held by reference; clearData empties it in place.
     */
    public List<MyEnquiryData> items = null;
    /**
     * Holder of the row bound most recently; each row keeps its own holder in its tag.
     */
    public ViewHolder viewHolder;
    /**
     * Copy taken at construction. Later changes to items do not reach it.
     */
    public ArrayList<MyEnquiryData> arraylist;
    public Context context;

    //constructor
    public ListAdapterForMyEnquiry(Context context, List<MyEnquiryData> items) {
        super(context, R.layout.row_list_my_enquiry, items);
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
    public List<MyEnquiryData> getData() {
        return this.items;
    }

    // Get item data on each position
    @Override
    public MyEnquiryData getItem(int position) {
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
            view = inflater.inflate(R.layout.row_list_my_enquiry, null);
            viewHolder = new ViewHolder();

            viewHolder.dateText = (TextView) view.findViewById(R.id.row_my_enquiry_lbl_date);
            viewHolder.messageText = (TextView) view.findViewById(R.id.row_my_enquiry_txt_message);
            viewHolder.replayText = (TextView) view.findViewById(R.id.row_my_enquiry_txt_replay);
            view.setTag(viewHolder);
        } else {
            // view already defined, retrieve view holder
            viewHolder = (ViewHolder) view.getTag();
        }
        // Every text field below is set on each bind, so a reused row shows only this entry's
        // data.
        MyEnquiryData enquiryData = items.get(position);

        String originalString = enquiryData.getDate();
        // Filled only when the date parses; otherwise all three stay null.
        String newDateString = null, year = null, month = null;
        try {
            // Both formats use the default locale, so the month abbreviation follows the device
            // language.
            SimpleDateFormat fromUser = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            SimpleDateFormat myFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
            newDateString = myFormat.format(fromUser.parse(originalString));
            // Splitting the dd-MMM-yyyy text on dashes gives day, month and year, which the
            // setText below joins again with dashes.
            String[] arrSplit_2 = newDateString.split("-");
            newDateString = arrSplit_2[0];
            month = arrSplit_2[1];
            year = arrSplit_2[2];
        } catch (ParseException e) {
            e.printStackTrace();
        }

        viewHolder.dateText.setText(newDateString + "-" + month + "-" + year);
        viewHolder.messageText.setText(enquiryData.getMessage());
        // The admin reply is shown as stored.
        viewHolder.replayText.setText(enquiryData.getAdminReplay());
        return view;
    }

    // View Holder Class
    public static class ViewHolder {
        public TextView dateText, messageText, replayText;
    }
}
