/*
 * Inserts, updates and reads tb_repayment rows through the adapter, which must already be open.
 * Each row belongs to a loan through loanid. The FLD constants are positions in the eleven-column
 * array that both read methods request, and DBAdapter uses them to read cursors by index.
 */
package app.db.loan;

import android.content.ContentValues;
import android.database.Cursor;

public class RepaymentTable {
    public static final int FLD_ADDITIONAL_AMOUNT = 5;
    public static final int FLD_INTEREST_RATE = 6;
    public static final int FLD_EMI = 7;
    public static final int FLD_PAID_EMI = 8;
    public static final int FLD_INTEREST = 9;
    public static final int FLD_LOAN_ID = 1;
    public static final int FLD_MONTH = 3;
    /**
     * FLD_PAYMENT_NO and FLD_TERM_MONTH both point at position 2, the installmentno column.
     */
    public static final int FLD_PAYMENT_NO = 2;
    public static final int FLD_ROW_ID = 0;
    public static final int FLD_BALANCE = 4;
    public static final int FLD_PRINCIPAL = 10;
    public static final int FLD_TERM_MONTH = 2;
    public static final String KEY_BALANCE_AMOUNT = "balanceamount";
    public static final String KEY_ADDITIONAL_AMOUNT = "additionalloanamount";
    /**
     * Has the same name as the loan table's monthly installment column, but belongs to
     * tb_repayment.
     */
    public static final String KEY_EMI = "monthlyinstallment";
    public static final String KEY_PAID_EMI = "paidemi";
    public static final String KEY_INTEREST = "interestpart";
    public static final String KEY_LOAN_ID = "loanid";
    public static final String KEY_MONTH = "month";
    public static final String KEY_PAYMENT_NO= "installmentno";
    public static final String KEY_PRINCIPAL = "principalpart";
    public static final String KEY_RATE_INTEREST= "interestrate";
    public static final String KEY_ROW_ID = "_id";
    public static final String TABLE_NAME = "tb_repayment";
    DBAdapter adapter;

    public RepaymentTable(DBAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Returns all rows of one loan in no fixed order, since no orderBy is given. DBAdapter.getLoan
     * treats an empty result as a schedule that has not yet been stored.
     */
    public Cursor getRepayments(int loanId) {
        return this.adapter.query(TABLE_NAME, new String[]{KEY_ROW_ID, KEY_LOAN_ID, KEY_PAYMENT_NO, KEY_MONTH, KEY_BALANCE_AMOUNT, KEY_ADDITIONAL_AMOUNT, KEY_RATE_INTEREST, KEY_EMI, KEY_PAID_EMI, KEY_INTEREST,KEY_PRINCIPAL}, KEY_LOAN_ID + "=" + loanId, null, null, null, null);
    }

    /**
     * The month is bound as an argument; a null month becomes the text null through
     * String.valueOf.
     */
    public Cursor getRepaymentsByMonth(int loanId, String month) {
        return this.adapter.query(TABLE_NAME, new String[]{KEY_ROW_ID, KEY_LOAN_ID, KEY_PAYMENT_NO, KEY_MONTH, KEY_BALANCE_AMOUNT, KEY_ADDITIONAL_AMOUNT, KEY_RATE_INTEREST, KEY_EMI, KEY_PAID_EMI, KEY_INTEREST,KEY_PRINCIPAL}
                , KEY_LOAN_ID +"=" + loanId + " AND month= ?", new String[]{String.valueOf(month)}, null, null, null);
    }
    /**
     * Omits _id so that SQLite assigns it, and returns that id or -1 on failure.
     */
    public long insertRepayment(int loanId, int paymentNo, String month, double balanceAmount, double additionalAmount, double interestRate, double emi, double paidEmi, double interest, double principal) {
        ContentValues values = new ContentValues();
        values.put(KEY_LOAN_ID, loanId);
        values.put(KEY_PAYMENT_NO, paymentNo);
        values.put(KEY_MONTH, month);
        values.put(KEY_BALANCE_AMOUNT, balanceAmount);
        values.put(KEY_ADDITIONAL_AMOUNT, additionalAmount);
        values.put(KEY_RATE_INTEREST, interestRate);
        values.put(KEY_EMI, emi);
        values.put(KEY_PAID_EMI, paidEmi);
        values.put(KEY_INTEREST, interest);
        values.put(KEY_PRINCIPAL, principal);
        return this.adapter.insertRow(TABLE_NAME, values);
    }

    /**
     * Matches by _id and also rewrites loanid, so an update can move a row to another loan;
     * returns true when the row exists.
     */
    public boolean updateRepayment(long paymentId, int loanId, int paymentNo, String month, double balanceAmount, double additionalAmount, double interestRate, double emi, double paidEmi, double interest, double principal) {
        ContentValues values = new ContentValues();
        values.put(KEY_LOAN_ID, loanId);
        values.put(KEY_PAYMENT_NO, paymentNo);
        values.put(KEY_MONTH, month);
        values.put(KEY_BALANCE_AMOUNT, balanceAmount);
        values.put(KEY_ADDITIONAL_AMOUNT, additionalAmount);
        values.put(KEY_RATE_INTEREST, interestRate);
        values.put(KEY_EMI, emi);
        values.put(KEY_PAID_EMI, paidEmi);
        values.put(KEY_INTEREST, interest);
        values.put(KEY_PRINCIPAL, principal);
        return this.adapter.updateRows(TABLE_NAME, values, KEY_ROW_ID, paymentId);
    }
}
