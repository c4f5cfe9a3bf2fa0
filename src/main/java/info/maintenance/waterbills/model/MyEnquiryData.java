/*
 * Serializable holder for one enquiry: an id, the date, the message and the reply. It is built
 * with the empty constructor and filled by setters; the id has a setter but no getter, though the
 * field itself is public.
 */
package info.maintenance.waterbills.model;

import java.io.Serializable;

/**
 * Holder for one of the user's enquiries with the admin's reply.
 */
public class MyEnquiryData implements Serializable {

    //Variable
    public int id;
    /**
     * All three strings stay null until set, so readers see null, not "", for unfilled values.
     */
    public String date,message,adminReplay;

    //Constructor
    public MyEnquiryData()
    {

    }

    //getter
    public String getAdminReplay() {
        return adminReplay;
    }

    public String getDate() {
        return date;
    }

    public String getMessage() {
        return message;
    }

    //setter
    public void setAdminReplay(String adminReplay) {
        this.adminReplay = adminReplay;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
