/*
 * Models one loan and builds HTML tables for its repayment schedule, for a plain summary and for a
 * side-by-side comparison; it also carries the loan between Android components as a Parcelable.
 * The constructor stores precomputed figures and calls buildSchedule only for loan id -1.
 * buildSchedule fills installments and summaryHtml from principal, annualRate, emi and the start
 * month. recalculate then re-amortizes those installments after one row is edited and rewrites
 * totalInterest and totalPaid. Each monthly interest figure is the balance times the annual
 * percentage, divided by 100 and by 12, and year subtotals are inserted whenever the month rolls
 * over to a set boundary.
 */
package app.loan;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class LoanCalculator2 implements Parcelable {
    /**
     * Whole-number formatter set by the main constructor and reused by buildSchedule and
     * getSummaryText.
     */
    NumberFormat formatter;
    /**
     * Holds one row per month in installment order, so recalculate reaches installment n at index
     * n - 1; it is filled by buildSchedule or restored from a Parcel.
     */
    public ArrayList<AmortizationRow> installments = new ArrayList<AmortizationRow>();

    /**
     * The value -1 makes the constructor build the schedule at once.
     */
    private int loanId;

    public String name;
    public int periodsPerYear;
    public double principal;
    public double annualRate;
    public int tenureMonths;
    public int startYear;
    /**
     * buildSchedule reads this as 1-based and subtracts 1 for Calendar; getDateLabel prints it as
     * is.
     */
    public int startMonth;

    /**
     * buildSchedule uses this fixed payment for every row, while recalculate works from each row's
     * paidEmi instead.
     */
    public double emi;
    public double totalPaid;
    /**
     * buildSchedule leaves these stored figures untouched; only recalculate overwrites
     * totalInterest and totalPaid.
     */
    public double totalInterest;

    public int emiDate;
    public double processingFee;

    public AmortizationRow summary;
    public String prefix, suffix;
    /**
     * Schedule table produced by buildSchedule; it stays null until that runs, unless it is
     * restored from a Parcel.
     */
    public String summaryHtml;

    public LoanCalculator2(int loanId, String name, double target, double annualRate, int tenure,
                           int startYear, int startMonth, double emi, double totalInterest, double totalPaid,
                           int emiDate, double processingFee, int periodsPerYear) {
        this.loanId = loanId;
        this.name = name;
        this.periodsPerYear = periodsPerYear;

        // storing the results
        this.principal = target;
        this.annualRate = annualRate;
        this.tenureMonths = tenure;
        this.startYear = startYear;
        this.startMonth = startMonth;
        this.emi = emi;
        this.totalInterest = totalInterest;
        this.totalPaid = totalPaid;
        this.processingFee = processingFee;
        this.emiDate = emiDate;

        // creating the formatter and setting the rounding
        // for the numbers shown
        formatter = NumberFormat.getInstance();
        // The fraction limit is applied only when the default-locale instance is a DecimalFormat,
        // and in that case amounts print as whole numbers.
        if (formatter instanceof DecimalFormat)
            formatter.setMaximumFractionDigits(0);

        // Any other id keeps an empty installments list and a null summaryHtml until buildSchedule
        // is called explicitly.
        if (loanId == -1)
            buildSchedule();
    }

    /**
     * Same as the full constructor, with a processing fee of 0.
     */
    public LoanCalculator2(int loanId, String name, double target, double annualRate, int tenure,
                           int startYear, int startMonth, double emi, double totalInterest, double totalPaid,
                           int emiDate, int periodsPerYear) {
        this(loanId, name, target, annualRate, tenure, startYear, startMonth, emi, totalInterest,
                totalPaid, emiDate, 0, periodsPerYear);
    }

    /**
     * Builds an HTML table comparing two loans.
     *
     * @return the report.
     */
    public static String buildComparisonHtml(double targetA, long tenureA, double rateA, String paidA,
                                             String interestA, String emiA, double targetB, long tenureB,
                                             double rateB, String paidB, String interestB, String emiB, String additionalFee) {
        // Rows alternate between two fill colours, and the header and the Total Paid row share the
        // darker one.
        StringBuilder report = new StringBuilder();
        report.append("<table border=\"0\"><tr align=\"center\" bgcolor=\"#4F81BD\"><th>Loan</th><th>Loan A</th><th>Loan B</th></tr>");

        NumberFormat nformatter = NumberFormat.getInstance();
        if (nformatter instanceof DecimalFormat)
            nformatter.setMaximumFractionDigits(0);
        // Only the two loan amounts are formatted here, to whole numbers; the EMI, interest and
        // paid totals arrive as preformatted strings and are inserted verbatim.
        String amountA = nformatter.format(targetA);
        String amountB = nformatter.format(targetB);

        report.append("<tr align=\"right\" bgcolor=\"#B8CCE4\">");
        report.append("<th><div align=\"left\">Loan Amount</div></th><th>" + amountA + "</th><th>" + amountB + "</th></tr>");
        report.append("<tr align=\"right\" bgcolor=\"#DBE5F1\">");
        report.append("<th><div align=\"left\">Tenure(Months)</div></th><th>" + tenureA + "</th><th>"+ tenureB + "</th></tr>");

        // Rates keep up to two decimals and drop trailing zeros, so 10.456 prints as 10.46 and 9.0
        // as 9.
        DecimalFormat percentageFormat = new DecimalFormat("###.##");
        String sRateA = percentageFormat.format(rateA);
        String sRateB = percentageFormat.format(rateB);

        report.append("<tr align=\"right\" bgcolor=\"#B8CCE4\">");
        report.append("<th><div align=\"left\">Interest Rate</div></th><th>" + sRateA + "%</th><th>" + sRateB + "%</th></tr>");
        report.append("<tr align=\"right\" bgcolor=\"#DBE5F1\">");
        report.append("<th><div align=\"left\">EMI</div></th><th>" + emiA + "</th><th>" + emiB + "</th></tr>");
        report.append("<tr align=\"right\" bgcolor=\"#B8CCE4\">");
        report.append("<th><div align=\"left\">Total Interest</div></th><th>" + interestA + "</th><th>" + interestB + "</th></tr>");
        report.append("<tr align=\"right\" bgcolor=\"#4F81BD\">");
        report.append("<th><div align=\"left\">Total Paid</div></th><th>" + paidA + "</th><th>" + paidB + "</th></tr>");

        report.append("</table>");
        return report.toString();
    }

    /**
     * Builds a month-by-month schedule table from a starting balance and a fixed payment. It adds
     * a subtotal row each time the month reaches endMonth and a grand total at the end. startMonth
     * and endMonth are Calendar month numbers (January is 0), not 1-based.
     */
    public static String buildAmortizationHtml(double target, long tenure, double rate, double emi,
                                               int startMonth, int startYear, int endMonth, String additionalFee) {
        StringBuilder report = new StringBuilder();
        report.append("<table border=\"0\"><tr bgcolor=\"#4F81BD\"><th >Month</th><th >Balance</th><th >Interest</th><th >Principal</th><th >Payment</th></tr>");

        // initializing the annual values
        double annualI = 0;
        double annualP = 0;
        double annualT = 0;

        // and the grand totals
        double totalI = 0;
        double totalP = 0;
        double totalT = 0;

        // rate is an annual percentage; the division by 12 inside the loop turns it into one
        // month's interest.
        double monthlyRate = rate / 100;

        Calendar cal = Calendar.getInstance();
        // Pins the schedule to the first day of the start month; only the month and year are read
        // back, for labels.
        cal.set(startYear, startMonth, 1);

        NumberFormat nformatter = NumberFormat.getInstance();
        if (nformatter instanceof DecimalFormat)
            nformatter.setMaximumFractionDigits(0);


        // running a cycle for the duration of the loan
        for (int i = 1; i <= tenure; i++) {
            // finding the interest and the principal
            double interest = (target * monthlyRate) / 12d;
            // The interest above is one month of the annual rate on the opening balance: a balance
            // of 120000 at rate 10 gives 1000, so an emi of 3000 leaves 2000 of principal and the
            // next balance is 118000.
            double princ = emi - interest;

            // Even rows take one fill colour and odd rows the other.
            if (i % 2 == 0)
                report.append("<tr align=\"right\" bgcolor=\"#B8CCE4\"><th>");
            else
                report.append("<tr align=\"right\" bgcolor=\"#DBE5F1\"><th>");


            // Drops the first two digits, so a four-digit year yields its last two for the label.
            String shortYear = String.valueOf(cal.get(Calendar.YEAR)).substring(2);
            int month = cal.get(Calendar.MONTH);
            // Labels use English short month names whatever the device locale, followed by an
            // apostrophe and the two-digit year.
            String dateMonth = cal.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.US) + "'" + shortYear;

            String balanceText = nformatter.format(target);
            String interestText = nformatter.format(interest);
            String principalText = nformatter.format(princ);
            String emiText = nformatter.format(emi);

            report.append(dateMonth + "</th><th>" + balanceText + "</th><th>" + interestText + "</th><th>" +
                    principalText + "</th><th>" + emiText + "</th></tr>");

            // the new balance
            target = target - princ;

            annualI += interest;
            annualP += princ;
            annualT += emi;

            // Because the month advances before the check, each subtotal closes on the payment
            // made in the month before endMonth.
            cal.add(Calendar.MONTH, 1);

            // With endMonth 3 (April), a loan starting in January gets a subtotal after the March
            // payment and then one every twelve payments; the annual sums reset after each
            // subtotal.
            if (cal.get(Calendar.MONTH) == endMonth) {
                String snI = nformatter.format(annualI);
                String snP = nformatter.format(annualP);
                String snT = nformatter.format(annualT);


                report.append("<tr align=\"right\" bgcolor=\"#8DB4E3\"><th>");
                report.append("<div align=\"center\">F.Y.</div></th><th><div align=\"center\">Total</div></th><th>" + snI
                        + "</th><th>" + snP + "</th><th>" + snT + "</th></tr>");

                // and cumulating the total
                totalI += annualI;
                totalP += annualP;
                totalT += annualT;

                // resetting the annual values
                annualI = 0;
                annualP = 0;
                annualT = 0;
            }
        }

        // at the end of the loop, writing the totals of the last year
        if (annualT > 0) {
            // A trailing partial year is written whenever a payment fell in it, also at a 0% rate.
            String snI = nformatter.format(annualI);
            String snP = nformatter.format(annualP);
            String snT = nformatter.format(annualT);


            report.append("<tr align=\"right\" bgcolor=\"#8DB4E3\"><th>");
            report.append("<div align=\"center\">F.Y.</div></th><th><div align=\"center\">Total</div></th><th>" + snI
                    + "</th><th>" + snP + "</th><th>" + snT + "</th></tr>");

            // and cumulating the total
            totalI += annualI;
            totalP += annualP;
            totalT += annualT;
        }

        // The grand totals add up the subtotal rows written above rather than keeping a separate
        // running sum.
        String snI = nformatter.format(totalI);
        String snP = nformatter.format(totalP);
        String snT = nformatter.format(totalT);

        // writing the GRAND TOTALS
        report.append("<tr align=\"right\" bgcolor=\"#4F81BD\"><th>");
        report.append("<div align=\"center\">Grand</div></th><th><div align=\"center\">Total</div></th><th>" + snI
                + "</th><th>" + snP + "</th><th>" + snT + "</th></tr>");

        // closing the table
        report.append("</table>");

        // and returning the string
        return report.toString();
    }

    /**
     * Lays out a one-column loan summary in which every value except tenure arrives preformatted
     * and is inserted verbatim; tenure is printed as a count followed by the word Months.
     */
    public static String buildSummaryHtml(String invoicePrice, String downPayment, String target,
                                          long tenure, String apr, String emi, String totalInterest,
                                          String processingFee, String totalPayable) {
        // creating the report
        StringBuilder report = new StringBuilder();
        NumberFormat nformatter = NumberFormat.getInstance();
        if (nformatter instanceof DecimalFormat)
            nformatter.setMaximumFractionDigits(2);

        // opening the table
        report.append("<table border=\"0\"><caption>Loan</caption>");
        report.append("</caption>");

        report.append("<tr align=\"right\" bgcolor=\"#B8CCE4\"><th><div align=\"left\">Invoice Price</div></th><th>" + invoicePrice + "</th></tr>");
        report.append("<tr align=\"right\" bgcolor=\"#DBE5F1\"><th><div align=\"left\">Down Payment</div></th><th>" + downPayment + "</th></tr>");
        report.append("<tr align=\"right\" bgcolor=\"#B8CCE4\"><th><div align=\"left\">Loan Amount</div></th><th>" + target + "</th></tr>");
        report.append("<tr align=\"right\" bgcolor=\"#DBE5F1\"><th><div align=\"left\">Tenure</th><th>" + tenure + " Months</th></tr>");
        report.append("<tr align=\"right\" bgcolor=\"#B8CCE4\"><th><div align=\"left\">Interest Rate</div></th><th>" + apr + "%</th></tr>");
        report.append("<tr align=\"right\" bgcolor=\"#DBE5F1\"><th><div align=\"left\">EMI</div></th><th>" + emi + "</th></tr>");
        // An empty row separates the loan terms from the totals.
        report.append("<tr></tr>");
        report.append("<tr align=\"right\" bgcolor=\"#4F81BD\"><th><div align=\"left\">Total Interest</div></th><th>" + totalInterest + "</th></tr>");
        report.append("<tr align=\"right\" bgcolor=\"#DBE5F1\"><th><div align=\"left\">Processing Fee</div></th><th>" + processingFee + "</th></tr>");
        report.append("<tr align=\"right\" bgcolor=\"#4F81BD\"><th><div align=\"left\">Total Paid</div></th><th>" + totalPayable + "</th></tr>");

        // closing the table
        report.append("</table>");
        // The finished HTML is also written to the info log on every call.
        Log.i("Loan", report.toString());
        // and returning the string
        return report.toString();
    }

    /**
     * Rebuilds installments and summaryHtml from the stored fields with the same arithmetic as
     * buildAmortizationHtml. Here, though, startMonth is taken as 1-based and each year subtotal
     * closes after a March payment. Calling it again replaces both rather than appending.
     */
    public void buildSchedule() {
        // Clearing first stops repeated calls from duplicating rows, and it also discards any
        // edits that recalculate made to them.
        installments.clear();

        StringBuilder sbSchedule = new StringBuilder();
        sbSchedule.append("<table border=\"0\"><tr bgcolor=\"#4F81BD\"><th >Month</th><th >Balance</th><th >Interest</th><th >Principal</th><th >Payment</th></tr>");

        double target = principal;
        long tenure = tenureMonths;
        // This is an annual percentage; each month applies a twelfth of it to the opening balance.
        double monthlyRate = annualRate / 100;
        double emi = this.emi;

        // A loan read from a Parcel has no formatter; it gets the constructor's whole-number one.
        if (formatter == null) {
            formatter = NumberFormat.getInstance();
            formatter.setMaximumFractionDigits(0);
        }

        Calendar cal = Calendar.getInstance();
        // Calendar months are 0-based, so a startMonth of 1 means January.
        cal.set(startYear, startMonth - 1, 1);

        // initializing the annual values
        double annualI = 0;
        double annualP = 0;
        double annualT = 0;

        // and the grand totals
        double totalI = 0;
        double totalP = 0;
        double totalT = 0;

        // running a cycle for the duration of the loan
        for (int i = 1; i <= tenure; i++) {
            // finding the interest and the principal
            double interest = (target * monthlyRate) / 12d;
            // Worked example: a principal of 100000 at 12 gives 1000 of interest in the first
            // month; with an emi of 5000 the principal part is 4000, leaving 96000.
            double princ = emi - interest;

            if (i % 2 == 0)
                sbSchedule.append("<tr align=\"right\" bgcolor=\"#B8CCE4\"><th>");
            else
                sbSchedule.append("<tr align=\"right\" bgcolor=\"#DBE5F1\"><th>");

            String shortYear = String.valueOf(cal.get(Calendar.YEAR)).substring(2);
            int month = cal.get(Calendar.MONTH);
            String dateMonth = cal.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.US) + "'" + shortYear;

            String balanceText = formatter.format(target);
            String interestText = formatter.format(interest);
            String principalText = formatter.format(princ);
            String emiText = formatter.format(emi);

            sbSchedule.append(dateMonth + "</th><th>" + balanceText + "</th><th>" + interestText + "</th><th>" +
                    principalText + "</th><th>" + emiText + "</th></tr>");

            // Passes the loop number i, the month label, the opening balance, a zero, the rate,
            // the emi twice, and this month's interest and principal, in that argument order.
            installments.add(new AmortizationRow(i, dateMonth, target, 0, annualRate, emi, emi, interest, princ));

            // the new balance
            target = target - princ;

            annualI += interest;
            annualP += princ;
            annualT += emi;

            // A loan starting in January (startMonth 1) gets a subtotal after three payments and
            // then after every further twelve. With a tenure of 12, the remaining nine months form
            // the trailing partial-year row.
            cal.add(Calendar.MONTH, 1);

            // the financial year ends with March
            if (cal.get(Calendar.MONTH) == Calendar.APRIL) {
                String snI = formatter.format(annualI);
                String snP = formatter.format(annualP);
                String snT = formatter.format(annualT);


                sbSchedule.append("<tr align=\"right\" bgcolor=\"#8DB4E3\"><th>");
                sbSchedule.append("<div align=\"center\">F.Y.</div></th><th><div align=\"center\">Total</div></th><th>" + snI
                        + "</th><th>" + snP + "</th><th>" + snT + "</th></tr>");

                // and cumulating the total
                totalI += annualI;
                totalP += annualP;
                totalT += annualT;

                // resetting the annual values
                annualI = 0;
                annualP = 0;
                annualT = 0;
            }
        }

        // As in buildAmortizationHtml, a final partial year appears whenever a payment fell in it.
        if (annualT > 0) {
            String snI = formatter.format(annualI);
            String snP = formatter.format(annualP);
            String snT = formatter.format(annualT);


            sbSchedule.append("<tr align=\"right\" bgcolor=\"#8DB4E3\"><th>");
            sbSchedule.append("<div align=\"center\">F.Y.</div></th><th><div align=\"center\">Total</div></th><th>" + snI
                    + "</th><th>" + snP + "</th><th>" + snT + "</th></tr>");

            // and cumulating the total
            totalI += annualI;
            totalP += annualP;
            totalT += annualT;
        }

        String snI = formatter.format(totalI);
        String snP = formatter.format(totalP);
        String snT = formatter.format(totalT);

        // writing the GRAND TOTALS
        sbSchedule.append("<tr align=\"right\" bgcolor=\"#4F81BD\"><th>");
        sbSchedule.append("<div align=\"center\">Grand</div></th><th><div align=\"center\">Total</div></th><th>" + snI
                + "</th><th>" + snP + "</th><th>" + snT + "</th></tr>");

        // closing the table
        sbSchedule.append("</table>");

        // getHtmlSummary returns this string.
        summaryHtml = sbSchedule.toString();
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * @return the id of the loan
     */
    public int getLoanId() {
        return this.loanId;
    }

    public int getPeriodsPerYear() {
        return this.periodsPerYear;
    }

    /**
     * Uses prefix as the String.format pattern and passes suffix first, then principal, tenure
     * months, rate, emi, total interest and total paid. The amounts go through formatter, while
     * tenure and rate must match an integer and a floating-point conversion in the pattern.
     * setLabels must have set prefix beforehand, because a null pattern makes String.format throw.
     */
    public String getSummaryText() {

        // formatter is not parceled, so an unparceled object whose schedule was not rebuilt gets a
        // fresh default instance here, which keeps up to three fraction digits rather than zero.
        if (formatter == null)
            formatter = NumberFormat.getInstance();

        return String.format(prefix, suffix, formatter.format(principal), tenureMonths, annualRate,
                formatter.format(emi), formatter.format(totalInterest), formatter.format(totalPaid));
    }

    public String getHtmlSummary() {
        return this.summaryHtml;
    }

    /**
     * Zero-pads the month to two digits and the year to four, with a trailing space, so month 3
     * prints as 03.
     */
    public String getDateLabel() {
        return String.format("%02d / %04d ", startMonth, startYear);
    }

    public void setLabels(String pref, String suff) {
        prefix = pref;
        suffix = suff;
    }

    /**
     * Copies the edited row's values to position installmentNo - 1 (installmentNo is 1-based) and
     * re-amortizes every row from the original principal; the copied additionalAmount is not
     * read.
     */
    public void recalculate(AmortizationRow row, boolean makePrepayment) {
        double balance = 0;
        double totalInterest = 0;
        double totalPayment = 0;
        double monthlyInterest;
        double emi;
        double newBalance = 0;
        double principal = 0;
        double interest = 0;

        // installmentNo is 1-based and must lie between 1 and the number of rows, or get throws
        // IndexOutOfBoundsException; an empty list always throws here.
        installments.get(row.installmentNo - 1).additionalAmount = row.additionalAmount;
        installments.get(row.installmentNo - 1).interestRate = row.interestRate;
        installments.get(row.installmentNo - 1).paidEmi = row.paidEmi;
        int counter = 0;

        Log.d("Loan", String.format("Installment No\t Balance @Begin\tInterest \tPrincipal \tPayment Amount\t Balance @End"));
        // Every pass starts again from the loan's original principal, so earlier edits still take
        // effect, because their rates and payments stay stored in the rows.
        balance = this.principal;

        for (AmortizationRow aRow : installments) {
            if (balance > 0) {
                // counter is 0-based, so counter >= installmentNo selects only the rows after the
                // edited one; the edited row already got the rate above.
                if (makePrepayment && counter >= row.installmentNo) {
                    // With makePrepayment, the edited rate carries forward to every later row;
                    // without it, later rows keep the rates they already hold.
                    double rate = row.interestRate;
                    monthlyInterest = rate / 100d;
                    aRow.interestRate = rate;
                } else {
                    monthlyInterest = aRow.interestRate / 100d;
                }
                // Each row is paid with its own paidEmi, which buildSchedule set to the loan emi
                // and which an edit may have changed.
                emi = aRow.paidEmi;
                interest = (balance * monthlyInterest) / 12d;
                // A zero payment, or one above balance plus interest, settles the loan in this
                // row. For example, with a balance of 50000 and interest of 500, the row is
                // charged 50500 and the balance falls to 0.
                if (emi == 0 || emi > (balance + interest)) {
                    aRow.paidEmi = balance + interest;
                    principal = balance;
                    newBalance = 0;
                } else {
                    principal = emi - interest;
                    newBalance = balance - principal;
                }
            } else if (balance == 0) {
                interest = 0;
                aRow.paidEmi = 0;
                principal = 0;
                newBalance = 0;
            }

            // The totals include only interest and payments; processingFee never enters them.
            totalInterest += interest;
            totalPayment += aRow.paidEmi;

            aRow.interest = interest;
            aRow.principalPart = principal;
            // The row stores its opening balance, not the balance after its payment.
            aRow.balance = balance;
            Log.d("Loan", String.format("%1$d | %2$.0f | %3$.0f | %4$.0f | %5$.0f | %6$.0f",
                    aRow.installmentNo, aRow.balance, aRow.interest, aRow.principalPart, aRow.paidEmi, newBalance));

            counter++;
            balance = newBalance;
        }

        // These overwrite the stored figures, while the emi and principal fields are left
        // unchanged.
        this.totalInterest = totalInterest;
        this.totalPaid = totalPayment;
    }

    /**
     * The field order here must match the Parcel constructor exactly, because Parcel values are
     * read back by position; formatter is not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.loanId);
        dest.writeString(this.name);
        dest.writeInt(this.periodsPerYear);
        dest.writeDouble(this.principal);
        dest.writeDouble(this.annualRate);
        dest.writeInt(this.tenureMonths);
        dest.writeInt(this.startYear);
        dest.writeInt(this.startMonth);
        dest.writeDouble(this.emi);
        dest.writeDouble(this.totalPaid);
        dest.writeDouble(this.totalInterest);
        dest.writeInt(this.emiDate);
        dest.writeDouble(this.processingFee);
        // Rows and the summary are written as Parcelables, so recalculated row values survive the
        // trip.
        dest.writeTypedList(this.installments);
        dest.writeParcelable(this.summary, flags);
        dest.writeString(this.prefix);
        dest.writeString(this.suffix);
        dest.writeString(this.summaryHtml);
    }

    /**
     * Restores the fields without calling buildSchedule, so installments and summaryHtml come back
     * as written and formatter stays null.
     */
    protected LoanCalculator2(Parcel in) {
        this.loanId = in.readInt();
        this.name = in.readString();
        this.periodsPerYear = in.readInt();
        this.principal = in.readDouble();
        this.annualRate = in.readDouble();
        this.tenureMonths = in.readInt();
        this.startYear = in.readInt();
        this.startMonth = in.readInt();
        this.emi = in.readDouble();
        this.totalPaid = in.readDouble();
        this.totalInterest = in.readDouble();
        this.emiDate = in.readInt();
        this.processingFee = in.readDouble();
        this.installments = in.createTypedArrayList(AmortizationRow.CREATOR);
        this.summary = in.readParcelable(AmortizationRow.class.getClassLoader());
        this.prefix = in.readString();
        this.suffix = in.readString();
        this.summaryHtml = in.readString();
    }

    /**
     * Android uses this to recreate instances from a Parcel and to allocate typed arrays of them.
     */
    public static final Parcelable.Creator<LoanCalculator2> CREATOR = new Parcelable.Creator<LoanCalculator2>() {
        @Override
        public LoanCalculator2 createFromParcel(Parcel source) {
            return new LoanCalculator2(source);
        }

        @Override
        public LoanCalculator2[] newArray(int size) {
            return new LoanCalculator2[size];
        }
    };
}
