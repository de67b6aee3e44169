/*
 * Checks three settings forms through Phone: the PIN, the e-mail settings, and monthly balance
 * with its row limit. Each test fills a form, saves with command 25, restarts the MIDlet on the
 * same record stores, and checks what the new run shows or reads back, so every saved value must
 * survive a restart.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

public class SecurityPreferencesTest {

    /** Opens settings menu entry i from the wallet list. */
    private static Form open(int entry) throws Exception {
        // 27 opens the settings list; the selected entry must lead to a Form.
        Phone.press(27);
        return (Form) Phone.select(entry);
    }

    private static void choose(Form f, int item, int index) {
        ((ChoiceGroup) f.get(item)).setSelectedIndex(index, true);
    }

    private static void type(Form f, int item, String text) {
        ((TextField) f.get(item)).setString(text);
    }

    /** Paints the list, which puts its cursor on the first wallet, and opens that wallet. */
    private static Object fire(MovementListScreen list) throws Exception {
        // FIRE acts on the painted cursor; settle waits until the screen leaves the list.
        Phone.paint();
        Phone.key(list.getKeyCode(Canvas.FIRE));
        return Phone.settle(list);
    }

    private static Object field(Object o, String name) throws Exception {
        // Reads a private field of MovementListScreen by reflection, so o must be one.
        Field f = MovementListScreen.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void pinIsAskedAtStartAndWrongOneRefused() throws Exception {
        Phone.start();
        Form f = open(3);
        // Entry 0 of item 0 turns the PIN on; items 1 and 2 hold the PIN and its repeat.
        choose(f, 0, 0);
        type(f, 1, "1234");
        type(f, 2, "1243");
        // A repeat that differs keeps the form.
        assertSame(f, Phone.press(25));
        type(f, 2, "1234");
        assertTrue(Phone.press(25) instanceof MainMenu);

        // The restart shows the login form, titled with string 90 as startApp builds it.
        Form login = (Form) Phone.restart().getDisplay().getCurrent();
        assertEquals(Phone.text(90), login.getTitle());
        type(login, 0, "0000");
        // A wrong PIN gives the error alert with string 15.
        Alert alert = (Alert) Phone.press(25);
        assertEquals(Phone.text(15), alert.getString());
        Phone.dismiss();
        // The alert had no next screen, so dismissing it returns to the login form.
        assertSame(login, Phone.settle(alert));
        type(login, 0, "1234");
        assertTrue(Phone.press(25) instanceof MovementListScreen);

        f = open(3);
        // Entry 1 turns the PIN off; after the restart the wallet list comes up at once.
        choose(f, 0, 1);
        Phone.press(25);
        assertTrue(Phone.restart() != null && Phone.current() instanceof MovementListScreen);
    }

    @Test
    public void emailSettingsNeedTheirFieldsAndAreClearedWhenOff() throws Exception {
        Phone.start();
        Form f = open(4);
        // With e-mail on, address, server, user and password are required in turn: each save with
        // one still missing keeps the form.
        choose(f, 0, 0);
        type(f, 1, "me@example.org");
        assertSame(f, Phone.press(25));
        type(f, 2, "smtp.example.org");
        choose(f, 3, 0);
        type(f, 4, "me");
        assertSame(f, Phone.press(25));
        type(f, 5, "secret");
        assertTrue(Phone.press(25) instanceof MainMenu);

        // Every value is read back from the settings record after the restart.
        SettingsRecord s = Phone.restart().getImpostazione();
        assertTrue(s.smtpEnabled && s.smtpAuthentication);
        assertEquals("me@example.org|smtp.example.org|me|secret",
                s.emailAddress + "|" + s.smtpAddress + "|" + s.smtpUser + "|" + s.smtpPassword);

        f = open(4);
        assertEquals("secret", ((TextField) f.get(5)).getString());
        // Turning e-mail off clears both flags and sets all four strings to "".
        choose(f, 0, 1);
        Phone.press(25);
        s = Phone.restart().getImpostazione();
        assertFalse(s.smtpEnabled || s.smtpAuthentication);
        assertEquals("|||", s.emailAddress + "|" + s.smtpAddress + "|" + s.smtpUser + "|" + s.smtpPassword);
    }

    @Test
    public void monthlyBalanceAndRowLimitChangeWhatTheListsShow() throws Exception {
        // 500 is written as the stored balance while the three movements of 100 add up to 300, so
        // the two totals can be told apart.
        Transaction wallet = (Transaction) Phone.start().getPortafogli().elementAt(0);
        wallet.storedAmount = 500;
        WalletManager.getInstance().updateWallet(wallet);
        for (int i = 0; i < 3; i++) {
            Movement m = new Movement();
            m.walletId = wallet.id;
            m.walletName = wallet.description;
            m.category = Phone.text(20);
            m.amount = 100;
            MovementManager.getInstance(wallet.id).addMovement(m);
        }

        // monthly balance off: the balance row in the wallet detail, stored balances in the list;
        // a row limit of 0 is refused, 2 shows two of the three movements
        Form f = open(5);
        // Entry 1 of item 0 turns monthly balance off; item 2 is the row limit.
        choose(f, 0, 1);
        choose(f, 1, 0);
        type(f, 2, "0");
        assertSame(f, Phone.press(25));
        // the refused number leaves the wallet's movements listed
        Phone.press(34);
        // Opens the first wallet and reads its private items: all 3 movements, since the limit of
        // 0 was not saved.
        assertEquals(3, ((Vector) field(fire((MovementListScreen) Phone.press(34)), "items")).size());
        Phone.press(46);
        f = open(5);
        choose(f, 0, 1);
        choose(f, 1, 0);
        type(f, 2, "2");
        Phone.press(25);
        Phone.select(0);
        assertEquals(5, ((List) Phone.select(0)).size());

        MovementListScreen list = (MovementListScreen) Phone.restart().getDisplay().getCurrent();
        // Monthly balance off and the current month shown, so the total is the stored 500.
        assertEquals(Long.valueOf(500), field(list, "total"));
        // The limit of 2 cuts the three movements to two.
        assertEquals(2, ((Vector) field(fire(list), "items")).size());

        // monthly balance on, no row limit: month totals and every movement
        Phone.press(46);
        f = open(5);
        choose(f, 0, 0);
        choose(f, 1, 1);
        Phone.press(25);
        list = (MovementListScreen) Phone.press(34);
        // Monthly balance on: the total is the month's sum, 3 × 100 = 300, not the stored 500.
        assertEquals(Long.valueOf(300), field(list, "total"));
        // With no row limit all three movements are listed.
        assertEquals(3, ((Vector) field(fire(list), "items")).size());
    }
}
