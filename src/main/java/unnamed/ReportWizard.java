package unnamed;

import java.util.Calendar;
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
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.braviNix.MoneyManager2;

/**
 * One form per wizard step. Every step builds a fresh ReportWizard with the next step number and
 * hands on the same ReportOptions, so choices build up in that single object. Steps 1 to 4 show
 * input items, and step 5 starts sending as soon as it is built.
 */
public final class ReportWizard extends Form implements
        CommandListener,
        ItemStateListener

{
    // all of the form's components
    private Alert alert;
    public Gauge gauge;
    private TextField recipientField, subjectField;
    private ChoiceGroup modeChoice;
    private DateField fromDate, toDate;
    private ChoiceGroup formatChoice;
    private ChoiceGroup scopeChoice;
    private Command nextCommand, backCommand, okCommand;

    // some wizard state variables
    private int step;
    private Transaction database;
    private ReportOptions reportOptions;

    // constructor

    public ReportWizard(int step, Transaction database, ReportOptions reportOptions) {
        super(MoneyManager2.getInstance().getManageResource().getString(100));

        try {

            // set things up for the requested step
            this.step = step;
            this.database = database;
            this.reportOptions = reportOptions;

            // build the commands that will be added to the form in each step
            nextCommand = new Command(MoneyManager2.getInstance().getManageResource().getString(102),
                    Command.SCREEN, 1);

            okCommand = new
                    Command(MoneyManager2.getInstance().getManageResource().getString(101), Command.SCREEN, 2);

            backCommand = new
                    Command(MoneyManager2.getInstance().getManageResource().getString(34), Command.BACK, 3);

            // build the items for the current step
            buildStepItems();

            // listen to all of the components for changes
            setItemStateListener(this);
            setCommandListener(this);
        } catch (Exception e) {
        }
    }

    ////////////////////////////////////
    // step construction routines
    ////////////////////////////////////

    // build all the components that will go into one step

    public void buildStepItems() {
        try {

            // A step outside 1 to 5 builds no items, so the form stays empty apart from its title.
            switch (step) {
                case 1:
                    buildModeStep();
                    break;

                case 2:
                    buildDateStep();
                    break;

                case 3:
                    buildFormatStep();
                    break;

                case 4:
                    buildSummaryStep();
                    break;

                // Step 5 waits for no input: building the form runs the report.
                case 5:
                    startReport();
                    break;
            }
        } catch (Exception e) {
        }
    }

    // step 1: choose the period mode

    public void buildModeStep() {
        try {

            // allocate a set of default settings
            reportOptions = new ReportOptions();

            // start cumulating components
            modeChoice = new ChoiceGroup(MoneyManager2.getInstance().getManageResource().getString(103),
                    Choice.EXCLUSIVE);

            modeChoice.append(MoneyManager2.getInstance().getManageResource().getString(74),
                    null);

            modeChoice.append(MoneyManager2.getInstance().getManageResource().getString(104),
                    null);

            // Selecting an entry fires itemStateChanged, which advances at once, so the ok command
            // only repeats that.
            append(modeChoice);
            // add the commands that handle navigation
            addCommand(okCommand);
            addCommand(backCommand);
        } catch (Exception e) {
        }
    }

    // step 2: specify range

    public void buildDateStep() {
        try {


            fromDate = new DateField(MoneyManager2.getInstance().getManageResource().getString(105),
                    DateField.DATE);

            toDate = new DateField(MoneyManager2.getInstance().getManageResource().getString(106),
                    DateField.DATE);

            // initialize both controls with the current date
            fromDate.setDate(MoneyManager2.getInstance().getDataCorrente().getTime());
            // Both fields start on the same day, which passes the from <= to check in
            // goFromDateStep.
            toDate.setDate(MoneyManager2.getInstance().getDataCorrente().getTime());

            // append components to the form
            append(fromDate);
            append(toDate);

            // add the commands that handle navigation
            addCommand(okCommand);
            addCommand(backCommand);
        } catch (Exception e) {
        }
    }

    // step 3: choose output format

    public void buildFormatStep() {
        try {


            // start cumulating components
            formatChoice = new ChoiceGroup(MoneyManager2.getInstance().getManageResource().getString(107),
                    Choice.MULTIPLE);

            // The append order fixes the indices read in goFromFormatStep: 0 sets csv, 1 sets
            // excel, 2 sets quicken.
            formatChoice.append("Csv", null);
            formatChoice.append("Excel", null);
            formatChoice.append("Quicken", null);
            append(formatChoice);

            // add the second choice, used when the csv format is chosen
            scopeChoice = new ChoiceGroup(MoneyManager2.getInstance().getManageResource().getString(108),
                    Choice.EXCLUSIVE);

            // The selected label text itself becomes reportOptions.separator and is sent as typed
            // here.
            scopeChoice.append(MoneyManager2.getInstance().getManageResource().getString(109),
                    null);

            scopeChoice.append(MoneyManager2.getInstance().getManageResource().getString(110),
                    null);

            append(scopeChoice);
            // add the commands that handle navigation
            addCommand(okCommand);
            addCommand(backCommand);
        } catch (Exception e) {
        }
    }

    // step 4: show a summary and specify recipient and subject

    public void buildSummaryStep() {
        try {
            String periodo;
            String outputText;

            // generate a summary string out of the dates
            periodo = (reportOptions.customPeriod) ?
                    MoneyManager2.getInstance().getManageResource().getString(105) +
                    DateUtils.formatDate(reportOptions.startDate)
                    + "\n" + MoneyManager2.getInstance().getManageResource().getString(106) + DateUtils.formatDate(reportOptions.stopDate) :
                    MoneyManager2.getInstance().getManageResource().getString(74);

            append(new StringItem(MoneyManager2.getInstance().getManageResource().getString(112),
                    periodo + "\n"));

            // generate a summary string out of the selected formats
            outputText = null;

            if (reportOptions.csv) {
                // csv is already true here, so the separator text always follows "Csv" directly.
                outputText = "Csv" + (reportOptions.csv ? reportOptions.separator : "");
            }

            if (reportOptions.excel) {
                outputText = (outputText == null) ? "" : outputText + ", ";
                outputText += "Excel";
            }

            if (reportOptions.quicken) {
                outputText = (outputText == null) ? "" : outputText + ", ";
                outputText += "Quicken";
            }

            append(new StringItem(MoneyManager2.getInstance().getManageResource().getString(113),
                    outputText + "\n"));
            // show the text fields that need filling in...
            recipientField = new TextField(MoneyManager2.getInstance().getManageResource().getString(100),
                    MoneyManager2.getInstance().getImpostazione().lastRecipient,
                    50,
                    TextField.EMAILADDR);

            append(recipientField);
            subjectField = new TextField(MoneyManager2.getInstance().getManageResource().getString(111),
                    "",
                    50,
                    TextField.ANY);

            append(subjectField);

            // add the commands that handle navigation
            addCommand(nextCommand);
            addCommand(backCommand);
        } catch (Exception e) {
        }
    }

    // step 5: STARTING THE TASK OF EXPORTING TRANSACTIONS

    public void startReport() {
        MovementQuery query;
        try {

            // query the "transactions" store to get all of the transactions
            // that will ultimately go into the exported file
            query = new MovementQuery();
            query.account = database;
            // Dates are copied even when the range is off. Step 1 sets them to the current date in
            // that case.
            query.useDateRange = reportOptions.customPeriod;

            Calendar startDate = Calendar.getInstance();
            startDate.setTime(reportOptions.startDate);

            Calendar endDate = Calendar.getInstance();
            endDate.setTime(reportOptions.stopDate);

            query.startDate = startDate;
            query.endDate = endDate;
            Vector records = MovementManager.getInstance(database.id).queryFiltered(query);

            // display a gauge to monitor the amount of work that is done
            // one step for each record, plus one more for reading the response
            gauge = new Gauge(MoneyManager2.getInstance().getManageResource().getString(116), false,
                    (records.size()) + (1), 0);

            append(gauge);

            // Going back does not stop the sender thread started below.
            addCommand(backCommand);
            // launch a separate thread to start the service so that we can monitor progress
            // in the gauge displayed above
            ReportSender sender = new ReportSender(this, reportOptions, database, records);
            // The gauge must already be assigned, because the sender thread updates wizard.gauge.
            sender.start();
        } catch (Exception e) {
        }
    }

    // react to button pushes
    public void commandAction(Command command, Displayable displayable) {
        try {

            // determine which button was pushed
            if (command == nextCommand)
                advance();
            else if (command == okCommand)
            {
                advance();
            } else if (command == backCommand) {

                // Returns to the screen that show() pushed when this step was displayed.
                MoneyManager2.getInstance().getDisplayManager().goBack();
            }
        } catch (Exception e) {
        }
    }

    // react to list selections
    public void itemStateChanged(Item item) {
        try {

            // Only the mode choice advances on selection. Other items wait for a command.
            if (item == modeChoice) advance();
        } catch (Exception e) {
        }
    }

    ////////////////////////////////////
    // step-by-step wizard
    ////////////////////////////////////

    // determine which step we're on and handle that step specially

    public void advance() {
        try {

            // Step 5 has no advance action, so commands other than back do nothing there.
            switch (step) {
                case 1:
                    goFromModeStep();
                    break;

                case 2:
                    goFromDateStep();
                    break;

                case 3:
                    goFromFormatStep();
                    break;

                case 4:
                    goFromRecipientStep();
                    break;
            }
        } catch (Exception e) {
        }
    }

    // step 1: build the next form using the variables that were entered

    public void goFromModeStep() {
        try {

            // start building the next step
            if (modeChoice.getSelectedIndex() == 0) {
                reportOptions.customPeriod = false;
                reportOptions.startDate = MoneyManager2.getInstance().getDataCorrente().getTime();
                reportOptions.stopDate = MoneyManager2.getInstance().getDataCorrente().getTime();

                MoneyManager2.getInstance().getDisplayManager().show(new ReportWizard(3,
                        database,
                        reportOptions));
            } else {
                reportOptions.customPeriod = true;

                MoneyManager2.getInstance().getDisplayManager().show(new ReportWizard(2,
                        database,
                        reportOptions));
            }
        } catch (Exception e) {
        }
    }

    // step 2: build the next form using the variables that were entered

    public void goFromDateStep() {
        try {

            // the "advance" button doesn't do anything unless the start date
            // is not after the end date
            if (fromDate.getDate().getTime() <= toDate.getDate().getTime()) {
                reportOptions.startDate = fromDate.getDate();
                reportOptions.stopDate = toDate.getDate();

                // start building the next step
                MoneyManager2.getInstance().getDisplayManager().show(new ReportWizard(3,
                        database,
                        reportOptions));
            }
        } catch (Exception e) {
        }
    }

    // step 3: build the next form using the variables that were entered

    public void goFromFormatStep() {
        try {

            reportOptions.csv = formatChoice.isSelected(0);
            reportOptions.excel = formatChoice.isSelected(1);
            reportOptions.quicken = formatChoice.isSelected(2);
            // When csv is off, the separator keeps whatever value it had before.
            if (reportOptions.csv) {
                reportOptions.separator = scopeChoice.getString(scopeChoice.getSelectedIndex());
            }

            // at least one option must be chosen before advancing to the next step
            if (reportOptions.csv
                    || reportOptions.excel
                    || reportOptions.quicken) {

                // start building the next step
                MoneyManager2.getInstance().getDisplayManager().show(new ReportWizard(4,
                        database,
                        reportOptions));
            }
        } catch (Exception e) {
        }
    }

    // step 4: now run the report using the variables that were entered

    public void goFromRecipientStep() {
        try {
            // The recipient is trimmed, so one of only spaces counts as empty and blocks advancing.
            String recipient = recipientField.getString().trim();
            String subject = subjectField.getString().trim();

            // the recipient must not be empty
           
                if (recipient.length() > 0) {

                    reportOptions.recipient = recipient;
                    reportOptions.subject = subject;
                    // remember the recipient in the settings for the next report
                    if (!MoneyManager2.getInstance().getImpostazione().lastRecipient.equals(recipient)) {
                        SettingsRecord appSettings = MoneyManager2.getInstance().getImpostazione();
                        appSettings.lastRecipient = recipient;
                        SettingsManager.getInstance().updateSettings(appSettings);
                        MoneyManager2.getInstance().getImpostazione().lastRecipient = recipient;
                    }

                    // time to run the report
                    MoneyManager2.getInstance().getDisplayManager().show(new ReportWizard(5,
                            database,
                            reportOptions));
                }
         
        } catch (Exception e) {
        }
    }

    ////////////////////////////////////
    // finished
    ////////////////////////////////////

    // display an alert to the user
    public void showAlert(String s,
                          boolean forever,
                          AlertType type) {
        try {
            alert = new Alert(MoneyManager2.getInstance().getManageResource().getString(115),
                    s,
                    null,
                    type);

            // show the message forever or for just a few seconds
            if (forever) alert.setTimeout(Alert.FOREVER);
            else alert.setTimeout(3000);

            // pop it up
            MoneyManager2.getInstance().getDisplay().setCurrent(alert,
                    MoneyManager2.getInstance().getDisplayManager().popCurrent());
        } catch (Exception e) {
        }
    }
}
