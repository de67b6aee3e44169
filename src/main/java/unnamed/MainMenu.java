/*
 * Shows a six-entry menu with an icon beside each entry and opens a different screen for each one.
 * Picking an entry calls openSelectedItem, which switches on the selected position. It then passes
 * a new ItemDetailScreen or ReportScreen to the display manager. The back command instead
 * displays a PortfolioScreen. That screen gets every portfolio or only the current one, depending
 * on the mode given to the constructor.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import org.braviNix.MoneyManager2;

public final class MainMenu extends List implements CommandListener {
    private Command backCommand;
    /**
     * Fixed at construction; commandAction tests it only for zero.
     */
    private int mode;

    public MainMenu(int mode) {
        // An IMPLICIT list: selecting an entry sends List.SELECT_COMMAND to
        // commandAction.
        super(MoneyManager2.getInstance().getManageResource().getString(27), List.IMPLICIT);

        try {
            this.mode = mode;
            // The order of these appends fixes the indices 0 to 5 that openSelectedItem switches
            // on, so reordering them changes which screen each entry opens. If an icon fails to
            // load, the exception skips every later append, the command and the listener.
            this.append(MoneyManager2.getInstance().getManageResource().getString(46), Image.createImage("/icons/portafoglio.png"));
            this.append(MoneyManager2.getInstance().getManageResource().getString(48), Image.createImage("/icons/categoria.png"));
            this.append(MoneyManager2.getInstance().getManageResource().getString(64), Image.createImage("/icons/valuta.png"));
            this.append(MoneyManager2.getInstance().getManageResource().getString(79), Image.createImage("/icons/sicurezza.png"));
            this.append(MoneyManager2.getInstance().getManageResource().getString(80), Image.createImage("/icons/email.png"));
            this.append(MoneyManager2.getInstance().getManageResource().getString(144), Image.createImage("/icons/preferenze.png"));
            this.backCommand = new Command(MoneyManager2.getInstance().getManageResource().getString(34), Command.BACK, 2);
            this.addCommand(this.backCommand);
            // Registered last, so the menu reacts to input only if every step above succeeded.
            this.setCommandListener(this);
        } catch (Exception e) {
        }
    }

    public final void commandAction(Command command, Displayable displayable) {
        try {
            if (command == List.SELECT_COMMAND) {
                this.openSelectedItem();
            } else if (command == this.backCommand) {
                // mode 0 shows all portfolios, otherwise only the current one
                if (this.mode == 0) {
                    MoneyManager2.getInstance().display(new MovementListScreen(MoneyManager2.getInstance().getPortafogli()));
                } else {
                    // the wallet as stored now, since Settings may have changed it; a deleted one keeps the old object
                    Transaction wallet = WalletManager.getInstance().getWallet(MoneyManager2.getInstance().getPortafoglioCorrente().id);
                    MoneyManager2.getInstance().display(new MovementListScreen(wallet != null ? wallet : MoneyManager2.getInstance().getPortafoglioCorrente()));
                }

            }
        } catch (Exception e) {
        }
    }

    public final void openSelectedItem() {
        try {
            // On an empty list getSelectedIndex returns -1, so no case matches and nothing is
            // shown.
            switch(this.getSelectedIndex()) {
                case 0:
                    // Entries 0 to 2 pass their own index and their visible label to the detail
                    // screen.
                    MoneyManager2.getInstance().getDisplayManager().show(new ManageListScreen(this.getSelectedIndex(), this.getString(this.getSelectedIndex())));
                    break;
                case 1:
                    MoneyManager2.getInstance().getDisplayManager().show(new ManageListScreen(this.getSelectedIndex(), this.getString(this.getSelectedIndex())));
                    break;
                case 2:
                    MoneyManager2.getInstance().getDisplayManager().show(new ManageListScreen(this.getSelectedIndex(), this.getString(this.getSelectedIndex())));
                    break;
                case 3:
                    // Entries 3 and 4 pass their index with the fixed second values 5 and 4.
                    MoneyManager2.getInstance().getDisplayManager().show(new EditScreen(this.getSelectedIndex(), 5));
                    break;
                case 4:
                    MoneyManager2.getInstance().getDisplayManager().show(new EditScreen(this.getSelectedIndex(), 4));
                    break;
                case 5:
                    // Entry 5 passes 7 for both arguments instead of its own index.
                    MoneyManager2.getInstance().getDisplayManager().show(new EditScreen(7, 7));
            }
        } catch (Exception e) {
        }
    }
}
