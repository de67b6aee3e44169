/*
 * Edits one field of a Movement in place, with the field chosen by editMode: 1 picks category
 * from the category names, 3 sets timestamp, 4 picks currencySymbol, 5 sets payee, 6 sets quantity
 * and 7 sets notes. buildForm adds that single item plus OK and Cancel. commandAction, or a new
 * pick in the account choice, calls saveAndReturn, which copies the item's value into the Movement
 * and shows a fresh MovementDetailList. Picking the first account entry instead opens
 * NewAccountBox, which stores a new Category and sets category to its name.
 */
package unnamed;

import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import org.braviNix.MoneyManager2;

public final class TransactionForm extends Form implements CommandListener, ItemStateListener
{
	public TransactionForm(Movement mTransaction, int mEditMode)
	{
		super(MoneyManager2.getInstance().getManageResource().getString(49));
		try
		{
			transaction = mTransaction;
			editMode = mEditMode;
			buildForm(mEditMode);
		}
		catch(Exception e) { }
	}
	
	/**
	 * Mode 2 or any unlisted mode adds no item, so the form shows only the commands and saving
	 * changes nothing.
	 */
	private void buildForm(int mEditMode)
	{
		try
		{
			switch (mEditMode)
			{
				case 1:
					buildAccountChoice();
					break;

				case 3:
					buildDateField();
					break;
					
				case 4:
					buildCategoryChoice();
					break;
					
				case 5:
					buildDescriptionField();
					break;

				case 6:
					buildAmountField();
					break;
					
				case 7:
					buildNoteField();
					break;
			}
			// The item state listener makes a new account pick take effect without pressing OK.
			okCommand = new Command(MoneyManager2.getInstance().getManageResource()
					.getString(25), Command.OK, 1);
			cancelCommand = new Command(MoneyManager2.getInstance().getManageResource()
					.getString(34), Command.BACK, 2);
			addCommand(okCommand);
			addCommand(cancelCommand);
			setCommandListener(this);
			setItemStateListener(this);
		}
		catch(Exception e) { }
	}
	
	public final void itemStateChanged(Item item)
	{
		try
		{
			if(item == accountChoice)
			{
				// selectedIndex is the index of the new-account entry, which is appended first and
				// so is 0.
				if(accountChoice.getSelectedIndex() == selectedIndex)
					MoneyManager2.getInstance().getDisplay().setCurrent(new NewAccountBox(transaction));
				else
					saveAndReturn();
			}
		}
		catch(Exception e) { }
	}
	
	private void buildAccountChoice()
	{
		try
		{
			accountChoice = new ChoiceGroup(MoneyManager2.getInstance().getManageResource().getString(48), Choice.EXCLUSIVE);
			// the first entry opens the box for creating a new account
			selectedIndex = accountChoice.append(MoneyManager2.getInstance().getManageResource()
					.getString(47), null);
			// The selection starts on the new-account entry and moves to the category whose name
			// equals category. With categories A and B and category B, the entries are
			// new(0), A(1), B(2), so 2 is selected.
			int selectedRecord = selectedIndex;
			String accountTitle = transaction.category;
			choices = CategoryStore.getInstance().listSorted();
			for(int i = 0; i < choices.size(); i++)
			{
				Category category = (Category)choices.elementAt(i);
				if(accountTitle != null && accountTitle.equals(category.text))
					selectedRecord = accountChoice.append(category.text, null);
				else
					accountChoice.append(category.text, null);
			}
			accountChoice.setSelectedIndex(selectedRecord, true);
			append(accountChoice);
		}
		catch(Exception e) { }
	}
	
	private void buildCategoryChoice()
	{
		try
		{
			categoryChoice = new ChoiceGroup(MoneyManager2.getInstance().getManageResource()
					.getString(64), Choice.EXCLUSIVE);
			int selectedRecord = 0;
			String currencySymbol = transaction.currencySymbol;
			choices = CategoryList.getInstance().getAllCurrencies();
			int size = choices.size();
			// Counting size down appends the currencies in reverse Vector order. For [X, Y] with
			// symbol X, the entries are Y(0) and X(1), so 1 is selected. With no match, index 0,
			// the Vector's last element, is selected.
			while(--size >= 0)
			{
				CategoryRecord record = (CategoryRecord)choices.elementAt(size);
				if(currencySymbol != null && currencySymbol.equals(record.name))
					selectedRecord = categoryChoice.append(record.name, null);
				else
					categoryChoice.append(record.name, null);
			}
			// If there are no currencies, selecting index 0 throws, the catch swallows it, and the
			// choice is never appended.
			categoryChoice.setSelectedIndex(selectedRecord, true);
			append(categoryChoice);
		}
		catch(Exception e) { }
	}
	
	private void buildDateField()
	{
		try
		{
			dateField = new DateField(MoneyManager2.getInstance().getManageResource()
					.getString(63), DateField.DATE);
			// timestamp is taken as milliseconds since the epoch, as Date expects.
			dateField.setDate(new Date(transaction.timestamp));
			append(dateField);
		}
		catch(Exception e) { }
	}
	
	private void buildNoteField()
	{
		try
		{
			String notes = transaction.notes == null ? "" : transaction.notes;
			// A null value is shown as an empty string. The field holds at most 30 characters of
			// any input.
			noteField = new TextField(MoneyManager2.getInstance().getManageResource()
					.getString(65), notes, 30, TextField.ANY);
			append(noteField);
		}
		catch(Exception e) { }
	}
	
	private void buildDescriptionField()
	{
		try
		{
			String tags = transaction.payee == null ? "" : transaction.payee;
			descriptionField = new TextField(MoneyManager2.getInstance().getManageResource()
					.getString(92), tags, 30, TextField.ANY);
			append(descriptionField);
		}
		catch(Exception e) { }
	}
	
	private void buildAmountField()
	{
		try
		{
			// quantity is shown as decimal text in a NUMERIC field limited to three
			// characters.
			amountField = new TextField(MoneyManager2.getInstance().getManageResource()
					.getString(66), Integer.toString(transaction.quantity), 3, TextField.NUMERIC);
			append(amountField);
		}
		catch(Exception e) { }
	}
	
	public final void commandAction(Command command, Displayable displayable)
	{
		try
		{
			if(command == okCommand)
			{
				// This repeats the check in itemStateChanged because OK can be pressed without
				// changing the selection.
				if(editMode == 1 && accountChoice.getSelectedIndex() == selectedIndex)
					MoneyManager2.getInstance().getDisplay().setCurrent(new NewAccountBox(transaction));
				else
					saveAndReturn();
			} else
			if(command == cancelCommand)
				MoneyManager2.getInstance().getDisplayManager().goBack();
		}
		catch(Exception e) { }
	}
	
	private void saveAndReturn()
	{
		try
		{
			saveToTransaction();
			// pop runs on the DisplayManager before the detail list, rebuilt from the updated
			// Movement, is shown.
			MoneyManager2.getInstance().getDisplayManager().pop();
			MoneyManager2.getInstance().display(new MovementDetailList(transaction));
		}
		catch(Exception e) { }
	}
	
	/**
	 * Each mode writes only its own field, and text is trimmed. In mode 6, empty or non-numeric
	 * text makes parseInt throw, and quantity keeps its old value.
	 */
	public final void saveToTransaction()
	{
		try
		{
			switch(editMode)
			{
				case 1:
					transaction.category = accountChoice.getString(accountChoice.getSelectedIndex());
					break;

				case 3:
					// A DateField with no date returns null, and the resulting exception leaves
					// timestamp unchanged.
					transaction.timestamp = dateField.getDate().getTime();
					break;
					
				case 4:
					transaction.currencySymbol = categoryChoice.getString(categoryChoice.getSelectedIndex());
					break;
					
				case 5:
					transaction.payee = descriptionField.getString().trim();
					break;

				case 6:
					transaction.quantity = Integer.parseInt(amountField.getString().trim());
					break;
					
				case 7:
					transaction.notes = noteField.getString().trim();
					break;
			}
		}
		catch(Exception e) { }
	}
	
	private Command okCommand;
	private Command cancelCommand;
	private Movement transaction;
	private TextField noteField;
	private TextField descriptionField;
	private TextField amountField;
	private ChoiceGroup categoryChoice;
	private ChoiceGroup accountChoice;
	private DateField dateField;
	/**
	 * Reused by whichever build method runs and holds that method's list.
	 */
	private Vector choices;
	private int selectedIndex;
	private int editMode;
	
	{
		choices = null;
		selectedIndex = 0;
	}
	
	/**
	 * A text box of up to 20 characters that names a new account. Its own fields hide the outer
	 * form's commands and Movement.
	 */
	public final class NewAccountBox extends TextBox implements CommandListener
	{
		public NewAccountBox(Movement mTransaction)
		{
			super(MoneyManager2.getInstance().getManageResource().getString(59), "", 20, TextField.ANY);
			try
			{
				transaction = mTransaction;
				okCommand = new Command(MoneyManager2.getInstance().getManageResource()
						.getString(25), Command.OK, 1);
				cancelCommand = new Command(MoneyManager2.getInstance().getManageResource()
						.getString(34), Command.BACK, 2);
				addCommand(okCommand);
				addCommand(cancelCommand);
				setCommandListener(this);
			}
			catch(Exception e) { }
		}
		
		public final void commandAction(Command command, Displayable displayable)
		{
			try
			{
				if(command == okCommand)
				{
					// On success, a new MovementDetailList is pushed onto the DisplayManager and
					// another instance is made current. On failure the box stays on screen.
					if(addAccount(getString().trim()))
					{
						MoneyManager2.getInstance().getDisplayManager().show(new MovementDetailList(transaction));
						MoneyManager2.getInstance().getDisplay().setCurrent(new MovementDetailList(transaction));
					}
				} else
				if(command == cancelCommand)
					MoneyManager2.getInstance().getDisplayManager().goBack();
			}
			catch(Exception e) { }
		}
		
		private boolean addAccount(String newAccount)
		{
			boolean success = false;
			try
			{
				// A name that is empty after trimming returns false with no alert.
				if(!newAccount.equals(""))
				{
					if(!accountExists(newAccount))
					{
						CategoryStore.getInstance().addRecord(new Category(newAccount));
						transaction.category = newAccount;
						success = true;
					} else
					{
						// The warning puts the rejected name between resource strings 60 and 61.
						String errorMessage = (new StringBuffer())
								.append(MoneyManager2.getInstance().getManageResource().getString(60))
								.append(newAccount)
								.append(MoneyManager2.getInstance().getManageResource().getString(61)).toString();
						MoneyManager2.getInstance().showAlert(
								MoneyManager2.getInstance().getManageResource().getString(62),
								errorMessage,
								AlertType.WARNING, Alert.FOREVER, null, null);
					}
				}
			}
			catch(Exception e) { }
			return success;
		}
		
		// case-insensitive lookup of an existing account name
		private boolean accountExists(String newAccount)
		{
			boolean result = false;
			try
			{
				// Names are compared in upper case, so a name that differs only in case counts as
				// existing. A lookup failure leaves result false.
				Vector categories = CategoryStore.getInstance().listSorted();
				int size = categories.size();
				while(--size >= 0)
					if(((Category)categories.elementAt(size)).text.toUpperCase()
							.equals(newAccount.toUpperCase()))
					{
						result = true;
						break;
					} 
			}
			catch(Exception e) { }
			return result;
		}
		
		private Command okCommand;
		private Command cancelCommand;
		private Movement transaction;
	}
}
