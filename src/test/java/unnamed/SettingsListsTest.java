/*
 * Drives the app through its settings screens by pressing command ids and selecting list entries,
 * then checks the screens reached and the stored wallets, categories and currencies. Each test
 * starts with Phone.start and walks the screens in a fixed order, because the helpers expect a
 * particular current displayable: find and on need a List, type needs a Form, and keys needs an
 * AmountEntryCanvas. The app field holds the instance from the latest start, and wallet reads its
 * wallet vector to look wallets up by description.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.braviNix.MoneyManager2;
import org.junit.Test;

/**
 * The settings menu, wallets, categories, currencies and the converter.
 */
public class SettingsListsTest {
    /**
     * Set by each test from Phone.start; wallet searches the vector this instance returns.
     */
    private MoneyManager2 app;

    /** Settings (27), then menu entry i. */
    private static Displayable open(int entry) throws Exception {
        Phone.press(27);
        // Returns the displayable the entry leads to; the first test relies on entries 0 to 2
        // giving a ManageListScreen and 3 to 5 an EditScreen.
        return Phone.select(entry);
    }

    /** Index of the first entry of the current list that holds text. */
    private static int find(String text) {
        // Casts the current screen, so calling this while a Form or canvas is shown throws
        // ClassCastException instead of failing an assertion.
        List list = (List) Phone.current();
        for (int i = 0; i < list.size(); i++) {
            // Matching is by substring and the first hit wins, which is why callers add the two
            // spaces that follow a currency code in lines such as "R  Rubl: 0.50".
            if (list.getString(i).indexOf(text) >= 0) {
                return i;
            }
        }
        // The failure names both the missing text and the list title, so it shows which screen was
        // searched.
        throw new AssertionError("no " + text + " in " + list.getTitle());
    }

    /** Highlights the entry that holds text and fires command id. */
    private static Displayable on(String text, int id) throws Exception {
        ((List) Phone.current()).setSelectedIndex(find(text), true);
        // The index is set before the command so the command acts on that entry; whatever the
        // press shows (an Alert, a confirmation Form, a TextBox) is returned.
        return Phone.press(id);
    }

    /**
     * Item is the TextField's index in the current Form: 0 holds a wallet or currency name, and in
     * the currency test 1 holds the code "R".
     */
    private static void type(int item, String text) {
        ((TextField) ((Form) Phone.current()).get(item)).setString(text);
    }

    /**
     * Sends each character as a key to the amount canvas, checking first that the canvas is
     * showing. As traced in these tests, "150" as a limit is stored as -150, and "#5" as a rate is
     * listed as 0.50.
     */
    private static void keys(String keys) throws Exception {
        assertTrue(Phone.current() instanceof AmountEntryCanvas);
        for (int i = 0; i < keys.length(); i++) {
            Phone.key(keys.charAt(i));
        }
    }

    /** On a currency list: opens the currency's detail, its rate row, and types the rate. */
    private static void rate(String code, String keys) throws Exception {
        // On the currency's detail list, row 2 is the rate; after the keys, 25 and then 33 close
        // the edit, the same pair that ends the wallet edits.
        Phone.select(find(code + "  "));
        Phone.select(2);
        keys(keys);
        Phone.press(25);
        Phone.press(33);
    }

    /**
     * Linear search by description; null when no wallet has that name, which the tests use to
     * prove that a rename or a delete happened.
     */
    private Transaction wallet(String name) {
        Vector wallets = app.getPortafogli();
        for (int i = 0; i < wallets.size(); i++) {
            if (((Transaction) wallets.elementAt(i)).description.equals(name)) {
                return (Transaction) wallets.elementAt(i);
            }
        }
        return null;
    }

    /**
     * Searches the currencies from CategoryList by name, so a deleted currency gives null.
     */
    private static CategoryRecord currency(String code) {
        Vector currencies = CategoryList.getInstance().getAllCurrencies();
        for (int i = 0; i < currencies.size(); i++) {
            if (((CategoryRecord) currencies.elementAt(i)).name.equals(code)) {
                return (CategoryRecord) currencies.elementAt(i);
            }
        }
        return null;
    }

    /** New movement of category choice entry in the open wallet. */
    private static void movement(int category) throws Exception {
        // Presses 28 in the open wallet, types 7, goes on with 25, picks the category entry in
        // item 0 and saves with 33. The first test shows that the wallet's stored amount then
        // drops by 7.
        Phone.press(28);
        keys("7");
        Phone.press(25);
        Phone.choose(0, category);
        Phone.press(33);
    }

    private static String categories(Transaction w) {
        // Gives "matched/total": the wallet's movements whose text matches the default category
        // Phone.text(20), over all of its movements. For example, "1/2" means one of two movements
        // is in the default.
        Vector movements = MovementManager.getInstance(w.id).queryByText(Phone.text(20), 1);
        return movements.size() + "/" + MoneyManager2.getInstance().getMovimenti(w).size();
    }

    @Test
    public void settingsMenuOpensItsEntriesAndBackReturnsToTheListItCameFrom() throws Exception {
        app = Phone.start();
        // Back (34) returns from each entry to the six-entry menu and then to the wallet list,
        // where no wallet is current.
        for (int i = 0; i < 6; i++) {
            Displayable d = open(i);
            assertTrue(i < 3 ? d instanceof ManageListScreen : d instanceof EditScreen);
            assertTrue(Phone.press(34) instanceof MainMenu);
            assertEquals(6, ((List) Phone.current()).size());
            assertTrue(Phone.press(34) instanceof MovementListScreen);
            assertNull(app.getPortafoglioCorrente());
        }
        // The list is painted before 93 opens its selected wallet, which then becomes the current
        // wallet.
        Phone.paint();
        Phone.press(93);
        Transaction shown = app.getPortafoglioCorrente();
        // renamed in Settings while open: Back shows the wallet as stored, and a movement keeps it
        open(0);
        Phone.select(find(shown.description));
        Phone.select(0);
        type(0, "Purse");
        Phone.press(25);
        Phone.press(33);
        Phone.press(34);
        assertTrue(Phone.press(34) instanceof MovementListScreen);
        // Id and description are joined so one assertion checks both: the current wallet keeps its
        // id and takes the name stored in Settings.
        assertEquals(shown.id + "Purse", app.getPortafoglioCorrente().id + app.getPortafoglioCorrente().description);
        movement(1);
        // The movement of 7 is booked on the renamed wallet, lowering its stored amount from the
        // value it had when it was opened.
        assertEquals(shown.storedAmount - FixedPoint.fromLong(7), wallet("Purse").storedAmount);
    }

    @Test
    public void walletIsAddedWithALimitChangedRowByRowAndDeleted() throws Exception {
        app = Phone.start();
        open(0);
        Phone.press(28);
        type(0, "Bank");
        // Choices 1 and 2 are set to entry 0. With item 2 at entry 0, the next 25 leads to the
        // amount canvas for the limit, whereas the later test with item 2 at 1 goes straight to
        // the detail.
        Phone.choose(1, 0);
        Phone.choose(2, 0);
        Phone.press(25);
        // Typing 150 gives a limit of -150: row 2 of the detail shows -150.00, and the saved
        // wallet has limitEnabled and limit -150.
        keys("150");
        List detail = (List) Phone.press(25);
        assertEquals(Phone.text(39) + "-150.00", detail.getString(2));
        Phone.press(33);
        Transaction bank = wallet("Bank");
        assertTrue(bank.limitEnabled);
        assertEquals(FixedPoint.fromLong(-150), bank.limit);
        assertEquals("$", bank.currencySymbol);
        // Saving a new wallet also creates a record store whose name ends in the wallet's id.
        assertTrue(Arrays.asList(RecordStore.listRecordStores()).contains("8_MoneyManager2_Mov" + bank.id));

        Phone.select(find("Bank"));
        Phone.select(0);
        type(0, "Visa");
        Phone.press(25);
        // Row 2 of the detail is the limit; choosing 1 there turns it off, so the saved wallet has
        // limitEnabled false and limit 0.
        Phone.select(2);
        Phone.choose(0, 1);
        Phone.press(25);
        assertTrue(Phone.press(33) instanceof ManageListScreen);
        Transaction visa = wallet("Visa");
        assertFalse(visa.limitEnabled);
        assertEquals(0, visa.limit);
        // No wallet is left under the old name, so the rename changed the existing wallet instead
        // of adding one.
        assertNull(wallet("Bank"));

        // Command 30 asks in a Form whose first item names the wallet; 38 backs out and keeps the
        // wallet, and the second attempt confirms with 37.
        Form ask = (Form) on("Visa", 30);
        assertEquals(Phone.text(44) + "Visa ?\n", ((StringItem) ask.get(0)).getText());
        Phone.press(38);
        on("Visa", 30);
        assertTrue(Phone.press(37) instanceof ManageListScreen);
        assertNull(wallet("Visa"));
        // Two wallets remain, the same count the first start seeds.
        assertEquals(2, app.getPortafogli().size());
        assertTrue(Phone.press(34) instanceof MainMenu);
        // the deleted wallet's movement store stays open; close it so the next start can delete it
        MovementManager.getInstance(visa.id).close();
    }

    @Test
    public void walletWithoutLimitGoesStraightToItsDetailWhoseBalanceRowEditsTheBalance() throws Exception {
        app = Phone.start();
        // Sets item 0 of Settings entry 5 to choice 1 before opening the first list and adding a
        // wallet whose item 2 is at choice 1, so 25 shows the detail without asking for a limit.
        open(5);
        Phone.choose(0, 1);
        Phone.press(25);
        Phone.select(0);
        Phone.press(28);
        type(0, "Bank");
        Phone.choose(2, 1);
        List detail = (List) Phone.press(25);
        // Row 3 of the detail is the balance, starting at 0.00; as with the limit, typing 5 there
        // stores -5.
        assertEquals(Phone.text(135) + "0.00", detail.getString(3));
        Phone.select(3);
        keys("5");
        detail = (List) Phone.press(25);
        assertEquals(Phone.text(135) + "-5.00", detail.getString(3));
        Phone.press(33);
        Transaction bank = wallet("Bank");
        assertEquals(FixedPoint.fromLong(-5), bank.storedAmount);
        // A wallet made without a limit keeps limit 0.
        assertEquals(0, bank.limit);
    }

    @Test
    public void categoryIsAddedRenamedAndDeletedAndTheDefaultComesBack() throws Exception {
        app = Phone.start();
        // Deletes every stored category whose text is the default, so the list opened next has to
        // bring it back.
        Vector stored = CategoryStore.getInstance().listSorted();
        for (int i = 0; i < stored.size(); i++) {
            if (((Category) stored.elementAt(i)).text.equals(Phone.text(20))) {
                CategoryStore.getInstance().deleteRecord((Category) stored.elementAt(i));
            }
        }
        List list = (List) open(1);
        // Three entries including the default: the default has been restored.
        assertEquals(3, list.size());
        find(Phone.text(20));

        ((TextBox) Phone.press(28)).setString(" Food ");
        // The name was typed with spaces around it; lookups here match by substring, so they find
        // it either way.
        Phone.press(25);
        ((TextBox) on("Food", 29)).setString("Meal");
        Phone.press(25);
        find("Meal");
        on("Meal", 30);
        list = (List) Phone.press(37);
        assertEquals(3, list.size());
        // After the add, the rename to Meal and the delete, both the list and the store are back
        // at three categories.
        assertEquals(3, CategoryStore.getInstance().listSorted().size());
    }

    @Test
    public void deletingACategoryMovesItsMovementsInEveryWalletToTheDefault() throws Exception {
        app = Phone.start();
        Phone.paint();
        Phone.press(93);
        // Two movements in the first wallet, with category choices 1 and 3.
        movement(1);
        movement(3);
        Transaction first = app.getPortafoglioCorrente();
        // 46 returns to the wallet list; DOWN and 93 then open the second wallet.
        Phone.press(46);
        MovementListScreen list = (MovementListScreen) Phone.paint();
        Phone.key(list.getKeyCode(Canvas.DOWN));
        Phone.press(93);
        movement(1);
        Transaction second = app.getPortafoglioCorrente();
        // The second wallet's one movement is not yet in the default category, so the count is
        // 0/1.
        assertEquals("0/1", categories(second));

        open(1);
        // Deleting Phone.text(21) and confirming with 37 moves its movements to the default in
        // both wallets. The first wallet becomes 1/2 and the second 1/1, so choice 1 was that
        // category.
        on(Phone.text(21), 30);
        Phone.press(37);
        assertEquals("1/2", categories(first));
        assertEquals("1/1", categories(second));
    }

    @Test
    public void refusedCasesShowTheirAlerts() throws Exception {
        app = Phone.start();
        open(1);
        // Editing (29) and deleting (30) the default category are both refused with alerts; their
        // title and texts are compared with Phone.text entries.
        Alert alert = (Alert) on(Phone.text(20), 29);
        assertEquals(Phone.text(62), alert.getTitle());
        assertEquals(Phone.text(142), alert.getString());
        Phone.dismiss();
        assertEquals(Phone.text(141), ((Alert) on(Phone.text(20), 30)).getString());
        Phone.dismiss();
        TextBox box = (TextBox) Phone.press(28);
        // A new category named in Cyrillic letters is refused with an alert that quotes the name,
        // and dismissing it returns to the same TextBox.
        box.setString("кино");
        alert = (Alert) Phone.press(25);
        assertEquals(Phone.text(60) + "кино" + Phone.text(61), alert.getString());
        assertSame(box, Phone.dismiss());
        Phone.press(34);
        Phone.press(34);

        // After the two backs, entry 2 opens the currency list.
        Phone.select(2);
        // Editing and deleting the euro entry are refused as well, and all three currencies
        // remain.
        assertEquals(Phone.text(143), ((Alert) on("\u20ac  ", 29)).getString());
        Phone.dismiss();
        assertEquals(Phone.text(140), ((Alert) on("\u20ac  ", 30)).getString());
        Phone.dismiss();
        assertEquals(3, CategoryList.getInstance().getAllCurrencies().size());
    }

    @Test
    public void currencyIsAddedChangedMadeDefaultAndDeletedWithItsWalletsFallingBack() throws Exception {
        app = Phone.start();
        List list = (List) open(2);
        // The ticker names the default currency, which is the euro after start.
        assertEquals(Phone.text(97) + "\u20ac", list.getTicker().getString());
        Phone.press(28);
        type(0, "Rubl");
        type(1, "R");
        Phone.press(25);
        // A rate typed as "#5" is listed as 0.50.
        keys("#5");
        Phone.press(25);
        Phone.press(33);
        // listed by code: $, R, £, €
        assertEquals(1, find("R  Rubl: 0.50"));
        // Changing the rate through the detail row to "#25" relists the currency as 0.25.
        rate("R", "#25");
        find("R  Rubl: 0.25");

        // Command 95 makes $ the default: the ticker and the settings' currencySymbol follow, and
        // $ gets rate 1.
        list = (List) on("$  ", 95);
        assertEquals(Phone.text(97) + "$", list.getTicker().getString());
        assertEquals("$", app.getImpostazione().currencySymbol);
        assertEquals(FixedPoint.fromLong(1), currency("$").amount);
        // The euro, whose delete was refused earlier, can be deleted once it is no longer the
        // default; both seeded wallets then carry the $ symbol.
        on("\u20ac  ", 30);
        Phone.press(37);
        assertNull(currency("\u20ac"));
        assertEquals("$", wallet(Phone.text(17)).currencySymbol);
        assertEquals("$", wallet(Phone.text(18)).currencySymbol);
    }

    @Test
    public void converterGoesThroughTheDefaultCancelKeepsTheRateAndBackLeavesTheList() throws Exception {
        app = Phone.start();
        open(2);
        // $ gets rate 2 against the euro default, so 100€ gives 100 / 1 * 2 = 200$, and the later
        // 100$ gives 100 / 2 * 1 = 50€.
        rate("$", "2");
        rate("\u00a3", "#5");
        on("\u20ac  ", 126);
        keys("100");
        Phone.press(25);
        // The converter result appears as an Alert when the target currency is selected.
        assertEquals("100.00\u20ac = 200.00$", ((Alert) Phone.select(find("$"))).getString());
        Phone.dismiss();
        on("$  ", 126);
        keys("100");
        Phone.press(25);
        assertEquals("100.00$ = 75.00\u00a3", ((Alert) Phone.select(find("\u00a3"))).getString());
        assertTrue(Phone.dismiss() instanceof ManageListScreen);

        // Opening the converter and backing out with 34 leaves the rates as they were, as the
        // repeated 100$ = 50.00€ shows.
        on("$  ", 126);
        Phone.press(34);
        on("$  ", 126);
        keys("100");
        Phone.press(25);
        assertEquals("100.00$ = 50.00\u20ac", ((Alert) Phone.select(find("\u20ac"))).getString());
        Phone.dismiss();
        // A final 34 leaves the currency list for the main menu.
        assertTrue(Phone.press(34) instanceof MainMenu);
    }
}
