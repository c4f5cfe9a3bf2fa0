/*
 * Keeps the user's profile and address in a private SharedPreferences file named by PREF_NAME.
 * setUserData and setAddress each write their keys as one batch. Getters fall back to 0 or "" for
 * any key never written. isLogin looks only at whether the user id key exists, so the address can
 * still be empty while a user counts as logged in.
 */
package info.maintenance.waterbills.other;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The logged-in user and address, kept in SharedPreferences. No user is stored until setUserData
 * runs, and getUserId then returns 0.
 */
public class MyPreferenceManager {

    //Variable
    private static final String PREF_NAME = "waterbills_user";
    /**
     * These key strings are what the stored file holds. Renaming one makes values stored under the
     * old name unreadable, so they come back as defaults.
     */
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_USER_IMAGE = "user_image";
    private static final String KEY_MOBILE = "mobile";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_BILLING_AC_NO = "billing_ac_no";
    private static final String KEY_FLAT_NO = "flat_no";
    private static final String KEY_BUILDING_NAME = "building_name";
    private static final String KEY_AREA_NAME = "area_name";
    private static final String KEY_AREA_PINCODE = "area_pincode";
    private static final String KEY_CITY_NAME = "city_name";
    public SharedPreferences pref;

    public MyPreferenceManager(Context context)
    {
        // Each instance opens the same named file, and Android caches SharedPreferences per name,
        // so a value written through one instance is read by any other.
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void setUserData(int id, String name, String image, String mobile, String email, String password, String billingAcNo)
    {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after this call already sees the new user.
        pref.edit()
                .putInt(KEY_USER_ID, id)
                .putString(KEY_USER_NAME, name)
                .putString(KEY_USER_IMAGE, image)
                .putString(KEY_MOBILE, mobile)
                .putString(KEY_EMAIL, email)
                .putString(KEY_PASSWORD, password)
                .putString(KEY_BILLING_AC_NO, billingAcNo)
                .apply();
    }

    /**
     * The address is a separate batch from the user data; until this runs, every address getter
     * returns "".
     */
    public void setAddress(String flatNo, String buildingName, String areaName, String areaPincode, String cityName)
    {
        pref.edit()
                .putString(KEY_FLAT_NO, flatNo)
                .putString(KEY_BUILDING_NAME, buildingName)
                .putString(KEY_AREA_NAME, areaName)
                .putString(KEY_AREA_PINCODE, areaPincode)
                .putString(KEY_CITY_NAME, cityName)
                .apply();
    }

    public boolean isLogin()
    {
        // Presence, not value, decides this. A stored id of 0 counts as logged in, even though
        // getUserId also returns 0 when nothing is stored.
        return pref.contains(KEY_USER_ID);
    }

    //getter
    public int getUserId() {
        // 0 is the fallback when no user is stored, and it is also the user id that request
        // parameters then send.
        return pref.getInt(KEY_USER_ID, 0);
    }

    public String getUserName() {
        return pref.getString(KEY_USER_NAME, "");
    }

    public String getUserImage() {
        return pref.getString(KEY_USER_IMAGE, "");
    }

    public String getMobile() {
        return pref.getString(KEY_MOBILE, "");
    }

    public String getEmail() {
        return pref.getString(KEY_EMAIL, "");
    }

    public String getPassword() {
        return pref.getString(KEY_PASSWORD, "");
    }

    public String getBillingAcNo() {
        return pref.getString(KEY_BILLING_AC_NO, "");
    }

    public String getFlatNo() {
        return pref.getString(KEY_FLAT_NO, "");
    }

    public String getBuildingName() {
        return pref.getString(KEY_BUILDING_NAME, "");
    }

    public String getAreaName() {
        return pref.getString(KEY_AREA_NAME, "");
    }

    public String getAreaPincode() {
        return pref.getString(KEY_AREA_PINCODE, "");
    }

    public String getCityName() {
        return pref.getString(KEY_CITY_NAME, "");
    }
}
