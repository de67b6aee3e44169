package unnamed;

import java.util.Date;

/**
 * Choices of the e-mail report wizard, handed from step to step and on to ReportSender: the
 * period, the formats (CSV with its separator, Excel, Quicken), the recipient and the subject.
 */
public final class ReportOptions {
    public boolean customPeriod;
    public Date startDate;
    public Date stopDate;
    public boolean csv;
    public boolean excel;
    public boolean quicken;
    public String separator = "";
    public String recipient = "";
    public String subject = "";
}
