/*
 * Runs the e-mail report wizard end to end against a report server started as a separate Java
 * process, which writes each report it accepts into a temporary directory. Each test starts the
 * MIDlet, writes movements straight into the first wallet's store, walks the wizard with commands
 * 101 and 102, and checks the result alert and the files written. The server's URL reaches the app
 * through the moneymanager2.report.url system property, which stopServer clears along with the
 * process and its files.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.braviNix.MoneyManager2;
import org.junit.After;
import org.junit.Test;

/**
 * stopServer reads dir, so every test calls startWithServer before anything else.
 */
public class ReportTest {
    private Process server;
    private File dir;

    @After
    public void stopServer() {
        if (server != null) server.destroy();
        System.clearProperty("moneymanager2.report.url");
        // Files go before the directory, since File.delete does not remove a directory that still
        // has entries.
        for (File f : dir.listFiles()) f.delete();
        dir.delete();
    }

    @Test
    public void aMonthReportOverTwoMovementsReachesTheStandInAndKeepsTheRecipient() throws Exception {
        Transaction wallet = startWithServer();
        // Two movements of this month, one second apart so their order is fixed, and one of last
        // month that the report must leave out.
        addMovement(wallet, Phone.text(20), "", new Date(System.currentTimeMillis() - 1000));
        addMovement(wallet, Phone.text(21), "", new Date());
        addMovement(wallet, Phone.text(22), "", lastMonth());
        Form formats = open(0);
        // Ticks entries 0 and 2 of item 0 and entry 1 of item 1; the files below show these as CSV
        // and Quicken, and the CSV rows use ";".
        mark(formats, 0, 0, 2);
        mark(formats, 1, 1);
        go(101);
        assertEquals(Phone.text(117), send().getString());

        // Each report writes a .txt beside its format files, all numbered 1 for the first report.
        assertEquals(Arrays.asList("report-1.csv", "report-1.qif", "report-1.txt"), files());
        List<String> csv = lines("report-1.csv");
        // A header row plus the two current-month movements; last month's is left out.
        assertEquals(3, csv.size());
        assertTrue(csv.get(1).startsWith(wallet.description + ";" + Phone.text(20) + ";12.50;"));
        assertTrue(csv.get(2).startsWith(wallet.description + ";" + Phone.text(21) + ";12.50;"));
        String[] header = lines("report-1.txt").get(0).split("\\|");
        // Header fields 12 to 17 carry csv, excel, quicken, the separator, the recipient and the
        // subject, in that order.
        assertEquals("true|false|true|(;)|me@example.org|March", String.join("|", Arrays.copyOfRange(header, 12, 18)));

        // After a restart on the same stores, the summary step's recipient field is filled with
        // the address last sent to.
        Phone.restart();
        mark(open(0), 0, 0);
        assertEquals("me@example.org", ((TextField) go(101).get(2)).getString());
    }

    @Test
    public void theWizardHoldsEachStepUntilItIsFilledAndSendsTheChosenPeriod() throws Exception {
        Transaction wallet = startWithServer();
        addMovement(wallet, Phone.text(20), "", new Date());
        Date day = lastMonth();
        addMovement(wallet, Phone.text(21), "", day);
        // Custom period: item 1 is the stop date, item 0 the start date.
        Form form = open(1);
        ((DateField) form.get(1)).setDate(day);
        // With only the stop date set, the step holds.
        assertSame(form, Phone.press(101));
        ((DateField) form.get(0)).setDate(day);
        // Start and stop are both last month's date, so the current-month movement falls outside.
        form = go(101);
        // No format ticked yet, so this step holds too.
        assertSame(form, Phone.press(101));
        mark(form, 0, 1);
        form = go(101);
        ((TextField) form.get(2)).setString("  ");
        // A recipient of only spaces counts as empty and holds the summary step.
        assertSame(form, Phone.press(102));
        assertEquals(Phone.text(117), send().getString());

        // Only the Excel file and its .txt are written.
        assertEquals(Arrays.asList("report-1.txt", "report-1.xls"), files());
        List<String> xls = lines("report-1.xls");
        assertEquals(2, xls.size());
        // Excel rows are tab-separated; the single row is last month's movement.
        assertTrue(xls.get(1).startsWith(wallet.description + "\t" + Phone.text(21) + "\t"));
    }

    @Test
    public void aRefusedReportOrADownServerShowsTheReasonInAlert118() throws Exception {
        Transaction wallet = startWithServer();
        // The line break in the notes makes the server reject record 1 as having 6 fields; the
        // alert appends the server's text after string 118, and no file is written.
        addMovement(wallet, Phone.text(20), "two\nlines", new Date());
        mark(open(0), 0, 0);
        go(101);
        assertEquals(Phone.text(118) + "\nbad record 1: 6 fields", send().getString());
        assertEquals(0, files().size());

        Phone.dismiss();
        server.destroy();
        server.waitFor();
        // With the server gone, the alert shows string 118, an empty line, then the connection
        // error.
        assertEquals(Phone.text(118) + "\n\nConnection refused", send().getString());
    }

    private Transaction startWithServer() throws Exception {
        MoneyManager2 app = Phone.start();
        dir = Files.createTempDirectory("reports").toFile();
        // Port 0 lets the system choose a free port, closed at once so the server can bind it.
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        // Runs stubs/ReportServer.java in a new JVM from this Java home with the port and the
        // report directory; its stderr is merged into stdout.
        server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "stubs/ReportServer.java", "" + port, dir.getPath()).redirectErrorStream(true).start();
        // Blocks until the server prints its first line, taken as the sign that it listens.
        new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        System.setProperty("moneymanager2.report.url", "http://localhost:" + port + "/report");
        return (Transaction) app.getPortafogli().elementAt(0);
    }

    /**
     * From the wallet list: opens the first wallet, Email, and picks period entry (0 this month,
     * 1 custom).
     */
    private static Form open(int period) throws Exception {
        // Paints the wallet list so the cursor is on the first wallet; 93 opens it and 80 opens
        // the wizard.
        Phone.paint();
        go(93);
        go(80);
        return (Form) Phone.choose(0, period);
    }

    /** Presses command id and gives the next screen. */
    private static Form go(int id) throws Exception {
        Displayable next = Phone.press(id);
        // Null when the next screen is not a Form, such as an alert.
        return next instanceof Form ? (Form) next : null;
    }

    /** Selects entries of the choice group at item, as the user ticks them. */
    private static void mark(Form form, int item, int... entries) {
        // Sets the entries directly, without firing the form's item listener.
        for (int entry : entries) ((ChoiceGroup) form.get(item)).setSelectedIndex(entry, true);
    }

    /** Fills the recipient and the subject on the summary step, sends, and waits for the alert. */
    private static Alert send() throws Exception {
        // Items 2 and 3 of the summary form hold the recipient and the subject.
        Form form = (Form) Phone.current();
        ((TextField) form.get(2)).setString("me@example.org");
        ((TextField) form.get(3)).setString("March");
        Phone.press(102);
        // Polls up to 500 × 20 ms, about 10 seconds, since the send ends after press returns.
        for (int i = 0; i < 500 && !(Phone.current() instanceof Alert); i++) Thread.sleep(20);
        return (Alert) Phone.current();
    }

    private List<String> files() {
        List<String> names = Arrays.asList(dir.list());
        // Sorted so the expected lists can be written in name order.
        Collections.sort(names);
        return names;
    }

    private List<String> lines(String name) throws Exception {
        return Files.readAllLines(new File(dir, name).toPath());
    }

    private static Date lastMonth() {
        Calendar c = Calendar.getInstance();
        // Calendar clamps the day, so a 31st becomes the last day of a shorter previous month.
        c.add(Calendar.MONTH, -1);
        return c.getTime();
    }

    private static void addMovement(Transaction wallet, String category, String notes, Date date)
            throws Exception {
        Movement m = new Movement();
        m.walletName = wallet.description;
        m.category = category;
        // Every movement is 12.50, the amount the CSV rows expect.
        m.amount = FixedPoint.parseFixed("12.50");
        m.notes = notes;
        m.timestamp = date.getTime();
        MovementManager.getInstance(wallet.id).addMovement(m);
    }
}
