/*
 * Shows a numbered list of portfolios, Category records or currency records according to mode, and
 * routes each menu command to a screen that adds, edits or deletes one, or, for currency records,
 * converts or makes it the default. The items vector holds the records in row order, so
 * getSelectedIndex indexes it directly in every action. The inner CategoryEditor and ConfirmForm
 * write through CategoryStore, WalletManager or CategoryList, then pop themselves and show a newly
 * built ItemListScreen, which reloads its rows and recomputes its commands rather than updating an
 * existing list.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;

import org.braviNix.MoneyManager2;

/**
 * Lists portfolios (mode 0), payees (mode 1) or categories (mode 2)
 */
public final class ItemListScreen
extends List
implements CommandListener {
    /**
     * 0, 1 or 2; loadItems, addItem, editItem and deleteItem all switch on it, and any other value
     * loads nothing and makes those actions do nothing.
     */
    private int mode;
    /**
     * Records behind the rows, in row order; if loading throws before this is set it stays null,
     * and updateCommands then adds no menu commands.
     */
    private Vector items;
    private Command backCommand;
    private Command newCommand;
    private Command editCommand;
    private Command deleteCommand;
    private Command setDefaultCommand;
    private Command detailsCommand;

    /**
     * Rows are loaded before commands are created because updateCommands decides from the item
     * count which commands to add; back is added afterwards whatever the count.
     */
    public ItemListScreen(int mode, String title) {
        // Choosing a row of this IMPLICIT list fires SELECT_COMMAND.
        super(title, List.IMPLICIT);
        try {
            this.mode = mode;
            loadItems();
            // The third argument is the menu priority, lower first.
            this.newCommand = new Command(MoneyManager2.getInstance().getManageResource().getString(28), Command.SCREEN, 1);
            this.detailsCommand = new Command(MoneyManager2.getInstance().getManageResource().getString(126), Command.SCREEN, 2);
            this.setDefaultCommand = new Command(MoneyManager2.getInstance().getManageResource().getString(95), Command.SCREEN, 3);
            this.editCommand = new Command(MoneyManager2.getInstance().getManageResource().getString(29), Command.SCREEN, 4);
            this.deleteCommand = new Command(MoneyManager2.getInstance().getManageResource().getString(30), Command.SCREEN, 5);
            this.backCommand = new Command(MoneyManager2.getInstance().getManageResource().getString(34), Command.BACK, 6);
            this.updateCommands();
            this.addCommand(this.backCommand);
            this.setCommandListener(this);
        } catch (Exception exception) {
            return;
        }
    }

    /** load the data */
    public final void loadItems() {
        try {
            // Each loader both sets items and appends rows, so this runs once per screen; changes
            // are shown by building a new screen instead.
            switch (this.mode) {
                case 0: {
                    this.loadWallets();
                    break;
                }
                case 1: {
                    this.loadCategories();
                    break;
                }
                case 2: {
                    this.loadTransactions();
                }
            }
        } catch (Exception exception) {
            return;
        }
    }

    /**
     * On an empty list a select opens the add screen, so the first record can be created with a
     * plain select; otherwise select edits the highlighted record.
     */
    public final void commandAction(Command command, Displayable displayable) {
        try {
            if (command == List.SELECT_COMMAND) {
                if (this.items.size() > 0) {
                    this.editItem();
                } else {
                    this.addItem();
                }
            } else if (command == this.newCommand) {
                this.addItem();
            } else if (command == this.setDefaultCommand) {
                this.setAsDefault();
            } else if (command == this.detailsCommand) {
                this.showDetails();
            } else if (command == this.editCommand) {
                this.editItem();
            } else if (command == this.deleteCommand) {
                this.deleteItem();
            } else if (command == this.backCommand) {
                MoneyManager2.getInstance().getDisplayManager().goBack();
            }
        } catch (Exception exception) {
            return;
        }
    }

    /**
     * The selected currency's amount becomes exactly 1 in fixed point and is stored, then the
     * settings record takes its name and is both saved and handed to MoneyManager2 so later reads
     * see it. The screen is rebuilt so the ticker names the new default. The command is on the
     * menu only in mode 2.
     */
    private void setAsDefault() {
        try {
            SettingsRecord impostazione = MoneyManager2.getInstance().getImpostazione();
            CategoryRecord transaction = (CategoryRecord)this.items.elementAt(this.getSelectedIndex());
            transaction.amount = FixedPoint.fromLong(1L);
            CategoryList.getInstance().updateCurrency(transaction);
            impostazione.currencySymbol = transaction.name;
            SettingsManager.getInstance().updateSettings(impostazione);
            MoneyManager2.getInstance().setImpostazione(impostazione);
            MoneyManager2.getInstance().display(new ItemListScreen(this.mode, MoneyManager2.getInstance().getManageResource().getString(64)));
        } catch (Exception exception) {
            return;
        }
    }

    /**
     * Opens AmountEntryCanvas for the selected currency in mode 5, the mode DetailScreen uses for
     * its conversion list, with option 3; offered only in mode 2.
     */
    private void showDetails() {
        try {
            CategoryRecord transaction = (CategoryRecord)this.items.elementAt(this.getSelectedIndex());
            MoneyManager2.getInstance().getDisplayManager().show(new AmountEntryCanvas(5, transaction, 3));
        } catch (Exception exception) {
            return;
        }
    }

    /**
     * Portfolios and currency records start as blank objects in an EditForm with field argument 0,
     * where DetailScreen passes 1 to 3 for single fields; a new Category goes to CategoryEditor
     * with null, which its save turns into an add.
     */
    private void addItem() {
        try {
            switch (this.mode) {
                case 0: {
                    MoneyManager2.getInstance().getDisplayManager().show(new EditForm(this.mode, new Transaction(), 0));
                    break;
                }
                case 1: {
                    MoneyManager2.getInstance().getDisplayManager().show(new CategoryEditor(null));
                    break;
                }
                case 2: {
                    MoneyManager2.getInstance().getDisplayManager().show(new EditForm(this.mode, new CategoryRecord(), 0));
                }
            }
        } catch (Exception exception) {
            return;
        }
    }

    /**
     * Portfolios and currency records open DetailScreen with this screen's mode, which is why
     * DetailScreen switches on 0 and 2; Category records have only a name and go straight to
     * CategoryEditor.
     */
    private void editItem() {
        try {
            switch (this.mode) {
                case 0: {
                    Transaction portfolio = (Transaction)this.items.elementAt(this.getSelectedIndex());
                    MoneyManager2.getInstance().getDisplayManager().show(new DetailScreen(this.mode, portfolio));
                    break;
                }
                case 1: {
                    Category payee = (Category)this.items.elementAt(this.getSelectedIndex());
                    MoneyManager2.getInstance().getDisplayManager().show(new CategoryEditor(payee));
                    break;
                }
                case 2: {
                    CategoryRecord transaction = (CategoryRecord)this.items.elementAt(this.getSelectedIndex());
                    MoneyManager2.getInstance().getDisplayManager().show(new DetailScreen(this.mode, transaction));
                }
            }
        } catch (Exception exception) {
            return;
        }
    }

    /**
     * Deletion always goes through ConfirmForm, which gets the mode so it knows which of its
     * references to use.
     */
    private void deleteItem() {
        try {
            switch (this.mode) {
                case 0: {
                    Transaction portfolio = (Transaction)this.items.elementAt(this.getSelectedIndex());
                    MoneyManager2.getInstance().getDisplayManager().show(new ConfirmForm(this.mode, portfolio));
                    break;
                }
                case 1: {
                    Category payee = (Category)this.items.elementAt(this.getSelectedIndex());
                    MoneyManager2.getInstance().getDisplayManager().show(new ConfirmForm(this.mode, payee));
                    break;
                }
                case 2: {
                    CategoryRecord transaction = (CategoryRecord)this.items.elementAt(this.getSelectedIndex());
                    MoneyManager2.getInstance().getDisplayManager().show(new ConfirmForm(this.mode, transaction));
                }
            }
        } catch (Exception exception) {
            return;
        }
    }

    public final void loadWallets() {
        try {
            this.items = MoneyManager2.getInstance().getPortafogli();
            Transaction wallet = null;
            for (int i = 0; i < this.items.size(); ++i) {
                wallet = (Transaction)this.items.elementAt(i);
                // Rows read "1) description", numbered from 1 while items is indexed from 0.
                this.append(new StringBuffer().append(i + 1).append(") ").append(wallet.description).toString(), null);
            }
        } catch (Exception exception) {
            return;
        }
    }

    public final void loadCategories() {
        try {
            this.items = CategoryStore.getInstance().listSorted();
            Category payee = null;
            for (int i = 0; i < this.items.size(); ++i) {
                payee = (Category)this.items.elementAt(i);
                this.append(new StringBuffer().append(i + 1).append(") ").append(payee.text).toString(), null);
            }
        } catch (Exception exception) {
            return;
        }
    }

    public final void loadTransactions() {
        try {
            // The ticker names the default currency as the settings hold it when the screen is
            // built, so it changes only when the screen is rebuilt.
            this.setTicker(new Ticker(new StringBuffer().append(MoneyManager2.getInstance().getManageResource().getString(97)).append(MoneyManager2.getInstance().getImpostazione().currencySymbol).toString()));
            this.items = CategoryList.getInstance().getAllCurrencies();
            CategoryRecord transaction = null;
            for (int i = 0; i < this.items.size(); ++i) {
                transaction = (CategoryRecord)this.items.elementAt(i);
                // Example row: "2) name  note: 1.50", the amount always with two decimals.
                this.append(new StringBuffer().append(i + 1).append(") ").append(transaction.name).append("  ").append(transaction.note).append(": ").append(FixedPoint.formatRounded(transaction.amount, 2)).toString(), null);
            }
        } catch (Exception exception) {
            return;
        }
    }

    /**
     * Edit and delete are offered only when there is a record to act on, and only currency lists
     * also get details and set default. Commands are fixed when the screen is built, so a list
     * that becomes empty or filled is shown by a new screen.
     */
    public final void updateCommands() {
        try {
            if (this.items.size() > 0) {
                if (this.mode == 2) {
                    this.addCommand(this.detailsCommand);
                    this.addCommand(this.setDefaultCommand);
                }
                this.addCommand(this.newCommand);
                this.addCommand(this.editCommand);
                this.addCommand(this.deleteCommand);
            } else {
                this.addCommand(this.newCommand);
            }
        } catch (Exception exception) {
            return;
        }
    }

    /**
     * Text box for one payee name, at most 20 characters, allowing any input. A
     * null payee means a new one is added on save.
     */
    public final class CategoryEditor
    extends TextBox
    implements CommandListener {
        private Command saveCommand;
        private Command cancelCommand;
        /**
         * The Category being renamed, or null when adding.
         */
        private Category category;

        /**
         * The box starts with the current name, or empty when adding; the TextBox constructor
         * throws if that text is longer than the 20-character maximum.
         */
        public CategoryEditor(Category category) {
            super(MoneyManager2.getInstance().getManageResource().getString(59), category == null ? "" : category.text, 20, TextField.ANY);
            try {
                this.category = category;
                this.saveCommand = new Command(MoneyManager2.getInstance().getManageResource().getString(25), Command.OK, 1);
                this.cancelCommand = new Command(MoneyManager2.getInstance().getManageResource().getString(34), Command.BACK, 2);
                this.addCommand(this.saveCommand);
                this.addCommand(this.cancelCommand);
                this.setCommandListener(this);
            } catch (Exception exception) {
                return;
            }
        }

        /**
         * The name is trimmed before saving. Only a successful save leaves the editor, popping it
         * and showing a rebuilt mode 1 list; otherwise the editor stays so the name can be
         * corrected.
         */
        public final void commandAction(Command command, Displayable displayable) {
            try {
                if (command == this.saveCommand) {
                    if (this.save(this.getString().trim())) {
                        MoneyManager2.getInstance().getDisplayManager().pop();
                        MoneyManager2.getInstance().display(new ItemListScreen(1, MoneyManager2.getInstance().getManageResource().getString(59)));
                    }
                } else if (command == this.cancelCommand) {
                    MoneyManager2.getInstance().getDisplayManager().goBack();
                }
            } catch (Exception exception) {
                return;
            }
        }

        /**
         * Returns true only after a record was added or updated. An empty name returns false with
         * no message; a name matching a stored one, ignoring case, shows a warning and returns
         * false. An exception from the store is swallowed and also gives false.
         */
        private boolean save(String string) {
            boolean bl = false;
            try {
                if (!string.equals("")) {
                    if (!this.isDuplicate(string)) {
                        if (this.category == null) {
                            CategoryStore.getInstance().addRecord(new Category(string));
                        } else {
                            this.category.text = string;
                            CategoryStore.getInstance().updateRecord(this.category);
                        }
                        bl = true;
                    } else {
                        String string2 = new StringBuffer().append(MoneyManager2.getInstance().getManageResource().getString(60)).append(string).append(MoneyManager2.getInstance().getManageResource().getString(61)).toString();
                        Alert alert = new Alert(MoneyManager2.getInstance().getManageResource().getString(62), string2, null, AlertType.WARNING);
                        alert.setTimeout(-2);
                        // With the one-argument setCurrent, closing the alert, which the -2
                        // timeout holds until dismissed, returns to this editor.
                        MoneyManager2.getInstance().getDisplay().setCurrent(alert);
                    }
                }
            } catch (Exception exception) {
            }
            return bl;
        }

        /** case-insensitive check against the stored names */
        private boolean isDuplicate(String string) {
            boolean bl = false;
            try {
                Vector vector = CategoryStore.getInstance().listSorted();
                Category payee = null;
                // Scans from the last stored name down to index 0; with no stored names the first
                // decrement reaches -1 and false is returned. Example: a stored "Food" makes both
                // "FOOD" and "food" duplicates.
                int n = vector.size();
                do {
                    if (--n < 0) {
                        return bl;
                    }
                } while (!(payee = (Category)vector.elementAt(n)).text.toUpperCase().equals(string.toUpperCase()));
                bl = true;
            } catch (Exception exception) {
            }
            return bl;
        }
    }

    /**
     * Asks before deleting one portfolio, Category or currency record. Each constructor sets the
     * mode and one of the three references, and the mode must name that same kind, because
     * buildForm and commandAction read only the reference for the mode; a mismatch makes buildForm
     * throw and leaves the form without commands.
     */
    public final class ConfirmForm
    extends Form
    implements CommandListener {
        private Transaction wallet;
        private Category category;
        private CategoryRecord transaction;
        private int mode;
        private Command confirmCommand;
        private Command cancelCommand;

        public ConfirmForm(int n, Transaction portfolio) {
            super(MoneyManager2.getInstance().getManageResource().getString(43));
            try {
                this.mode = n;
                this.wallet = portfolio;
                this.category = null;
                this.transaction = null;
                this.buildForm();
            } catch (Exception exception) {
                return;
            }
        }

        public ConfirmForm(int n, Category payee) {
            super(MoneyManager2.getInstance().getManageResource().getString(43));
            try {
                this.mode = n;
                this.wallet = null;
                this.category = payee;
                this.transaction = null;
                this.buildForm();
            } catch (Exception exception) {
                return;
            }
        }

        public ConfirmForm(int n, CategoryRecord transaction) {
            super(MoneyManager2.getInstance().getManageResource().getString(43));
            try {
                this.mode = n;
                this.wallet = null;
                this.category = null;
                this.transaction = transaction;
                this.buildForm();
            } catch (Exception exception) {
                return;
            }
        }

        /** build the form */
        public final void buildForm() {
            try {
                // Resource strings 37 and 38 label confirm and cancel; cancel leaves without
                // deleting.
                this.confirmCommand = new Command(MoneyManager2.getInstance().getManageResource().getString(37), Command.OK, 1);
                this.cancelCommand = new Command(MoneyManager2.getInstance().getManageResource().getString(38), Command.CANCEL, 2);
                String label = "";
                switch (this.mode) {
                    case 0: {
                        label = new StringBuffer().append(MoneyManager2.getInstance().getManageResource().getString(44)).append(this.wallet.description).append(" ?\n").toString();
                        break;
                    }
                    case 1: {
                        label = new StringBuffer().append(MoneyManager2.getInstance().getManageResource().getString(81)).append(this.category.text).append(" ?\n").toString();
                        break;
                    }
                    case 2: {
                        // Currency records are described by their own toString, while the other
                        // two kinds show one field.
                        label = new StringBuffer().append(MoneyManager2.getInstance().getManageResource().getString(82)).append(this.transaction.toString()).append(" ?\n").toString();
                    }
                }
                // The question goes in a single unlabelled StringItem.
                this.append(new StringItem("", label));
                this.addCommand(this.confirmCommand);
                this.addCommand(this.cancelCommand);
                this.setCommandListener(this);
            } catch (Exception exception) {
                return;
            }
        }

        /**
         * Confirm deletes according to mode; each delete method then pops this form and shows a
         * rebuilt list of the same kind, so the deleted row is gone.
         */
        public final void commandAction(Command command, Displayable displayable) {
            try {
                if (command == this.confirmCommand) {
                    switch (this.mode) {
                        case 0: {
                            this.deleteWallet();
                            break;
                        }
                        case 1: {
                            this.deleteCategory();
                            break;
                        }
                        case 2: {
                            this.deleteTransaction();
                        }
                    }
                } else if (command == this.cancelCommand) {
                    MoneyManager2.getInstance().getDisplayManager().goBack();
                }
            } catch (Exception exception) {
                return;
            }
        }

        public final void deleteWallet() {
            try {
                WalletManager.getInstance().deleteWallet(this.wallet);
                MoneyManager2.getInstance().getDisplayManager().pop();
                MoneyManager2.getInstance().display(new ItemListScreen(0, MoneyManager2.getInstance().getManageResource().getString(32)));
            } catch (Exception exception) {
                return;
            }
        }

        public final void deleteCategory() {
            try {
                CategoryStore.getInstance().deleteRecord(this.category);
                MoneyManager2.getInstance().getDisplayManager().pop();
                MoneyManager2.getInstance().display(new ItemListScreen(1, MoneyManager2.getInstance().getManageResource().getString(59)));
            } catch (Exception exception) {
                return;
            }
        }

        public final void deleteTransaction() {
            try {
                // Same delete, pop and rebuild order as the other two, ending on the currency list
                // in mode 2.
                CategoryList.getInstance().deleteCurrency(this.transaction);
                MoneyManager2.getInstance().getDisplayManager().pop();
                MoneyManager2.getInstance().display(new ItemListScreen(2, MoneyManager2.getInstance().getManageResource().getString(85)));
            } catch (Exception exception) {
                return;
            }
        }
    }
}
