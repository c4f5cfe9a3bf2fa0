/*
 * Opens SettingProfile from Home's profile image after storing a user and an address through
 * MyPreferenceManager, then checks the fields it shows, its field checks, and the profile and
 * password updates. open keeps that MyPreferenceManager in preferences so each test can compare
 * the stored values afterwards. Id 3 is a user the server knows, and id 99 makes the update fail
 * with the server's message. Field errors are read right after a click, while server answers are
 * awaited with waitForDialog.
 */
package info.maintenance.waterbills;

import static info.maintenance.waterbills.AppTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import info.maintenance.waterbills.activity.MainActivity;
import info.maintenance.waterbills.fragment.SettingProfile;
import info.maintenance.waterbills.other.MyPreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingProfileTest {

    private MyPreferenceManager preferences;

    /** Stores the seed's user 3 (or an id the server does not know), then opens Home's profile image. */
    private SettingProfile open(int userId) throws InterruptedException {
        preferences = new MyPreferenceManager(RuntimeEnvironment.getApplication());
        preferences.setUserData(userId, "Arjun Patil", "images/user_3.png", "9800000003", "arjun@example.com", "arjun@123", "WB-1003");
        preferences.setAddress("C-302", "Lakeview Towers", "Baner", "411045", "Pune");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        loadedHome(main).img_user_image.performClick();
        return (SettingProfile) shown(main);
    }

    @Test
    public void showsTheStoredProfileAndStoresTheUpdate() throws Exception {
        SettingProfile profile = open(3);
        assertEquals("Arjun Patil", profile.edit_user_name.getText().toString());
        assertEquals("C-302", profile.edit_flat_no.getText().toString());
        assertEquals("411045", profile.edit_area_pincode.getText().toString());
        profile.edit_city_name.setText("Mumbai");
        profile.b_update_profile.performClick();
        waitForDialog("Profile Updated Successfully");
        // Both the edited city and the unchanged password must be stored after the update, so a
        // profile update must leave the password as it was.
        assertEquals("Mumbai", preferences.getCityName());
        assertEquals("arjun@123", preferences.getPassword());
    }

    @Test
    public void eachRequiredFieldIsCheckedInTurn() throws Exception {
        SettingProfile profile = open(3);
        EditText[] fields = {profile.edit_user_name, profile.edit_mobile, profile.edit_flat_no, profile.edit_building_name,
                profile.edit_area_name, profile.edit_area_pincode, profile.edit_city_name};
        String[] errors = {"user name", "mobile number", "flat number", "building name", "area name", "area pincode", "city name"};
        for (int i = 0; i < fields.length; i++) {
            // Each field is emptied on its own and restored afterwards, so only one field is empty
            // at a time and the error read belongs to that field.
            String kept = fields[i].getText().toString();
            fields[i].setText("");
            profile.b_update_profile.performClick();
            assertEquals(errors[i], fields[i].getError().toString());
            fields[i].setText(kept);
        }
        // No dialog text at all means none of the rejected clicks reached the server.
        assertEquals("", dialogTexts());
    }

    @Test
    public void serverRefusalShowsTheErrorDialog() throws Exception {
        SettingProfile profile = open(99);
        profile.b_update_profile.performClick();
        waitForDialog("User Not Found");
        // The refused update must leave the stored name as it was.
        assertEquals("Arjun Patil", preferences.getUserName());
    }

    @Test
    public void passwordMustBeGivenTwiceAlikeAndIsStoredOnSuccess() throws Exception {
        SettingProfile profile = open(3);
        // The password fields are checked one at a time: first the new password, then its
        // confirmation, and only when both are filled is a mismatch reported.
        profile.b_update_password.performClick();
        assertEquals("enter password", profile.edit_user_password.getError().toString());
        profile.edit_user_password.setText("arjun@456");
        profile.b_update_password.performClick();
        assertEquals("confirm number", profile.edit_confirm_password.getError().toString());
        profile.edit_confirm_password.setText("arjun@789");
        profile.b_update_password.performClick();
        assertEquals("Password Not Confirm, Please Confirm Password", ShadowToast.getTextOfLatestToast());
        // A mismatch is caught on the device: a toast and no dialog, so nothing was sent.
        assertEquals("", dialogTexts());
        profile.edit_confirm_password.setText("arjun@456");
        profile.b_update_password.performClick();
        waitForDialog("Password Updated Successfully");
        assertEquals("arjun@456", preferences.getPassword());
    }

    @Test
    public void failuresArrivingAfterGoingBackAreDropped() throws Exception {
        // Runs the profile update and then the password update. Both password fields are filled so
        // the password click passes its local checks and sends a request.
        for (String action : new String[]{"UpdateProfile", "UpdatePassword"}) {
            SettingProfile profile = open(3);
            profile.edit_user_password.setText("arjun@456");
            profile.edit_confirm_password.setText("arjun@456");
            // The server's failing answer is held until the fragment has been popped, and the
            // check then expects the progress dialog's loadingProgress2 to be null.
            answerAfterLeaving("app_user_login_register.php " + action, true,
                    () -> (action.equals("UpdateProfile") ? profile.b_update_profile : profile.b_update_password).performClick(),
                    () -> profile.getActivity().getSupportFragmentManager().popBackStackImmediate(),
                    () -> profile.progressDialog1.loadingProgress2 == null);
        }
        // Neither dropped failure may change the password that open stored.
        assertEquals("arjun@123", preferences.getPassword());
    }
}
