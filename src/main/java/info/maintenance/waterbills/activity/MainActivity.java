/*
 * Starts with Home in the container on a fresh launch, and swaps screens from the options menu.
 * The bill report and enquiry items replace the container through showFragment, each pushed on the
 * back stack so Back returns to the fragment before it. The notification item instead starts
 * MyNotification as a separate activity with a slide animation. The menu only exists once
 * onCreateOptionsMenu has inflated main_menu.
 */
package info.maintenance.waterbills.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import info.maintenance.waterbills.R;
import info.maintenance.waterbills.fragment.BillReport;
import info.maintenance.waterbills.fragment.EnquiryUs;
import info.maintenance.waterbills.fragment.Home;
import info.maintenance.waterbills.other.Const;

/**
 * Hosts the fragments in R.id.fragment_container, Home first. The action-bar menu reaches the
 * screens that no other screen opens.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Sets the action-bar title first, then replaces whatever fragment the container holds with a
     * fade. Every screen gets the same tag and the same back-stack name, so neither one tells the
     * screens apart; callers find the current screen by the container id. Because each call adds a
     * back-stack entry, opening two menu screens in a row needs two Backs to reach Home.
     */
    private void showFragment(Fragment new_fragment, String title) {
        getSupportActionBar().setTitle(title);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        transaction.replace(R.id.fragment_container, new_fragment, "KEY");
        transaction.addToBackStack("Home");
        transaction.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        // Returning true is what makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_bill_report) {
            showFragment(new BillReport(), Const.BILL_REPORT);
            return true;
        }
        if (item.getItemId() == R.id.menu_notification) {
            // Notifications are a separate activity rather than a fragment, so they never touch
            // this back stack. The transition override must follow startActivity to apply to that
            // start.
            startActivity(new Intent(MainActivity.this, MyNotification.class));
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            return true;
        }
        if (item.getItemId() == R.id.menu_enquiry_us) {
            showFragment(new EnquiryUs(), Const.ENQUIRY_US);
            return true;
        }
        // Ids not handled above, such as the up arrow, go to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // On recreation the fragment manager restores the fragment that was showing, so adding
        // Home again would stack a second fragment in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new Home(), "KEY").commit();
        }
    }
}
