/*
 * Supplies time values taken from the device clock: an English weekday abbreviation and a set of
 * fixed clock times placed on tomorrow's date. Each time method builds its own Calendar and
 * formatters on every call, so those methods share no state. Only getToday writes the calendar,
 * date and static s_today fields, and every instance sees s_today.
 */
package info.maintenance.waterbills.other;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CommonMethod {

    //Variable
    public Context context;
    /**
     * calendar and date are overwritten on every getToday call and keep the last values it used.
     */
    public Calendar calendar;
    public Date date;
    /**
     * Because it is static, it holds the weekday from the most recent getToday call on any
     * instance, and it is null before the first call.
     */
    public static String s_today;

    public CommonMethod(Context context)
    {
        this.context = context;
    }

    public String getToday()
    {
        calendar = Calendar.getInstance();
        date = calendar.getTime();
        // The EEE pattern with Locale.ENGLISH gives a three-letter name such as Mon or Sat, so the
        // result does not change with the device language.
        s_today = new SimpleDateFormat("EEE", Locale.ENGLISH).format(date.getTime());
        return s_today;
    }

    /**
     * Today's date is parsed together with the clock time, and one day is added, giving tomorrow
     * at that time. If parsing fails, the empty catch returns the current moment with no day
     * added. The time methods below follow the same steps and differ only in the clock time.
     */
    public Date getSproutsTime()
    {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            // Formatting today with a trailing space and appending the clock time gives a string
            // of the form yyyy-MM-dd 09:30 for the current date; parsing it gives today at 09:30
            // with zero seconds and milliseconds, dropping the current time of day.
            cal.setTime(format.parse(new SimpleDateFormat("yyyy-MM-dd ").format(cal.getTime()) + "09:30"));
            // The day is added every time, so a call at 07:00 still gives tomorrow at 09:30 rather
            // than today's upcoming 09:30; Calendar carries the day over month and year ends.
            cal.add(Calendar.DATE, 1);
        } catch (Exception e) {

        }
        return cal.getTime();
    }

    /**
     * Returns the same instant as getSproutsTime, since both use 09:30.
     */
    public Date getSortLunchTime()
    {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            cal.setTime(format.parse(new SimpleDateFormat("yyyy-MM-dd ").format(cal.getTime()) + "09:30"));
            cal.add(Calendar.DATE, 1);
        } catch (Exception e) {

        }
        return cal.getTime();
    }

    /**
     * 11:00 tomorrow, the same instant that getSproutsMorningTime returns.
     */
    public Date getFullLunchTime()
    {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            cal.setTime(format.parse(new SimpleDateFormat("yyyy-MM-dd ").format(cal.getTime()) + "11:00"));
            cal.add(Calendar.DATE, 1);
        } catch (Exception e) {

        }
        return cal.getTime();
    }

    /**
     * 14:00 tomorrow; no other method here uses this clock time.
     */
    public Date getSnacksTime()
    {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            cal.setTime(format.parse(new SimpleDateFormat("yyyy-MM-dd ").format(cal.getTime()) + "14:00"));
            cal.add(Calendar.DATE, 1);
        } catch (Exception e) {

        }
        return cal.getTime();
    }

    /**
     * 17:00 tomorrow, matching getSproutsAfternoonTime.
     */
    public Date getSortDinnerTime()
    {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            cal.setTime(format.parse(new SimpleDateFormat("yyyy-MM-dd ").format(cal.getTime()) + "17:00"));
            cal.add(Calendar.DATE, 1);
        } catch (Exception e) {

        }
        return cal.getTime();
    }

    /**
     * 18:30 tomorrow, matching getSproutsEveningTime.
     */
    public Date getFullDinnerTime()
    {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            cal.setTime(format.parse(new SimpleDateFormat("yyyy-MM-dd ").format(cal.getTime()) + "18:30"));
            cal.add(Calendar.DATE, 1);
        } catch (Exception e) {

        }
        return cal.getTime();
    }

    /**
     * 08:00 tomorrow, matching getFromMorningTime.
     */
    public Date getBreakfastTime()
    {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            cal.setTime(format.parse(new SimpleDateFormat("yyyy-MM-dd ").format(cal.getTime()) + "08:00"));
            cal.add(Calendar.DATE, 1);
        } catch (Exception e) {

        }
        return cal.getTime();
    }

    public Date getSproutsMorningTime()
    {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            cal.setTime(format.parse(new SimpleDateFormat("yyyy-MM-dd ").format(cal.getTime()) + "11:00"));
            cal.add(Calendar.DATE, 1);
        } catch (Exception e) {

        }
        return cal.getTime();
    }

    public Date getSproutsAfternoonTime()
    {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            cal.setTime(format.parse(new SimpleDateFormat("yyyy-MM-dd ").format(cal.getTime()) + "17:00"));
            cal.add(Calendar.DATE, 1);
        } catch (Exception e) {

        }
        return cal.getTime();
    }

    public Date getSproutsEveningTime()
    {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            cal.setTime(format.parse(new SimpleDateFormat("yyyy-MM-dd ").format(cal.getTime()) + "18:30"));
            cal.add(Calendar.DATE, 1);
        } catch (Exception e) {

        }
        return cal.getTime();
    }

    public Date getFromMorningTime()
    {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            cal.setTime(format.parse(new SimpleDateFormat("yyyy-MM-dd ").format(cal.getTime()) + "08:00"));
            cal.add(Calendar.DATE, 1);
        } catch (Exception e) {

        }
        return cal.getTime();
    }

    /**
     * 21:00 tomorrow, the latest clock time used here; when it is called on the same day as
     * getFromMorningTime, the two bound 08:00 to 21:00 of one date.
     */
    public Date getToEveningTime()
    {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            cal.setTime(format.parse(new SimpleDateFormat("yyyy-MM-dd ").format(cal.getTime()) + "21:00"));
            cal.add(Calendar.DATE, 1);
        } catch (Exception e) {

        }
        return cal.getTime();
    }

}
