/*
 * Shows one wallet or currency as a list of labelled rows, or lists all currencies for a
 * conversion, and reacts to the user's choice. Each of the three constructors fills the list,
 * stores the row indexes it created and records a mode. commandAction then uses the mode to route
 * a selected row to an EditScreen or ItemActionForm, to save through WalletManager or
 * CategoryList, or to compute a conversion. Saving pops this screen and displays a new
 * ManageListScreen; a conversion pops it and shows an alert over the screen beneath. Every step
 * swallows its own exceptions, so a failure leaves the screen as far as it got.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.braviNix.MoneyManager2;

/**
 * Form dettaglio item: portafoglio, valuta o conversione valuta
 */
public final class ItemDetailScreen extends List implements CommandListener {

    /**
     * Indexes returned by append for each row built; commandAction compares the selected index
     * against them to pick an action. Rows that a constructor does not build keep the int default
     * of 0.
     */
    private int nameRow;
    private int codeRow;
    private int amountRow;
    private int currencyRow;
    // mai assegnata, resta 0
    private int extraRow;
    private int confirmRow;

    /**
     * Only the wallet constructor sets this; the other two leave it null, and only the mode 0
     * branch reads it.
     */
    private Transaction wallet;
    private CategoryRecord currency;
    /**
     * Filled only by buildCurrencyList, in the same order the rows are appended, so a list index
     * picks the matching CategoryRecord in showConversion.
     */
    private Vector currencies;
    /**
     * Picks the branch in commandAction: 0 for wallet rows, 2 for currency rows, 5 for the
     * conversion list. It is taken as given from the constructor, and any other value makes SELECT
     * and OK do nothing.
     */
    private int mode;

    private Command backCommand;
    private Command okCommand;
    /**
     * Amount to convert, set only by the conversion constructor and printed with two decimals in
     * the result.
     */
    private long amount;

    /**
     * Costruttore portafoglio
     */
    public ItemDetailScreen(int type, Transaction p) {
        super(MoneyManager2.getInstance().getManageResource().getString(41), List.IMPLICIT);
        try {
            wallet = p;
            mode = type;
            MoneyManager2.getInstance().setIsMainChain(false);

            String nm = p.description;
            String cd = p.currencySymbol;
            // The limit is shown with two decimals when the useDecimals setting is on, otherwise
            // in compact form; the currency balance on the next line follows the same choice.
            String dp = ((MoneyManager2.getInstance().getImpostazione().useDecimals) ? FixedPoint.formatRounded(p.limit, 2) : FixedPoint.formatWhole(p.limit));
            String rd = ((MoneyManager2.getInstance().getImpostazione().useDecimals) ? FixedPoint.formatRounded(p.storedAmount, 2) : FixedPoint.formatWhole(p.storedAmount));
            // An empty string here means the currency-balance row is not built at all.
            String cr = ((MoneyManager2.getInstance().getImpostazione().monthlyBalance) ? "" : rd);
            // A plus sign is added whenever the text does not start with a minus, so "12.50"
            // becomes "+12.50" while "-3.00" stays as it is.
            String rp = (!StringUtils.truncate(dp, 1).equals("-")) ? "+" + dp : dp;
            // When the wallet's limit is off, resource string 38 replaces the amount.
            String ra = (p.limitEnabled) ? rp : MoneyManager2.getInstance().getManageResource().getString(38);

            nameRow = super.append(MoneyManager2.getInstance().getManageResource().getString(35) + nm, null);
            codeRow = super.append(MoneyManager2.getInstance().getManageResource().getString(36) + cd, null);
            amountRow = super.append(MoneyManager2.getInstance().getManageResource().getString(39) + ra, null);
            // -1 marks the row as absent; the selected index of a non-empty list is never
            // negative, so that branch cannot match.
            currencyRow = (!cr.equals("")) ? super.append(MoneyManager2.getInstance().getManageResource().getString(135) + cr, null) : -1;
            confirmRow = super.append(MoneyManager2.getInstance().getManageResource().getString(56), null);

            // The confirm row is preselected, so an immediate SELECT saves without editing
            // anything.
            super.setSelectedIndex(confirmRow, true);

            okCommand = new Command(MoneyManager2.getInstance().getManageResource().getString(33), Command.OK, 1);
            backCommand = new Command(MoneyManager2.getInstance().getManageResource().getString(42), Command.BACK, 2);

            super.addCommand(okCommand);
            super.addCommand(backCommand);

            super.setCommandListener(this);

        } catch (Exception exe) {
        }
    }

    /**
     * Costruttore valuta
     */
    public ItemDetailScreen(int type, CategoryRecord c) {
        super(MoneyManager2.getInstance().getManageResource().getString(41), List.IMPLICIT);
        try {
            wallet = null;
            currency = c;
            mode = type;

            // Rows, commands and the listener are all set up by buildCurrencyForm; wallet stays
            // null in this mode.
            buildCurrencyForm();
        } catch (Exception exe) {
        }
    }

    /**
     * Costruttore conversione valuta
     */
    public ItemDetailScreen(int type, CategoryRecord c, long value) {
        super(MoneyManager2.getInstance().getManageResource().getString(128), List.IMPLICIT);
        try {
            // The amount is kept for showConversion; currency is the source of the conversion, and
            // the list built next offers the targets.
            amount = value;
            wallet = null;
            currency = c;
            mode = type;

            buildCurrencyList();
        } catch (Exception exe) {
        }
    }

    /**
     * Costruisce form valuta
     */
    private void buildCurrencyForm() {
        try {
            MoneyManager2.getInstance().setIsMainChain(false);

            String nm = currency.note;
            String cd = currency.name;
            // The rate is always shown with two decimals, whatever the useDecimals setting; the
            // description fills the name row and the code fills the second row.
            String st = FixedPoint.formatRounded(currency.amount, 2);

            nameRow = super.append(MoneyManager2.getInstance().getManageResource().getString(35) + nm, null);
            codeRow = super.append(MoneyManager2.getInstance().getManageResource().getString(83) + cd, null);
            amountRow = super.append(MoneyManager2.getInstance().getManageResource().getString(84) + st, null);
            confirmRow = super.append(MoneyManager2.getInstance().getManageResource().getString(56), null);

            super.setSelectedIndex(confirmRow, true);

            okCommand = new Command(MoneyManager2.getInstance().getManageResource().getString(33), Command.OK, 1);
            backCommand = new Command(MoneyManager2.getInstance().getManageResource().getString(42), Command.BACK, 2);

            super.addCommand(okCommand);
            super.addCommand(backCommand);

            super.setCommandListener(this);
        } catch (Exception exe) {
        }
    }

    /**
     * Costruisce lista valute per conversione
     */
    private void buildCurrencyList() {
        try {
            CategoryRecord cr = null;
            // Rows are appended in the vector's order, which NameComparator has sorted, so row i
            // matches currencies.elementAt(i).
            currencies = CategoryList.getInstance().getAllCurrencies();

            for (int i = 0; i < currencies.size(); i++) {
                cr = (CategoryRecord) currencies.elementAt(i);
                super.append(cr.name + "  " + cr.note, null);
            }

            // Preselects the first currency; with an empty vector this call throws, and the
            // commands below are then never added.
            super.setSelectedIndex(0, true);

            okCommand = new Command(MoneyManager2.getInstance().getManageResource().getString(130), Command.OK, 1);
            backCommand = new Command(MoneyManager2.getInstance().getManageResource().getString(34), Command.BACK, 2);

            super.addCommand(okCommand);
            super.addCommand(backCommand);

            super.setCommandListener(this);
        } catch (Exception exe) {
        }
    }

    /**
     * Handler eventi utente
     */
    public final void commandAction(Command command, Displayable screen) {
        try {
            // SELECT_COMMAND arrives when a row of this IMPLICIT list is activated; the first
            // stored row index in the chain that equals the current selection wins.
            if (command == List.SELECT_COMMAND) {
                switch (mode) {
                    case 0:
                        if (nameRow == super.getSelectedIndex()) {
                            MoneyManager2.getInstance().getDisplayManager().show(new EditScreen(mode, wallet, 1));
                        } else if (codeRow == super.getSelectedIndex()) {
                            MoneyManager2.getInstance().getDisplayManager().show(new EditScreen(mode, wallet, 2));
                        } else if (amountRow == super.getSelectedIndex()) {
                            MoneyManager2.getInstance().getDisplayManager().show(new EditScreen(mode, wallet, 3));
                        } else if (currencyRow == super.getSelectedIndex()) {
                            // The currency-balance row opens an ItemActionForm with 4, and the
                            // extraRow branch opens one with 2.
                            MoneyManager2.getInstance().getDisplayManager().show(new AmountEntryCanvas(mode, wallet, 4));
                        } else if (extraRow == super.getSelectedIndex()) {
                            MoneyManager2.getInstance().getDisplayManager().show(new AmountEntryCanvas(mode, wallet, 2));
                        } else if (confirmRow == super.getSelectedIndex()) {
                            saveWallet();
                        }
                        break;
                    case 2:
                        if (nameRow == super.getSelectedIndex()) {
                            MoneyManager2.getInstance().getDisplayManager().show(new EditScreen(mode, currency, 1));
                        } else if (codeRow == super.getSelectedIndex()) {
                            MoneyManager2.getInstance().getDisplayManager().show(new EditScreen(mode, currency, 2));
                        } else if (amountRow == super.getSelectedIndex()) {

                            // The rate row opens an editor only when this currency is not the base
                            // currency named in the settings, so the base currency's rate cannot
                            // be changed from here.
                            if (!MoneyManager2.getInstance().getImpostazione().currencySymbol.equals(currency.name)) {
                                MoneyManager2.getInstance().getDisplayManager().show(new AmountEntryCanvas(mode, currency, 2));
                            }
                        } else if (confirmRow == super.getSelectedIndex()) {
                            saveCurrency();
                        }
                        break;
                    // In the conversion list, activating any row computes the result for that
                    // currency, just as OK does.
                    case 5:
                        showConversion();
                        break;
                }
            } else if (command == backCommand) {
                // Back leaves through the display manager without saving.
                MoneyManager2.getInstance().getDisplayManager().goBack();
            } else if (command == okCommand) {
                // OK acts like choosing the confirm row: it saves in modes 0 and 2 and converts in
                // mode 5.
                switch (mode) {
                    case 0:
                        saveWallet();
                        break;
                    case 2:
                        saveCurrency();
                        break;
                    case 5:
                        showConversion();
                        break;
                }
            }
        } catch (Exception exe) {
        }
    }

    /**
     * Mostra risultato conversione valuta
     */
    private void showConversion() {
        try {
            // The selected row index also indexes currencies, because buildCurrencyList appended
            // exactly one row per element, in order.
            CategoryRecord cr = (CategoryRecord) currencies.elementAt(super.getSelectedIndex());
            // The one-step path is used when either side is the base currency from the settings;
            // otherwise the amount passes through the base currency.
            boolean direct = (currency.name.equals(MoneyManager2.getInstance().getImpostazione().currencySymbol) || cr.name.equals(MoneyManager2.getInstance().getImpostazione().currencySymbol));
            String cv;

            if (direct) {

                if (currency.name.equals(MoneyManager2.getInstance().getImpostazione().currencySymbol)) {
                    // Source is the base currency, so the amount is multiplied by the target's
                    // rate.
                    cv = FixedPoint.formatRounded(FixedPoint.multiply(amount, cr.amount), 2);
                } else {
                    // Target is the base currency, so the amount is divided by the source's rate.
                    cv = FixedPoint.formatRounded(FixedPoint.divide(amount, currency.amount), 2);
                }

            } else {

                // Neither side is the base: dividing by the source rate gives a base-currency
                // amount, which is then multiplied by the target rate.
                long eu = FixedPoint.divide(amount, currency.amount);
                cv = FixedPoint.formatRounded(FixedPoint.multiply(eu, cr.amount), 2);
            }

            // Reads as the amount and source code, "=", then the converted amount and target code,
            // with both amounts at two decimals.
            String alert = FixedPoint.formatRounded(amount, 2) + currency.name + " = " + cv + cr.name;

            // The amount canvas saved under this screen is popped first, then the screen beneath
            // it is taken off the stack too, and the alert goes back to that screen when dismissed.
            MoneyManager2.getInstance().getDisplayManager().pop();
            MoneyManager2.getInstance().showAlert(MoneyManager2.getInstance().getManageResource().getString(126), alert, AlertType.INFO, Alert.FOREVER, MoneyManager2.getInstance().getDisplayManager().popCurrent(), null);
        } catch (Exception exe) {
        }
    }

    /**
     * Salva portafoglio
     */
    public final void saveWallet() {
        try {
            // An id of -1 marks a wallet that has not been stored yet.
            if (wallet.id == -1) {
                // addWallet returns the new record id, or -1 on failure, and that id selects the
                // MovementManager whose open() is called for the new wallet.
                int id = WalletManager.getInstance().addWallet(wallet);
                MovementManager.getInstance(id).open();
            } else {
                WalletManager.getInstance().updateWallet(wallet);
            }

            // After saving, this screen is popped and a new ManageListScreen for mode 0 is
            // displayed, built after the save.
            MoneyManager2.getInstance().getDisplayManager().pop();
            MoneyManager2.getInstance().display(new ManageListScreen(0, MoneyManager2.getInstance().getManageResource().getString(46)));

        } catch (Exception exe) {
        }
    }

    /**
     * Salva valuta
     */
    public final void saveCurrency() {
        try {
            // A currency with id -1 is added, and addCurrency gives it an id; any other id
            // overwrites the record stored under it.
            if (currency.id == -1) {
                CategoryList.getInstance().addCurrency(currency);
            } else {
                CategoryList.getInstance().updateCurrency(currency);
            }

            // Same way back as saveWallet, but to the list screen of mode 2.
            MoneyManager2.getInstance().getDisplayManager().pop();
            MoneyManager2.getInstance().display(new ManageListScreen(2, MoneyManager2.getInstance().getManageResource().getString(64)));

        } catch (Exception exe) {
        }
    }
}
