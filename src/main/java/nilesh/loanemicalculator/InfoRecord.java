/*
 * A serializable data holder for one loan offer. It keeps the interest rate range and type, the
 * processing fee as both a percent and an amount, the bounds on loan amount and tenure, the
 * validity start and end text, notes, currency, loan type and four link strings. The constructor
 * sets every field once. Callers then read or change the public fields directly. Getters exist
 * only for the four validity, notes and currency strings. Implementing Serializable lets a whole
 * record be written with Java serialization.
 */
package nilesh.loanemicalculator;

import java.io.Serializable;

/**
 * Most fields are public and mutable, so any holder of a record can change them after
 * construction. The enum types for interest and loan type come from InfoListActivity.
 */
public class InfoRecord implements Serializable {
    public String loanName;
    public float minInterestRate;
    public float maxInterestRate;
    public InfoListActivity.InterestType interestType;
    public float processingFeePercent;
    public float processingFeeAmount;
    public float minLoanAmount;
    public float maxLoanAmount;
    public int minTenure;
    public int maxTenure;

    public String startDate;
    public String endDate;
    public String notes;
    public String currency;

    public InfoListActivity.LoanType loanType;
    public String logoLink;
    public String defaultUrl;
    public String preferredUrl;
    public String applyLink;

    /**
     * The id is private and is set only through the constructor.
     */
    private int recordId;

    /**
     * Each argument is stored unchanged in the matching field. No range, ordering or null checks
     * are made, so a minimum above its maximum or a null string is kept as given.
     */
    public InfoRecord(int recordId, String loanName, float minInterestRate, float maxInterestRate,
                      InfoListActivity.InterestType interestType, float processingFeePercent,
                      float processingFeeAmount, float minLoanAmount, float maxLoanAmount,
                      int minTenure, int maxTenure, String startDate, String endDate,
                      String notes, String currency, InfoListActivity.LoanType loanType, String logoLink, String defaultUrl, String preferredUrl, String applyLink) {
        this.recordId = recordId;
        this.loanName = loanName;
        this.minInterestRate = minInterestRate;
        this.maxInterestRate = maxInterestRate;
        this.interestType = interestType;
        this.processingFeePercent = processingFeePercent;
        this.processingFeeAmount = processingFeeAmount;
        this.minLoanAmount = minLoanAmount;
        this.maxLoanAmount = maxLoanAmount;
        this.minTenure = minTenure;
        this.maxTenure = maxTenure;
        this.startDate = startDate;
        this.endDate = endDate;
        this.notes = notes;
        this.currency = currency;
        this.loanType = loanType;
        this.logoLink = logoLink;
        this.defaultUrl = defaultUrl;
        this.preferredUrl = preferredUrl;
        this.applyLink = applyLink;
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
