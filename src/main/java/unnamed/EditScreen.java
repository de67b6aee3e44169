/*
 * A Form that builds one of five editors from mode (0 a Transaction, 2 a CategoryRecord, 3 the
 * PIN, 4 the e-mail and SMTP settings, 7 the balance and row-limit settings) and, on OK, runs the
 * save method for that mode. The same field objects hold different inputs in different modes, so
 * each save method reads them as its build method laid them out. For modes 0 and 2, editMode picks
 * the inputs shown, and collectEntry or collectCategory copies that same subset back. Settings
 * saves change the SettingsRecord from getImpostazione, store it through SettingsManager and go
 * back. Cancel goes back without saving.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.braviNix.MoneyManager2;

public final class EditScreen extends Form implements CommandListener {
    
    private Command okCommand;
    private Command cancelCommand;
    /**
     * Holds the entry description in mode 0, the category note in mode 2, the e-mail address in
     * mode 4 and the row-limit level in mode 7.
     */
    private TextField nameField;
    /**
     * The category name in mode 2 and the SMTP password in mode 4.
     */
    private TextField secondField;
    /**
     * The first PIN in mode 3 and the SMTP server address in mode 4.
     */
    private TextField passwordField;
    /**
     * The PIN confirmation in mode 3 and the SMTP user in mode 4.
     */
    private TextField confirmField;
    /**
     * Lists the names from getAllCurrencies for an entry's currency symbol, and is built only in
     * mode 0.
     */
    private ChoiceGroup categoryGroup;
    /**
     * The entry's limit choice in mode 0, SMTP authentication in mode 4 and the row-limit switch
     * in mode 7. In each of these modes, index 0 means on.
     */
    private ChoiceGroup flagGroup;
    /**
     * The PIN switch in mode 3, the SMTP switch in mode 4 and the monthly balance in mode 7. Index
     * 0 means on.
     */
    private ChoiceGroup yesNoGroup;
    /**
     * May be null for a new transaction; collectEntry then creates one on save.
     */
    private Transaction entry;
    /**
     * Must be non-null for editMode 0 or 2, because buildCategoryForm reads category.id to fill
     * the second field.
     */
    private CategoryRecord category;
    // 0 = wallet, 2 = currency, 3 = PIN, 4 = e-mail, 7 = preferences
    private int mode;
    // 0 = all fields, 1 = name, 2 = currency, 3 = limit yes/no
    private int editMode;

    /**
     * The title is string 79 for mode 3, string 80 for mode 4 and empty for any other mode. mode
     * and editMode are stored before buildForm, which reads both.
     */
    public EditScreen(int mode, int editMode) {
        super(mode == 3 ? MoneyManager2.getInstance().getManageResource().getString(79)
                : mode == 4 ? MoneyManager2.getInstance().getManageResource().getString(80)
                : "");
        try {
            this.mode = mode;
            this.editMode = editMode;
            buildForm();
        } catch (Exception ex) {
        }
    }

    /**
     * entry may be null. It is stored before buildForm so the inputs start from its values.
     */
    public EditScreen(int mode, Transaction entry, int editMode) {
        super(MoneyManager2.getInstance().getManageResource().getString(32));
        try {
            this.entry = entry;
            this.mode = mode;
            this.editMode = editMode;
            buildForm();
        } catch (Exception ex) {
        }
    }

    /**
     * The category is stored before buildForm so the note and name fields start from it.
     */
    public EditScreen(int mode, CategoryRecord category, int editMode) {
        super(MoneyManager2.getInstance().getManageResource().getString(85));
        try {
            this.category = category;
            this.mode = mode;
            this.editMode = editMode;
            buildForm();
        } catch (Exception ex) {
        }
    }

    private void buildForm() {
        try {
            // A mode with no case here adds no items and no commands.
            switch (mode) {
                case 0:
                    buildEntryForm();
                    break;
                case 2:
                    buildCategoryForm();
                    break;
                case 3:
                    buildPasswordForm();
                    break;
                case 4:
                    buildSettingsForm();
                    break;
                case 7:
                    buildReminderForm();
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
        }
    }

    private void buildEntryForm() {
        try {
            // editMode 0 shows the name, the currency group and the limit group. Modes 1, 2 and 3
            // show only one of these each, and collectEntry reads the same subset.
            if (editMode == 0 || editMode == 1) {
                String nameValue = "";
                if (entry != null) {
                    nameValue = entry.description;
                }

                // The description field holds at most 25 characters.
                nameField = new TextField(MoneyManager2.getInstance().getManageResource().getString(35), nameValue, 25, TextField.ANY);
                this.append(nameField);
            }

            if (editMode == 0 || editMode == 2) {
                String selectedCategory = "";
                if (entry != null) {
                    // The stored currency symbol is compared with each category name below to find
                    // which item to select.
                    selectedCategory = entry.currencySymbol;
                }

                int selectedIndex = 0;
                categoryGroup = new ChoiceGroup(MoneyManager2.getInstance().getManageResource().getString(36), Choice.EXCLUSIVE);

                Vector categoryList = CategoryList.getInstance().getAllCurrencies();
                CategoryRecord temp = null;

                for (int i = 0; i < categoryList.size(); i++) {
                    temp = (CategoryRecord) categoryList.elementAt(i);
                    if (selectedCategory.equals(temp.name)) {
                        // append returns the new item's index, so a match at the third category
                        // gives selectedIndex 2. With several equal names, the last match wins.
                        selectedIndex = categoryGroup.append(temp.name, null);
                    } else {
                        categoryGroup.append(temp.name, null);
                    }
                }

                // An EXCLUSIVE choice already selects the first element, so index 0
                // needs no call. If no symbol matches, the first category stays selected. With no
                // categories the group is empty, getSelectedIndex later returns -1, getString
                // throws, and collectEntry stops at that point.
                if (selectedIndex > 0) {
                    categoryGroup.setSelectedIndex(selectedIndex, true);
                }

                this.append(categoryGroup);
            }

            if (editMode == 3 || editMode == 0) {
                boolean limitEnabled = false;
                if (entry != null) {
                    limitEnabled = entry.limitEnabled;
                }

                // The indices returned by append are discarded. The order of the two appends fixes
                // index 0 to string 37 and index 1 to string 38, and a limit maps to index 0.
                int index = 1;
                flagGroup = new ChoiceGroup(MoneyManager2.getInstance().getManageResource().getString(39), Choice.EXCLUSIVE);
                index = flagGroup.append(MoneyManager2.getInstance().getManageResource().getString(37), null);
                index = flagGroup.append(MoneyManager2.getInstance().getManageResource().getString(38), null);
                if (limitEnabled) {
                    index = 0;
                } else {
                    index = 1;
                }

                flagGroup.setSelectedIndex(index, true);
                this.append(flagGroup);
            }

            // Priorities 1 and 2 order the two commands. commandAction matches these exact
            // instances, so they must not be replaced after setCommandListener.
            okCommand = new Command(MoneyManager2.getInstance().getManageResource().getString(25), Command.OK, 1);
            cancelCommand = new Command(MoneyManager2.getInstance().getManageResource().getString(34), Command.BACK, 2);

            this.addCommand(okCommand);
            this.addCommand(cancelCommand);
            this.setCommandListener(this);
        } catch (Exception ex) {
        }
    }

    private void buildCategoryForm() {
        try {
            if (editMode == 0 || editMode == 1) {
                String nameValue = "";

                if (category != null) {
                    // The category's note is edited in the first field and its name in the second.
                    nameValue = category.note;
                }

                nameField = new TextField(MoneyManager2.getInstance().getManageResource().getString(86), nameValue, 25, TextField.ANY);
                this.append(nameField);
            }

            if (editMode == 0 || editMode == 2) {
                String categoryValue = "";
                // An id of -1 marks a category not yet stored, so its name field starts empty.
                if (category.id != -1) {
                    categoryValue = category.name;
                }

                // The name field takes a single character.
                secondField = new TextField(MoneyManager2.getInstance().getManageResource().getString(83), categoryValue, 1, TextField.ANY);
                this.append(secondField);
            }

            okCommand = new Command(MoneyManager2.getInstance().getManageResource().getString(25), Command.OK, 1);
            cancelCommand = new Command(MoneyManager2.getInstance().getManageResource().getString(34), Command.BACK, 2);

            this.addCommand(okCommand);
            this.addCommand(cancelCommand);
            this.setCommandListener(this);
        } catch (Exception ex) {
        }
    }

    private void buildPasswordForm() {
        try {
            // Index 1, the second label, is the default, so a disabled PIN shows the second
            // choice.
            int selectedIndex = 1;
            yesNoGroup = new ChoiceGroup(MoneyManager2.getInstance().getManageResource().getString(87), Choice.EXCLUSIVE);

            // pinEnabled selects index 0. savePassword reads index 0 back as enabling the PIN, so
            // the label order must stay the same.
            if (MoneyManager2.getInstance().getImpostazione().pinEnabled) {
                selectedIndex = 0;
            }

            yesNoGroup.append(MoneyManager2.getInstance().getManageResource().getString(37), null);
            yesNoGroup.append(MoneyManager2.getInstance().getManageResource().getString(38), null);
            yesNoGroup.setSelectedIndex(selectedIndex, true);
            this.append(yesNoGroup);

            String pinValue = "";
            // Both password fields are prefilled with the stored pin, so saving without
            // changes passes the equality check.
            if (MoneyManager2.getInstance().getImpostazione().pin != null) {
                pinValue = MoneyManager2.getInstance().getImpostazione().pin;
            }

            // Both PIN fields are masked and hold at most 8 characters.
            passwordField = new TextField(MoneyManager2.getInstance().getManageResource().getString(88), pinValue, 8, TextField.PASSWORD);
            this.append(passwordField);

            confirmField = new TextField(MoneyManager2.getInstance().getManageResource().getString(89), pinValue, 8, TextField.PASSWORD);
            this.append(confirmField);

            okCommand = new Command(MoneyManager2.getInstance().getManageResource().getString(25), Command.OK, 1);
            cancelCommand = new Command(MoneyManager2.getInstance().getManageResource().getString(34), Command.BACK, 2);

            this.addCommand(okCommand);
            this.addCommand(cancelCommand);
            this.setCommandListener(this);
        } catch (Exception ex) {
        }
    }

    private void buildSettingsForm() {
        try {
            int selectedIndex = 1;
            // Uses the same layout as the PIN form: index 0 of yesNoGroup turns the feature on,
            // here SMTP sending.
            yesNoGroup = new ChoiceGroup(MoneyManager2.getInstance().getManageResource().getString(87), Choice.EXCLUSIVE);

            if (MoneyManager2.getInstance().getImpostazione().smtpEnabled) {
                selectedIndex = 0;
            }
            yesNoGroup.append(MoneyManager2.getInstance().getManageResource().getString(37), null);
            yesNoGroup.append(MoneyManager2.getInstance().getManageResource().getString(38), null);

            yesNoGroup.setSelectedIndex(selectedIndex, true);
            this.append(yesNoGroup);

            String emailValue = "";
            if (MoneyManager2.getInstance().getImpostazione().emailAddress != null) {
                emailValue = MoneyManager2.getInstance().getImpostazione().emailAddress;
            }
            // Holds up to 50 characters and uses the e-mail input constraint.
            nameField = new TextField(MoneyManager2.getInstance().getManageResource().getString(100), emailValue, 50, TextField.EMAILADDR);
            this.append(nameField);

            String smtpAddressValue = "";
            if (MoneyManager2.getInstance().getImpostazione().smtpAddress != null) {
                smtpAddressValue = MoneyManager2.getInstance().getImpostazione().smtpAddress;
            }

            // In this mode passwordField holds the SMTP server address, and saveSettings reads it
            // as that address.
            passwordField = new TextField(MoneyManager2.getInstance().getManageResource().getString(137), smtpAddressValue, 50, TextField.ANY);
            this.append(passwordField);

            // Index 0 of this group turns SMTP authentication on. Only then does saveSettings read
            // the user and password fields.
            flagGroup = new ChoiceGroup(MoneyManager2.getInstance().getManageResource().getString(138), Choice.EXCLUSIVE);
            selectedIndex = 1;

            if (MoneyManager2.getInstance().getImpostazione().smtpAuthentication) {
                selectedIndex = 0;
            }

            flagGroup.append(MoneyManager2.getInstance().getManageResource().getString(37), null);
            flagGroup.append(MoneyManager2.getInstance().getManageResource().getString(38), null);

            flagGroup.setSelectedIndex(selectedIndex, true);
            this.append(flagGroup);

            String smtpUserValue = "";
            if (MoneyManager2.getInstance().getImpostazione().smtpUser != null) {
                smtpUserValue = MoneyManager2.getInstance().getImpostazione().smtpUser;
            }

            confirmField = new TextField(MoneyManager2.getInstance().getManageResource().getString(139), smtpUserValue, 50, TextField.ANY);
            this.append(confirmField);

            String smtpPasswordValue = "";
            if (MoneyManager2.getInstance().getImpostazione().smtpPassword != null) {
                smtpPasswordValue = MoneyManager2.getInstance().getImpostazione().smtpPassword;
            }

            // Masked, with up to 30 characters.
            secondField = new TextField(MoneyManager2.getInstance().getManageResource().getString(88), smtpPasswordValue, 30, TextField.PASSWORD);
            this.append(secondField);

            okCommand = new Command(MoneyManager2.getInstance().getManageResource().getString(25), Command.OK, 1);
            cancelCommand = new Command(MoneyManager2.getInstance().getManageResource().getString(34), Command.BACK, 2);

            this.addCommand(okCommand);
            this.addCommand(cancelCommand);
            this.setCommandListener(this);
        } catch (Exception ex) {
        }
    }

    private void buildReminderForm() {
        try {
            int selectedIndex = 1;
            // The first group is the monthly balance switch and the second is the row-limit
            // switch. Each starts at index 1 when its setting is off.
            yesNoGroup = new ChoiceGroup(MoneyManager2.getInstance().getManageResource().getString(134), Choice.EXCLUSIVE);
            if (MoneyManager2.getInstance().getImpostazione().monthlyBalance) {
                selectedIndex = 0;
            }

            yesNoGroup.append(MoneyManager2.getInstance().getManageResource().getString(37), null);
            yesNoGroup.append(MoneyManager2.getInstance().getManageResource().getString(38), null);
            yesNoGroup.setSelectedIndex(selectedIndex, true);
            this.append(yesNoGroup);

            flagGroup = new ChoiceGroup(MoneyManager2.getInstance().getManageResource().getString(145), Choice.EXCLUSIVE);
            selectedIndex = 1;

            if (MoneyManager2.getInstance().getImpostazione().rowLimitEnabled) {
                selectedIndex = 0;
            }

            flagGroup.append(MoneyManager2.getInstance().getManageResource().getString(37), null);
            flagGroup.append(MoneyManager2.getInstance().getManageResource().getString(38), null);

            flagGroup.setSelectedIndex(selectedIndex, true);
            this.append(flagGroup);

            String levelValue = "";
            // A rowLimit of 0 shows an empty field, and a stored 12 shows "12". The NUMERIC field
            // allows two characters.
            if (MoneyManager2.getInstance().getImpostazione().rowLimit != 0) {
                levelValue = Integer.toString(MoneyManager2.getInstance().getImpostazione().rowLimit);
            }

            nameField = new TextField(MoneyManager2.getInstance().getManageResource().getString(146), levelValue, 2, TextField.NUMERIC);
            this.append(nameField);
            okCommand = new Command(MoneyManager2.getInstance().getManageResource().getString(25), Command.OK, 1);
            cancelCommand = new Command(MoneyManager2.getInstance().getManageResource().getString(34), Command.BACK, 2);

            this.addCommand(okCommand);
            this.addCommand(cancelCommand);
            this.setCommandListener(this);
        } catch (Exception ex) {
        }
    }

    /**
     * Matches the exact Command instances the builders created. OK runs the save method for mode,
     * using the same cases as buildForm, and a mode with no case does nothing.
     */
    public final void commandAction(Command command, Displayable disp) {
        try {
            if (command == okCommand) {
                switch (mode) {
                    case 0:
                        saveEntry();
                        break;
                    case 2:
                        saveCategory();
                        break;
                    case 3:
                        savePassword();
                        break;
                    case 4:
                        saveSettings();
                        break;
                    case 7:
                        saveReminder();
                        break;
                }
            } else if (command == cancelCommand) {
                MoneyManager2.getInstance().getDisplayManager().goBack();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Validation runs after collectEntry has already written into entry, so a blank name returns
     * with entry changed and this form still shown. For editMode 0, an entry with a limit pushes
     * the amount canvas and any other entry displays details without popping. For editMode 3, an
     * entry with a limit displays the amount canvas without a push and any other entry pops first.
     * Name or currency edits always pop, then display details.
     */
    private void saveEntry() {
        try {
            // collectEntry creates entry when it is null and copies only the inputs that editMode
            // shows.
            collectEntry();
            // In editMode 2 or 3 the description is not collected, so this checks the value the
            // entry already held.
            if (entry.description == null || entry.description.trim().equals("")) {
                return;
            }

            if (editMode == 0) {
                if (entry.limitEnabled) {
                    MoneyManager2.getInstance().getDisplayManager().show(new AmountEntryCanvas(mode, entry, 2));
                } else {
                    MoneyManager2.getInstance().display(new ItemDetailScreen(mode, entry));
                }
            } else if (editMode == 3) {
                if (entry.limitEnabled) {
                    MoneyManager2.getInstance().display(new AmountEntryCanvas(mode, entry, 2));
                } else {
                    MoneyManager2.getInstance().getDisplayManager().pop();
                    MoneyManager2.getInstance().display(new ItemDetailScreen(mode, entry));
                }
            } else {
                MoneyManager2.getInstance().getDisplayManager().pop();
                MoneyManager2.getInstance().display(new ItemDetailScreen(mode, entry));
            }

        } catch (Exception ex) {
        }
    }

    private void saveCategory() {
        try {
            collectCategory();
            if (category.note == null || category.note.trim().equals("")) {
                return;
            }

            if (category.name == null || category.name.trim().equals("")) {
                return;
            }

            if (editMode == 0) {
                // A new or fully edited category goes on to the amount canvas through show. A
                // single-field edit pops this form and displays the details instead.
                MoneyManager2.getInstance().getDisplayManager().show(new AmountEntryCanvas(mode, category, 3));
            } else {
                MoneyManager2.getInstance().getDisplayManager().pop();
                MoneyManager2.getInstance().display(new ItemDetailScreen(mode, category));
            }
        } catch (Exception ex) {
        }
    }

    private void savePassword() {
        try {
            // The save edits this record directly, and fields are written only on paths that also
            // set update.
            SettingsRecord impostazione = MoneyManager2.getInstance().getImpostazione();
            String pin1 = "";
            String pin2 = "";
            boolean update = false;

            // Index 0 is the label appended first, string 37, which enables the PIN.
            if (yesNoGroup.getSelectedIndex() == 0) {
                pin1 = passwordField.getString().trim();
                pin2 = confirmField.getString().trim();
                // After trimming, both entries must be non-empty and equal, or nothing is written
                // and the screen stays open. The PIN is kept in pin, and pinEnabled marks it
                // on.
                if (pin1.length() > 0 && pin2.length() > 0 && pin1.equals(pin2)) {
                    impostazione.pin = pin1;
                    impostazione.pinEnabled = true;
                    update = true;
                }
            } else {
                // Turning it off keeps the stored pin.
                impostazione.pinEnabled = false;
                update = true;
            }

            if (update) {
                // The record is stored before it is handed back to MoneyManager2; saveSettings and
                // saveReminder use the opposite order.
                SettingsManager.getInstance().updateSettings(impostazione);
                MoneyManager2.getInstance().setImpostazione(impostazione);
                MoneyManager2.getInstance().getDisplayManager().goBack();
            }
        } catch (Exception ex) {
        }
    }

    private void saveSettings() {
        try {
            String email = "";
            String smtpAddress = "";
            String user = "";
            String password = "";
            boolean update = false;
            SettingsRecord impostazione = MoneyManager2.getInstance().getImpostazione();

            // Index 0 of yesNoGroup switches sending on. Here nameField holds the e-mail address
            // and passwordField holds the server address.
            if (yesNoGroup.getSelectedIndex() == 0) {
                email = nameField.getString().trim();
                smtpAddress = passwordField.getString().trim();

                // The first two fields must both be non-empty for update to be set. The settings
                // are changed only when update ends true.
                if (email.length() > 0 && smtpAddress.length() > 0) {
                    // With authentication on, user and password must both be non-empty after
                    // trimming. Otherwise nothing is written and the form stays open.
                    if (flagGroup.getSelectedIndex() == 0) {
                        user = confirmField.getString().trim();
                        password = secondField.getString().trim();
                        if (user.length() > 0 && password.length() > 0) {
                            impostazione.smtpAuthentication = true;
                            impostazione.smtpUser = user;
                            impostazione.smtpPassword = password;
                            update = true;
                        }
                    } else {
                        // Without authentication, the stored user and password are cleared to
                        // empty strings.
                        impostazione.smtpAuthentication = false;
                        impostazione.smtpUser = "";
                        impostazione.smtpPassword = "";
                        update = true;
                    }
                    if (update) {
                        impostazione.smtpEnabled = true;
                        impostazione.emailAddress = email;
                        impostazione.smtpAddress = smtpAddress;
                    }
                }
            } else {
                // Switching off clears every SMTP field, not only the flag.
                impostazione.smtpEnabled = false;
                impostazione.emailAddress = "";
                impostazione.smtpAddress = "";
                impostazione.smtpAuthentication = false;
                impostazione.smtpUser = "";
                impostazione.smtpPassword = "";
                update = true;
            }

            if (update) {
                MoneyManager2.getInstance().setImpostazione(impostazione);
                SettingsManager.getInstance().updateSettings(impostazione);
                MoneyManager2.getInstance().getDisplayManager().goBack();
            }
        } catch (Exception ex) {
        }
    }

    private void saveReminder() {
        try {
            boolean update = false;
            String pin1 = "";

            SettingsRecord impostazione = MoneyManager2.getInstance().getImpostazione();

            // Index 0 of flagGroup turns the row limit on. "05" parses to 5 and is stored, while
            // "0" or a negative value is rejected. Text that parseInt cannot read throws, and the
            // exception is caught, leaving the form open.
            if (flagGroup.getSelectedIndex() == 0) {
                pin1 = nameField.getString().trim();

                if (pin1.length() > 0 && Integer.parseInt(pin1) > 0) {
                    impostazione.rowLimitEnabled = true;
                    // Parses the text a second time, which gives the same value checked above.
                    impostazione.rowLimit = Integer.parseInt(pin1);
                    update = true;
                }
            } else {
                // Turning the limit off also resets rowLimit to 0, which buildReminderForm then
                // shows as an empty field.
                impostazione.rowLimitEnabled = false;
                impostazione.rowLimit = 0;
                update = true;
            }

            if (update) {
                // monthlyBalance is assigned only when the save goes ahead. A rejected level leaves
                // it unchanged.
                impostazione.monthlyBalance = yesNoGroup.getSelectedIndex() == 0;
                MoneyManager2.getInstance().setImpostazione(impostazione);
                SettingsManager.getInstance().updateSettings(impostazione);
                MoneyManager2.getInstance().getDisplayManager().goBack();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Reads only the inputs built for the current editMode; for editMode 2, only currencySymbol
     * changes. With any other editMode, the entry is created if needed but otherwise left
     * unchanged.
     */
    public final void collectEntry() {
        try {
            if (entry == null) {
                entry = new Transaction();
            }

            switch (editMode) {
                case 0:
                    // The description is trimmed here, so saveEntry's blank check treats " " as
                    // empty.
                    entry.description = nameField.getString().trim();
                    entry.currencySymbol = categoryGroup.getString(categoryGroup.getSelectedIndex());

                    // The limit is on when the chosen label is resource string 37, the
                    // label appended first in buildEntryForm. The append order there and this
                    // comparison must change together. Choosing the other label also zeroes
                    // the limit.
                    String temp = flagGroup.getString(flagGroup.getSelectedIndex());
                    if (temp.equals(MoneyManager2.getInstance().getManageResource().getString(37))) {
                        entry.limitEnabled = true;
                    } else {
                        entry.limitEnabled = false;
                        entry.limit = 0;
                    }
                    break;

                case 1:
                    entry.description = nameField.getString().trim();
                    break;

                case 2:
                    entry.currencySymbol = categoryGroup.getString(categoryGroup.getSelectedIndex());
                    break;

                case 3:
                    // The temp declared in case 0 is still in scope here and is assigned before
                    // use. The rule matches case 0: the label from string 37 turns the limit on,
                    // and anything else turns it off and zeroes it.
                    temp = flagGroup.getString(flagGroup.getSelectedIndex());
                    if (temp.equals(MoneyManager2.getInstance().getManageResource().getString(37))) {
                        entry.limitEnabled = true;
                    } else {
                        entry.limitEnabled = false;
                        entry.limit = 0;
                    }
                    break;
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Creates a CategoryRecord when none was given, then copies the note from nameField and the
     * name from secondField as far as editMode shows them. editMode 1 sets only the note, and
     * editMode 2 sets only the name.
     */
    public final void collectCategory() {
        try {
            if (category == null) {
                category = new CategoryRecord();
            }

            switch (editMode) {
                case 0:
                    category.note = nameField.getString().trim();
                    category.name = secondField.getString().trim();
                    break;

                case 1:
                    category.note = nameField.getString().trim();
                    break;

                case 2:
                    category.name = secondField.getString().trim();
                    break;
            }
        } catch (Exception ex) {
        }
    }
}
