package unnamed;

import java.util.Calendar;
import java.util.Date;

public final class DateUtils {
    public DateUtils() {}

    /**
     * Returns day/month/year with no zero padding. Calendar field 1 is YEAR, 2 is MONTH counted
     * from 0 (hence +1), and 5 is DAY_OF_MONTH.
     */
    public static final String formatDate(Date date) {
        Calendar calendar;
        (calendar = Calendar.getInstance()).setTime(date);
        String year = String.valueOf(calendar.get(1));
        String month = String.valueOf(calendar.get(2) + 1);
        String day = String.valueOf(calendar.get(5));
        String formatted;
        return formatted = new StringBuffer().append(day).append("/").append(month).append("/").append(year).toString();
    }

    /**
     * Uses the same fields as formatDate but pads to two digits, so day 7 becomes "07". A null
     * calendar gives the empty string.
     */
    public static final String formatCalendar(Calendar calendar) {
        String formatted = "";
        
        if (calendar != null) {
            String year = String.valueOf(calendar.get(1));
            String month = String.valueOf(calendar.get(2) + 1);
            String day = String.valueOf(calendar.get(5));
            formatted = new StringBuffer().append(padZero(day)).append("/").append(padZero(month)).append("/").append(padZero(year)).toString();
        }
        
        return formatted;
    }

    public static final String formatDay(Date date) {
        Calendar calendar;
        (calendar = Calendar.getInstance()).setTime(date);
        String day;
        String formatted;
        return formatted = padZero(day = String.valueOf(calendar.get(5)));
    }

    /**
     * Pads only a one-character string. Longer strings, such as a year, and empty strings are
     * returned unchanged.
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
        Calendar now = Calendar.getInstance();
        return date.get(Calendar.MONTH) == now.get(Calendar.MONTH)
                && date.get(Calendar.YEAR) == now.get(Calendar.YEAR);
    }
}
