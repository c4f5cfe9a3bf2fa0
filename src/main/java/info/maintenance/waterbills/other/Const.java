package info.maintenance.waterbills.other;

/**
 * The names and titles are compile-time constants, so their values are inlined into callers. The
 * URLs are built from SERVER_URL when this class loads, so they are not.
 */
public class Const {

    //Application Name
    public static final String APP_NAME = "WaterBills";

    //Application Sms Id
    public static final String SMS_ORIGIN = "ZPLUSC";

    /**
     * The server's address is one setting, the system property "waterbills.server", read once when
     * this class loads. It must end with a slash.
     */
    public static final String SERVER_URL = System.getProperty("waterbills.server", "https://www.billing-portal.example/waterbills/");

    //URL for Server
    public static final String BASE_URL = SERVER_URL + "app/";

    /**
     * Each endpoint is BASE_URL plus a script name, which relies on BASE_URL ending with a slash.
     */
    public static final String APP_OTP_VERIFICATION_SEND_URL = BASE_URL + "otp_verification_for_mobile.php";

    public static final String APP_USER_LOGIN_REGISTER_URL = BASE_URL+"app_user_login_register.php";

    public static final String NOTIFICATION_LIST_URL = BASE_URL+"my_notification_list.php";

    public static final String APP_CONTACT_ENQUIRY_URL = BASE_URL+"apps_contact_enquiry.php";

    public static final String WATER_BILL_URL = BASE_URL+"water_bill_detail.php";

    public static final String FILTER_BILL_URL = BASE_URL+"filter_water_bill_list.php";

    public static final String HOME_BILL_DETAIL_URL = BASE_URL+"home_bill_detail.php";

    public static final String BILL_REPORT_URL = BASE_URL+"bill_report_list.php";

    /**
     * Not built from BASE_URL: this page sits one folder above the app scripts.
     */
    public static final String BILL_PAYMENT_URL = SERVER_URL + "app-user-bill-payment.html";

    //image and attachment url
    public static final String FILE_URL = SERVER_URL;

    //URL for .. Response
    public static final String SERVER_ERROR = "Failed to Connect Server, Please Re-Try";

    //Otp divider
    public static final String OTP_DELIMITER = ":";

    //Activity Title
    public static final String USER_LOGIN = "Login";

    /**
     * These titles are fixed English text, not string resources, so they are never translated.
     */
    public static final String CONTACT_US = "Contact Us";
    public static final String ENQUIRY_US = "Enquiry Us";
    public static final String NOTIFICATION = "Notification";
    public static final String FILTER_BILL = "Filter Bill";
    public static final String BILL_REPORT = "Bill Report";
    public static final String ABOUT_US = "About Us";
}
