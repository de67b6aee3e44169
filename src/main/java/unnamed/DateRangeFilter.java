package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Calendar;
import java.util.Date;

import javax.microedition.rms.RecordFilter;

/**
 * RecordFilter over encoded movement records. Mode 1 compares one date at a granularity, and mode
 * 2 matches an inclusive range of days.
 */
public final class DateRangeFilter implements RecordFilter {

    // possible filter types
    private int mode = 1;

    // criteria used for matching
    private int granularity = 1;
    private Calendar referenceDate = Calendar.getInstance();
    private Calendar fromDate = Calendar.getInstance();
    private Calendar toDate = Calendar.getInstance();
    private String category = null;

    // stream and calendar used to parse encoded transactions
    private Calendar recordDate = Calendar.getInstance();
    /**
     * Kept in a field so close() can close the stream opened by the last matches call.
     */
    private DataInputStream input = null;

    // constructor used to create a filter that compares with a reference date
    public DateRangeFilter(Calendar reference,
                            int granularity) {
        this.referenceDate = reference;
        this.mode = 1;
        this.granularity = granularity;
    }

    // constructor used to create a filter that will select specific ranges
    public DateRangeFilter(Calendar from,
                            Calendar to) {
        this.fromDate = from;
        this.toDate = to;
        this.mode = 2;
        // This assigns the field to itself, leaving 1. Mode 2 never reads granularity.
        this.granularity = granularity;
        System.out.println("dataMovimentoFrom: " +
                DateUtils.formatCalendar(from));
        System.out.println("dataMovimentoTo: " +
                DateUtils.formatCalendar(to));
    }

    // constructor used to create a filter that selects the movements of one category
    public DateRangeFilter(String category,
                            int granularity) {
        this.category = category;
        this.mode = 3;
        this.granularity = granularity;
    }

    // match method
    public final boolean matches(byte[] candidate) {
        boolean matches;

        try {
            // attach a stream to the byte array that is being passed in
            input =
                    new DataInputStream(new ByteArrayInputStream(candidate));

            // the reference-date filter
            if (mode == 1) {
                // skip the fields that precede the date
                input.readInt();
                input.readUTF();
                input.readUTF();
                input.readLong();

                // parse the date field from the raw data
                recordDate.setTime(new Date(input.readLong()));

                // compare the dates of the byte array transaction to the given date
                switch (granularity) {
                    // same month and year
                    case 1:
                        matches =
                                (referenceDate.get(Calendar.MONTH) ==
                                recordDate.get(Calendar.MONTH))
                                &&
                                (referenceDate.get(Calendar.YEAR) ==
                                recordDate.get(Calendar.YEAR));
                        break;

                    // same year
                    case 2:
                        matches =
                                (referenceDate.get(Calendar.YEAR) ==
                                recordDate.get(Calendar.YEAR));
                        break;

                    // same day
                    case 3:
                        matches =
                                (referenceDate.get(Calendar.DATE) ==
                                recordDate.get(Calendar.DATE))
                                &&
                                (referenceDate.get(Calendar.MONTH) ==
                                recordDate.get(Calendar.MONTH))
                                &&
                                (referenceDate.get(Calendar.YEAR) ==
                                recordDate.get(Calendar.YEAR));
                        break;

                    default:
                        matches = false;

                }
            } // the date range filter, returns all transactions with
            // dates that fall inside, 'midnight to midnight'
            else if (mode == 2) {
                // skip the fields that precede the date
                input.readInt();
                input.readUTF();
                input.readUTF();
                input.readLong();

                // parse the date field from the raw data
                recordDate.setTime(new Date(input.readLong()));

                // compare the dates of the byte array transaction to the given date
                matches =
                        (recordDate.after(fromDate) || sameDay(recordDate,
                        fromDate))
                        &&
                        (recordDate.before(toDate) || sameDay(recordDate,
                        toDate));
            } // the category filter
            else if (mode == 3) {
                // skip the fields that precede the category
                input.readInt();
                input.readUTF();
                matches = category.equals(input.readUTF());
            } // an unknown filter
            else {
                matches = false;
            }
        } // return a non-match on any exception
        catch (Exception e) {
            // A record that cannot be parsed never matches.
            matches = false;
        }

        // return the logical result
        return matches;
    }

    // ensure we close the stream once it's finished
    public final void close() {
        try {
            if (input != null) {
                input.close();
            }
        } catch (Exception e) {
        }
    }

    // compares two calendars and returns true if they fall on the same day
    private boolean sameDay(Calendar one,
                            Calendar two) {
        boolean sameDay = false;
        try {


            // Compares each calendar's own day, month and year fields.
            sameDay =
                    (one.get(Calendar.DATE) == two.get(Calendar.DATE))
                    &&
                    (one.get(Calendar.MONTH) == two.get(Calendar.MONTH))
                    &&
                    (one.get(Calendar.YEAR) == two.get(Calendar.YEAR));
        } catch (Exception e) {
        }
        return sameDay;
    }
}
