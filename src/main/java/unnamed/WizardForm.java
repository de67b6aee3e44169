/*
 * Runs a step-by-step form that fills in one FilterState and finally opens a PortfolioScreen built
 * from it. Each instance shows the controls of a single step chosen by its step number. Moving
 * forward never changes the current form; it builds a new WizardForm for the next step, passes it
 * the same FilterState and shows it through the display manager. Step 1 leads straight to step 3
 * when the first type option is chosen, and to step 2 (date range) otherwise. Step 3 leads to step
 * 4, and step 4 leads to the portfolio screen.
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

public final class WizardForm extends Form implements CommandListener, ItemStateListener {
    /**
     * Selects both the controls showStep builds and the handler advance runs; values outside 1 to
     * 4 leave an empty form with no commands.
     */
    private int step;
    private ChoiceGroup portfolioChoice;
    private ChoiceGroup periodChoice;
    private ChoiceGroup typeChoice;
    private DateField startDate;
    private DateField endDate;
    /**
     * Kept so that a choice index can be mapped back to its Portfolio object in selectPortfolio.
     */
    private Vector portfolios;
    private Command backCommand;
    private Command nextCommand;
    /**
     * Shared by every form in one pass through the steps; each step writes its own fields into it
     * before the next form is created.
     */
    private MovementQuery filterState;

    public WizardForm(int step, MovementQuery filterState) {
        super(MoneyManager2.getInstance().getManageResource().getString(119));

        try {
            this.step = step;
            this.filterState = filterState;
            // Priority 1 for next, priority 2 for back.
            this.nextCommand = new Command(MoneyManager2.getInstance().getManageResource().getString(101), Command.SCREEN, 1);
            this.backCommand = new Command(MoneyManager2.getInstance().getManageResource().getString(34), Command.BACK, 2);
            // Builds the controls for this step before the listeners are attached.
            this.showStep();
            this.setItemStateListener(this);
            this.setCommandListener(this);
        } catch (Exception e) {
        }
    }

    // Steps: 1 = type, 2 = date range, 3 = portfolio, 4 = period
    public final void showStep() {
        try {
            switch(this.step) {
                case 1:
                    this.buildTypeChoice();
                    break;
                case 2:
                    this.buildDateFields();
                    break;
                case 3:
                    this.buildPortfolioChoice();
                    break;
                case 4:
                    this.buildPeriodChoice();
            }
        } catch (Exception e) {
        }
    }

    public final void buildPortfolioChoice() {
        try {
            int index = 0;
            // EXCLUSIVE, so exactly one portfolio can be selected.
            this.portfolioChoice = new ChoiceGroup(MoneyManager2.getInstance().getManageResource().getString(123), Choice.EXCLUSIVE);
            this.portfolios = MoneyManager2.getInstance().getPortafogli();

            // Appended in vector order, so choice index i names portfolios.elementAt(i). An empty
            // vector gives an empty choice, and moving on from it does nothing.
            while(index < this.portfolios.size()) {
                Transaction portfolio = (Transaction)this.portfolios.elementAt(index++);
                this.portfolioChoice.append(portfolio.description, null);
            }

            this.append(this.portfolioChoice);
            this.addCommand(this.nextCommand);
            this.addCommand(this.backCommand);
        } catch (Exception e) {
        }
    }

    public final void buildPeriodChoice() {
        try {
            this.periodChoice = new ChoiceGroup(MoneyManager2.getInstance().getManageResource().getString(124), Choice.EXCLUSIVE);
            // The three options become periodIndex 0, 1 or 2 in selectPeriod.
            this.periodChoice.append(MoneyManager2.getInstance().getManageResource().getString(120), null);
            this.periodChoice.append(MoneyManager2.getInstance().getManageResource().getString(121), null);
            this.periodChoice.append(MoneyManager2.getInstance().getManageResource().getString(122), null);
            this.append(this.periodChoice);
            this.addCommand(this.nextCommand);
            this.addCommand(this.backCommand);
        } catch (Exception e) {
        }
    }

    public final void buildTypeChoice() {
        try {
            this.typeChoice = new ChoiceGroup(MoneyManager2.getInstance().getManageResource().getString(103), Choice.EXCLUSIVE);
            this.typeChoice.append(MoneyManager2.getInstance().getManageResource().getString(74), null);
            this.typeChoice.append(MoneyManager2.getInstance().getManageResource().getString(104), null);
            this.append(this.typeChoice);
            this.addCommand(this.nextCommand);
            this.addCommand(this.backCommand);
        } catch (Exception e) {
        }
    }

    public final void buildDateFields() {
        try {
            // DateField mode 1 is DATE only.
            this.startDate = new DateField(MoneyManager2.getInstance().getManageResource().getString(105), DateField.DATE);
            this.endDate = new DateField(MoneyManager2.getInstance().getManageResource().getString(106), DateField.DATE);
            // Both fields start at the current date, so leaving them unchanged passes the
            // start-not-after-end check.
            this.startDate.setDate(MoneyManager2.getInstance().getDataCorrente().getTime());
            this.endDate.setDate(MoneyManager2.getInstance().getDataCorrente().getTime());
            this.append(this.startDate);
            this.append(this.endDate);
            this.addCommand(this.nextCommand);
            this.addCommand(this.backCommand);
        } catch (Exception e) {
        }
    }

    public final void advance() {
        try {
            // Uses the same step numbering as showStep, so each handler reads only the controls
            // that its own step built.
            switch(this.step) {
                case 1:
                    this.proceedFromType();
                    break;
                case 2:
                    this.proceedFromDates();
                    break;
                case 3:
                    this.selectPortfolio();
                    break;
                case 4:
                    this.selectPeriod();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
        }
    }

    public final void selectPortfolio() {
        try {
            // The selected choice index is used directly as the vector position.
            Transaction portfolio = (Transaction)this.portfolios.elementAt(this.portfolioChoice.getSelectedIndex());
            this.filterState.account = portfolio;
            // Moves to step 4 and carries the chosen portfolio along.
            MoneyManager2.getInstance().getDisplayManager().show(new WizardForm(4, this.filterState));
        } catch (Exception e) {
        }
    }

    public final void selectPeriod() {
        try {
            // Last step: the chosen period is stored and the finished filter is handed to
            // PortfolioScreen.
            this.filterState.groupMode = this.periodChoice.getSelectedIndex();
            MoneyManager2.getInstance().getDisplayManager().show(new MonthlyReportCanvas(this.filterState));
        } catch (Exception e) {
        }
    }

    public final void proceedFromType() {
        try {
            // A new FilterState replaces the one given to the constructor, so step 1 may be
            // started with null.
            this.filterState = new MovementQuery();
            // First option uses the current date, otherwise ask for a date range
            if (this.typeChoice.getSelectedIndex() == 0) {
                this.filterState.useDateRange = false;
                Calendar start;
                (start = Calendar.getInstance()).setTime(MoneyManager2.getInstance().getDataCorrente().getTime());
                this.filterState.startDate = start;
                Calendar end;
                (end = Calendar.getInstance()).setTime(MoneyManager2.getInstance().getDataCorrente().getTime());
                this.filterState.endDate = end;
                // Goes to step 3 directly, skipping the date step.
                MoneyManager2.getInstance().getDisplayManager().show(new WizardForm(3, this.filterState));
            } else {
                this.filterState.useDateRange = true;
                MoneyManager2.getInstance().getDisplayManager().show(new WizardForm(2, this.filterState));
            }
        } catch (Exception e) {
        }
    }

    public final void proceedFromDates() {
        try {
            // Compares milliseconds, so equal dates pass. For example, a start of the 5th and an
            // end of the 3rd fails, nothing happens, and the form stays on screen.
            if (this.startDate.getDate().getTime() <= this.endDate.getDate().getTime()) {
                Calendar start;
                (start = Calendar.getInstance()).setTime(this.startDate.getDate());
                this.filterState.startDate = start;
                Calendar end;
                (end = Calendar.getInstance()).setTime(this.endDate.getDate());
                this.filterState.endDate = end;
                // Moves on to portfolio selection.
                MoneyManager2.getInstance().getDisplayManager().show(new WizardForm(3, this.filterState));
            }
        } catch (Exception e) {
        }
    }

    public final void commandAction(Command command, Displayable displayable) {
        try {
            if (command == this.nextCommand) {
                this.advance();
            } else if (command == this.backCommand) {
                // The display manager decides which screen back returns to; no FilterState field
                // is reset.
                MoneyManager2.getInstance().getDisplayManager().goBack();
            }
        } catch (Exception e) {
        }
    }

    public final void itemStateChanged(Item item) {
        try {
            // A change in any choice group moves on at once. For example, picking a portfolio
            // opens step 4 without pressing next. Date fields are left out, so the date step waits
            // for the next command.
            if (item == this.portfolioChoice || item == this.typeChoice || item == this.periodChoice) {
                this.advance();
            }
        } catch (Exception e) {
        }
    }
}
