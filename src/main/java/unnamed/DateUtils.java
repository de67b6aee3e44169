/*
 * Static helpers that turn Date and Calendar values into day/month/year text, padded or unpadded,
 * and test whether a Calendar falls in the current month and year. Date arguments are read through
 * Calendar.getInstance, so they are interpreted in the default time zone.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;

public final class DateUtils {
    public DateUtils() {}

    /**
     * Returns day/month/year with no zero padding. MONTH counts from 0, hence the +1.
     */
    public static final String formatDate(Date date) {
        Calendar calendar;
        (calendar = Calendar.getInstance()).setTime(date);
        String year = String.valueOf(calendar.get(Calendar.YEAR));
        String month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
        String day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
        return new StringBuffer().append(day).append("/").append(month).append("/").append(year).toString();
    }

    /**
     * Pads day, month and year through padZero, and a null calendar gives an empty string.
     * Example: day 5 with MONTH 2 gives "05/03/" followed by the year.
     */
    public static final String formatCalendar(Calendar calendar) {
        String formatted = "";
        
        if (calendar != null) {
            String year = String.valueOf(calendar.get(Calendar.YEAR));
            String month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
            String day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
            formatted = new StringBuffer().append(padZero(day)).append("/").append(padZero(month)).append("/").append(padZero(year)).toString();
        }
        
        return formatted;
    }

    public static final String formatDay(Date date) {
        Calendar calendar;
        (calendar = Calendar.getInstance()).setTime(date);
        // Only the padded day of the month is returned.
        return padZero(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
    }

    /**
     * Only a one-character string gets a leading '0': "7" becomes "07", while "12" and a
     * four-digit year pass unchanged.
     */
    public static final String padZero(String s) {
        String result = s;
        
        if (s.length() == 1) {
            result = new StringBuffer().append("0").append(s).toString();
        }
        
        return result;
    }

    /**
     * True when date lies in this month of this year.
     */
    public static final boolean isCurrentPeriod(Calendar date) {
        // Both fields are compared with the current time, taken when the call is made.
        Calendar now = Calendar.getInstance();
        return date.get(Calendar.MONTH) == now.get(Calendar.MONTH)
                && date.get(Calendar.YEAR) == now.get(Calendar.YEAR);
    }
}
