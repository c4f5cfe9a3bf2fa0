/*
 * Exercises LoginActivity: valid and invalid credentials sent to the server, the local checks for
 * empty fields and a missing network, the forgotten-password notice, and skipping login. start
 * builds a fresh activity before each test. logIn fills both fields and then presses Login, in
 * that order. Success is judged by what MyPreferenceManager holds afterwards, which is the same
 * store later screens read.
 */
package info.maintenance.waterbills;

import static info.maintenance.waterbills.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import info.maintenance.waterbills.activity.LoginActivity;
import info.maintenance.waterbills.activity.MainActivity;
import info.maintenance.waterbills.other.MyPreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private LoginActivity login;

    @Before
    public void start() {
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Callers pass an empty string instead of skipping a field, so each empty-field check runs
     * while the other field is filled.
     */
    private void logIn(String user, String password) {
        login.usernameField.setText(user);
        login.passwordField.setText(password);
        login.loginButton.performClick();
    }

    @Test
    public void rightCredentialsStoreTheUserAndOpenMain() throws Exception {
        logIn("ravi@example.com", "ravi@123");
        // The activity finishing is taken as the sign that the login answer has been handled; only
        // after it are the started activity and the stored values checked.
        waitUntil(() -> login.isFinishing());
        assertStarted(MainActivity.class);
        // A new MyPreferenceManager over the application context reads back what the login stored.
        MyPreferenceManager stored = new MyPreferenceManager(RuntimeEnvironment.getApplication());
        assertEquals(1, stored.getUserId());
        assertEquals("WB-1001", stored.getBillingAcNo());
        assertEquals("A-101", stored.getFlatNo());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        logIn("9800000001", "wrong");
        waitForText(login, "Invalid Mobile/Email or Password");
        assertFalse(new MyPreferenceManager(login).isLogin());
    }

    @Test
    public void emptyFieldsShowTheirErrorAndSendNothing() {
        logIn("", "ravi@123");
        assertEquals("Enter Email/ Mobile", login.usernameField.getError().toString());
        logIn("9800000001", "");
        assertEquals("Enter Password", login.passwordField.getError().toString());
        // No dialog at all means no progress dialog was opened, which the test takes as the sign
        // that no request went out.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void offlineShowsSnackbarAndSendsNothing() throws Exception {
        goOffline();
        logIn("9800000001", "ravi@123");
        waitForText(login, "No Network Connection");
        // The snackbar text appears, but no progress dialog does.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void forgotPasswordShowsTheNotice() throws Exception {
        ((TextView) login.findViewById(R.id.login_activity_b_forgot_password)).performClick();
        waitForDialog("Please Contact to Water Supplier Admin");
    }

    @Test
    public void skipOpensMainWithoutUserWhereHomeShowsTheTerms() throws Exception {
        login.skipView.performClick();
        assertStarted(MainActivity.class);
        // Skipping stores no user, which is why the MainActivity built next shows the terms
        // dialog.
        assertFalse(new MyPreferenceManager(login).isLogin());
        Robolectric.buildActivity(MainActivity.class).setup();
        waitForDialog("Useful info for you");
    }
}
