/*
 * Bundles the options that MovementStore's grouped and plain queries read: a grouping mode,
 * whether to filter by a start and end date, and the two dates, which both default to now.
 */
package unnamed;

import java.util.Calendar;

public final class MovementQuery
{
    public Transaction account;
    public int groupMode;
    public boolean useDateRange;
    public Calendar startDate;
    public Calendar endDate;

    public MovementQuery()
    {
        account = null;
        groupMode = 0;
        useDateRange = false;
        startDate = Calendar.getInstance();
        endDate = Calendar.getInstance();
    }
}
