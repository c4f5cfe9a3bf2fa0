/*
 * Carries one notification: id, date, title, attached file name and message text. Identity rests
 * on id alone, because equals and hashCode both ignore the other fields. Two objects with the same
 * id but different text therefore count as the same notification in sets, maps and list lookups.
 */
package info.maintenance.waterbills.model;

import java.io.Serializable;

public class NotificationData implements Serializable {

    //Variable
    public int id;
    public String date,title,attachedFile,message;

    //Constructor
    public NotificationData()
    {

    }

    public NotificationData(int id,String date,String title,String attachedFile,String message)
    {
        this.id = id;
        this.date = date;
        this.title = title;
        this.attachedFile = attachedFile;
        this.message = message;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj){
            return true;
        }

        if (obj == null) {
            return false;
        }

        // Comparing exact classes rather than using instanceof keeps equals symmetric: a subclass
        // instance never equals a NotificationData, even with the same id.
        if (NotificationData.class != obj.getClass()) {
            return false;
        }

        NotificationData other = (NotificationData) obj;

        return id == other.id;
    }

    //getter
    public String getAttachedFile() {
        return attachedFile;
    }

    public String getDate() {
        return date;
    }

    public int getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // With result fixed at 1 this is 31 + id, so id 5 gives 36; setId must not be called while
        // the object is a key in a hash-based collection.
        return prime * result + id;
    }

    //Setter
    public void setAttachedFile(String attachedFile) {
        this.attachedFile = attachedFile;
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

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "NotificationData [id=" + id + ", date=" + date + ", title=" + title + ", attached_file=" + attachedFile
                + ", message=" + message + "]";
    }
}
