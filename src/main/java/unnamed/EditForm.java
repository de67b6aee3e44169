/*
 * Builds one MIDP form that edits a Transaction (mode 0), a CategoryRecord (mode 2) or the PIN
 * setting (mode 3), chosen by the mode passed to a constructor. The constructor stores the record,
 * mode and field mask, then buildForm adds only the widgets the mask selects, plus Save and Cancel
 * commands with the form itself as their listener. On Save, commandAction routes by mode to a save
 * method. That method copies widget values into the record through fillItem or fillAccount, checks
 * the required text, and then moves to another screen through the display manager. Every method
 * swallows its exceptions, so a failure leaves the form partly built or unchanged on screen.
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

public final class EditForm extends Form implements CommandListener {

   private Command saveCommand;
   private Command cancelCommand;
   private ChoiceGroup pinChoice;
   /**
    * Transaction edited in mode 0; it is null until fillItem creates one when the form was opened
    * without a record.
    */
   private Transaction item;
   /**
    * CategoryRecord edited in mode 2; like item, fillAccount creates it when the form was opened
    * without one.
    */
   private CategoryRecord account;
   /**
    * Selects the builder and the save path: 0 transaction, 2 CategoryRecord, 3 PIN; any other
    * value builds an empty form with no commands.
    */
   private int mode;
   /**
    * Holds the transaction description in mode 0 and the record's note in mode 2; it stays null
    * when the mask leaves it out.
    */
   private TextField nameField;
   /**
    * Bound to account.name: it is filled from it in buildAccountForm and written back in
    * fillAccount.
    */
   private TextField balanceField;
   private TextField pinField;
   private TextField confirmPinField;
   private ChoiceGroup accountChoice;
   private ChoiceGroup typeChoice;
   /**
    * 0 shows and saves every field of the record, while 1, 2 or 3 restrict the form to one field;
    * the builders, fill methods and save methods all branch on this same value.
    */
   private int fieldMask;

   /**
    * Opens a transaction editor; a null item gives blank fields, and fillItem later creates a new
    * Transaction.
    */
   public EditForm( int compiledMask, Transaction item, int maskMask ) {
      super( MoneyManager2.getInstance().getManageResource().getString( 32 ) );
      try {
         this.item     = item;
         this.mode      = compiledMask;
         this.fieldMask = maskMask;
         buildForm();
      } catch ( Exception e ) {
      }
   }

   /**
    * Opens a CategoryRecord editor; a null account gives blank fields, and fillAccount later
    * creates the record.
    */
   public EditForm( int compiledMask, CategoryRecord account, int maskMask ) {
      super( MoneyManager2.getInstance().getManageResource().getString( 85 ) );
      try {
         this.account  = account;
         this.mode      = compiledMask;
         this.fieldMask = maskMask;
         buildForm();
      } catch ( Exception e ) {
      }
   }

   /**
    * Used without a record: mode 3 gets a resource title for the PIN screen, while any other mode
    * gets an empty title and, in mode 0 or 2, blank fields for a new record.
    */
   public EditForm( int compiledMask, int maskMask ) {
      super( ( compiledMask == 3 ? MoneyManager2.getInstance().getManageResource().getString( 79 ) : "" ) );
      try {
         this.mode      = compiledMask;
         this.fieldMask = maskMask;
         buildForm();
      } catch ( Exception e ) {
      }
   }

   private void buildForm() {
      try {
         switch ( mode ) {
         case 0: buildItemForm();
            break;
         case 2: buildAccountForm();
            break;
         case 3: buildPinForm();
            break;
         }
      } catch ( Exception e ) {
      }
   }

   // fieldMask 0 shows every field, any other value only the matching one
   private void buildItemForm() {
      try {
         if ( fieldMask == 1 || fieldMask == 0 ) {
            String nameValue = ( item == null ? "" : item.description );
            nameField = new TextField( MoneyManager2.getInstance().getManageResource().getString( 35 ), nameValue, 25, TextField.ANY );
            append( nameField );
         }
         if ( fieldMask == 2 || fieldMask == 0 ) {
            String currentValue = ( item == null ? "" : item.currencySymbol );
            accountChoice = new ChoiceGroup( MoneyManager2.getInstance().getManageResource().getString( 36 ), Choice.EXCLUSIVE );
            // The choice lists every record from getAllCurrencies by name, and the item's
            // currencySymbol is matched against those names to find the entry to preselect.
            Vector accounts = CategoryList.getInstance().getAllCurrencies();
            ChoiceGroup choice = null;
            int selectedIndex = 0;
            for ( int i = 0; i < accounts.size(); i++ ) {
               CategoryRecord currentAccount = ( CategoryRecord )accounts.elementAt( i );
               if ( currentValue.equals( currentAccount.name ) ) {
                  selectedIndex = accountChoice.append( currentAccount.name, null );
               } else {
                  accountChoice.append( currentAccount.name, null );
               }
            }
            // A match at index 0, or no match at all, keeps the group's default selection of the
            // first entry.
            if ( selectedIndex > 0 ) {
               accountChoice.setSelectedIndex( selectedIndex, true );
            }
            append( accountChoice );
         }
         if ( fieldMask == 3 || fieldMask == 0 ) {
            // A null item counts as having no limit, which selects entry 1.
            boolean currentValue = ( item == null ? false : item.limitEnabled );
            typeChoice = new ChoiceGroup( MoneyManager2.getInstance().getManageResource().getString( 39 ), Choice.EXCLUSIVE );
            typeChoice.append(  MoneyManager2.getInstance().getManageResource().getString( 37 ), null );
            typeChoice.append( MoneyManager2.getInstance().getManageResource().getString( 38 ), null );
            // Entry 0 (text 37) stands for a limit. fillItem checks for this same text, so the
            // order of the two appends must stay as it is.
            typeChoice.setSelectedIndex( ( currentValue ? 0 : 1 ), true );
            append( typeChoice );
         }
         // Save and Cancel are added for every mask, and commandAction compares against these
         // exact instances.
         saveCommand  = new Command(  MoneyManager2.getInstance().getManageResource().getString( 25 ), Command.OK, 1 );
         cancelCommand = new Command(  MoneyManager2.getInstance().getManageResource().getString( 34 ), Command.BACK, 2 );
         addCommand( saveCommand );
         addCommand( cancelCommand );
         setCommandListener( this );
      } catch ( Exception e ) {
      }
   }

   private void buildAccountForm() {
      try {
         if ( fieldMask == 1 || fieldMask == 0 ) {
            String nameValue = ( account == null ? "" : account.note );
            nameField = new TextField( MoneyManager2.getInstance().getManageResource().getString( 86 ), nameValue, 25, TextField.ANY );
            append( nameField );
         }
         if ( fieldMask == 2 || fieldMask == 0 ) {
            // A null account or an id of -1 shows an empty field instead of the account's name.
            String balanceValue = ( account == null || account.id == -1 ? "" : account.name );
            balanceField = new TextField( MoneyManager2.getInstance().getManageResource().getString( 83 ), balanceValue, 1, TextField.ANY );
            append( balanceField );
         }
         saveCommand  = new Command( MoneyManager2.getInstance().getManageResource().getString( 25 ), Command.OK, 1 );
         cancelCommand = new Command( MoneyManager2.getInstance().getManageResource().getString( 34 ), Command.BACK, 2 );
         addCommand( saveCommand );
         addCommand( cancelCommand );
         setCommandListener( this );
      } catch ( Exception e ) {
      }
   }

   private void buildPinForm() {
      try {
         pinChoice = new ChoiceGroup( MoneyManager2.getInstance().getManageResource().getString( 87 ), Choice.EXCLUSIVE );
         int i  = 0;
         // Entry 0 means PIN on and entry 1 means off, using the same two texts as the item form's
         // limit choice; savePin reads the index, not the text.
         int j = (  MoneyManager2.getInstance().getImpostazione().pinEnabled ? 0 : 1 );
         pinChoice.append(  MoneyManager2.getInstance().getManageResource().getString( 37 ), null );
         pinChoice.append( MoneyManager2.getInstance().getManageResource().getString( 38 ), null );
         pinChoice.setSelectedIndex( j, true );
         append( pinChoice );

         // Both password fields start with the stored PIN, or empty when none is set, so saving
         // unchanged with the PIN on passes the match check in savePin.
         String sampleValue = ( MoneyManager2.getInstance().getImpostazione().pin == null ? "" : MoneyManager2.getInstance().getImpostazione().pin );
         pinField = new TextField( MoneyManager2.getInstance().getManageResource().getString( 88 ), sampleValue, 8, TextField.PASSWORD );
         append( pinField );

         confirmPinField = new TextField( MoneyManager2.getInstance().getManageResource().getString( 89 ), sampleValue, 8, TextField.PASSWORD );
         append( confirmPinField );

         saveCommand  = new Command(  MoneyManager2.getInstance().getManageResource().getString( 25 ), Command.OK, 1 );
         cancelCommand = new Command(  MoneyManager2.getInstance().getManageResource().getString( 34 ), Command.BACK, 2 );
         addCommand( saveCommand );
         addCommand( cancelCommand );
         setCommandListener( this );
      } catch ( Exception e ) {
      }
   }

   /**
    * Save dispatches on mode to the matching save method, Cancel calls goBack without touching the
    * record, and any other command is ignored.
    */
   public final void commandAction( Command cmd, Displayable d ) {
      try {
         if ( cmd == saveCommand ) {
            switch ( mode ) {
            case 0: saveItem();
               break;
            case 2: saveAccount();
               break;
            case 3: savePin();
               break;
            }
         } else if ( cmd == cancelCommand ) {
            MoneyManager2.getInstance().getDisplayManager().goBack();
         }
      } catch ( Exception e ) {
      }
   }

   /**
    * A blank or null description saves nothing and leaves the form on screen. With fieldMask 0, an
    * item with a limit moves on to amount entry and any other item goes to its detail. Other masks
    * pop this form before showing the next screen, except the limit case of mask 3.
    */
   private void saveItem() {
      try {
         // fillItem writes the widget values into item before the check below, so a rejected save
         // still leaves the record changed.
         fillItem();
         if ( (  item.description == null ) || ( item.description.trim().equals( "" ) ) ) {
            return;
         }
         if ( fieldMask == 0 ) {
            if ( (  item.limitEnabled ) ) {
               MoneyManager2.getInstance().getDisplayManager().show( new AmountEntryCanvas( mode, item, 2 ) );
            } else {
               MoneyManager2.getInstance().display( new DetailScreen( mode, item ) );
            }
         } else if ( fieldMask == 3 ) {
            if ( (  item.limitEnabled ) ) {
               MoneyManager2.getInstance().display( new AmountEntryCanvas( mode, item, 2 ) );
            } else {
               MoneyManager2.getInstance().getDisplayManager().pop();
               MoneyManager2.getInstance().display( new DetailScreen( mode, item ) );
            }
         } else {
            MoneyManager2.getInstance().getDisplayManager().pop();
            MoneyManager2.getInstance().display( new DetailScreen( mode, item ) );
         }
      } catch ( Exception e ) {
      }
   }

   private void saveAccount() {
      try {
         // fillAccount copies the widget values into account, creating it if null, so both checks
         // below see the edited values.
         fillAccount();
         if ( (  account.note == null ) || ( account.note.trim().equals( "" ) ) ) {
            return;
         }
         // Both note and name must be non-blank; with mask 1 or 2 the field not on the form keeps
         // its earlier value and must already be filled, or the save does nothing.
         if ( (  account.name == null ) || ( account.name.trim().equals( "" ) ) ) {
            return;
         }
         // A full edit continues to AmountEntryCanvas with argument 3, while a single-field edit
         // pops this form and shows the record's detail.
         if ( fieldMask == 0 ) {
            MoneyManager2.getInstance().getDisplayManager().show( new AmountEntryCanvas( mode, account, 3 ) );
         } else {
            MoneyManager2.getInstance().getDisplayManager().pop();
            MoneyManager2.getInstance().display( new DetailScreen( mode, account ) );
         }
      } catch ( Exception e ) {
      }
   }

   private void savePin() {
      try {
         // Works as a flag that becomes 1 only when there is something to persist.
         int i = 0;
         SettingsRecord newSettings = MoneyManager2.getInstance().getImpostazione();
         if ( pinChoice.getSelectedIndex() == 0 ) {
            String pin = pinField.getString().trim();
            String confirm = confirmPinField.getString().trim();
            // Enabling needs a non-empty PIN typed the same in both fields after trimming, so
            // "1234" and " 1234" match, while "1234" and "1243" leave the form open with nothing
            // saved.
            if ( ( pin.length() > 0 ) && ( confirm.length() > 0 ) && ( pin.equals( confirm ) ) ) {
               newSettings.pin = pin;
               newSettings.pinEnabled = true;
               i = 1;
            }
         } else {
            // Disabling only clears the flag and keeps the stored pin string.
            newSettings.pinEnabled = false;
            i = 1;
         }
         if ( (  i != 0 ) ) {
            // The settings are persisted first, then handed to the application, and only then is
            // the form closed with goBack.
            SettingsManager.getInstance().updateSettings( newSettings );
            MoneyManager2.getInstance().setImpostazione( newSettings );
            MoneyManager2.getInstance().getDisplayManager().goBack();
         }
      } catch ( Exception e ) {
      }
   }

   /**
    * Callable on its own; it reads only the widgets the current mask created, matching how
    * buildItemForm built them, and a mask above 3 changes nothing.
    */
   public final void fillItem() {
      try {
         if ( (  item == null ) ) {
            item = new Transaction();
         }
         switch ( fieldMask ) {
         case 0:
             item.description = nameField.getString().trim();
             // Stores the selected entry's display name; with an empty currency list,
             // getSelectedIndex returns -1 and getString throws, so the fill stops after the
             // description and the exception is swallowed.
             item.currencySymbol = accountChoice.getString( accountChoice.getSelectedIndex() );
             // The choice is matched by its text against the resource string used for entry 0, so
             // the limit is on exactly when the first entry is selected.
             if ( (  typeChoice.getString( typeChoice.getSelectedIndex() ).equals(MoneyManager2.getInstance().getManageResource().getString( 37 ) ) ) ) {
                item.limitEnabled = true;
             } else {
                item.limitEnabled = false;
                // An item without a limit has its limit reset to zero.
                item.limit    = 0L;
             }
             break;
         case 1: item.description = nameField.getString().trim();
            break;
         case 2: item.currencySymbol = accountChoice.getString( accountChoice.getSelectedIndex() );
            break;
         case 3: if ( (  typeChoice.getString( typeChoice.getSelectedIndex() ).equals(MoneyManager2.getInstance().getManageResource().getString( 37 ) ) ) ) {
               item.limitEnabled = true;
            } else {
               item.limitEnabled = false;
               item.limit    = 0L;
            }
            break;
         }
      } catch ( Exception e ) {
      }
   }

   /**
    * Creates a CategoryRecord when the form had none, then copies the trimmed note and name fields
    * according to the mask; any other mask value changes nothing.
    */
   public final void fillAccount() {
      try {
         if ( (  account == null ) ) {
            account = new CategoryRecord();
         }
         switch ( fieldMask ) {
         case 0:
             account.note    = nameField.getString().trim();
             account.name = balanceField.getString().trim();
             break;
         case 1: account.note = nameField.getString().trim();
            break;
         case 2: account.name = balanceField.getString().trim();
            break;
         }
      } catch ( Exception e ) {
      }
   }
}
