package nilesh.loanemicalculator;

import java.io.Serializable;

/**
 * Serializable, so a whole record can travel in an Intent or Bundle. Every field is a primitive,
 * String or enum, which keeps that possible.
 */
public class InfoRecord implements Serializable {
    public String loanName;
    public float loanAmount;
    public float interestRate;
    public InfoListActivity.InterestType repaymentType;
    public float tenure;
    public float totalInterest;
    public float totalPayable;
    public float monthlyInstallment;
    public int startMonth;
    public int tenureMonths;

    public String startDate;
    public String endDate;
    public String notes;
    public String currency;

    public InfoListActivity.LoanType frequency;
    public String category;
    public String lender;
    public String status;
    public String tag;

    /**
     * Set only by the constructor; this class offers no accessor for it.
     */
    private int recordId;

    /**
     * Stores each argument as given, without checks. Null strings stay null and are returned as
     * null by the getters.
     */
    public InfoRecord(int recordId, String loanName, float loanAmount, float interestRate,
                      InfoListActivity.InterestType repaymentType, float tenure,
                      float totalInterest, float totalPayable, float monthlyInstallment,
                      int startMonth, int tenureMonths, String startDate, String endDate,
                      String notes, String currency, InfoListActivity.LoanType frequency, String category, String lender, String status, String tag) {
        this.recordId = recordId;
        this.loanName = loanName;
        this.loanAmount = loanAmount;
        this.interestRate = interestRate;
        this.repaymentType = repaymentType;
        this.tenure = tenure;
        this.totalInterest = totalInterest;
        this.totalPayable = totalPayable;
        this.monthlyInstallment = monthlyInstallment;
        this.startMonth = startMonth;
        this.tenureMonths = tenureMonths;
        this.startDate = startDate;
        this.endDate = endDate;
        this.notes = notes;
        this.currency = currency;
        this.frequency = frequency;
        this.category = category;
        this.lender = lender;
        this.status = status;
        this.tag = tag;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getNotes() {
        return notes;
    }

    public String getCurrency() {
        return currency;
    }
}
