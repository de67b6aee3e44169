/*
 * Shows one movement as an implicit List in one of two modes. Summary mode lists the amount,
 * category, date, a details entry and a save entry. Detail mode replaces those entries with
 * payee, currency symbol, notes and quantity. Each index field keeps the position returned by
 * append, and commandAction compares the selection against the fields of the current mode to push
 * the matching edit form. Saving writes the movement to its wallet's store, adjusts the current
 * wallet balance when needed, and resets the display stack to a portfolio screen.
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

public final class MovementDetailList extends List implements CommandListener {

  /**
   * The amount, category, date, save and detail indices are set only in summary mode.
   */
  private int amountIndex;

  private int categoryIndex;

  private int dateIndex;

  private int detailAmountIndex;

  /**
   * The detail indices are set only in detail mode; detailAmountIndex is never assigned and stays
   * 0.
   */
  private int currencyIndex;

  private int notesIndex;

  private int payeeIndex;

  private int quantityIndex;

  private int saveIndex;

  private int detailIndex;

  private boolean detailMode = false;

  private Movement movement;

  private Command backCommand;

  private Command okCommand;

  private Command cancelCommand;

  public MovementDetailList(Movement movement2) {
    // Choosing an entry of this IMPLICIT list fires List.SELECT_COMMAND.
    super(MoneyManager2.getInstance().getManageResource().getString(41), List.IMPLICIT);
    try {
      movement = movement2;
      detailMode = false;
      MoneyManager2.getInstance().setIsMainChain(false);
      refreshItems();
    } catch (Exception exception) {
    }
  }

  private void refreshItems() {
    try {
      if (detailMode) {
        String currency = movement.currencySymbol;
        String payee = movement.payee;
        String notes = movement.notes;
        String quantity = Integer.toString(movement.quantity);
        // The summary entries were appended in the order amount 0, category 1, date 2, detail 3,
        // save 4. Deleting them from the highest index down keeps each remaining stored index valid.
        delete(saveIndex);
        delete(detailIndex);
        delete(dateIndex);
        delete(categoryIndex);
        delete(amountIndex);
        // These four lines show the payee, the currency symbol, the notes and the quantity, in that
        // order, at positions 0 to 3.
        payeeIndex = append(
            new StringBuffer().append(
                MoneyManager2.getInstance().getManageResource().getString(
                    92)).append(
                payee).toString(), null);
        currencyIndex = append(
            new StringBuffer().append(
                MoneyManager2.getInstance().getManageResource().getString(
                    36)).append(
                currency).toString(), null);
        notesIndex = append(
            new StringBuffer().append(
                MoneyManager2.getInstance().getManageResource().getString(
                    54)).append(
                notes).toString(), null);
        quantityIndex = append(new StringBuffer().append(
            MoneyManager2.getInstance().getManageResource().getString(
                55)).append(
            quantity).toString(), null);
        setSelectedIndex(0, true);
        // A BACK command, so in detail mode the cancel command takes the place of back.
        cancelCommand = new Command(
            MoneyManager2.getInstance().getManageResource().getString(
                34), Command.BACK, 1);
        removeCommand(okCommand);
        removeCommand(backCommand);
        addCommand(cancelCommand);
      } else {
        String category = movement.category;
        String currency = movement.currencySymbol;
        String date = DateUtils.formatDate(new Date(
            movement.timestamp));
        String amount = MoneyManager2.getInstance().getImpostazione().useDecimals ? FixedPoint
            .formatRounded(movement.amount,
                2)
            : FixedPoint.formatWhole(movement.amount);
        // Text whose first character is not "-" gets a "+" in front, so the amount always shows a
        // sign.
        if (!StringUtils
            .truncate(amount, 1)
            .equals("-"))
          amount = new StringBuffer().append("+").append(amount).toString();
        amountIndex = append(new StringBuffer().append(
            MoneyManager2.getInstance().getManageResource().getString(
                50)).append(
            currency).append(" ").append(amount).toString(), null);
        categoryIndex = append(
            new StringBuffer().append(
                MoneyManager2.getInstance().getManageResource().getString(
                    52)).append(
                category).toString(), null);
        dateIndex = append(new StringBuffer().append(
            MoneyManager2.getInstance().getManageResource().getString(
                51)).append(
            date).toString(), null);
        detailIndex = append(MoneyManager2.getInstance()
            .getManageResource().getString(57), 
            null);
        saveIndex = append(MoneyManager2.getInstance().getManageResource().getString(
            56), null);
        // The save entry is preselected, so a single select press saves the movement.
        setSelectedIndex(saveIndex, true);
        okCommand = new Command(MoneyManager2.getInstance().getManageResource().getString(33),
            Command.OK, 1);
        backCommand = new Command(MoneyManager2.getInstance().getManageResource().getString(42), Command.BACK, 2);
        addCommand(okCommand);
        addCommand(backCommand);
      }
      setCommandListener(this);
    } catch (Exception exception) {
    }
  }

  public final void commandAction(Command command, Displayable displayable) {
    try {
      if (command == List.SELECT_COMMAND) {
        if (detailMode) {
          if (getSelectedIndex() == payeeIndex)
            MoneyManager2.getInstance().getDisplayManager().show(
                new TransactionForm(movement, 5));
          else if (getSelectedIndex() == detailAmountIndex)
            MoneyManager2.getInstance().getDisplayManager().show(
                new TransactionForm(movement, 2));
          else if (getSelectedIndex() == currencyIndex)
            MoneyManager2.getInstance().getDisplayManager().show(
                new TransactionForm(movement, 4));
          else if (getSelectedIndex() == notesIndex)
            MoneyManager2.getInstance().getDisplayManager().show(
                new TransactionForm(movement, 7));
          else if (getSelectedIndex() == quantityIndex)
            MoneyManager2.getInstance().getDisplayManager().show(
                new TransactionForm(movement, 6));
        } else if (getSelectedIndex() == amountIndex)
          MoneyManager2.getInstance().getDisplayManager().show(
              new AmountEntryCanvas(movement, false, 1));
        else if (getSelectedIndex() == categoryIndex)
          MoneyManager2.getInstance().getDisplayManager().show(
              new TransactionForm(movement, 1));
        else if (getSelectedIndex() == dateIndex)
          MoneyManager2.getInstance().getDisplayManager().show(
              new TransactionForm(movement, 3));
        else if (getSelectedIndex() == saveIndex)
          saveMovement();
        else if (getSelectedIndex() == detailIndex) {
          // Switches to detail mode; refreshItems deletes the summary entries before it appends
          // the detail ones.
          detailMode = true;
          refreshItems();
        }
      } else if (command == backCommand)
        MoneyManager2.getInstance().getDisplayManager().goBack();
      else if (command == cancelCommand) {
        detailMode = false;
        // Deletes the detail entries from position 3 down. detailAmountIndex holds 0, the position
        // of the payee line, so the list ends up empty before refreshItems appends the summary
        // entries again.
        delete(quantityIndex);
        delete(notesIndex);
        delete(currencyIndex);
        delete(detailAmountIndex);
        // refreshItems creates new ok and back command objects, so the old cancel command is
        // removed here.
        removeCommand(cancelCommand);
        refreshItems();
      } else if (command == okCommand)
        saveMovement();
    } catch (Exception exception) {
    }
  }

  /**
   * A recordId of -1 marks a movement not yet stored. A new movement is added to the store of its
   * walletId, and the current wallet's balance is raised when the shown month is the current one.
   * Without sync, the settings' sortOrder is incremented and saved, and once it has reached
   * SettingsRecord.getFormatVersion() the movement is refused with an alert and this list stays.
   * Any exception silently skips the remaining steps.
   */
  public final void saveMovement() {
    try {
      boolean flag = true;
      if (movement.recordId == -1) {
        if (!MoneyManager2.getInstance().getImpostazione().syncEnabled
            && MoneyManager2.getInstance().getImpostazione().sortOrder >= SettingsRecord.getFormatVersion()) {
          flag = false;
          MoneyManager2.getInstance().showAlert(MoneyManager2.getInstance().getManageResource().getString(62),
              MoneyManager2.getInstance().getManageResource().getString(129), AlertType.WARNING, Alert.FOREVER, null, null);
        } else {
          MovementManager
              .getInstance(movement.walletId)
              .addMovement(movement);
          if (DateUtils.isCurrentPeriod(MoneyManager2.getInstance().getDataCorrente())) {
            MoneyManager2
                .getInstance()
                .getPortafoglioCorrente().storedAmount += movement.amount;
            WalletManager.getInstance().updateWallet(
                MoneyManager2.getInstance()
                    .getPortafoglioCorrente());
          }
          if (!MoneyManager2.getInstance().getImpostazione().syncEnabled) {
            MoneyManager2.getInstance().getImpostazione().sortOrder++;
            SettingsManager.getInstance().updateSettings(
                MoneyManager2.getInstance().getImpostazione());
          }
        }
      } else {
        // The stored copy must be read before updateMovement overwrites it, because only it holds
        // the old amount. For example, old 500 and new 800 raise the balance by 300.
        Movement stored = MovementManager.getInstance(movement.walletId)
            .readMovement(movement.recordId);
        MovementManager.getInstance(movement.walletId).updateMovement(
            movement);
        if (DateUtils.isCurrentPeriod(MoneyManager2.getInstance().getDataCorrente())) {
          MoneyManager2
              .getInstance()
              .getPortafoglioCorrente().storedAmount += -stored.amount
              + movement.amount;
          WalletManager.getInstance().updateWallet(
              MoneyManager2.getInstance().getPortafoglioCorrente());
        }
      }
      if (flag) {
        // The display stack is emptied before the portfolio screen is pushed, so backing out
        // cannot return to this list or its edit forms.
        MoneyManager2.getInstance().getDisplayManager().removeAllElements();
        MoneyManager2.getInstance().getDisplayManager().show(
            new MovementListScreen(MoneyManager2.getInstance()
                .getPortafoglioCorrente()));
      }
    } catch (Exception exception) {
    }
  }
}
