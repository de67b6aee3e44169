/*
 * Shows one movement as an implicit list with two layouts, both built by buildItems. The summary
 * layout shows amount, category and date rows plus edit and save rows, with save and back
 * commands. The edit layout shows payee, currency symbol, notes and quantity rows, with a cancel
 * command. commandAction flips the editing flag and rebuilds to switch layouts, and opens a
 * TransactionForm or AmountEntryCanvas for the chosen row. saveMovement adds or updates the
 * movement, then replaces the screen history with the movement list.
 */
package unnamed;

import java.util.Date;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.braviNix.MoneyManager2;

public final class MovementScreen extends List
    implements CommandListener
{
    /**
     * Each item field holds the index that append returned for its row. commandAction compares it
     * with getSelectedIndex to find the chosen row, and it is passed to delete when the layout
     * changes.
     */
    private int amountItem;
    private int accountItem;
    private int dateItem;
    private int detailsItem;
    private int noteItem;
    private int categoryItem;
    private int payeeItem;
    private int repeatItem;
    private int saveItem;
    private int editItem;
    /**
     * Decides which layout buildItems builds and which set of row indices commandAction checks on
     * selection.
     */
    private boolean editing;
    private Movement movement;
    private Command backCommand;
    private Command saveCommand;
    private Command cancelCommand;

    public MovementScreen(Movement transaction2)
    {
        // Choosing an item of this IMPLICIT list fires SELECT_COMMAND.
        super(MoneyManager2.getInstance().getManageResource().getString(41), List.IMPLICIT);
        editing = false;
        try
        {
            movement = transaction2;
            editing = false;
            MoneyManager2.getInstance().setIsMainChain(false);
            buildItems();
        }
        catch(Exception exception) { }
    }

    private void buildItems()
    {
        try
        {
            if(editing)
            {
                String s = movement.currencySymbol;
                String s1 = movement.payee;
                String s2 = movement.notes;
                String s3 = Integer.toString(movement.quantity);
                // The summary rows were appended as indices 0 to 4, and they are deleted from the
                // highest index down. Each stored index therefore still points at its row when it
                // is deleted, because only rows after it have been removed.
                delete(saveItem);
                delete(editItem);
                delete(dateItem);
                delete(accountItem);
                delete(amountItem);
                // Once the summary rows are gone the list is empty, so the edit rows take indices
                // 0 to 3 in this append order.
                payeeItem = append(MoneyManager2.getInstance().getManageResource().getString(92) + s1, null);
                noteItem = append(MoneyManager2.getInstance().getManageResource().getString(36) + s, null);
                categoryItem = append(MoneyManager2.getInstance().getManageResource().getString(54) + s2, null);
                repeatItem = append(MoneyManager2.getInstance().getManageResource().getString(55) + s3, null);
                setSelectedIndex(0, true);
                cancelCommand = new Command(MoneyManager2.getInstance().getManageResource().getString(34), Command.BACK, 1);
                // Swaps the summary commands for cancel, so the only way back from the edit layout
                // is cancel, which restores the summary.
                removeCommand(saveCommand);
                removeCommand(backCommand);
                addCommand(cancelCommand);
            } else
            {
                String s4 = movement.category;
                String s5 = movement.currencySymbol;
                // The timestamp is passed to Date, so it is taken as milliseconds since the epoch.
                String s6 = DateUtils.formatDate(new Date(movement.timestamp));
                // With the useDecimals setting on, the amount is shown with two decimals,
                // otherwise as a whole number.
                String s7 = MoneyManager2.getInstance().getImpostazione().useDecimals ? FixedPoint.formatRounded(movement.amount, 2) : FixedPoint.formatWhole(movement.amount);
                // Non-negative amounts get an explicit sign, so "12.50" is shown as "+12.50",
                // while "-3.00" already starts with a minus and is left as is.
                if(!StringUtils.truncate(s7, 1).equals("-"))
                    s7 = "+".concat(s7);
                amountItem = append(MoneyManager2.getInstance().getManageResource().getString(50) + s5 + " " + s7, null);
                accountItem = append(MoneyManager2.getInstance().getManageResource().getString(52) + s4, null);
                dateItem = append(MoneyManager2.getInstance().getManageResource().getString(51) + s6, null);
                editItem = append(MoneyManager2.getInstance().getManageResource().getString(57), null);
                saveItem = append(MoneyManager2.getInstance().getManageResource().getString(56), null);
                // Save is preselected, so a user who opens the screen and presses select at once
                // saves the movement.
                setSelectedIndex(saveItem, true);
                saveCommand = new Command(MoneyManager2.getInstance().getManageResource().getString(33), Command.OK, 1);
                backCommand = new Command(MoneyManager2.getInstance().getManageResource().getString(42), Command.BACK, 2);
                addCommand(saveCommand);
                addCommand(backCommand);
            }
            // Runs on every build; a List keeps one listener, so registering again just replaces
            // this same one.
            setCommandListener(this);
        }
        catch(Exception exception) { }
    }

    public final void commandAction(Command command, Displayable displayable)
    {
        try
        {
            // In the edit layout each edit row opens a TransactionForm with its own mode number.
            // In the summary layout the amount row opens the amount canvas, and the save and edit
            // rows act directly on this screen.
            if(command == List.SELECT_COMMAND)
            {
                if(editing)
                {
                    if(getSelectedIndex() == payeeItem)
                        MoneyManager2.getInstance().getDisplayManager().show(new TransactionForm(movement, 5));
                    else
                    if(getSelectedIndex() == detailsItem)
                        MoneyManager2.getInstance().getDisplayManager().show(new TransactionForm(movement, 2));
                    else
                    if(getSelectedIndex() == noteItem)
                        MoneyManager2.getInstance().getDisplayManager().show(new TransactionForm(movement, 4));
                    else
                    if(getSelectedIndex() == categoryItem)
                        MoneyManager2.getInstance().getDisplayManager().show(new TransactionForm(movement, 7));
                    else
                    if(getSelectedIndex() == repeatItem)
                        MoneyManager2.getInstance().getDisplayManager().show(new TransactionForm(movement, 6));
                } else
                if(getSelectedIndex() == amountItem)
                    MoneyManager2.getInstance().getDisplayManager().show(new AmountEntryCanvas(movement, false, 1));
                else
                if(getSelectedIndex() == accountItem)
                    MoneyManager2.getInstance().getDisplayManager().show(new TransactionForm(movement, 1));
                else
                if(getSelectedIndex() == dateItem)
                    MoneyManager2.getInstance().getDisplayManager().show(new TransactionForm(movement, 3));
                else
                if(getSelectedIndex() == saveItem)
                    saveMovement();
                else
                if(getSelectedIndex() == editItem)
                {
                    // Rebuilding with editing set removes the summary rows and appends the edit
                    // rows in their place.
                    editing = true;
                    buildItems();
                }
            } else
            if(command == backCommand)
                MoneyManager2.getInstance().getDisplayManager().goBack();
            else
            if(command == cancelCommand)
            {
                // The flag is cleared first so that buildItems rebuilds the summary layout. The
                // edit rows are deleted from the last index down so each stored index still
                // matches its row.
                editing = false;
                delete(repeatItem);
                delete(categoryItem);
                delete(noteItem);
                delete(detailsItem);
                removeCommand(cancelCommand);
                buildItems();
            } else
            if(command == saveCommand)
                saveMovement();
        }
        catch(Exception exception) { }
    }

    public final void saveMovement()
    {
        try
        {
            boolean flag = true;
            // A recordId of -1 marks a movement that has no stored record yet, so it must be added
            // rather than rewritten.
            if(movement.recordId == -1)
                if(MoneyManager2.getInstance().getImpostazione().syncEnabled)
                {
                    MovementManager.getInstance(movement.walletId).addMovement(movement);
                } else
                if(MoneyManager2.getInstance().getImpostazione().sortOrder >= SettingsRecord.getFormatVersion())
                {
                    flag = false;
                    Alert alert;
                    (alert = new Alert(MoneyManager2.getInstance().getManageResource().getString(62), MoneyManager2.getInstance().getManageResource().getString(129), null, AlertType.WARNING)).setTimeout(-2);
                    MoneyManager2.getInstance().getDisplay().setCurrent(alert);
                } else
                {
                    MovementManager.getInstance(movement.walletId).addMovement(movement);
                    // The counter is bumped and persisted after addMovement. A failed
                    // addMovement throws, so the counter advances only for a record that was
                    // added.
                    MoneyManager2.getInstance().getImpostazione().sortOrder++;
                    SettingsManager.getInstance().updateSettings(MoneyManager2.getInstance().getImpostazione());
                }
            else
                MovementManager.getInstance(movement.walletId).updateMovement(movement);
            if(flag)
            {
                // The screen history is cleared before the list is shown, so going back from the
                // list does not return to this editor.
                MoneyManager2.getInstance().getDisplayManager().removeAllElements();
                MoneyManager2.getInstance().getDisplayManager().show(new MovementListScreen(MoneyManager2.getInstance().getPortafoglioCorrente()));
            }
        }
        catch(Exception exception) { }
    }
}
