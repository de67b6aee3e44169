/*
 * Shows either the fields of one portfolio or currency record as a selectable list, or a list of
 * currencies to convert an amount into, depending on which constructor builds it. The int passed
 * in becomes mode, which commandAction switches on: 0 for a portfolio, 2 for a currency record, 5
 * for the conversion list. Row indices saved while appending let commandAction map the selected
 * row to an EditForm or AmountEntryCanvas for that field, or to a save. Saving stores the record
 * through WalletManager or CategoryList, pops this screen and shows a newly built ItemListScreen
 * for the same kind of record.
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

/** display details of an item */
public final class DetailScreen
extends List
implements CommandListener {
    /**
     * Row indices as returned by append. amountRow is -1 when the portfolio's limit is off, so
     * it never matches a selection.
     */
    private int nameRow;
    private int codeRow;
    private int typeRow;
    private int amountRow;
    private int transferRow;
    private int actionRow;
    /**
     * Portfolio shown in mode 0; the two CategoryRecord constructors leave it null and use
     * transaction instead.
     */
    private Transaction wallet;
    private CategoryRecord transaction;
    /**
     * Currency records in the same order as the rows of the conversion list, so a selected row
     * index is also an index into this vector; only loadTransactionChoices sets it.
     */
    private Vector transactionList;
    /**
     * Only 0, 2 and 5 lead to any action in commandAction; with any other value, select and save
     * do nothing.
     */
    private int mode;
    private Command cancelCommand;
    private Command saveCommand;
    /**
     * Amount to convert, in the fixed-point form FixedPoint works on; only the three-argument
     * constructor sets it.
     */
    private long amount;

    /**
     * With the limit off the rows are name 0, code 1, type 2 and action 3, and amountRow stays -1;
     * with it on, the limit row takes index 3 and action moves to 4. An exception part way leaves
     * the list as far as it got, possibly without commands or listener.
     */
    public DetailScreen(int n, Transaction portfolio) {
        super(MoneyManager2.getInstance().getManageResource().getString(41), List.IMPLICIT);
        try {
            this.wallet = portfolio;
            this.mode = n;
            MoneyManager2.getInstance().setIsMainChain(false);
            String string = portfolio.description;
            String string2 = portfolio.currencySymbol;
            String string3 = portfolio.limitEnabled ? MoneyManager2.getInstance().getManageResource().getString(37) : MoneyManager2.getInstance().getManageResource().getString(38);
            // The amount is shown with two decimals when the decimals setting (useDecimals) is on,
            // and as a whole number otherwise.
            String string4 = MoneyManager2.getInstance().getImpostazione().useDecimals ? FixedPoint.formatRounded(portfolio.limit, 2) : FixedPoint.formatWhole(portfolio.limit);
            // Non-negative limits get an explicit plus sign, so a limit of 50 shows as "+50.00"
            // with decimals on, while a negative limit keeps its own minus sign.
            if (!StringUtils.truncate(string4, 1).equals("-")) {
                string4 = new StringBuffer().append("+").append(string4).toString();
            }
            this.nameRow = this.append(new StringBuffer().append(MoneyManager2.getInstance().getManageResource().getString(35)).append(string).toString(), null);
            this.codeRow = this.append(new StringBuffer().append(MoneyManager2.getInstance().getManageResource().getString(36)).append(string2).toString(), null);
            this.typeRow = this.append(new StringBuffer().append(MoneyManager2.getInstance().getManageResource().getString(39)).append(string3).toString(), null);
            this.amountRow = portfolio.limitEnabled ? this.append(new StringBuffer().append(MoneyManager2.getInstance().getManageResource().getString(40)).append(string4).toString(), null) : -1;
            this.actionRow = this.append(MoneyManager2.getInstance().getManageResource().getString(56), null);
            // With the action row preselected, a bare select on the freshly opened screen saves
            // rather than opening a field editor.
            this.setSelectedIndex(this.actionRow, true);
            this.saveCommand = new Command(MoneyManager2.getInstance().getManageResource().getString(33), Command.OK, 1);
            this.cancelCommand = new Command(MoneyManager2.getInstance().getManageResource().getString(42), Command.BACK, 2);
            this.addCommand(this.saveCommand);
            this.addCommand(this.cancelCommand);
            this.setCommandListener(this);
        } catch (Exception exception) {
            return;
        }
    }

    public DetailScreen(int n, CategoryRecord transaction) {
        super(MoneyManager2.getInstance().getManageResource().getString(41), List.IMPLICIT);
        try {
            this.wallet = null;
            this.transaction = transaction;
            this.mode = n;
            this.initTransaction();
        } catch (Exception exception) {
            return;
        }
    }

    public DetailScreen(int n, CategoryRecord transaction, long amount) {
        super(MoneyManager2.getInstance().getManageResource().getString(128), List.IMPLICIT);
        try {
            this.amount = amount;
            this.wallet = null;
            this.transaction = transaction;
            this.mode = n;
            this.loadTransactionChoices();
        } catch (Exception exception) {
            return;
        }
    }

    /**
     * Rows are name 0, code 1, type 2 (the record's amount) and action 3; the amount always gets
     * two decimals, whatever useDecimals says, and no amountRow is appended.
     */
    private void initTransaction() {
        try {
            MoneyManager2.getInstance().setIsMainChain(false);
            String string = transaction.note;
            String string2 = transaction.name;
            String string3 = FixedPoint.formatRounded(transaction.amount, 2);
            this.nameRow = this.append(new StringBuffer().append(MoneyManager2.getInstance().getManageResource().getString(35)).append(string).toString(), null);
            this.codeRow = this.append(new StringBuffer().append(MoneyManager2.getInstance().getManageResource().getString(83)).append(string2).toString(), null);
            this.typeRow = this.append(new StringBuffer().append(MoneyManager2.getInstance().getManageResource().getString(84)).append(string3).toString(), null);
            this.actionRow = this.append(MoneyManager2.getInstance().getManageResource().getString(56), null);
            this.setSelectedIndex(this.actionRow, true);
            this.saveCommand = new Command(MoneyManager2.getInstance().getManageResource().getString(33), Command.OK, 1);
            this.cancelCommand = new Command(MoneyManager2.getInstance().getManageResource().getString(42), Command.BACK, 2);
            this.addCommand(this.saveCommand);
            this.addCommand(this.cancelCommand);
            this.setCommandListener(this);
        } catch (Exception exception) {
            return;
        }
    }

    /**
     * Appends one row per currency as "name  note" in transactionList order. On an empty list
     * setSelectedIndex(0) throws, and the catch leaves the screen without commands.
     */
    private void loadTransactionChoices() {
        try {
            this.transactionList = CategoryList.getInstance().getAllCurrencies();
            CategoryRecord transaction = null;
            for (int i = 0; i < this.transactionList.size(); ++i) {
                transaction = (CategoryRecord)this.transactionList.elementAt(i);
                this.append(new StringBuffer().append(transaction.name).append("  ").append(transaction.note).toString(), null);
            }
            this.setSelectedIndex(0, true);
            this.saveCommand = new Command(MoneyManager2.getInstance().getManageResource().getString(130), Command.OK, 1);
            this.cancelCommand = new Command(MoneyManager2.getInstance().getManageResource().getString(34), Command.BACK, 2);
            this.addCommand(this.saveCommand);
            this.addCommand(this.cancelCommand);
            this.setCommandListener(this);
        } catch (Exception exception) {
            return;
        }
    }

    /**
     * A select on a field row opens its editor and on the action row saves; the save command saves
     * whatever row is selected. Rows are compared in order and the first match wins. Cancel goes
     * back without writing anything.
     */
    public final void commandAction(Command command, Displayable displayable) {
        try {
            if (command == List.SELECT_COMMAND) {
                switch (this.mode) {
                    case 0: {
                        if (this.nameRow == this.getSelectedIndex()) {
                            // The last EditForm argument picks the field: 1 for the name row, 2
                            // for the code row, 3 for the type row.
                            MoneyManager2.getInstance().getDisplayManager().show(new EditForm(this.mode, this.wallet, 1));
                            break;
                        }
                        if (this.codeRow == this.getSelectedIndex()) {
                            MoneyManager2.getInstance().getDisplayManager().show(new EditForm(this.mode, this.wallet, 2));
                            break;
                        }
                        if (this.typeRow == this.getSelectedIndex()) {
                            MoneyManager2.getInstance().getDisplayManager().show(new EditForm(this.mode, this.wallet, 3));
                            break;
                        }
                        if (this.amountRow == this.getSelectedIndex()) {
                            MoneyManager2.getInstance().getDisplayManager().show(new AmountEntryCanvas(this.mode, this.wallet, 2));
                            break;
                        }
                        if (this.transferRow == this.getSelectedIndex()) {
                            MoneyManager2.getInstance().getDisplayManager().show(new AmountEntryCanvas(this.mode, this.wallet, 2));
                            break;
                        }
                        if (this.actionRow != this.getSelectedIndex()) break;
                        this.saveWallet();
                        break;
                    }
                    case 2: {
                        if (this.nameRow == this.getSelectedIndex()) {
                            MoneyManager2.getInstance().getDisplayManager().show(new EditForm(this.mode, this.transaction, 1));
                            break;
                        }
                        if (this.codeRow == this.getSelectedIndex()) {
                            MoneyManager2.getInstance().getDisplayManager().show(new EditForm(this.mode, this.transaction, 2));
                            break;
                        }
                        if (this.typeRow == this.getSelectedIndex()) {
                            // Selecting the default currency's amount does nothing: setAsDefault
                            // fixes that amount at 1, and showTransfer treats the default as rate
                            // 1 by skipping its divide or multiply.
                            if (!MoneyManager2.getInstance().getImpostazione().currencySymbol.equals(this.transaction.name)) {
                                MoneyManager2.getInstance().getDisplayManager().show(new AmountEntryCanvas(this.mode, this.transaction, 2));
                            }
                            break;
                        }
                        if (this.actionRow != this.getSelectedIndex()) break;
                        this.saveTransaction();
                        break;
                    }
                    // Every row of the conversion list is a target currency, so select and save
                    // both convert.
                    case 5: {
                        this.showTransfer();
                    }
                }
            } else if (command == this.cancelCommand) {
                MoneyManager2.getInstance().getDisplayManager().goBack();
            } else if (command == this.saveCommand) {
                switch (this.mode) {
                    case 0: {
                        this.saveWallet();
                        break;
                    }
                    case 2: {
                        this.saveTransaction();
                        break;
                    }
                    case 5: {
                        this.showTransfer();
                    }
                }
            }
        } catch (Exception exception) {
            return;
        }
    }

    /** converts the amount into the selected currency, going through the default one when neither side is it */
    private void showTransfer() {
        try {
            CategoryRecord transaction = (CategoryRecord)this.transactionList.elementAt(this.getSelectedIndex());
            Object object = null;
            // Each record's amount acts as units of that currency per one unit of the default, so
            // the amount is divided by the source rate to reach the default and multiplied by the
            // target rate to leave it. Example: 10 at rate 2 converted to rate 3 gives 10 / 2 * 3
            // = 15; from the default only the multiply is done, into it only the divide.
            object = !this.transaction.name.equals(MoneyManager2.getInstance().getImpostazione().currencySymbol) && !transaction.name.equals(MoneyManager2.getInstance().getImpostazione().currencySymbol) ? FixedPoint.formatRounded(FixedPoint.multiply(FixedPoint.divide(this.amount, this.transaction.amount), transaction.amount), 2) : (this.transaction.name.equals(MoneyManager2.getInstance().getImpostazione().currencySymbol) ? FixedPoint.formatRounded(FixedPoint.multiply(this.amount, transaction.amount), 2) : FixedPoint.formatRounded(FixedPoint.divide(this.amount, this.transaction.amount), 2));
            String string = new StringBuffer().append(FixedPoint.formatRounded(this.amount, 2)).append(this.transaction.name).append(" = ").append(object).append(transaction.name).toString();
            Alert alert = new Alert(MoneyManager2.getInstance().getManageResource().getString(126), string, null, null);
            alert.setType(AlertType.INFO);
            // -2 is Alert.FOREVER, so the result stays up until dismissed.
            alert.setTimeout(-2);
            // This screen is popped first, so dismissing the alert shows the screen peek then
            // returns, not the conversion list.
            MoneyManager2.getInstance().getDisplayManager().pop();
            MoneyManager2.getInstance().getDisplay().setCurrent(alert, (Displayable) MoneyManager2.getInstance().getDisplayManager().peek());
        } catch (Exception exception) {
            return;
        }
    }

    /** save data */
    public final void saveWallet() {
        try {
            // An id of -1 marks a portfolio never stored: addWallet returns its new id and the
            // MovementManager for that id is opened, a step an update skips.
            if (this.wallet.id == -1) {
                int n;
                MovementManager.getInstance(n = WalletManager.getInstance().addWallet(this.wallet)).open();
            } else {
                WalletManager.getInstance().updateWallet(this.wallet);
            }
            // The list is built anew after the pop, so its rows are reloaded with the saved
            // values.
            MoneyManager2.getInstance().getDisplayManager().pop();
            MoneyManager2.getInstance().display(new ItemListScreen(0, MoneyManager2.getInstance().getManageResource().getString(46)));
        } catch (Exception exception) {
            return;
        }
    }

    /** save data */
    public final void saveTransaction() {
        try {
            // Same id -1 rule as saveWallet, through CategoryList, followed by a rebuilt currency
            // list in mode 2.
            if (this.transaction.id == -1) {
                CategoryList.getInstance().addCurrency(this.transaction);
            } else {
                CategoryList.getInstance().updateCurrency(this.transaction);
            }
            MoneyManager2.getInstance().getDisplayManager().pop();
            MoneyManager2.getInstance().display(new ItemListScreen(2, MoneyManager2.getInstance().getManageResource().getString(64)));
        } catch (Exception exception) {
            return;
        }
    }
}
