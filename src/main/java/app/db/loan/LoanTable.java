/*
 * Reads and writes tb_loan rows through the adapter, which must already be open. The FLD constants
 * are positions in the twelve-name column array that getAllLoans, getLoansByEmiDate and getLoan
 * all request, so DBAdapter can read their cursors by index. The KEY constants are the column
 * names.
 */
package app.db.loan;

import android.content.ContentValues;
import android.database.Cursor;

public class LoanTable {
    /**
     * Each FLD value must equal its column's index in the query arrays; emidate, for example, is
     * the eleventh name, at index 10. Reordering the arrays would shift every index read in
     * DBAdapter.
     */
    public static final int FLD_EMI_DATE = 10;
    public static final int FLD_LOAN_AMOUNT = 2;
    public static final int FLD_LOAN_ID = 0;
    public static final int FLD_LOAN_NAME = 1;
    public static final int FLD_LOAN_TENURE = 4;
    public static final int FLD_LOAN_TOTAL_AMOUNT = 9;
    public static final int FLD_LOAN_TYPE = 11;
    public static final int FLD_MONTHLY_INSTALLMENT = 7;
    public static final int FLD_RATE_OF_INTEREST = 3;
    public static final int FLD_START_MONTH = 6;
    public static final int FLD_START_YEAR = 5;
    public static final int FLD_TOTAL_INTEREST = 8;
    public static final String KEY_ROW_ID = "_id";
    public static final String KEY_LOAN_AMOUNT = "loanamount";
    public static final String KEY_LOAN_NAME = "name";
    public static final String KEY_LOAN_TENURE = "tenure";
    public static final String KEY_LOAN_TOTAL_AMOUNT = "totalpaidamount";
    /**
     * Spelled loanType while the table declares loantype; SQLite column names ignore case, so both
     * refer to the same column.
     */
    public static final String KEY_LOAN_TYPE = "loanType";
    public static final String KEY_MONTHLY_INSTALLMENT = "monthlyinstallment";
    public static final String KEY_RATE_OF_INTEREST = "interestrate";
    public static final String KEY_START_MONTH = "startMonth";
    public static final String KEY_START_YEAR = "startYear";
    public static final String KEY_TOTAL_INTEREST = "totalinterest";
    public static final String KEY_LOAN_EMIDAY="emidate";
    public static final String TABLE_NAME = "tb_loan";
    DBAdapter adapter;

    public LoanTable(DBAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Removes the loan's repayment rows first, and returns only the loan row's result, so true
     * means that row existed.
     */
    public boolean deleteLoan(long loanId) {
        this.adapter.deleteRows("tb_repayment", "loanid", loanId);
        return this.adapter.deleteRows("tb_loan", "_id", loanId);
    }

    /**
     * Returns every loan with all twelve columns in FLD order, and the caller closes the cursor.
     */
    public Cursor getAllLoans() {
        return this.adapter.query("tb_loan", new String[]{"_id", "name", "loanamount", "interestrate", "tenure", "startYear", "startMonth", "monthlyinstallment", "totalinterest", "totalpaidamount","emidate","loanType"}, null, null, null, null, null);
    }

    /**
     * BETWEEN includes both ends, so 1 and 5 match emidate 1 through 5. The bound strings compare
     * as numbers because emidate has integer affinity.
     */
    public Cursor getLoansByEmiDate(int fromDate, int toDate) {
        return this.adapter.query("tb_loan", new String[]{"_id", "name", "loanamount", "interestrate", "tenure", "startYear", "startMonth", "monthlyinstallment", "totalinterest", "totalpaidamount","emidate","loanType"}, "emidate BETWEEN ? AND ?", new String[]{String.valueOf(fromDate), String.valueOf(toDate)}, null, null, null);
    }

    /**
     * Returns the first matching _id, or -1 if none matches. The values are written into the
     * clause as text: 50000.0, 8.5 and 60 give loanamount=50000.0 AND interestrate=8.5 AND
     * tenure=60, so matching is exact equality on the stored numbers. With several matches,
     * whichever row comes first is returned, since no order is given.
     */
    public int findLoanId(String loanName, double loanAmount, double rateOfInterest, int tenure) {
        Cursor cursor = this.adapter.query(TABLE_NAME, new String[]{"_id"},
                KEY_LOAN_AMOUNT+"=" + loanAmount + " AND " + KEY_RATE_OF_INTEREST+"=" + rateOfInterest + " AND " + KEY_LOAN_TENURE+"=" + tenure, null, null, null, null);
        int loanId = -1;
        if (cursor.moveToFirst()) {
            loanId = cursor.getInt(0);
        }
        cursor.close();
        return loanId;
    }

    /**
     * Positions the cursor on its first row before returning. An unknown id gives an empty cursor
     * that the caller must still close.
     */
    public Cursor getLoan(long loanId) {
        Cursor cursor = this.adapter.queryDistinct(true, "tb_loan", new String[]{"_id", "name", "loanamount", "interestrate", "tenure", "startYear", "startMonth", "monthlyinstallment", "totalinterest", "totalpaidamount","emidate","loanType"}, "_id=" + loanId, null, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }

        return cursor;
    }

    /**
     * Leaves _id for SQLite to assign, and returns that id or -1 if the insert fails.
     */
    public long insertLoan(String loanName, double loanAmount, double rateOfInterest, long tenureInMonth,
                           int startYear, int startMonth, double monthlyInstallment,
                           double totalInterest, double totalPaidAmount,int emiDate,int loanType) {
        ContentValues values = new ContentValues();
        values.put("name", loanName);
        values.put("loanamount", Double.valueOf(loanAmount));
        values.put("interestrate", Double.valueOf(rateOfInterest));
        values.put("tenure", Long.valueOf(tenureInMonth));
        values.put("startYear", Integer.valueOf(startYear));
        values.put("startMonth", Integer.valueOf(startMonth));
        values.put("monthlyinstallment", Double.valueOf(monthlyInstallment));
        values.put("totalinterest", Double.valueOf(totalInterest));
        values.put("totalpaidamount", Double.valueOf(totalPaidAmount));
        values.put("emidate", Integer.valueOf(emiDate));
        values.put("loanType", Integer.valueOf(loanType));
        return this.adapter.insertRow("tb_loan", values);
    }

    /**
     * Overwrites every column except _id, and returns true when a row with loanId exists.
     */
    public boolean updateLoan(long loanId, String loanName, double loanAmount, double rateOfInterest, long tenureInMonth,
                              int startYear, int startMonth, double monthlyInstallment,
                              double totalInterest, double totalPaidAmount,int emiDate,int loanType) {
        ContentValues values = new ContentValues();
        values.put("name", loanName);
        values.put("loanamount", Double.valueOf(loanAmount));
        values.put("interestrate", Double.valueOf(rateOfInterest));
        values.put("tenure", Long.valueOf(tenureInMonth));
        values.put("startYear", Integer.valueOf(startYear));
        values.put("startMonth", Integer.valueOf(startMonth));
        values.put("monthlyinstallment", Double.valueOf(monthlyInstallment));
        values.put("totalinterest", Double.valueOf(totalInterest));
        values.put("totalpaidamount", Double.valueOf(totalPaidAmount));
        values.put("emidate", Integer.valueOf(emiDate));
        values.put("loanType", Integer.valueOf(loanType));
        return this.adapter.updateRows("tb_loan", values, "_id", loanId);
    }
}
