/*
 * Stand-in for the app's PHP backend, which can't be had: a small HTTP server on 127.0.0.1 that
 * answers each script with the actions, form fields and JSON fields the app sends and reads. Its
 * data comes from seed.json beside this file; every answer is computed from that data and the
 * request, and updates are kept in memory. www/ holds the bill payment page and the users' images.
 * The tests and the start command start it; it is not built into the app.
 */
package info.maintenance.waterbills.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackendStub {

    /** The system property that Const reads the server's address from. */
    public static final String PROPERTY = "waterbills.server";

    /** Each request served, as "script action" or the file's path, oldest first. */
    public static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    /** While true, every app request fails with HTTP 500, as a broken server would. */
    public static volatile boolean failing;

    private static JSONArray users, bills, enquiries, notifications;

    /**
     * Starts the server once per JVM and points the app at it; returns the server's address.
     */
    public static synchronized String start() throws IOException, JSONException {
        String url = System.getProperty(PROPERTY);
        if (url != null) {
            return url;
        }
        JSONObject seed;
        try (InputStream in = BackendStub.class.getResourceAsStream("seed.json")) {
            seed = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        users = seed.getJSONArray("users");
        bills = seed.getJSONArray("bills");
        enquiries = seed.getJSONArray("enquiries");
        notifications = seed.getJSONArray("notifications");

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/waterbills/", BackendStub::handle);
        // Each request is served on its own thread, so one held answer does not hold back the rest.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/waterbills/";
        System.setProperty(PROPERTY, url);
        return url;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/waterbills/".length());
        int code = 200;
        byte[] body;
        String type;
        try {
            if (path.startsWith("app/")) {
                Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                String script = path.substring("app/".length());
                requests.add(script + " " + form.get("action"));
                body = answer(script, form).toString().getBytes(StandardCharsets.UTF_8);
                type = "application/json; charset=utf-8";
            } else {
                requests.add(path);
                try (InputStream in = BackendStub.class.getResourceAsStream("www/" + path)) {
                    body = in == null ? "Not Found".getBytes(StandardCharsets.UTF_8) : in.readAllBytes();
                    code = in == null ? 404 : 200;
                }
                type = path.endsWith(".html") ? "text/html; charset=utf-8" : path.endsWith(".png") ? "image/png" : "text/plain; charset=utf-8";
            }
        } catch (JSONException e) {
            code = 500;
            body = e.toString().getBytes(StandardCharsets.UTF_8);
            type = "text/plain; charset=utf-8";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static synchronized JSONObject answer(String script, Map<String, String> form) throws JSONException {
        if (failing) throw new JSONException("The server is failing");
        String action = String.valueOf(form.get("action"));
        int userId = toInt(form.get("user_id"));
        switch (script + " " + action) {
            case "app_user_login_register.php Login":
                return login(form.get("mobile"), form.get("password"));
            case "app_user_login_register.php UpdateProfile":
                return updateProfile(userId, form);
            case "app_user_login_register.php UpdatePassword":
                return updatePassword(userId, form.get("password"));
            case "home_bill_detail.php WaterBills":
                return home(userId);
            case "water_bill_detail.php WaterBills":
                return waterBills(userId);
            case "water_bill_detail.php WaterBillDetail":
                return billDetail(userId, toInt(form.get("bill_id")));
            case "filter_water_bill_list.php FilterBillList":
            case "bill_report_list.php BillReportList":
                return billList(userBills(userId));
            case "filter_water_bill_list.php FilterByWaterBilL":
                return billList(filter(userBills(userId), form));
            case "bill_report_list.php FilterByWaterBilL":
                return billList(inRange(userBills(userId), form.get("from_from"), form.get("to_month")));
            case "apps_contact_enquiry.php ContactEnquiry":
                return contactEnquiry(userId, form);
            case "apps_contact_enquiry.php MyEnquiryList":
                return myEnquiries(userId);
            case "my_notification_list.php NotificationList":
                return myNotifications(userId);
            default:
                return status("error", "Unknown request: " + script + " " + action);
        }
    }

    private static JSONObject status(String status, String message) throws JSONException {
        return new JSONObject().put("status", status).put("message", message);
    }

    private static int toInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JSONObject findUser(int userId) throws JSONException {
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).getInt("user_id") == userId) return users.getJSONObject(i);
        }
        return null;
    }

    private static JSONObject login(String mobileOrEmail, String password) throws JSONException {
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.getJSONObject(i);
            boolean named = user.getString("mobile").equals(mobileOrEmail) || user.getString("email").equalsIgnoreCase(mobileOrEmail);
            if (named && user.getString("password").equals(password)) {
                return status("1", "Login Successful").put("data", new JSONObject(user.toString()));
            }
        }
        return status("0", "Invalid Mobile/Email or Password");
    }

    private static JSONObject updateProfile(int userId, Map<String, String> form) throws JSONException {
        JSONObject user = findUser(userId);
        if (user == null) return status("failed", "User Not Found");
        for (String key : new String[]{"user_name", "mobile", "email", "flat_no", "building_name", "area_name", "area_pincode", "city_name"}) {
            user.put(key, form.get(key));
        }
        return status("success", "Profile Updated Successfully");
    }

    private static JSONObject updatePassword(int userId, String password) throws JSONException {
        JSONObject user = findUser(userId);
        if (user == null) return status("failed", "User Not Found");
        user.put("password", password);
        return status("success", "Password Updated Successfully");
    }

    /** The user's bills, oldest first, each with its water bill: litres times cost, truncated. */
    private static List<JSONObject> userBills(int userId) throws JSONException {
        List<JSONObject> mine = new ArrayList<>();
        for (int i = 0; i < bills.length(); i++) {
            JSONObject bill = bills.getJSONObject(i);
            if (bill.getInt("user_id") == userId) {
                mine.add(new JSONObject(bill.toString())
                        .put("water_bill", (int) (bill.getInt("water_consumed") * bill.getDouble("per_litre_cost"))));
            }
        }
        mine.sort((a, b) -> a.optString("issue_date").compareTo(b.optString("issue_date")));
        return mine;
    }

    private static int countOf(List<JSONObject> bills, String status) throws JSONException {
        int count = 0;
        for (JSONObject bill : bills) {
            if (bill.getString("payment_status").equals(status)) count++;
        }
        return count;
    }

    private static JSONObject home(int userId) throws JSONException {
        List<JSONObject> mine = userBills(userId);
        if (mine.isEmpty()) return status("0", "No Bill Found");
        JSONObject data = mine.get(mine.size() - 1)
                .put("total_pending_bill", countOf(mine, "pending"))
                .put("total_paid_bill", countOf(mine, "paid"))
                .put("total_due_bill", countOf(mine, "due"))
                .put("total_my_enquiry", userRows(enquiries, userId, false).length());
        return status("1", "Success").put("data", data);
    }

    private static JSONObject waterBills(int userId) throws JSONException {
        List<JSONObject> mine = userBills(userId);
        if (mine.isEmpty()) return status("0", "No Bill Found");
        JSONObject data = mine.get(mine.size() - 1);
        JSONObject previous = mine.size() > 1 ? mine.get(mine.size() - 2) : new JSONObject();
        for (String key : new String[]{"water_bill", "flat_maintenance", "maintenance_bill", "other_bill"}) {
            data.put("previews_" + key, previous.optInt(key));
        }
        return status("1", "Success").put("data", data);
    }

    private static JSONObject billDetail(int userId, int billId) throws JSONException {
        for (JSONObject bill : userBills(userId)) {
            if (bill.getInt("id") == billId) return status("1", "Success").put("data", bill);
        }
        return status("0", "Bill Not Found");
    }

    private static JSONObject billList(List<JSONObject> list) throws JSONException {
        if (list.isEmpty()) return status("no_data", "No Bill Found");
        return status("success", list.size() + " Bills Found").put("data", new JSONArray(list));
    }

    private static List<JSONObject> filter(List<JSONObject> mine, Map<String, String> form) throws JSONException {
        String type = String.valueOf(form.get("filter_type"));
        if (type.equals("ByBillDate")) return inRange(mine, form.get("from_date"), form.get("to_date"));
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject bill : mine) {
            if (type.equals("ByBillNumber") && bill.getString("bill_no").equalsIgnoreCase(String.valueOf(form.get("bill_no")).trim())
                    || type.equals("ByPaymentStatus") && bill.getString("payment_status").equals(form.get("payment_status"))) {
                found.add(bill);
            }
        }
        return found;
    }

    /** Bills issued from one yyyy-MM-dd date to another, both included. */
    private static List<JSONObject> inRange(List<JSONObject> mine, String from, String to) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject bill : mine) {
            String issued = bill.getString("issue_date");
            if (from != null && to != null && issued.compareTo(from) >= 0 && issued.compareTo(to) <= 0) found.add(bill);
        }
        return found;
    }

    /** Rows of a table that belong to the user, or, with forAll, also to every user (user_id 0). */
    private static JSONArray userRows(JSONArray table, int userId, boolean forAll) throws JSONException {
        JSONArray rows = new JSONArray();
        for (int i = 0; i < table.length(); i++) {
            int owner = table.getJSONObject(i).getInt("user_id");
            if (owner == userId || forAll && owner == 0) rows.put(table.getJSONObject(i));
        }
        return rows;
    }

    private static JSONObject contactEnquiry(int userId, Map<String, String> form) throws JSONException {
        String message = String.valueOf(form.get("message")).trim();
        JSONArray mine = userRows(enquiries, userId, false);
        for (int i = 0; i < mine.length(); i++) {
            if (mine.getJSONObject(i).getString("message").equalsIgnoreCase(message)) {
                return status("exist", "You have already sent this enquiry");
            }
        }
        // The app sends the date as dd-MM-yyyy; it is kept as yyyy-MM-dd like the seed's.
        String[] date = String.valueOf(form.get("date")).split("-");
        enquiries.put(new JSONObject()
                .put("id", enquiries.length() + 1)
                .put("user_id", userId)
                .put("enquiry_date", date.length == 3 ? date[2] + "-" + date[1] + "-" + date[0] : form.get("date"))
                .put("name", form.get("name"))
                .put("mobile", form.get("mobile"))
                .put("email", form.get("email"))
                .put("message", message)
                .put("replay", ""));
        return status("success", "Your enquiry has been sent. We will reply soon.");
    }

    private static JSONObject myEnquiries(int userId) throws JSONException {
        JSONArray mine = userRows(enquiries, userId, false);
        if (mine.length() == 0) return status("no_data", "No Enquiry Found");
        return status("success", mine.length() + " Enquiries Found").put("data", mine);
    }

    private static JSONObject myNotifications(int userId) throws JSONException {
        JSONArray mine = userRows(notifications, userId, true);
        if (mine.length() == 0) return status("no_data", "No Notification Found");
        return status("success", mine.length() + " Notifications Found").put("data", mine);
    }
}
