/*
 * Writes five movements straight into the first wallet's store, opens Statistics and compares the
 * report canvas's private fields, read by reflection, as one string per case. statistics starts
 * the app, adds the movements, opens the first wallet and command 119, and picks a period; pick
 * then chooses the wallet and a grouping. Every report here is therefore built from the movements
 * listed in the class comment.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import org.braviNix.MoneyManager2;
import org.junit.Test;

/**
 * Statistics (119) from one wallet, on Food 10 and 30 and Car 5 this month and Car 100 and 50 the
 * month before.
 */
public class StatisticsTest {
    /**
     * Sums per category with the total: this month Food 10 + 30 = 40 and Car 5, giving 45; last
     * month Car 100 + 50 = 150.
     */
    private static final String THIS_MONTH = "Car 5;Food 40; = 45";
    private static final String LAST_MONTH = "Car 150; = 150";

    @Test
    public void monthlyTotalsChangeMonthWithKeysAndHeaderArrows() throws Exception {
        MonthlyReportCanvas c = report(0);
        assertEquals(THIS_MONTH, rows(c));
        // LEFT moves one month back; a tap near the top right moves forward, and a tap near the
        // top left moves back.
        Phone.key(c.getKeyCode(Canvas.LEFT));
        assertEquals(LAST_MONTH, rows(c));
        Phone.tap(c.getWidth() - 2, 2);
        assertEquals(THIS_MONTH, rows(c));
        Phone.tap(2, 2);
        assertEquals(LAST_MONTH, rows(c));

        // Back returns to the selection form, 101 builds the report again, and 46 returns to the
        // wallet list with no wallet current.
        assertTrue(Phone.press(34) instanceof SelectionForm);
        assertTrue(Phone.press(101) instanceof MonthlyReportCanvas);
        assertTrue(Phone.press(46) instanceof MovementListScreen);
        assertNull(MoneyManager2.getInstance().getPortafoglioCorrente());
    }

    @Test
    public void aTapBelowTheLastRowKeepsTheSelection() throws Exception {
        MonthlyReportCanvas c = report(0);
        Phone.paint();
        Phone.key(c.getKeyCode(Canvas.DOWN));
        Phone.tap(2, c.getHeight() - 2);
        // After DOWN the selection is row 1, and the tap below the last row leaves it there.
        assertEquals(1, field(c, "selectedIndex"));
    }

    @Test
    public void countGroupingAppendsTheCountAndPutsTheLargestFirst() throws Exception {
        // Count grouping puts Food, with two movements, ahead of Car, with one, and appends the
        // count to each name.
        assertEquals("Food(2) 40;Car(1) 5; = 45", rows(report(1)));
    }

    @Test
    public void averageGroupingShowsEachCategorysAverage() throws Exception {
        // Average grouping: Food (10 + 30) / 2 = 20 and Car 5 / 1 = 5.
        assertTrue(rows(report(2)).startsWith("Car 5;Food 20; "));
    }

    @Test
    public void customRangeRefusesFromAfterToAndCoversBothMonthsWithoutMonthChange() throws Exception {
        Form dates = (Form) statistics(1);
        Calendar day = Calendar.getInstance();
        day.setTime(MoneyManager2.getInstance().getDataCorrente().getTime());
        day.add(Calendar.DATE, 1);
        ((DateField) dates.get(0)).setDate(day.getTime());
        // A from date one day after the current date is refused: 101 leaves the same form showing.
        assertSame(dates, Phone.press(101));

        // Undoes the extra day, then moves to the 1st and one month back, the date the older
        // movements carry, so the range covers both months.
        day.add(Calendar.DATE, -1);
        day.set(Calendar.DATE, 1);
        day.add(Calendar.MONTH, -1);
        ((DateField) dates.get(0)).setDate(day.getTime());
        Phone.press(101);
        MonthlyReportCanvas c = (MonthlyReportCanvas) pick(0);
        // Both months summed: Car 5 + 100 + 50 = 155 and Food 40, total 195. LEFT and the header
        // tap leave this range unchanged.
        assertEquals("Food 40;Car 155; = 195", rows(c));
        Phone.key(c.getKeyCode(Canvas.LEFT));
        Phone.tap(2, 2);
        assertEquals("Food 40;Car 155; = 195", rows(c));
    }

    /** Picks the first wallet, then the grouping. */
    private static Displayable pick(int grouping) throws Exception {
        // Item 0 of the first choice is the first wallet; the second choose returns the screen for
        // the chosen grouping.
        Phone.choose(0, 0);
        return Phone.choose(0, grouping);
    }

    /** Monthly statistics of the first wallet with the given grouping. */
    private static MonthlyReportCanvas report(int grouping) throws Exception {
        statistics(0);
        return (MonthlyReportCanvas) pick(grouping);
    }

    /** Starts, adds the movements, opens the first wallet, Statistics, picks the period. */
    private static Displayable statistics(int period) throws Exception {
        MoneyManager2 app = Phone.start();
        Transaction wallet = (Transaction) app.getPortafogli().elementAt(0);
        add(wallet, "Food", 10, 0);
        add(wallet, "Food", 30, 0);
        add(wallet, "Car", 5, 0);
        add(wallet, "Car", 100, -1);
        add(wallet, "Car", 50, -1);
        // Painting before 93 opens the list's selected entry, which is the first wallet.
        Phone.paint();
        Phone.press(93);
        Phone.press(119);
        return Phone.choose(0, period);
    }

    private static String rows(MonthlyReportCanvas c) throws Exception {
        // Each row of movementos becomes "category amount;", and the total follows " = ", for
        // example "Car 5;Food 40; = 45".
        Vector v = (Vector) field(c, "movementos");
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < v.size(); i++) {
            Movement m = (Movement) v.elementAt(i);
            b.append(m.category).append(' ').append(m.amount).append(';');
        }
        return b.append(" = ").append(field(c, "totalAmount")).toString();
    }

    private static Object field(MonthlyReportCanvas c, String name) throws Exception {
        Field f = MonthlyReportCanvas.class.getDeclaredField(name);
        // setAccessible lets the test read the canvas's private fields.
        f.setAccessible(true);
        return f.get(c);
    }

    /** A movement on the 1st of this month shifted by the given months. */
    private static void add(Transaction wallet, String category, long amount, int months) throws Exception {
        Calendar day = Calendar.getInstance();
        // Starts from the app's current date so months shift from the month the app shows; day 1
        // is set before the shift so each movement lands on the first of its month.
        day.setTime(MoneyManager2.getInstance().getDataCorrente().getTime());
        day.set(Calendar.DATE, 1);
        day.add(Calendar.MONTH, months);
        Movement m = new Movement();
        m.walletName = wallet.description;
        m.category = category;
        m.amount = amount;
        m.timestamp = day.getTime().getTime();
        // Added straight to the wallet's movement store, without going through the entry screens.
        MovementManager.getInstance(wallet.id).addMovement(m);
    }
}
