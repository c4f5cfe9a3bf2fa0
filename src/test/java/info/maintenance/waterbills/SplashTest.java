/*
 * Checks where Splash leads: to LoginActivity with no stored user, and to MainActivity showing
 * Home once a user is stored. nextActivityAfterSplash runs the main looper and asks the shadow
 * application for a started activity. It repeats this because Splash may start the next screen
 * later than setup returns.
 */
package info.maintenance.waterbills;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import info.maintenance.waterbills.activity.LoginActivity;
import info.maintenance.waterbills.activity.MainActivity;
import info.maintenance.waterbills.activity.Splash;
import info.maintenance.waterbills.fragment.Home;
import info.maintenance.waterbills.other.MyPreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    private Intent nextActivityAfterSplash() throws InterruptedException {
        Robolectric.buildActivity(Splash.class).setup();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Up to 1000 rounds of idling and a 10 ms sleep, at least ten seconds, before giving up.
        // Idling runs the work posted to the main thread, and the sleep gives other threads time.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = app.getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(10);
        }
        throw new AssertionError("Splash opened nothing");
    }

    @Test
    public void opensLoginWhenNoUserIsStored() throws Exception {
        assertEquals(LoginActivity.class.getName(), nextActivityAfterSplash().getComponent().getClassName());
    }

    @Test
    public void opensMainWithHomeWhenAUserIsStored() throws Exception {
        new MyPreferenceManager(RuntimeEnvironment.getApplication())
                .setUserData(1, "Ravi", "ravi.png", "9800000001", "ravi@example.com", "secret", "AC-1001");
        Intent next = nextActivityAfterSplash();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // MainActivity is built from the captured intent, so Home is checked as Splash's own
        // intent sets it up.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof Home);
    }
}
