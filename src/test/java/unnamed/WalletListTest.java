/*
 * Checks the wallet list's monthly totals after entering movements through the screens, and also
 * month changes, the year level of the date filter, tap handling, sorting, the limit colour, about
 * and exit. startOnTheWalletList gives each test a started app on the wallet list, and enter goes
 * there and back so calls can be chained. total reads the screen's private total by reflection,
 * and hasRed paints the current canvas into an image and looks for pure red.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.braviNix.MoneyManager2;
import org.junit.Before;
import org.junit.Test;

/**
 * The wallet list, one wallet, months, order, about and exit.
 */
public class WalletListTest {
    /**
     * Reassigned after Phone.restart so later calls use the new instance.
     */
    private MoneyManager2 app;

    @Before
    public void startOnTheWalletList() throws Exception {
        app = Phone.start();
    }

    /** Opens wallet index of the list, enters -digits in category 1 and goes back to the list. */
    private void enter(int wallet, String digits, int months) throws Exception {
        // DOWN wallet times selects the wallet, and LEFT months times inside it moves the entry to
        // an earlier month. The same number of RIGHT keys on the list afterwards brings back the
        // current month for the next call.
        MovementListScreen list = (MovementListScreen) Phone.paint();
        for (int i = 0; i < wallet; i++) {
            Phone.key(list.getKeyCode(Canvas.DOWN));
        }
        Phone.press(93);
        MovementListScreen screen = (MovementListScreen) Phone.paint();
        for (int i = 0; i < months; i++) {
            Phone.key(screen.getKeyCode(Canvas.LEFT));
        }
        Phone.press(28);
        assertTrue(Phone.current() instanceof AmountEntryCanvas);
        for (int i = 0; i < digits.length(); i++) {
            Phone.key(digits.charAt(i));
        }
        Phone.press(25);
        // Category choice 1 in item 0, then 33 saves, and 46 returns to the wallet list.
        Phone.choose(0, 1);
        Phone.press(33);
        Phone.paint();
        Phone.press(46);
        for (int i = 0; i < months; i++) {
            list = (MovementListScreen) Phone.current();
            Phone.key(list.getKeyCode(Canvas.RIGHT));
        }
    }

    private static long total(Object screen) throws Exception {
        // The private total field holds the shown month's sum, read as a long.
        Field total = MovementListScreen.class.getDeclaredField("total");
        total.setAccessible(true);
        return total.getLong(screen);
    }

    private static String name(Vector wallets, int i) {
        return ((Transaction) wallets.elementAt(i)).description;
    }

    @Test
    public void theListShowsEachMonthsTotalsAndFollowsTheMonth() throws Exception {
        // This month, 5 in wallet 0 and 7 in wallet 1 give -12; the 30 entered one month back in
        // wallet 1 gives -30 for the previous month.
        enter(0, "5", 0);
        enter(1, "7", 0);
        enter(1, "30", 1);
        MovementListScreen list = (MovementListScreen) Phone.paint();
        assertEquals(FixedPoint.fromLong(-12), total(list));
        Phone.key(list.getKeyCode(Canvas.LEFT));
        assertEquals(FixedPoint.fromLong(-30), total(list));
        // The month before the current one, wrapping January (0) to December (11).
        assertEquals(Calendar.getInstance().get(Calendar.MONTH) == 0 ? 11
                : Calendar.getInstance().get(Calendar.MONTH) - 1, app.getDataCorrente().get(Calendar.MONTH));
        Phone.tap(list.getWidth() - 2, 2);
        assertEquals(FixedPoint.fromLong(-12), total(list));

        // Opening wallet 0 shows only its own -5 and one movement; one month back it has none, so
        // the total is 0.
        Phone.press(93);
        MovementListScreen wallet = (MovementListScreen) Phone.paint();
        assertEquals(FixedPoint.fromLong(-5), total(wallet));
        assertEquals(1, app.getMovimenti(MoneyManager2.getInstance().getPortafoglioCorrente()).size());
        Phone.key(wallet.getKeyCode(Canvas.LEFT));
        assertEquals(0, total(wallet));
    }

    @Test
    public void monthChangeFromThe31stLandsInTheMonthBeforeAndAfter() throws Exception {
        MovementListScreen list = (MovementListScreen) Phone.paint();
        // From the 31st, LEFT in March and RIGHT in January both land in February instead of
        // skipping a month.
        app.getDataCorrente().set(2025, Calendar.MARCH, 31);
        Phone.key(list.getKeyCode(Canvas.LEFT));
        assertEquals(Calendar.FEBRUARY, app.getDataCorrente().get(Calendar.MONTH));
        app.getDataCorrente().set(2025, Calendar.JANUARY, 31);
        Phone.key(list.getKeyCode(Canvas.RIGHT));
        assertEquals(Calendar.FEBRUARY, app.getDataCorrente().get(Calendar.MONTH));
    }

    @Test
    public void theYearLevelOfTheDateFilterMatchesItsYearOnly() throws Exception {
        Calendar day = Calendar.getInstance();
        // Level 2 compares only the year: the March 2025 movement matches a December 2025
        // reference date but not one in 2026.
        day.set(2025, Calendar.MARCH, 31);
        Movement m = new Movement();
        m.timestamp = day.getTime().getTime();
        day.set(2025, Calendar.DECEMBER, 1);
        assertTrue(new DateRangeFilter(day, 2).matches(m.toBytes()));
        day.set(Calendar.YEAR, 2026);
        assertFalse(new DateRangeFilter(day, 2).matches(m.toBytes()));
    }

    @Test
    public void aTapBelowTheLastWalletKeepsTheSelectionThatOpenOpens() throws Exception {
        MovementListScreen list = (MovementListScreen) Phone.paint();
        // DOWN selects wallet 1; the tap below the last wallet does not change that, so 93 opens
        // wallet 1.
        Phone.key(list.getKeyCode(Canvas.DOWN));
        Phone.tap(2, list.getHeight() - 2);
        Phone.press(93);
        assertEquals(name(app.getPortafogli(), 1), app.getPortafoglioCorrente().description);
    }

    @Test
    public void orderSortsTheWalletsByTotalAndIsKept() throws Exception {
        // Wallet 1 totals -7 and the other 0; 75 opens the order settings, both items get choice
        // 1, and 78 applies. Sorting descending by total puts the 0 wallet, Phone.text(18), first.
        enter(1, "7", 0);
        Phone.paint();
        Phone.press(75);
        Phone.choose(0, 1);
        Phone.choose(1, 1);
        Phone.press(78);
        assertEquals(2, app.getImpostazione().walletOrder);
        assertFalse(app.getImpostazione().walletsAscending);
        Vector wallets = app.getPortafogli();
        assertEquals(Phone.text(18), name(wallets, 0));
        assertEquals(Phone.text(17), name(wallets, 1));

        // The order and its setting are still in place after a restart.
        app = Phone.restart();
        assertEquals(2, app.getImpostazione().walletOrder);
        assertEquals(Phone.text(18), name(app.getPortafogli(), 0));
    }

    @Test
    public void aWalletPastItsLimitShowsItsTotalInRed() throws Exception {
        // Wallet 1 gets a limit of -10 written to storage, then a restart so the list reads it.
        Transaction cash = (Transaction) app.getPortafogli().elementAt(1);
        cash.limitEnabled = true;
        cash.limit = FixedPoint.fromLong(-10);
        WalletManager.getInstance().updateWallet(cash);
        app = Phone.restart();
        // -9 stays within the limit; adding -2 makes -11, past -10, and the total is then drawn in
        // red both on the list and in the wallet's own screen.
        enter(1, "9", 0);
        assertFalse(hasRed());
        enter(1, "2", 0);
        assertTrue(hasRed());
        MovementListScreen list = (MovementListScreen) Phone.current();
        Phone.key(list.getKeyCode(Canvas.DOWN));
        Phone.press(93);
        assertTrue(hasRed());
    }

    /** Paints the current screen into an image and looks for the red of a wallet past its limit. */
    private static boolean hasRed() throws Exception {
        // Only pure 0xFF0000 in the low 24 bits counts, with alpha masked off, so any other shade
        // of red does not match.
        Canvas canvas = (Canvas) Phone.current();
        Image image = Image.createImage(canvas.getWidth(), canvas.getHeight());
        Phone.paint(image);
        int[] rgb = new int[image.getWidth() * image.getHeight()];
        image.getRGB(rgb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        for (int i = 0; i < rgb.length; i++) {
            if ((rgb[i] & 0xFFFFFF) == 0xFF0000) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aboutShowsTheAboutAlertAndExitEndsTheMidlet() throws Exception {
        // 31 shows the about Alert with text and image; after exit with 26, WalletManager reports
        // no wallets.
        Alert about = (Alert) Phone.press(31);
        assertEquals(Phone.text(16), about.getString());
        assertNotNull(about.getImage());
        Phone.dismiss();
        Phone.press(26);
        assertEquals(0, WalletManager.getInstance().getWallets(1, true).size());
    }
}
