/*
 * Shows a four-entry main menu as an implicit list with icons, taking its title and entry texts
 * from the app's resource strings. Picking an entry goes through commandAction to
 * openSelectedItem. The first three entries open an ItemListScreen and the fourth opens an
 * EditForm. The back command returns to a MovementListScreen whose source depends on the portfolio
 * mode given at construction.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import org.braviNix.MoneyManager2;

public final class MainMenuList extends List implements CommandListener {
	/**
	 * Set by the caller. A value of 0 makes back show the screen built from getPortafogli(), and
	 * any other value shows the one built from getPortafoglioCorrente().
	 */
	private int portfolioMode ;

	private Command backCommand;

	public MainMenuList(int portfolio) {
		// An IMPLICIT list: picking an entry delivers List.SELECT_COMMAND to
		// commandAction.
		super(MoneyManager2.getInstance().getManageResource().getString(27), List.IMPLICIT);
		// Any exception, such as an icon image failing to load, ends this block early. The
		// remaining entries, the back command and the listener are then not added.
		try {
			portfolioMode = portfolio;
			
			this.append(MoneyManager2.getInstance().getManageResource().getString(46), Image.createImage("/icons/portafoglio.png"));
			this.append(MoneyManager2.getInstance().getManageResource().getString(48), Image.createImage("/icons/categoria.png"));
			this.append(MoneyManager2.getInstance().getManageResource().getString(64), Image.createImage("/icons/valuta.png"));
			this.append(MoneyManager2.getInstance().getManageResource().getString(79), Image.createImage("/icons/sicurezza.png"));

			backCommand = new Command(MoneyManager2.getInstance().getManageResource().getString(34), Command.BACK, 2); //indietro
			
			addCommand(backCommand);
			setCommandListener(this);
		} catch (Exception e) {
		} 
	}

	public final void commandAction(Command command, Displayable displayable) {
		try {
			if (command == List.SELECT_COMMAND) {
				openSelectedItem();
			} else if (command == backCommand ) {
				if ( portfolioMode == 0 )
					MoneyManager2.getInstance().display ( new MovementListScreen ( MoneyManager2.getInstance().getPortafogli() ) );
				else
					MoneyManager2.getInstance().display ( new MovementListScreen ( MoneyManager2.getInstance().getPortafoglioCorrente() ) );
			}
		} catch (Exception e) {}
	}

	public final void openSelectedItem() {
		try {
			switch (getSelectedIndex()) {
			case 0 : 
				// Entries 0 to 2 pass their own index and displayed text, so ItemListScreen gets
				// the same kind of arguments in all three cases.
				MoneyManager2.getInstance().getDisplayManager().show( new ItemListScreen ( getSelectedIndex(), getString(getSelectedIndex()) ) ); 
				break;
			case 1 : 
				MoneyManager2.getInstance().getDisplayManager().show( new ItemListScreen ( getSelectedIndex(), getString(getSelectedIndex()) ) );
				break;  
			case 2 : 
				MoneyManager2.getInstance().getDisplayManager().show( new ItemListScreen ( getSelectedIndex(), getString(getSelectedIndex()) ) );
				break;
			case 3 : 
				// The fourth entry opens an EditForm with its index and the fixed second argument
				// 5.
				MoneyManager2.getInstance().getDisplayManager().show( new EditForm ( getSelectedIndex(), 5 ) );
				break;
			}
		} catch (Exception e) {}
	}

}
