package unnamed;

import java.util.Date;

/**
 * Choices of the e-mail report wizard, handed from step to step and on to ReportSender: the
 * period, the formats (CSV with its separator, Excel, Quicken), the subject and the recipient.
 */
public final class ReportOptions {
    public boolean customPeriod;
    public Date startDate;
    public Date stopDate;
    public boolean csv;
    public boolean sendEmail;
    public boolean includeDetails;
    public String separator = "";
    public String subject = "";
    public String recipient = "";
}
