/*
 * Drives the movement screens through Phone on a fresh emulator for each test and checks three
 * effects of every step: the movements stored in the wallet, the wallet's stored balance, and the
 * settings' sortOrder, which the tests expect to equal the number of movements saved.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Form;

import org.braviNix.MoneyManager2;
import org.junit.Before;
import org.junit.Test;

/**
 * New movement, view and change, delete, clear the month, the trial count.
 */
public class MovementsTest {
    /**
     * Started anew before each test, so every test begins with empty record stores.
     */
    private MoneyManager2 app;

    @Before
    public void openCashWallet() throws Exception {
        // paint puts the list's cursor in place before command 93 is pressed; the second paint
        // draws the screen that follows.
        app = Phone.start();
        Phone.paint();
        Phone.press(93);
        Phone.paint();
    }

    /** New (28), types the digits on the amount canvas, picks category index and saves. */
    private void enter(String digits, int category) throws Exception {
        // Each digit reaches the canvas as its character code; 25 leaves the canvas, choose sets
        // the category in item 0 of the next form, and 33 saves.
        Phone.press(28);
        assertTrue(Phone.current() instanceof AmountEntryCanvas);
        for (int i = 0; i < digits.length(); i++) {
            Phone.key(digits.charAt(i));
        }
        Phone.press(25);
        Phone.choose(0, category);
        Phone.press(33);
    }

    private Transaction wallet() {
        return app.getPortafoglioCorrente();
    }

    private Vector shown() {
        // Reads through getMovimenti, so only movements in the shown month count.
        return app.getMovimenti(wallet());
    }

    @Test
    public void newMovementIsStoredAndMovesTheBalance() throws Exception {
        enter("12", 1);
        assertTrue(Phone.current() instanceof MovementListScreen);
        Vector movements = shown();
        assertEquals(1, movements.size());
        Movement m = (Movement) movements.elementAt(0);
        // The typed "12" is stored as -12 in fixed point.
        assertEquals(FixedPoint.fromLong(-12), m.amount);
        assertEquals(Phone.text(21), m.category);
        // The balance moves by the same amount: 0 + (-12) = -12.
        assertEquals(FixedPoint.fromLong(-12), wallet().storedAmount);
        assertEquals(1, app.getImpostazione().sortOrder);
    }

    @Test
    public void changeRewritesAmountCategoryAndDateAndMovesTheBalanceByTheDifference() throws Exception {
        enter("12", 1);
        Phone.paint();
        // 29 opens the change list: entry 0 leads to the amount canvas, entry 1 to the category
        // form, entry 2 to the date form.
        Phone.press(29);
        assertTrue(Phone.select(0) instanceof AmountEntryCanvas);
        // The canvas starts from the stored 12, so key 5 makes 15, stored as -15.
        Phone.key('5');
        Phone.press(25);
        Phone.select(1);
        Phone.choose(0, 3);
        Phone.select(2);
        Calendar day = Calendar.getInstance();
        // Day 1, or day 2 when today is the 1st, so the new date always differs from today and
        // stays in the shown month.
        day.set(Calendar.DAY_OF_MONTH, day.get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1);
        ((DateField) ((Form) Phone.current()).get(0)).setDate(day.getTime());
        Phone.press(25);
        Phone.press(33);
        Movement m = (Movement) shown().elementAt(0);
        assertEquals(1, shown().size());
        assertEquals(day.getTime().getTime(), m.timestamp);
        assertEquals(FixedPoint.fromLong(-15), m.amount);
        assertEquals(Phone.text(22), m.category);
        // The balance moves by the difference: -12 + (-15 - (-12)) = -15.
        assertEquals(FixedPoint.fromLong(-15), wallet().storedAmount);
        // A change adds no movement, so the count stays 1.
        assertEquals(1, app.getImpostazione().sortOrder);
    }

    @Test
    public void deleteAndClearTheMonthTakeTheBalanceAndTheTrialCountBack() throws Exception {
        // Three movements, stored as -1, -2 and -3, bring sortOrder to 3 before the delete.
        enter("1", 1);
        enter("2", 2);
        enter("3", 3);
        Phone.paint();
        // a change left by Cancel (42) stays off the wallet screen and out of the delete
        Phone.press(29);
        Phone.select(0);
        Phone.key('9');
        Phone.press(25);
        assertTrue(Phone.press(42) instanceof MovementListScreen);
        // 30 then 37 delete one movement; the sum check below holds whichever one it was.
        Phone.press(30);
        Phone.press(37);
        Vector left = shown();
        assertEquals(2, left.size());
        // The balance equals the sum of the two that remain, so the deleted amount was taken back.
        assertEquals(((Movement) left.elementAt(0)).amount + ((Movement) left.elementAt(1)).amount,
                wallet().storedAmount);
        assertEquals(2, app.getImpostazione().sortOrder);

        Phone.paint();
        // 132 then 37 clear the whole shown month, bringing balance and count back to 0.
        Phone.press(132);
        Phone.press(37);
        assertEquals(0, shown().size());
        assertEquals(0, wallet().storedAmount);
        assertEquals(0, app.getImpostazione().sortOrder);
    }

    @Test
    public void aMovementTheStoreRefusesStaysOnItsScreenUncountedAndSavesOnceTheStoreIsBack()
            throws Exception {
        // With the wallet's movement store closed, the save cannot succeed.
        MovementManager.getInstance(wallet().id).close();
        enter("4", 1);
        // The refused save keeps the user on the detail screen with balance and count unchanged.
        assertTrue(Phone.current() instanceof MovementDetailList);
        assertEquals(0, wallet().storedAmount);
        assertEquals(0, app.getImpostazione().sortOrder);
        MovementManager.getInstance(wallet().id).open();
        // Saving again after reopening stores the movement exactly once: one row, balance -4,
        // count 1.
        Phone.press(33);
        assertEquals(1, shown().size());
        assertEquals(FixedPoint.fromLong(-4), wallet().storedAmount);
        assertEquals(1, app.getImpostazione().sortOrder);
    }

    @Test
    public void theUnregisteredCopyRefusesTheMovementPastTheTrialLimit() throws Exception {
        // getFormatVersion gives how many movements fit; the one after must be refused.
        for (int i = 0; i < SettingsRecord.getFormatVersion(); i++) {
            enter("1", 1);
        }
        MovementDetailList detail = null;
        // No digit is typed, so this movement keeps the canvas's starting amount.
        Phone.press(28);
        Phone.press(25);
        Phone.choose(0, 1);
        detail = (MovementDetailList) Phone.current();
        // The refusal shows string 129, and dismissing it returns to the same detail screen.
        Alert alert = (Alert) Phone.press(33);
        assertEquals(Phone.text(129), alert.getString());
        assertSame(detail, Phone.dismiss());
        // Neither the list nor the count grows past the limit.
        assertEquals(SettingsRecord.getFormatVersion(), shown().size());
        assertEquals(SettingsRecord.getFormatVersion(), app.getImpostazione().sortOrder);
    }
}
