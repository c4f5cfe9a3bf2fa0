/*
 * Adapts a list of NotificationData into list rows, each showing a reformatted date, a title, an
 * HTML-rendered message and a download link that is shown only when the item has an attached file.
 * The list passed in is the live source for the count, item lookup and rendering, while a separate
 * copy is taken at construction. Taps on the download link go to an optional
 * CustomButtonListener2, which must be registered through setCustomButtonListner2 before any click
 * is reported.
 */
package info.maintenance.waterbills.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import info.maintenance.waterbills.R;
import info.maintenance.waterbills.model.NotificationData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ListAdapterForNotification extends ArrayAdapter<NotificationData> {

    /**
     * Backing list handed to the constructor; it is the same list given to ArrayAdapter, so
     * clearData and outside changes to it alter what is displayed.
     */
    public List<NotificationData> notifications = null;
    public Context context;
    /**
     * Snapshot copy of the items taken at construction; later changes to notifications do not
     * reach it.
     */
    public ArrayList<NotificationData> arraylist;
    public ViewHolder viewHolder;
    /**
     * Receives download taps; it stays null until setCustomButtonListner2 is called, and until
     * then taps are ignored.
     */
    public CustomButtonListener2 buttonListener2;

    public interface CustomButtonListener2{
        void onButtonClickListner2(int position, int id);
    }

    public ListAdapterForNotification(Context context, List<NotificationData> data) {
        super(context, R.layout.row_list_notification,data);
        this.notifications = data;
        this.context = context;

        this.arraylist = new ArrayList<>();
        this.arraylist.addAll(notifications);

    }

    public static class ViewHolder {
        public TextView dateLabel;
        public TextView titleView;
        public TextView messageView;
        public TextView downloadFileView;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the list view shows no rows instead of failing.
        return notifications != null ? notifications.size() : 0;
    }

    @Override
    public NotificationData getItem(int position) {
        return notifications != null ? notifications.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the item's hashCode, so two items that hash alike share an id.
        return notifications != null ? notifications.get(position).hashCode() : 0;
    }

    public void clearData() {
        // clear the data
        notifications.clear();
    }

    public List<NotificationData> getData() {
        return notifications;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        // Rows are recycled: a new view is inflated and its four child views are looked up once,
        // then the holder stored in the tag spares those lookups on reuse.
        if (convertView == null) {
            // inflate the layout
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.row_list_notification, null);
            // well set up the ViewHolder
            viewHolder = new ViewHolder();
            viewHolder.dateLabel = (TextView) convertView.findViewById(R.id.row_notification_lbl_date);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.row_notification_txt_title);
            viewHolder.messageView = (TextView) convertView.findViewById(R.id.row_notification_txt_message);
            viewHolder.downloadFileView = (TextView) convertView.findViewById(R.id.row_notification_txt_download_file);
            // store the holder with the view
            convertView.setTag(viewHolder);
        } else {
            // well reuse an existing ViewHolder
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // then well populate our List View
        viewHolder.downloadFileView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(buttonListener2 != null)
                    buttonListener2.onButtonClickListner2(position, notifications.get(position).getId());
            }
        });

        NotificationData notificationData = notifications.get(position);

        String date = notificationData.getDate();

        // The stored date is expected as year-month-day; it is parsed and reformatted as day,
        // abbreviated month name and year, with month names taken from the device's default
        // locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());

        String finalDate = null, finalMonth = null, finalYear = null;

        String [] separatedDateTime;

        try
        {
            Date oldDate = sdf.parse(date);
            String formattedDate = sdf2.format(oldDate);
            // Splitting the formatted text on hyphens yields three parts for this pattern, which
            // are then joined again with hyphens.
            separatedDateTime = formattedDate.split("-");
            finalDate = separatedDateTime[0];
            finalMonth = separatedDateTime[1];
            finalYear = separatedDateTime [2];

        }
        catch (ParseException exp)
        {
            exp.printStackTrace();
        }

        String finalDate1 = finalDate +"-"+ finalMonth +"-"+ finalYear;

        viewHolder.dateLabel.setText(finalDate1);
        viewHolder.titleView.setText(notificationData.getTitle());
        // The link is hidden with GONE when the attached file name is empty, so it takes no space
        // in the row.
        if(notificationData.getAttachedFile().length() > 0) {
            viewHolder.downloadFileView.setVisibility(View.VISIBLE);
            viewHolder.downloadFileView.setText("Download Attached file");
        }
        else {
            viewHolder.downloadFileView.setText("No Attachment file");
            viewHolder.downloadFileView.setVisibility(View.GONE);
        }

        // The message is rendered as HTML, so tags in it appear as formatting.
        viewHolder.messageView.setText(Html.fromHtml(notificationData.getMessage()));

        return convertView;

    }

    public void setCustomButtonListner2(CustomButtonListener2 listener) {
        this.buttonListener2 = listener;
    }

}
