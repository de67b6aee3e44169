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
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

public class SecurityPreferencesTest {

    /** Opens settings menu entry i from the wallet list. */
    private static Form open(int entry) throws Exception {
        press(27);
        return (Form) select(entry);
    }

    /** Fires command id and gives Display.setCurrent a moment to take effect. */
    private static Displayable press(int id) throws Exception {
        Displayable before = Phone.current();
        Phone.press(id);
        return settle(before);
    }

    private static Displayable select(int index) throws Exception {
        Displayable before = Phone.current();
        Phone.select(index);
        return settle(before);
    }

    private static Displayable settle(Displayable before) throws Exception {
        for (int i = 0; i < 25 && Phone.current() == before; i++) {
            Thread.sleep(20);
        }
        Thread.sleep(50);
        return Phone.current();
    }

    private static void choose(Form f, int item, int index) {
        ((ChoiceGroup) f.get(item)).setSelectedIndex(index, true);
    }

    private static void type(Form f, int item, String text) {
        ((TextField) f.get(item)).setString(text);
    }

    /** Opens the first wallet once the list has painted and put its cursor on it. */
    private static Displayable fire(MovementListScreen list) throws Exception {
        for (int i = 0; i < 50 && ((Integer) field(list, "selectedIndex")).intValue() < 0; i++) {
            Thread.sleep(20);
        }
        list.keyPressed(list.getKeyCode(Canvas.FIRE));
        return settle(list);
    }

    private static Object field(Object o, String name) throws Exception {
        Field f = MovementListScreen.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void pinIsAskedAtStartAndWrongOneRefused() throws Exception {
        Phone.start();
        Form f = open(3);
        choose(f, 0, 0);
        type(f, 1, "1234");
        type(f, 2, "1243");
        assertSame(f, press(25));
        type(f, 2, "1234");
        assertTrue(press(25) instanceof MainMenu);

        Form login = (Form) Phone.restart().getDisplay().getCurrent();
        assertEquals(Phone.text(90), login.getTitle());
        type(login, 0, "0000");
        Alert alert = (Alert) press(25);
        assertEquals(Phone.text(15), alert.getString());
        Phone.dismiss();
        assertSame(login, settle(alert));
        type(login, 0, "1234");
        assertTrue(press(25) instanceof MovementListScreen);

        f = open(3);
        choose(f, 0, 1);
        press(25);
        assertTrue(Phone.restart() != null && Phone.current() instanceof MovementListScreen);
    }

    @Test
    public void emailSettingsNeedTheirFieldsAndAreClearedWhenOff() throws Exception {
        Phone.start();
        Form f = open(4);
        choose(f, 0, 0);
        type(f, 1, "me@example.org");
        assertSame(f, press(25));
        type(f, 2, "smtp.example.org");
        choose(f, 3, 0);
        type(f, 4, "me");
        assertSame(f, press(25));
        type(f, 5, "secret");
        assertTrue(press(25) instanceof MainMenu);

        SettingsRecord s = Phone.restart().getImpostazione();
        assertTrue(s.trialMode && s.showTutorial);
        assertEquals("me@example.org|smtp.example.org|me|secret",
                s.currencyCode + "|" + s.timeFormat + "|" + s.themeName + "|" + s.localeName);

        f = open(4);
        assertEquals("secret", ((TextField) f.get(5)).getString());
        choose(f, 0, 1);
        press(25);
        s = Phone.restart().getImpostazione();
        assertFalse(s.trialMode || s.showTutorial);
        assertEquals("|||", s.currencyCode + "|" + s.timeFormat + "|" + s.themeName + "|" + s.localeName);
    }

    @Test
    public void monthlyBalanceAndRowLimitChangeWhatTheListsShow() throws Exception {
        Transaction wallet = (Transaction) Phone.start().getPortafogli().elementAt(0);
        wallet.storedAmount = 500;
        WalletManager.getInstance().updateWallet(wallet);
        for (int i = 0; i < 3; i++) {
            Movement m = new Movement();
            m.walletId = wallet.id;
            m.category = wallet.description;
            m.description = Phone.text(20);
            m.amount = 100;
            MovementManager.getInstance(wallet.id).addMovement(m);
        }

        // monthly balance off: the balance row in the wallet detail, stored balances in the list;
        // a row limit of 0 is refused, 2 shows two of the three movements
        Form f = open(5);
        choose(f, 0, 1);
        choose(f, 1, 0);
        type(f, 2, "0");
        assertSame(f, press(25));
        type(f, 2, "2");
        press(25);
        select(0);
        assertEquals(5, ((List) select(0)).size());

        MovementListScreen list = (MovementListScreen) Phone.restart().getDisplay().getCurrent();
        assertEquals(Long.valueOf(500), field(list, "total"));
        assertEquals(2, ((Vector) field(fire(list), "items")).size());

        // monthly balance on, no row limit: month totals and every movement
        press(46);
        f = open(5);
        choose(f, 0, 0);
        choose(f, 1, 1);
        press(25);
        list = (MovementListScreen) press(34);
        assertEquals(Long.valueOf(300), field(list, "total"));
        assertEquals(3, ((Vector) field(fire(list), "items")).size());
    }
}
