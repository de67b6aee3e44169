package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.AlertType;

import org.braviNix.MoneyManager2;

/**
 * Runs the upload on its own thread so the form stays responsive and the gauge can advance.
 */
public final class ReportSender implements Runnable {
    private ReportWizard wizard;
    private ReportOptions reportOptions;
    private Vector records = null;
    private String errorDetail = "";

    public ReportSender(ReportWizard wizard,
                      ReportOptions reportOptions,
                      Transaction database,
                      Vector records) {

        // initialize variables
        this.wizard = wizard;
        this.reportOptions = reportOptions;
        this.records = records;
    }

    // every thread needs a run method
    public void run() {
        try {
            // MicroEmulator shows a screen later, on its event thread, but an alert at once: wait
            // (2 s at most) for step 5 to be on screen, so that its alert is not covered by it
            for (int i = 0; i < 100 && !wizard.isShown(); i++) {
                Thread.sleep(20);
            }
            send();
        } catch (Exception e) {
        }
    }

    // start the thread running

    public void start() {
        try {
            Thread thread = new Thread(this);
            thread.start();
        } catch (Exception e) {
        }
    }

    // method that sends the report data to the server
    private void send() {
        // Success is reported only when readResponse sees "OK". The finally block shows an alert
        // on every path.
        boolean statoInvio = false;
        String versione = "4";
        String appLog = "";
        try {



            // Creo collegamento al server; the system property moneymanager2.report.url points
            // it elsewhere
            String url = System.getProperty("moneymanager2.report.url");
            HttpConnection connection = (HttpConnection) Connector.open(url != null ? url :
                    "https://reports.example/moneyManager2Report.aspx");

            connection.setRequestMethod("POST");
            connection.setRequestProperty("User-Agent",
                    System.getProperty("microedition.platform"));
            connection.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");

            // open up its output stream once the request is set up: the connection is made here
            OutputStream os = connection.openOutputStream();

            // start by outputting the version, the settings and the report options,
            // separated by | and ending in a linefeed

            os.write((escapeField(versione)).getBytes());
            os.write(("|" + escapeField(MoneyManager2.getInstance().getImpostazione().accountName)).getBytes());
            os.write(("|" + escapeField(new Boolean(MoneyManager2.getInstance().getImpostazione().syncEnabled).toString())).getBytes());
            os.write(("|" + escapeField(new Boolean(MoneyManager2.getInstance().getImpostazione().smtpEnabled).toString())).getBytes());
            os.write(("|" + escapeField(MoneyManager2.getInstance().getImpostazione().emailAddress)).getBytes());
            os.write(("|" + escapeField(MoneyManager2.getInstance().getImpostazione().smtpAddress)).getBytes());
            os.write(("|" + escapeField(new Boolean(MoneyManager2.getInstance().getImpostazione().smtpAuthentication).toString())).getBytes());
            os.write(("|" + escapeField(MoneyManager2.getInstance().getImpostazione().smtpUser)).getBytes());
            os.write(("|" + escapeField(MoneyManager2.getInstance().getImpostazione().smtpPassword)).getBytes());
            os.write(("|" + escapeField(new Boolean(reportOptions.customPeriod).toString())).getBytes());
            os.write((("|" + escapeField(DateUtils.formatDate(reportOptions.startDate)))).getBytes());
            os.write(("|" + escapeField(DateUtils.formatDate(reportOptions.stopDate))).getBytes());
            os.write(("|" + escapeField(new Boolean(reportOptions.csv).toString())).getBytes());
            os.write(("|" + escapeField(new Boolean(reportOptions.excel).toString())).getBytes());
            os.write(("|" + escapeField(new Boolean(reportOptions.quicken).toString())).getBytes());
            os.write(("|" + escapeField(reportOptions.separator)).getBytes());
            os.write(("|" + escapeField(reportOptions.recipient)).getBytes());
            os.write(("|" + escapeField(reportOptions.subject)).getBytes());
            os.write(("|" + escapeField(System.getProperty("microedition.platform"))).getBytes());
            os.write(("|" + escapeField(System.getProperty("microedition.encoding"))).getBytes());
            os.write(("|" + escapeField(System.getProperty("microedition.configuration"))).getBytes());
            os.write(("|" + escapeField(System.getProperty("microedition.profiles"))).getBytes());
            os.write(("|" + escapeField(System.getProperty("microedition.locale"))).getBytes());
            os.write(("|" + escapeField(MoneyManager2.getInstance().getImpostazione().countryCode)).getBytes());
            // The last header field is written without escaping, and the newline ends the header
            // line.
            os.write(("|" + MoneyManager2.getInstance().getImpostazione().sortOrder + "\n").getBytes());

            // One line per record follows the header.
            writeRecords(os);


            // post the data to the server, then read the response
            os.flush();
            // flush and then reading the response code send the request. The last gauge unit is
            // added only after the response is read. MicroEmulator's openInputStream throws on an
            // HTTP error, so the body stream is opened for 200 only.
            InputStream is = connection.getResponseCode() == HttpConnection.HTTP_OK ?
                    connection.openInputStream() : null;
            // invio valido
            statoInvio = readResponse(connection, is);
            wizard.gauge.setValue(wizard.gauge.getValue() + 1);

            // close it all
            os.close();
            if (is != null) is.close();
            connection.close();
          
        } catch (Exception appException) {
            // Only the exception message is kept for the error alert.
            appLog = "\n" + appException.getMessage()
            ;
         } finally {
            if (statoInvio) {
                wizard.showAlert(MoneyManager2.getInstance().getManageResource().getString(117), true,
                        AlertType.CONFIRMATION);
            } else {
                wizard.showAlert(MoneyManager2.getInstance().getManageResource().getString(118) + "\n" +
                        this.errorDetail + appLog, true, AlertType.ERROR);
            }
        }

    }

    /**
     * Each record is written as wallet|category|amount|date|quantity|notes|payee plus a newline.
     * Any exception stops the loop, and the request still goes out with the lines written so far.
     */
    private void writeRecords(OutputStream os) {
        try {
            int count = this.records.size();
            if (count > 0) {
                StringBuffer output = null;
                Movement record = null;

                // loop through each record, transforming it and writing to the output stream
                for (int i = 0; i < count; i++) {
                    // translate the transactions in vector into a records output format
                    record = (Movement) this.records.elementAt(i);
                    output = new StringBuffer();

                    output.append(escapeField(record.walletName));
                    output.append("|" + escapeField(record.category));
                    // Gestione valuta
                    output.append("|" + escapeField(MoneyManager2.getInstance().getImpostazione().useDecimals ?
                            FixedPoint.formatRounded(record.amount, 2) :
                            FixedPoint.formatWhole(record.amount)));
                    output.append("|" + escapeField(DateUtils.formatDate(new Date(record.timestamp))));
                    output.append("|" + escapeField(new Integer(record.quantity).toString()));
                    output.append("|" + escapeField(record.notes));
                    output.append("|" + escapeField(record.payee));
                    output.append("\n");

                    // output the transaction and update the gauge
                    os.write(output.toString().getBytes());
                    wizard.gauge.setValue(wizard.gauge.getValue() + 1);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Success requires HTTP 200 and a body that equals "OK" after trimming. A non-200 status puts
     * the response message in errorDetail.
     */
    private boolean readResponse(HttpConnection connection,
                                 InputStream is) {
        String temp;
        errorDetail = "";
        boolean statoInvio = false;
        try {


            // read the response
            if (connection.getResponseCode() == HttpConnection.HTTP_OK) {
                // get the answer as a string to check for OK
                byte[] data;

                // read the contents of the response
                int contentLength = (int) connection.getLength();

                // -1 means the length is unknown, so the stream is read byte by byte until it
                // ends.
                if (contentLength != -1) {
                    data = new byte[contentLength];
                    is.read(data);
                    temp = new String(data);
                } else {
                    int inputData;
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();

                    while (-1 != (inputData = is.read())) {
                        bos.write(inputData);
                    }

                    temp = new String(bos.toByteArray());
                    bos.close();
                }

                // see if it's okay
                if (temp.trim().equals("OK")) statoInvio = true;
                else {

                    statoInvio = false;
                }

            } else {

                errorDetail += connection.getResponseMessage();
                statoInvio = false;
            }


        } catch (Exception e) {

        }
        return statoInvio;
    }

    /**
     * '|' becomes '~' so field text cannot add columns, for example "a|b" gives "a~b". For a null
     * value the caught exception leaves it null, and concatenation writes "null".
     */
    private String escapeField(String value) {
        String v = value;
        try {


            v = v.replace('|',
                    '~');
        } catch (Exception e) {
        }
        return v;
    }
}
