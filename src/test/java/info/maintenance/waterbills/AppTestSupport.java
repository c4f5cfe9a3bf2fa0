package info.maintenance.waterbills;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import info.maintenance.waterbills.activity.MainActivity;
import info.maintenance.waterbills.fragment.Home;
import info.maintenance.waterbills.other.MyPreferenceManager;
import info.maintenance.waterbills.stub.BackendStub;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Waiting, reading the screen and the seed's first user, shared by the tests. */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /** Runs the main looper until the condition holds, as Volley and Glide answer on other threads. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /** The seed's user 1 as LoginActivity stores it. */
    public static void storeRavi() {
        MyPreferenceManager preferences = new MyPreferenceManager(RuntimeEnvironment.getApplication());
        preferences.setUserData(1, "Ravi Kumar", "images/user_1.png", "9800000001", "ravi@example.com", "ravi@123", "WB-1001");
        preferences.setAddress("A-101", "Sunrise Apartments", "Kothrud", "411038", "Pune");
    }

    /** The fragment that MainActivity's container shows, once pending transactions have run. */
    public static Fragment shown(MainActivity main) {
        main.getSupportFragmentManager().executePendingTransactions();
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Home, once its own request has been answered and its loading dialog closed. */
    public static Home loadedHome(MainActivity main) throws InterruptedException {
        Home home = (Home) shown(main);
        waitUntil(() -> home.progressDialog.loadingProgress1 == null);
        return home;
    }

    public static void goOffline() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
    }

    /** All visible texts under the view, one a line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    public static String screenTexts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The texts of the latest dialog still showing, or "" when none is. */
    public static String dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? texts(dialog.getWindow().getDecorView()) : "";
    }

    public static void waitForText(Activity activity, String text) throws InterruptedException {
        waitUntil(() -> screenTexts(activity).contains(text));
    }

    public static void waitForDialog(String text) throws InterruptedException {
        waitUntil(() -> dialogTexts().contains(text));
    }

    public static Intent nextStartedActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static void assertStarted(Class<? extends Activity> expected) {
        Intent next = nextStartedActivity();
        assertTrue("nothing started", next != null);
        assertTrue(next.getComponent().getClassName(), next.getComponent().getClassName().equals(expected.getName()));
    }

    /** Opens the month picker through its button and picks the zero-based month of the year. */
    public static void pickMonth(View button, int month, int year) {
        button.performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup pickers = (ViewGroup) shadowOf(picker).getView();
        ((NumberPicker) pickers.getChildAt(0)).setValue(month);
        ((NumberPicker) pickers.getChildAt(1)).setValue(year);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static int rows(ListView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    /** Clicks the button, then waits until the stand-in has served one more such request and the list holds count rows. */
    public static void clickAndWaitForRows(View button, String request, ListView list, int count) throws InterruptedException {
        int before = requestsFor(request);
        button.performClick();
        waitUntil(() -> requestsFor(request) == before + 1 && rows(list) == count);
    }

    /**
     * Opens a screen and leaves it while the stand-in holds its answer (its answer method is
     * synchronized on its class), then lets the answer arrive, an HTTP 500 when failing, and waits
     * until answered holds.
     */
    public static void answerAfterLeaving(String request, boolean failing, Runnable open, Runnable leave, BooleanSupplier answered)
            throws InterruptedException {
        int before = requestsFor(request);
        BackendStub.failing = failing;
        try {
            synchronized (BackendStub.class) {
                open.run();
                waitUntil(() -> requestsFor(request) == before + 1);
                leave.run();
            }
            waitUntil(answered);
        } finally {
            BackendStub.failing = false;
        }
    }

    public static int requestsFor(String request) {
        int count = 0;
        synchronized (BackendStub.requests) {
            for (String served : BackendStub.requests) {
                if (served.equals(request)) count++;
            }
        }
        return count;
    }
}
