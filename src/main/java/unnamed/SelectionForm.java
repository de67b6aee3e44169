/*
 * Drives a chain of screens that fills a shared MovementQuery before a report is shown. The
 * constructor builds the items for its mode. Both the OK command and picking an entry in any
 * choice group call confirm, which dispatches on the same mode to a proceed method. Each proceed
 * method reads the one control its mode built, writes into criteria and shows a new SelectionForm
 * for the next mode, handing over the same criteria object. Mode 1 replaces criteria with a fresh
 * query, and its first period entry skips mode 2 and goes straight to mode 3.
 */
package unnamed;

import java.util.Calendar;
import java.util.Vector;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;

import org.braviNix.MoneyManager2;

/**
 * One step of a chained selection. Mode 1 picks the period, 2 the date range, 3 the portfolio and
 * 4 the grouping. Each step fills criteria and opens the next; step 4 opens MonthlyReportCanvas.
 */
public final class SelectionForm extends Form implements CommandListener, ItemStateListener {
    /**
     * Fixed at construction; values outside 1 to 4 build no items or commands and make confirm do
     * nothing.
     */
    private int mode;
    /**
     * Only the control for the current mode is created; the others stay null, which is why
     * itemStateChanged can compare against all three.
     */
    private ChoiceGroup portfolioChoice, sortChoice, periodChoice;
    private DateField fromDate, toDate;
    /**
     * Same order as the entries of portfolioChoice, so a selected index maps straight back to its
     * Transaction.
     */
    private Vector portfolios;
    private Command backCommand, okCommand;
    private MovementQuery criteria;

    public SelectionForm(int mode, MovementQuery criteria) {
        super(MoneyManager2.getInstance().getManageResource().getString(119));
        try {
            this.mode = mode;
            this.criteria = criteria;
            // Priority 1 and 2 rank OK ahead of Back, since a lower priority value means greater
            // importance.
            this.okCommand = new Command(MoneyManager2.getInstance().getManageResource().getString(101), Command.SCREEN, 1);
            this.backCommand = new Command(MoneyManager2.getInstance().getManageResource().getString(34), Command.BACK, 2);
            this.buildPanel();
            this.setItemStateListener(this);
            this.setCommandListener(this);
        }
        catch(Exception e){}
    }

    public final void buildPanel() {
        try {
            switch(this.mode) {
                case 1:
                    this.buildPeriodOptions();
                    break;
                case 2:
                    this.buildDateRange();
                    break;
                case 3:
                    this.buildPortfolioPicker();
                    break;
                case 4:
                    this.buildSortOptions();
                    break;
            }
        }
        catch(Exception e){}
    }

    public final void buildPortfolioPicker() {
        try {
            this.portfolioChoice = new ChoiceGroup(MoneyManager2.getInstance().getManageResource().getString(123), Choice.EXCLUSIVE);
            // If any entry cannot be read as a Transaction with a description, the catch skips
            // appending the group and both commands, leaving an empty form.
            this.portfolios = MoneyManager2.getInstance().getPortafogli();
            for(int i = 0; i < this.portfolios.size(); i++) {
                Transaction p = (Transaction) this.portfolios.elementAt(i);
                this.portfolioChoice.append(p.description, null);
            }
            this.append(this.portfolioChoice);
            this.addCommand(this.okCommand);
            this.addCommand(this.backCommand);
        }
        catch(Exception e) {}
    }

    public final void buildSortOptions() {
        try {
            this.sortChoice = new ChoiceGroup(MoneyManager2.getInstance().getManageResource().getString(124), Choice.EXCLUSIVE);
            this.sortChoice.append(MoneyManager2.getInstance().getManageResource().getString(120), null);
            this.sortChoice.append(MoneyManager2.getInstance().getManageResource().getString(121), null);
            this.sortChoice.append(MoneyManager2.getInstance().getManageResource().getString(122), null);
            this.append(this.sortChoice);
            this.addCommand(this.okCommand);
            this.addCommand(this.backCommand);
        }
        catch(Exception e) {}
    }

    public final void buildPeriodOptions() {
    	try {
	        this.periodChoice = new ChoiceGroup(MoneyManager2.getInstance().getManageResource().getString(103), Choice.EXCLUSIVE);
	        // proceedFromPeriod treats index 0 as the current-date case; index 1 leads to the
	        // date-range screen.
	        this.periodChoice.append(MoneyManager2.getInstance().getManageResource().getString(74), null);
	        this.periodChoice.append(MoneyManager2.getInstance().getManageResource().getString(104), null);
	        this.append(this.periodChoice);
	        this.addCommand(this.okCommand);
	        this.addCommand(this.backCommand);
    	}
    	catch(Exception e) {}
    }

    public final void buildDateRange() {
        try {
            this.fromDate = new DateField(MoneyManager2.getInstance().getManageResource().getString(105), DateField.DATE);
            this.toDate = new DateField(MoneyManager2.getInstance().getManageResource().getString(106), DateField.DATE);
            // Both fields start on the current date, so accepting without edits gives a one-day
            // range that passes the check in proceedFromDates.
            this.fromDate.setDate(MoneyManager2.getInstance().getDataCorrente().getTime());
            this.toDate.setDate(MoneyManager2.getInstance().getDataCorrente().getTime());
            this.append(this.fromDate);
            this.append(this.toDate);
            this.addCommand(this.okCommand);
            this.addCommand(this.backCommand);
        }
        catch(Exception e){}
    }

    public final void confirm() {
        try {
            switch(this.mode) {
                case 1:
                    this.proceedFromPeriod();
                    break;
                case 2:
                    this.proceedFromDates();
                    break;
                case 3:
                    this.proceedFromPortfolio();
                    break;
                case 4:
                    this.proceedFromSort();
                    break;
            }
        }
        catch(Exception e){}
    }

    public final void proceedFromPortfolio() {
        try {
            // With no portfolios getSelectedIndex is -1, elementAt throws, and the catch leaves
            // the user on this screen.
            Transaction p = (Transaction) this.portfolios.elementAt(this.portfolioChoice.getSelectedIndex());
            this.criteria.account = p;
            MoneyManager2.getInstance().getDisplayManager().show(new SelectionForm(4, this.criteria));
        }
        catch(Exception e) {}
    }

    public final void proceedFromSort() {
        try {
            // groupMode is 0, 1 or 2, in the order the three grouping entries were appended.
            this.criteria.groupMode = this.sortChoice.getSelectedIndex();
            MoneyManager2.getInstance().getDisplayManager().show(new MonthlyReportCanvas(this.criteria));
        }
        catch(Exception e) {}
    }

    public final void proceedFromPeriod() {
    	try {
            // A fresh query here discards whatever criteria the constructor received, which may be
            // null for the first step.
            this.criteria = new MovementQuery();
            if(this.periodChoice.getSelectedIndex() == 0) {
                this.criteria.useDateRange = false;
                // Start and end are separate Calendar objects set to the current time, so changing
                // one later moves neither the other nor the current date itself.
                Calendar c1 = Calendar.getInstance(); c1.setTime(MoneyManager2.getInstance().getDataCorrente().getTime());
                this.criteria.startDate = c1;
                Calendar c2 = Calendar.getInstance(); c2.setTime(MoneyManager2.getInstance().getDataCorrente().getTime());
                this.criteria.endDate = c2;
                MoneyManager2.getInstance().getDisplayManager().show(new SelectionForm(3, this.criteria));
            }
            else {
                // startDate and endDate are filled by the mode 2 screen.
                this.criteria.useDateRange = true;
                MoneyManager2.getInstance().getDisplayManager().show(new SelectionForm(2, this.criteria));
            }
    	}
    	catch(Exception e) {}
    }
    
    public final void proceedFromDates() {
        try {
            // Equal dates pass; if the start date is later than the end date nothing happens and
            // the form stays open. A field with no date makes getDate return null, and the caught
            // exception also leaves the form as it is.
            if(this.fromDate.getDate().getTime() <= this.toDate.getDate().getTime()) {
                Calendar c1 = Calendar.getInstance(); c1.setTime(this.fromDate.getDate());
                this.criteria.startDate = c1;
                Calendar c2 = Calendar.getInstance(); c2.setTime(this.toDate.getDate());
                this.criteria.endDate = c2;
                MoneyManager2.getInstance().getDisplayManager().show(new SelectionForm(3, this.criteria));
            }
        }
        catch(Exception e){}
    }

    public final void commandAction(Command command, Displayable d) {
        try {
            if(command == this.okCommand){
                this.confirm();
            }
            else if(command == this.backCommand){
                // Back is handed to the display manager; any fields an earlier step wrote into
                // criteria stay set.
                MoneyManager2.getInstance().getDisplayManager().goBack();
            }
        }
        catch(Exception e){}
    }

    public final void itemStateChanged(Item item) {
        try {
            // Choosing an entry in a choice group proceeds at once without OK; date fields are not
            // listed, so mode 2 always needs OK.
            if(item == this.portfolioChoice || item == this.periodChoice || item == this.sortChoice) this.confirm();
        }
        catch(Exception e) {}
    }
}
