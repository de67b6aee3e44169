/*
 * Starts the application: on its first start it opens the settings, wallet, currency and category
 * stores, seeds them when the settings store is empty, opens one movement store per wallet, then
 * shows either a PIN form or the wallet list. The MIDlet holds the state the screens share
 * (display, screen stack, strings, settings, shown month, current wallet) and hands it out through
 * the static instance the constructor sets. destroyApp closes the same stores in the reverse of
 * the order startApp opened them, and closeApplication runs it before notifyDestroyed. The query
 * methods read order, period and balance rules from the settings record on every call, so a
 * replaced record takes effect on the next query.
 */
package org.braviNix;

import java.util.Calendar;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import unnamed.Category;
import unnamed.CategoryList;
import unnamed.CategoryRecord;
import unnamed.CategoryStore;
import unnamed.DateRangeFilter;
import unnamed.DateUtils;
import unnamed.DisplayStack;
import unnamed.FixedPoint;
import unnamed.ManageResources;
import unnamed.MovementListScreen;
import unnamed.MovementManager;
import unnamed.SettingsManager;
import unnamed.SettingsRecord;
import unnamed.Transaction;
import unnamed.WalletManager;

/**
 * The MIDlet: opens the stores, seeds them on the first run, asks for the PIN when it is on and
 * shows the wallet list. The screens reach the shared state through getInstance().
 */
public final class MoneyManager2 extends MIDlet implements CommandListener {

    /**
     * Set by the constructor, so it holds the last MIDlet built and is null before that;
     * getInstance is how screens and tests reach it.
     */
    private static MoneyManager2 instance;

    /**
     * Null until the first startApp, which uses it to tell a resume from a first start.
     */
    private Display display;
    private DisplayStack displayManager;
    private ManageResources manageResource;
    /**
     * Read from the store, or the new default record on the first run; set before any screen is
     * shown, since the PIN check and every query read it.
     */
    private SettingsRecord impostazione;
    /**
     * The date whose period the lists show; starts as now and changes only through
     * setDataCorrente.
     */
    private Calendar dataCorrente;
    /**
     * Null until setPortafoglioCorrente is called.
     */
    private Transaction portafoglioCorrente;
    private boolean isMainChain;

    // login box shown at the start when the PIN is on
    private Form loginForm;
    private TextField pinField;
    private Command loginCommand;
    private Command exitCommand;

    public MoneyManager2() {
        instance = this;
    }

    public static final MoneyManager2 getInstance() {
        return instance;
    }

    /**
     * Stores come first, then the settings, then the movement stores, then the first screen: the
     * movement stores are found through the wallets, and the first screen depends on the settings.
     */
    protected void startApp() {
        // a resumed MIDlet keeps its screens
        if (display != null) {
            return;
        }
        display = Display.getDisplay(this);
        displayManager = new DisplayStack(display, null);
        manageResource = new ManageResources();
        dataCorrente = Calendar.getInstance();

        // Every store is opened before the settings are checked, because first-run seeding writes
        // wallets, categories and currencies into them.
        SettingsManager.getInstance().open();
        WalletManager.getInstance().openStore();
        CategoryList.getInstance().openStore();
        CategoryStore.getInstance().open();
        // An empty settings store marks the first run; createFirstRunRecords then sets
        // impostazione too, so both branches leave it non-null for the PIN check below.
        if (SettingsManager.getInstance().isEmpty()) {
            createFirstRunRecords();
        } else {
            impostazione = SettingsManager.getInstance().readSettings(1);
        }
        // Order 1 ascending is the by-name listing; destroyApp repeats this query to close what is
        // opened here.
        Vector wallets = WalletManager.getInstance().getWallets(1, true);
        for (int i = 0; i < wallets.size(); i++) {
            // Each wallet has its own movement store keyed by its id, and getMovimenti and
            // getTotalePortafoglio need it open.
            MovementManager.getInstance(((Transaction) wallets.elementAt(i)).id).open();
        }

        // With the PIN on, the wallet list waits until commandAction sees the matching PIN;
        // strings 90, 91, 25 and 26 give the title, the field label and the two command labels.
        if (impostazione.pinEnabled) {
            loginForm = new Form(manageResource.getString(90));
            pinField = new TextField(manageResource.getString(91), "", 20, TextField.PASSWORD);
            loginCommand = new Command(manageResource.getString(25), Command.OK, 1);
            exitCommand = new Command(manageResource.getString(26), Command.EXIT, 2);
            loginForm.append(pinField);
            loginForm.addCommand(loginCommand);
            loginForm.addCommand(exitCommand);
            loginForm.setCommandListener(this);
            display(loginForm);
        } else {
            display(new MovementListScreen(getPortafogli()));
        }
    }

    /**
     * Called only when the settings store is empty and after every store is open.
     */
    private void createFirstRunRecords() {
        impostazione = new SettingsRecord();
        // Stored before the currencies are built, because the first currency code is this record's
        // currencySymbol.
        SettingsManager.getInstance().insertSettings(impostazione);
        for (int id = 17; id <= 18; id++) {
            Transaction wallet = new Transaction();
            wallet.description = manageResource.getString(id);
            WalletManager.getInstance().addWallet(wallet);
        }
        for (int id = 20; id <= 22; id++) {
            CategoryStore.getInstance().addRecord(new Category(manageResource.getString(id)));
        }
        // codes and names are read by the same index, so both arrays must keep the same length;
        // for example i = 1 pairs "$" with string 24.
        String[] codes = {impostazione.currencySymbol, "$", "\u00a3"};
        int[] names = {23, 24, 125};
        for (int i = 0; i < codes.length; i++) {
            CategoryRecord currency = new CategoryRecord();
            currency.name = codes[i];
            currency.note = manageResource.getString(names[i]);
            // Every seeded currency gets FixedPoint 1 as its amount.
            currency.amount = FixedPoint.fromLong(1L);
            CategoryList.getInstance().addCurrency(currency);
        }
    }

    /**
     * Only the login form registers this listener, so any command other than Exit is a login
     * attempt.
     */
    public void commandAction(Command c, Displayable d) {
        if (c == exitCommand) {
            closeApplication();
        } else if (pinField.getString().equals(impostazione.pin)) {
            display(new MovementListScreen(getPortafogli()));
        } else {
            // The null next screen brings the login form back once the alert, which waits for
            // dismissal, is closed; nothing clears the typed text.
            showAlert(manageResource.getString(90), manageResource.getString(15), AlertType.ERROR,
                    Alert.FOREVER, null, null);
        }
    }

    protected void pauseApp() {
    }

    /**
     * Movement stores close first, then the other stores in the reverse of the order startApp
     * opened them.
     */
    protected void destroyApp(boolean unconditional) {
        Vector wallets = WalletManager.getInstance().getWallets(1, true);
        for (int i = 0; i < wallets.size(); i++) {
            MovementManager.getInstance(((Transaction) wallets.elementAt(i)).id).close();
        }
        CategoryStore.getInstance().close();
        CategoryList.getInstance().closeStore();
        WalletManager.getInstance().closeStore();
        SettingsManager.getInstance().close();
    }

    public final void closeApplication() {
        // Run first because notifyDestroyed does not call destroyApp itself.
        destroyApp(true);
        notifyDestroyed();
    }

    public final Display getDisplay() {
        return display;
    }

    public final DisplayStack getDisplayManager() {
        return displayManager;
    }

    public final ManageResources getManageResource() {
        return manageResource;
    }

    /**
     * Shows d without saving the current screen.
     */
    public final void display(Displayable d) {
        // Goes straight to the Display, so d is never recorded in displayManager.
        display.setCurrent(d);
    }

    /**
     * A null next screen returns to the current one once the alert closes.
     */
    public final void showAlert(String title, String text, AlertType type, int timeout, Displayable next,
                                Image image) {
        Alert alert = new Alert(title, text, image, type);
        alert.setTimeout(timeout);
        // Without a next screen the Display returns to whatever was current before the alert.
        if (next == null) {
            display.setCurrent(alert);
        } else {
            display.setCurrent(alert, next);
        }
    }

    public final SettingsRecord getImpostazione() {
        return impostazione;
    }

    public final void setImpostazione(SettingsRecord impostazione) {
        this.impostazione = impostazione;
    }

    public final Calendar getDataCorrente() {
        return dataCorrente;
    }

    public final void setDataCorrente(Calendar dataCorrente) {
        this.dataCorrente = dataCorrente;
    }

    public final Transaction getPortafoglioCorrente() {
        return portafoglioCorrente;
    }

    public final void setPortafoglioCorrente(Transaction portafoglioCorrente) {
        this.portafoglioCorrente = portafoglioCorrente;
    }

    public final void setIsMainChain(boolean isMainChain) {
        this.isMainChain = isMainChain;
    }

    /**
     * Wallets in the order the settings hold: walletOrder 1 by name, 2 by total; walletsAscending.
     */
    public final Vector getPortafogli() {
        return WalletManager.getInstance().getWallets(impostazione.walletOrder, impostazione.walletsAscending);
    }

    /**
     * The total the wallet list shows: the stored balance when the monthly balance is off and the
     * current month is shown, else the total of the shown month. A wallet decoded by RecordSorter
     * has no id yet, so it is found by name.
     */
    public final long getTotalePortafoglio(Transaction wallet) {
        // When monthly balance is off and the shown month is the current one, the stored balance
        // is returned and no movement is read; every other case sums the store.
        if (!impostazione.monthlyBalance && DateUtils.isCurrentPeriod(dataCorrente)) {
            return wallet.storedAmount;
        }
        int id = wallet.id;
        // -1 marks a wallet with no id; the loop does not stop at a match, so with two equal names
        // the last in name order gives the id.
        if (id == -1) {
            Vector wallets = WalletManager.getInstance().getWallets(1, true);
            for (int i = 0; i < wallets.size(); i++) {
                Transaction w = (Transaction) wallets.elementAt(i);
                if (w.description.equals(wallet.description)) {
                    id = w.id;
                }
            }
        }
        // Sums the amounts of the movements that the DateRangeFilter built from dataCorrente and
        // displayMode admits.
        return MovementManager.getInstance(id).sumAmount(
                new DateRangeFilter(dataCorrente, impostazione.displayMode), null);
    }

    /**
     * The wallet's movements of the shown month, in the order the settings hold.
     */
    public final Vector getMovimenti(Transaction wallet) {
        // Period from dataCorrente and displayMode, order from movementOrder and
        // movementsAscending, all read at call time.
        return MovementManager.getInstance(wallet.id).queryByDate(dataCorrente, impostazione.displayMode,
                impostazione.movementOrder, impostazione.movementsAscending);
    }

    public final Vector getMovimentiByCategoria(Transaction wallet, String category) {
        // Ignores the shown month: searches the whole store by text, with 1 as queryByText's
        // second argument.
        return MovementManager.getInstance(wallet.id).queryByText(category, 1);
    }
}
