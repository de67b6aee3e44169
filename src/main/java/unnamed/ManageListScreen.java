/*
 * Shows one scrollable list that manages wallets, categories or currencies, chosen by the mode
 * passed to the constructor, and builds one numbered label per stored record. The items vector and
 * the list positions share an index, so every action reads the selected record with
 * items.elementAt(getSelectedIndex()). Actions open other screens: an edit or detail screen,
 * CategoryNameBox for category names, or DeleteConfirmForm for deletion. After a change, these
 * screens show a newly built ManageListScreen instead of updating the current one. Each method
 * catches and discards its own exceptions, so a failure leaves the screen as far as it got.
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
 * Managing list for three modes: 0 lists Transaction items (wallets), 1 lists Category items, 2
 * lists CategoryRecord items (currencies). List positions and items positions must stay aligned,
 * as every action indexes items by getSelectedIndex.
 */
public final class ManageListScreen extends List implements CommandListener {
    /**
     * Set once in the constructor and read by every loader and action switch; any value other than
     * 0, 1 or 2 loads nothing and leaves items null, so updateCommands throws inside its try and
     * the screen ends up with only Back.
     */
    private int mode;
    /**
     * Replaced wholesale by whichever loader runs; element i is the record shown at list position
     * i.
     */
    private Vector items;
    private Command addCommand, editCommand, deleteCommand, backCommand, defaultCommand, converterCommand;
    /**
     * Written only by loadCategories, where -1 means no default was found; in modes 0 and 2 it
     * keeps Java's default 0 but is never read there.
     */
    private int defaultIndex;

    /**
     * Order matters: mode must be set before loadItems, and loadItems must fill items before
     * updateCommands tests items.size(); Back is added last in every case.
     */
    public ManageListScreen(int mode, String title) {
        super(title, List.IMPLICIT);
        try {
            this.mode = mode;
            loadItems();
            // Priorities 1 to 6 give the relative menu order among these SCREEN and BACK commands.
            addCommand = new Command(MoneyManager2.getInstance().getManageResource().getString(28), Command.SCREEN, 1);
            converterCommand = new Command(MoneyManager2.getInstance().getManageResource().getString(126), Command.SCREEN, 2);
            defaultCommand = new Command(MoneyManager2.getInstance().getManageResource().getString(95), Command.SCREEN, 3);
            editCommand = new Command(MoneyManager2.getInstance().getManageResource().getString(29), Command.SCREEN, 4);
            deleteCommand = new Command(MoneyManager2.getInstance().getManageResource().getString(30), Command.SCREEN, 5);
            backCommand = new Command(MoneyManager2.getInstance().getManageResource().getString(34), Command.BACK, 6);
            updateCommands();
            addCommand(backCommand);
            setCommandListener(this);
        } catch (Exception e) {
        }
    }

    /**
     * Loaders append to the list without clearing it, so calling this on a populated screen would
     * duplicate labels while items is replaced.
     */
    public final void loadItems() {
        try {
            switch (mode) {
                case 0:
                    loadWallets();
                    break;
                case 1:
                    loadCategories();
                    break;
                case 2:
                    loadCurrencies();
                    break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * SELECT_COMMAND comes from the implicit list: selecting an entry opens editing, while
     * selecting on an empty list (size 0) starts adding instead.
     */
    public final void commandAction(Command command, Displayable displayable) {
        try {
            if (command == List.SELECT_COMMAND) {
                if (items.size() > 0) editItem();
                else addItem();
            } else if (command == addCommand) {
                addItem();
            } else if (command == defaultCommand) {
                makeDefault();
            } else if (command == converterCommand) {
                openConverter();
            } else if (command == editCommand) {
                editItem();
            } else if (command == deleteCommand) {
                deleteItem();
            } else if (command == backCommand) {
                MoneyManager2.getInstance().getDisplayManager().goBack();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reachable only through defaultCommand, which updateCommands adds only in mode 2 with a
     * non-empty list, so the cast to CategoryRecord holds.
     */
    private void makeDefault() {
        try {
            SettingsRecord impostazione = MoneyManager2.getInstance().getImpostazione();
            CategoryRecord currency = (CategoryRecord) items.elementAt(getSelectedIndex());
            // The rate is reset to 1 before the code becomes the default currencySymbol; the rate
            // is part of every mode 2 label.
            currency.amount = FixedPoint.fromLong(1L);
            // The currency record is persisted first; if that throws, the settings are left
            // unchanged.
            CategoryList.getInstance().updateCurrency(currency);
            impostazione.currencySymbol = currency.name;
            // Stored settings are saved before the in-memory copy is replaced, so later
            // getImpostazione() calls in editItem and deleteItem compare against the new code.
            SettingsManager.getInstance().updateSettings(impostazione);
            MoneyManager2.getInstance().setImpostazione(impostazione);
            // A new screen is built so the ticker and labels, which are read from the settings and
            // the records at load time, show the new default code.
            MoneyManager2.getInstance().display(new ManageListScreen(mode, MoneyManager2.getInstance().getManageResource().getString(64)));
        } catch (Exception e) {
        }
    }

    /**
     * Hands the selected currency record straight to the converter canvas; nothing on this screen
     * changes.
     */
    private void openConverter() {
        try {
            CategoryRecord currency = (CategoryRecord) items.elementAt(getSelectedIndex());
            MoneyManager2.getInstance().getDisplayManager().show(new AmountEntryCanvas(5, currency, 3));
        } catch (Exception e) {
        }
    }

    /**
     * Modes 0 and 2 open EditScreen on a freshly constructed record; mode 1 passes null to
     * CategoryNameBox, which treats null as creating a new category.
     */
    private void addItem() {
        try {
            switch (mode) {
                case 0:
                    MoneyManager2.getInstance().getDisplayManager().show(new EditScreen(mode, new Transaction(), 0));
                    break;
                case 1:
                    MoneyManager2.getInstance().getDisplayManager().show(new CategoryNameBox(null));
                    break;
                case 2:
                    MoneyManager2.getInstance().getDisplayManager().show(new EditScreen(mode, new CategoryRecord(), 0));
                    break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Mode 0 opens the detail screen directly; modes 1 and 2 first refuse the default entry with a
     * warning, but they find it differently: by list position in mode 1 and by code in mode 2.
     */
    private void editItem() {
        try {
            switch (mode) {
                case 0:
                    Transaction wallet = (Transaction) items.elementAt(getSelectedIndex());
                    MoneyManager2.getInstance().getDisplayManager().show(new ItemDetailScreen(mode, wallet));
                    break;
                case 1:
                    Category category = (Category) items.elementAt(getSelectedIndex());
                    // This works only because positions match items; for example, if the default
                    // was appended at position 2, selecting position 2 shows the warning instead
                    // of the name box.
                    if (defaultIndex != -1 && getSelectedIndex() == defaultIndex) {
                        MoneyManager2.getInstance().showAlert(MoneyManager2.getInstance().getManageResource().getString(62), MoneyManager2.getInstance().getManageResource().getString(142), AlertType.WARNING, Alert.FOREVER, null, null);
                    } else {
                        MoneyManager2.getInstance().getDisplayManager().show(new CategoryNameBox(category));
                    }
                    break;
                case 2:
                    CategoryRecord currency = (CategoryRecord) items.elementAt(getSelectedIndex());
                    // In mode 2, the entry whose code equals the current currencySymbol is the
                    // default one and cannot be edited or deleted.
                    if (currency.name.equals(MoneyManager2.getInstance().getImpostazione().currencySymbol)) {
                        MoneyManager2.getInstance().showAlert(MoneyManager2.getInstance().getManageResource().getString(62), MoneyManager2.getInstance().getManageResource().getString(143), AlertType.WARNING, Alert.FOREVER, null, null);
                    } else {
                        MoneyManager2.getInstance().getDisplayManager().show(new ItemDetailScreen(mode, currency));
                    }
                    break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Mirrors editItem's guards with different warning texts; nothing is deleted here, because
     * removal happens only when DeleteConfirmForm is confirmed.
     */
    private void deleteItem() {
        try {
            switch (mode) {
                case 0:
                    Transaction wallet = (Transaction) items.elementAt(getSelectedIndex());
                    MoneyManager2.getInstance().getDisplayManager().show(new DeleteConfirmForm(mode, wallet));
                    break;
                case 1:
                    Category category = (Category) items.elementAt(getSelectedIndex());
                    if (defaultIndex != -1 && getSelectedIndex() == defaultIndex) {
                        MoneyManager2.getInstance().showAlert(MoneyManager2.getInstance().getManageResource().getString(62), MoneyManager2.getInstance().getManageResource().getString(141), AlertType.WARNING, Alert.FOREVER, null, null);
                    } else {
                        MoneyManager2.getInstance().getDisplayManager().show(new DeleteConfirmForm(mode, category));
                    }
                    break;
                case 2:
                    CategoryRecord currency = (CategoryRecord) items.elementAt(getSelectedIndex());
                    if (currency.name.equals(MoneyManager2.getInstance().getImpostazione().currencySymbol)) {
                        MoneyManager2.getInstance().showAlert(MoneyManager2.getInstance().getManageResource().getString(62), MoneyManager2.getInstance().getManageResource().getString(140), AlertType.WARNING, Alert.FOREVER, null, null);
                    } else {
                        MoneyManager2.getInstance().getDisplayManager().show(new DeleteConfirmForm(mode, currency));
                    }
                    break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * The label is the 1-based position plus the description; for example, index 0 with
     * description "Home" gives "1) Home".
     */
    public final void loadWallets() {
        try {
            items = MoneyManager2.getInstance().getPortafogli();
            String label;
            for (int i = 0; i < items.size(); i++) {
                Transaction w = (Transaction) items.elementAt(i);
                label = new StringBuffer().append(i + 1).append(") ").append(w.description).toString();
                append(label, null);
            }
        } catch (Exception e) {
        }
    }

    /**
     * The default category is recognised by comparing each name with resource string 20, so a
     * stored name with the same text is treated as the default.
     */
    public final void loadCategories() {
        try {
            items = CategoryStore.getInstance().listSorted();
            String label;
            defaultIndex = -1;
            for (int i = 0; i < items.size(); i++) {
                Category category = (Category) items.elementAt(i);
                if (category.text.equals(MoneyManager2.getInstance().getManageResource().getString(20))) {
                    // List.append returns the index of the new element, and that index is kept as
                    // the protected position checked by editItem and deleteItem.
                    defaultIndex = append(new StringBuffer().append(i + 1).append(") ").append(category.text).toString(), null);
                } else {
                    label = new StringBuffer().append(i + 1).append(") ").append(category.text).toString();
                    append(label, null);
                }
            }
            // The default category must always exist: create it and reload the list
            if (defaultIndex == -1) {
                Category defaultCategory = new Category();
                defaultCategory.text = MoneyManager2.getInstance().getManageResource().getString(20);
                CategoryStore.getInstance().addRecord(defaultCategory);
                // The labels are cleared because the recursive call reloads the sorted vector,
                // which now includes the new record and can shift positions; keeping old labels
                // would break the index alignment.
                while (size() > 0) {
                    delete(0);
                }
                loadCategories();
            }
        } catch (Exception e) {
        }
    }

    /**
     * The ticker text is resource 97 followed by the current default code, read once here;
     * makeDefault builds a new screen so this is read again.
     */
    public final void loadCurrencies() {
        try {
            setTicker(new Ticker(new StringBuffer().append(MoneyManager2.getInstance().getManageResource().getString(97)).append(MoneyManager2.getInstance().getImpostazione().currencySymbol).toString()));
            items = CategoryList.getInstance().getAllCurrencies();
            String label;
            for (int i = 0; i < items.size(); i++) {
                CategoryRecord currency = (CategoryRecord) items.elementAt(i);
                // Example: index 0 with code "E" and name "Euro" gives "1) E  Euro: " followed by
                // its rate with two decimals; two spaces separate code and name.
                label = new StringBuffer().append(i + 1).append(") ").append(currency.name).append("  ").append(currency.note).append(": ").append(FixedPoint.formatRounded(currency.amount, 2)).toString();
                append(label, null);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Fixed at construction: with no items, only Add is offered, so Edit, Delete, Default and
     * Converter never run against an empty vector through the menu.
     */
    public final void updateCommands() {
        try {
            if (items.size() > 0) {
                // Converter and Default are only offered in mode 2, and only when there is
                // something to select.
                if (mode == 2) {
                    addCommand(converterCommand);
                    addCommand(defaultCommand);
                }
                addCommand(addCommand);
                addCommand(editCommand);
                addCommand(deleteCommand);
            } else {
                addCommand(addCommand);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Shared by add (null category) and rename (existing category); the text is limited to 20
     * characters of any kind.
     */
    public final class CategoryNameBox extends TextBox implements CommandListener {
        private Command saveCommand, backCommand;
        private Category category;

        public CategoryNameBox(Category category) {
            super(MoneyManager2.getInstance().getManageResource().getString(59), category == null ? "" : category.text, 20, TextField.ANY);
            try {
                this.category = category;
                saveCommand = new Command(MoneyManager2.getInstance().getManageResource().getString(25), Command.OK, 1);
                backCommand = new Command(MoneyManager2.getInstance().getManageResource().getString(34), Command.BACK, 2);
                addCommand(saveCommand);
                addCommand(backCommand);
                setCommandListener(this);
            } catch (Exception e) {
            }
        }

        /**
         * The entry is trimmed before saving; on success this box is popped and a new mode 1 list
         * is shown, so the renumbered, re-sorted labels include the change.
         */
        public final void commandAction(Command command, Displayable displayable) {
            try {
                if (command == saveCommand) {
                    String categoryName = getString().trim();
                    if (saveName(categoryName)) {
                        MoneyManager2.getInstance().getDisplayManager().pop();
                        MoneyManager2.getInstance().display(new ManageListScreen(1, MoneyManager2.getInstance().getManageResource().getString(59)));
                    }
                } else if (command == backCommand) {
                    MoneyManager2.getInstance().getDisplayManager().goBack();
                }
            } catch (Exception e) {
            }
        }

        /**
         * A name that is empty after trimming returns false with no alert, leaving the box open; a
         * duplicate shows a warning built from resources 60 and 61 around the name.
         */
        private boolean saveName(String name) {
            boolean success = false;
            try {
                if (!name.equals("")) {
                    // The duplicate scan includes the category being edited, so renaming "Food" to
                    // "FOOD" is refused because both compare as "FOOD".
                    if (!nameExists(name)) {
                        if (category == null) {
                            CategoryStore.getInstance().addRecord(new Category(name));
                        } else {
                            // The existing record object is changed in place before updateRecord
                            // persists it.
                            category.text = name;
                            CategoryStore.getInstance().updateRecord(category);
                        }
                        success = true;
                    } else {
                        String message = new StringBuffer().append(MoneyManager2.getInstance().getManageResource().getString(60)).append(name).append(MoneyManager2.getInstance().getManageResource().getString(61)).toString();
                        MoneyManager2.getInstance().showAlert(MoneyManager2.getInstance().getManageResource().getString(62), message, AlertType.WARNING, Alert.FOREVER, null, null);
                    }
                }
            } catch (Exception e) {
            }
            return success;
        }

        /**
         * Case-insensitive scan from the last element down; for example, "food" and "Food" both
         * become "FOOD" and match; if loading throws, it returns false and the save goes ahead.
         */
        private boolean nameExists(String name) {
            boolean exists = false;
            try {
                Vector categories = CategoryStore.getInstance().listSorted();
                int i = categories.size();
                while (--i >= 0) {
                    Category category = (Category) categories.elementAt(i);
                    if (category.text.toUpperCase().equals(name.toUpperCase())) {
                        exists = true;
                        break;
                    }
                }
            } catch (Exception e) {
            }
            return exists;
        }
    }

    /**
     * Shows a yes/no question for one wallet, category or currency, and performs the deletion only
     * on confirmCommand.
     */
    public final class DeleteConfirmForm extends Form implements CommandListener {
        private Transaction wallet;
        private Category category;
        private CategoryRecord currency;
        /**
         * Equals the list mode and selects which of wallet, category or currency is used. Each
         * constructor sets only the matching one, so kind and constructor must agree; otherwise
         * buildForm fails on a null field and the form gets no commands.
         */
        private int kind;
        private Command confirmCommand, cancelCommand;

        /**
         * Each constructor clears the two unused record fields before buildForm reads the one that
         * matches kind.
         */
        public DeleteConfirmForm(int kind, Transaction wallet) {
            super(MoneyManager2.getInstance().getManageResource().getString(43));
            try {
                this.kind = kind;
                this.wallet = wallet;
                this.category = null;
                this.currency = null;
                buildForm();
            } catch (Exception e) {
            }
        }

        public DeleteConfirmForm(int kind, Category category) {
            super(MoneyManager2.getInstance().getManageResource().getString(43));
            try {
                this.kind = kind;
                this.wallet = null;
                this.category = category;
                this.currency = null;
                buildForm();
            } catch (Exception e) {
            }
        }

        public DeleteConfirmForm(int kind, CategoryRecord currency) {
            super(MoneyManager2.getInstance().getManageResource().getString(43));
            try {
                this.kind = kind;
                this.wallet = null;
                this.category = null;
                this.currency = currency;
                buildForm();
            } catch (Exception e) {
            }
        }

        /**
         * The commands are created here, so commandAction compares against these instances; the
         * message is a resource prompt, then the record's name, then " ?\n".
         */
        public final void buildForm() {
            try {
                confirmCommand = new Command(MoneyManager2.getInstance().getManageResource().getString(37), Command.OK, 1);
                cancelCommand = new Command(MoneyManager2.getInstance().getManageResource().getString(38), Command.CANCEL, 2);
                String message = "";
                switch (kind) {
                    case 0:
                        message = new StringBuffer().append(MoneyManager2.getInstance().getManageResource().getString(44)).append(wallet.description).append(" ?\n").toString();
                        break;
                    case 1:
                        message = new StringBuffer().append(MoneyManager2.getInstance().getManageResource().getString(81)).append(category.text).append(" ?\n").toString();
                        break;
                    case 2:
                        message = new StringBuffer().append(MoneyManager2.getInstance().getManageResource().getString(82)).append(currency.toString()).append(" ?\n").toString();
                        break;
                }
                append(new StringItem("", message));
                addCommand(confirmCommand);
                addCommand(cancelCommand);
                setCommandListener(this);
            } catch (Exception e) {
            }
        }

        /**
         * Cancel only goes back; confirmation picks the delete routine by kind.
         */
        public final void commandAction(Command command, Displayable displayable) {
            try {
                if (command == confirmCommand) {
                    switch (kind) {
                        case 0:
                            deleteWallet();
                            break;
                        case 1:
                            deleteCategory();
                            break;
                        case 2:
                            deleteCurrency();
                            break;
                    }
                } else if (command == cancelCommand) {
                    MoneyManager2.getInstance().getDisplayManager().goBack();
                }
            } catch (Exception e) {
            }
        }

        /**
         * After deletion this form is popped and a new mode 0 list is shown, so numbering is
         * rebuilt without the removed wallet.
         */
        public final void deleteWallet() {
            try {
                WalletManager.getInstance().deleteWallet(wallet);
                MoneyManager2.getInstance().getDisplayManager().pop();
                MoneyManager2.getInstance().display(new ManageListScreen(0, MoneyManager2.getInstance().getManageResource().getString(32)));
            } catch (Exception e) {
            }
        }

        /**
         * Movements are reassigned before the category record is deleted, so none is left pointing
         * at the removed name if the loop succeeds.
         */
        public final void deleteCategory() {
            try {
                Vector wallets = MoneyManager2.getInstance().getPortafogli();
                Vector movements = null;
                String defaultCategory = MoneyManager2.getInstance().getManageResource().getString(20);
                // Movements of the deleted category are moved to the default category
                if (!category.text.equals(defaultCategory)) {
                    for (int i = 0; i < wallets.size(); i++) {
                        Transaction w = (Transaction) wallets.elementAt(i);
                        // Movements are looked up by the category's name in each wallet, and each
                        // one is saved through the manager for that wallet's id.
                        movements = MoneyManager2.getInstance().getMovimentiByCategoria(w, category.text);
                        for (int j = 0; j < movements.size(); j++) {
                            Movement m = (Movement) movements.elementAt(j);
                            m.category = defaultCategory;
                            MovementManager.getInstance(w.id).updateMovement(m);
                        }
                    }
                }
                // The deletion runs even when the category is the default one, because the guard
                // above only skips the reassignment.
                CategoryStore.getInstance().deleteRecord(category);
                MoneyManager2.getInstance().getDisplayManager().pop();
                MoneyManager2.getInstance().display(new ManageListScreen(1, MoneyManager2.getInstance().getManageResource().getString(59)));
            } catch (Exception e) {
            }
        }

        /**
         * Wallets are rewritten before the currency record is removed; an exception in the loop
         * skips the deletion and leaves this form shown.
         */
        public final void deleteCurrency() {
            try {
                Vector wallets = MoneyManager2.getInstance().getPortafogli();
                for (int i = 0; i < wallets.size(); i++) {
                    Transaction walletRecord = (Transaction) wallets.elementAt(i);
                    // Wallets using the deleted code fall back to the default currencySymbol.
                    // deleteItem refuses the default entry, so the fallback never equals the code
                    // being removed.
                    if (walletRecord.currencySymbol.equals(currency.name)) {
                        walletRecord.currencySymbol = MoneyManager2.getInstance().getImpostazione().currencySymbol;
                        WalletManager.getInstance().updateWallet(walletRecord);
                    }
                }
                // The screen then shows a new mode 2 list titled with resource 85, so the removed
                // currency's label disappears.
                CategoryList.getInstance().deleteCurrency(currency);
                MoneyManager2.getInstance().getDisplayManager().pop();
                MoneyManager2.getInstance().display(new ManageListScreen(2, MoneyManager2.getInstance().getManageResource().getString(85)));
            } catch (Exception e) {
            }
        }
    }
}
