/*
 * Carries the figures of one loan quote as public fields, with a title and a currency prefix set
 * afterwards, and renders them as a plain-text block. The constructor takes every figure in the
 * printed row order. setHeader must be called before getSummary, otherwise the title and prefix
 * print as "null".
 */
package app.loan;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * One flat-rate EMI calculation, held in the order PriceSheetPdf prints its rows.
 */
public class LoanSummary {
    public float price;
    public float financed;
    public float addOnLoan;
    /**
     * Printed as a whole number followed by " Months".
     */
    public int tenureMonths;
    /**
     * Printed as a raw float, without grouping or rounding, unlike the currency fields.
     */
    public float annualRate;
    /**
     * A count, printed without currency prefix or grouping.
     */
    public int advanceEmi;
    public float processingFee;
    public float documentCharges;
    public float stampDuty;
    public float handlingCharges;
    public float emi;
    public float downPayment;
    public float interestAmount;
    public float marginMoney;
    /**
     * Printed with at most two decimals, followed by a percent sign.
     */
    public float irr;
    /**
     * Printed with at most two decimals and no unit.
     */
    public float loanToValue;

    public String title;
    public String prefix;

    public LoanSummary(float price, float financed, float addOnLoan, int tenureMonths, float annualRate,
                       int advanceEmi, float processingFee, float documentCharges, float stampDuty,
                       float handlingCharges, float emi, float downPayment, float interestAmount,
                       float marginMoney, float irr, float loanToValue) {
        this.price = price;
        this.financed = financed;
        this.addOnLoan = addOnLoan;
        this.tenureMonths = tenureMonths;
        this.annualRate = annualRate;
        this.advanceEmi = advanceEmi;
        this.processingFee = processingFee;
        this.documentCharges = documentCharges;
        this.stampDuty = stampDuty;
        this.handlingCharges = handlingCharges;
        this.emi = emi;
        this.downPayment = downPayment;
        this.interestAmount = interestAmount;
        this.marginMoney = marginMoney;
        this.irr = irr;
        this.loanToValue = loanToValue;
    }

    /**
     * Must be called before getSummary; either argument may be null, in which case it prints as
     * "null".
     */
    public void setHeader(String title, String currencyPrefix) {
        this.title = title;
        this.prefix = currencyPrefix;
    }

    /**
     * The rows of the price sheet as plain text, one "label: value" per line under the title.
     */
    public String getSummary() {
        // Uses the default locale, so grouping and decimal separators follow the device. The
        // instanceof guard sets the digit limit only when a DecimalFormat is returned.
        NumberFormat format = NumberFormat.getInstance();
        // With no fraction digits and half-even rounding, 8498.82 formats as 8,499 in an English
        // locale.
        if (format instanceof DecimalFormat)
            format.setMaximumFractionDigits(0);
        // A second formatter keeps up to two decimals for the ratio fields, so 7.456 prints as
        // 7.46 and 7.5 stays 7.5.
        NumberFormat decimals = NumberFormat.getInstance();
        if (decimals instanceof DecimalFormat)
            decimals.setMaximumFractionDigits(2);

        // Every line, including the last, ends with a newline. For example, a rate of 10.5 prints
        // as "Rate of Interest: 10.5 %".
        return title + "\n"
                + "Price: " + prefix + format.format(price) + "\n"
                + "Finance: " + prefix + format.format(financed) + "\n"
                + "Add on Loan: " + prefix + format.format(addOnLoan) + "\n"
                + "Tenure: " + tenureMonths + " Months\n"
                + "Rate of Interest: " + annualRate + " %\n"
                + "Advance EMI: " + advanceEmi + "\n"
                + "Processing Fee: " + prefix + format.format(processingFee) + "\n"
                + "Document Charges: " + prefix + format.format(documentCharges) + "\n"
                + "Stamp Duty: " + prefix + format.format(stampDuty) + "\n"
                + "Handling Charges: " + prefix + format.format(handlingCharges) + "\n"
                + "EMI: " + prefix + format.format(emi) + "\n"
                + "Down Payment: " + prefix + format.format(downPayment) + "\n"
                + "Interest Amount: " + prefix + format.format(interestAmount) + "\n"
                + "Margin Money: " + prefix + format.format(marginMoney) + "\n"
                + "IRR: " + decimals.format(irr) + "%\n"
                + "Loan to Value: " + decimals.format(loanToValue) + "\n";
    }
}
