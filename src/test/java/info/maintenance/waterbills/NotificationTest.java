/*
 * Follows the notification menu item from MainActivity to MyNotification and checks the list it
 * shows for the stored user. The intent that the menu click starts is captured and used to build
 * MyNotification, so the screen gets the same extras it would get on a device. Rows are read
 * through row, which asks the adapter for a fresh view and returns its ViewHolder tag.
 */
package info.maintenance.waterbills;

import static info.maintenance.waterbills.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import info.maintenance.waterbills.activity.MainActivity;
import info.maintenance.waterbills.activity.MyNotification;
import info.maintenance.waterbills.adapter.ListAdapterForNotification;
import info.maintenance.waterbills.other.Const;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    private ListAdapterForNotification.ViewHolder row(MyNotification screen, int position) {
        View row = screen.listView.getAdapter().getView(position, null, screen.listView);
        return (ListAdapterForNotification.ViewHolder) row.getTag();
    }

    @Test
    public void menuOpensTheUsersNotificationsAndTheAttachment() throws Exception {
        storeRavi();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.menu_notification);
        Intent open = nextStartedActivity();
        assertEquals(MyNotification.class.getName(), open.getComponent().getClassName());
        // Building from the captured intent, not a bare one, passes on whatever MainActivity put
        // into it.
        MyNotification screen = Robolectric.buildActivity(MyNotification.class, open).setup().get();
        assertEquals(Const.NOTIFICATION, screen.getTitle().toString());
        waitUntil(() -> screen.listView.getAdapter() != null);
        // Three notifications for this user; the first has an attachment and the second has none.
        assertEquals(3, screen.listView.getAdapter().getCount());

        ListAdapterForNotification.ViewHolder first = row(screen, 0);
        assertEquals("01-Dec-2026", first.dateLabel.getText().toString());
        assertEquals("Water supply off on 5 December", first.titleView.getText().toString());
        assertEquals("Tank cleaning: no water supply from 10 am to 2 pm.", first.messageView.getText().toString());
        assertEquals(View.VISIBLE, first.downloadFileView.getVisibility());
        // The click starts an ACTION_VIEW intent for the file's address under Const.FILE_URL
        // rather than fetching the file inside the app.
        first.downloadFileView.performClick();
        Intent view = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Const.FILE_URL + "files/tank-cleaning-notice.txt", view.getDataString());

        // A row without an attachment hides its download view as GONE, so it takes no space,
        // rather than INVISIBLE.
        assertEquals(View.GONE, row(screen, 1).downloadFileView.getVisibility());
    }
}
