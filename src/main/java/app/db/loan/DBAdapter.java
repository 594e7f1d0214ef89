/*
 * Stores loans, their repayment schedules and messages in the SQLite database DBLoan, schema
 * version 5. The three table classes build column values and SQL clauses, then call back into this
 * class's generic insertRow, query, queryDistinct, updateRows and deleteRows, which all use the db
 * field that only open() sets. The loan-level methods saveLoan, getLoan, updateLoan and deleteLoan
 * each open the database, run their table calls and close it again. They keep a loan row and its
 * repayment rows linked by loan id.
 */
package app.db.loan;

import app.loan.LoanCalculator2;
import app.loan.AmortizationRow;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.Iterator;

public class DBAdapter {
    final Context context;
    /**
     * Creates, upgrades and opens the database file; close() closes it again.
     */
    DatabaseHelper helper;
    public LoanTable loanTable;
    public MessageTable messageTable;
    public RepaymentTable repaymentTable;
    /**
     * Set only by open() and read by every generic helper; it is null until the first open().
     */
    SQLiteDatabase db;

    /**
     * The table objects reach the database only through this adapter, so their methods work only
     * between open() and close().
     */
    public DBAdapter(Context context) {
        this.context = context;
        this.helper = new DatabaseHelper(context);
        this.messageTable = new MessageTable(this);
        this.loanTable = new LoanTable(this);
        this.repaymentTable = new RepaymentTable(this);
    }

    /**
     * Returns true once the loan row is inserted; the result of each repayment insert is ignored.
     * Each schedule row is written with an additional amount of 0, and the loantype column
     * receives the calculator's periodsPerYear.
     */
    public boolean saveLoan(LoanCalculator2 loanCalculator2) {
        boolean isAdded = false;
        this.open();
        long loanNo = this.loanTable.insertLoan(
                loanCalculator2.name, loanCalculator2.principal, loanCalculator2.annualRate, loanCalculator2.tenureMonths, loanCalculator2.startYear,loanCalculator2.startMonth,
                loanCalculator2.emi, loanCalculator2.totalInterest, loanCalculator2.totalPaid, loanCalculator2.emiDate, loanCalculator2.periodsPerYear);
        // SQLiteDatabase.insert returns -1 on failure; in that case no repayment rows are written
        // and false is returned.
        if (loanNo >= 0L) {
            // The repayment rows go under the id of the loan row just inserted.
            int loanId=(int) loanNo;
            Log.i("DBAdapter", "Loan ID:" + loanId);

            // One repayment row is written for each installment, all under the new loan id.
            for (AmortizationRow repayment : loanCalculator2.installments) {
                this.repaymentTable.insertRepayment(
                         loanId,
                        repayment.installmentNo,
                        repayment.label,
                        repayment.balance,
                        0,
                        repayment.interestRate,
                        repayment.monthlyInstallment,
                        repayment.paidEmi,
                        repayment.interest,
                        repayment.principalPart);

            }
            Log.i("DBAdapter", "Add successful.");
            isAdded = true;
        }

        // Reached on both outcomes of the insert, so the database is closed whether or not the
        // loan was added.
        this.close();
        return isAdded;
    }

    /**
     * Repayment rows go before the loan row, and the result reports only whether the loan row was
     * found and deleted.
     */
    public boolean deleteLoan(int loanId) {
        this.open();
        boolean deleted = this.loanTable.deleteLoan(loanId);
        this.close();
        return deleted;
    }

    /**
     * Returns null when no loan has this id. Otherwise the calculator is built from the loan row
     * and its installments come from the stored repayment rows. When no rows are stored, a freshly
     * built schedule is written, so a later call reads that schedule back from the database.
     */
    public LoanCalculator2 getLoan(int loanId) {
        this.open();
        Cursor loans = this.loanTable.getLoan(loanId);
        LoanCalculator2 loan = null;
        // LoanTable.getLoan already positions the cursor; calling moveToFirst again also serves as
        // the check that a row was found.
        if (loans.moveToFirst()) {
            // Arguments are read by LoanTable's FLD positions; the loantype value fills the last
            // slot, the one saveLoan fills from periodsPerYear.
            loan = new LoanCalculator2(loans.getInt(LoanTable.FLD_LOAN_ID),
                    loans.getString(LoanTable.FLD_LOAN_NAME),
                    loans.getDouble(LoanTable.FLD_LOAN_AMOUNT),
                    loans.getDouble(LoanTable.FLD_RATE_OF_INTEREST),
                    loans.getInt(LoanTable.FLD_LOAN_TENURE),
                    loans.getInt(LoanTable.FLD_START_YEAR),
                    loans.getInt(LoanTable.FLD_START_MONTH),
                    loans.getDouble(LoanTable.FLD_MONTHLY_INSTALLMENT),
                    loans.getDouble(LoanTable.FLD_TOTAL_INTEREST),
                    loans.getDouble(LoanTable.FLD_LOAN_TOTAL_AMOUNT),
                    loans.getInt(LoanTable.FLD_EMI_DATE),
                    loans.getInt(LoanTable.FLD_LOAN_TYPE));
            Cursor repayments = this.repaymentTable.getRepayments(loans.getInt(LoanTable.FLD_LOAN_ID));
            // Any stored row counts as an existing schedule. With none, the schedule is rebuilt and
            // written.
            if (repayments.getCount()>0) {
                Log.i("DBAdapter", "Reading repayment records from database");
                if (repayments.moveToFirst()) {
                    do {
                        // The row's _id is passed first; FLD_TERM_MONTH and FLD_PAYMENT_NO are
                        // both position 2, the installmentno column.
                        loan.installments.add(new AmortizationRow(
                                        repayments.getInt(RepaymentTable.FLD_ROW_ID),
                                        repayments.getInt(RepaymentTable.FLD_TERM_MONTH),
                                        repayments.getString(RepaymentTable.FLD_MONTH),
                                        repayments.getDouble(RepaymentTable.FLD_BALANCE),
                                        repayments.getDouble(RepaymentTable.FLD_ADDITIONAL_AMOUNT),
                                        repayments.getDouble(RepaymentTable.FLD_INTEREST_RATE),
                                        repayments.getDouble(RepaymentTable.FLD_EMI),
                                        repayments.getDouble(RepaymentTable.FLD_PAID_EMI),
                                        repayments.getDouble(RepaymentTable.FLD_INTEREST),
                                        repayments.getDouble(RepaymentTable.FLD_PRINCIPAL))
                        );
                    } while (repayments.moveToNext());
                }
            } else {
                Log.i("DBAdapter", "Adding repayment records");
                // Unlike saveLoan, each rebuilt row stores its own additional amount rather than
                // 0.
                loan.buildSchedule();
                Iterator iterator = loan.installments.iterator();

                while (iterator.hasNext()) {
                    AmortizationRow repayment = (AmortizationRow) iterator.next();
                    this.repaymentTable.insertRepayment(
                            loans.getInt(LoanTable.FLD_LOAN_ID),
                            repayment.installmentNo,
                            repayment.label,
                            repayment.balance,
                            repayment.additionalAmount,
                            repayment.interestRate,
                            repayment.monthlyInstallment,
                            repayment.paidEmi,
                            repayment.interest,
                            repayment.principalPart);
                }
            }
            // Both cursors are closed before the helper closes the database.
            repayments.close();
        }
        loans.close();

        this.close();
        return loan;
    }

    /**
     * Rewrites the loan row, then every installment row matched by its stored _id, but only when
     * the loan row matched. Per-row results are dropped, so an installment whose _id matches no
     * row is neither added nor reported. Returns whether the loan row was updated.
     */
    public boolean updateLoan(LoanCalculator2 loan) {
        boolean isUpdated = false;
        this.open();
        boolean loanUpdated = this.loanTable.updateLoan(loan.getLoanId(), loan.name, loan.principal, loan.annualRate, loan.tenureMonths,loan.startYear,loan.startMonth,
                loan.emi, loan.totalInterest, loan.totalPaid, loan.emiDate, loan.periodsPerYear);
        if (loanUpdated) {
            Iterator iterator = loan.installments.iterator();

            while (iterator.hasNext()) {
                AmortizationRow repayment = (AmortizationRow) iterator.next();
                this.repaymentTable.updateRepayment(repayment.getRowId(),
                        loan.getLoanId(),
                              repayment.installmentNo,
                              repayment.label,
                              repayment.balance,
                              repayment.additionalAmount,
                              repayment.interestRate,
                              repayment.monthlyInstallment,
                              repayment.paidEmi,
                              repayment.interest,
                              repayment.principalPart);

            }

            isUpdated = true;
        }

        this.close();
        return isUpdated;
    }

    /**
     * Closes the database that open() returned; db still points at the closed handle, so the
     * generic helpers need another open() before use.
     */
    public void close() {
        this.helper.close();
    }

    /**
     * Builds the where clause by plain concatenation: keyColumn _id with rowId 42 gives _id=42.
     * Returns true when at least one row was removed.
     */
    public boolean deleteRows(String table, String keyColumn, long rowId) {
        int deletedRows = this.db.delete(table, keyColumn + "=" + rowId, null);
        return deletedRows > 0;
    }

    /**
     * Returns the new row id, or -1 when SQLite rejects the row, for example when a NOT NULL value
     * is missing. Without a null-column hack, an empty values set cannot be inserted.
     */
    public long insertRow(String table, ContentValues values) {
        return this.db.insert(table, null, values);
    }

    /**
     * getWritableDatabase creates the file or upgrades it through DatabaseHelper when needed;
     * returning this allows chained calls.
     */
    public DBAdapter open() {
        this.db = this.helper.getWritableDatabase();
        return this;
    }

    /**
     * A straight pass-through, and the caller owns the returned cursor and must close it.
     */
    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        return this.db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    /**
     * Same as query, but with the distinct flag and a limit string; for example, limit 10 returns
     * at most ten rows.
     */
    public Cursor queryDistinct(boolean distinct, String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        return this.db.query(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    /**
     * Matches on keyColumn=rowId the same way deleteRows does, and returns true when at least one
     * row changed.
     */
    public boolean updateRows(String table, ContentValues values, String keyColumn, long rowId) {
        int updatedRows = this.db.update(table, values, keyColumn + "=" + rowId, null);
        return updatedRows > 0;
    }

    /**
     * Opens DBLoan at schema version 5: a new file goes through onCreate, and a file at an older
     * version goes through onUpgrade.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, "DBLoan", null, 5);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // A failing statement skips the ones after it. The error is printed and swallowed, so
            // opening still succeeds with whatever tables were made.
            try {
                db.execSQL("create table tb_loan (_id integer primary key autoincrement, name text not null, loanamount numeric not null, interestrate numeric not null," +
                        "tenure integer not null, startYear integer not null, startMonth integer not null," +
                        "monthlyinstallment numeric not null, totalinterest numeric not null, totalpaidamount numeric not null, emidate integer not null DEFAULT 0, loantype integer not null DEFAULT 0);");
                // _id is this table's only INTEGER primary key, so SQLite assigns it when
                // insertRepayment leaves it out. This statement must stay identical to the one in
                // the version 2 upgrade step.
                db.execSQL("CREATE TABLE tb_repayment (_id\tINTEGER NOT NULL, loanid INTEGER NOT NULL, installmentno INTEGER, month\tTEXT, balanceamount\tNUMERIC, additionalloanamount NUMERIC, interestrate\tNUMERIC, monthlyinstallment\tNUMERIC,paidemi\tNUMERIC,interestpart NUMERIC, principalpart\tNUMERIC, PRIMARY KEY(_id));");
                db.execSQL("create table tb_message (_id integer primary key autoincrement, title text not null, message text not null, msgYear integer not null, msgMonth integer not null, msgDay integer not null, msgURL text);");
            } catch (SQLException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w("DBAdapter", "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");

            // Failures are logged and swallowed, and the steps after the failing one don't run.
            try {
                // Each known version falls through to the later upgrade steps.
                switch (oldVersion) {
                    // From version 1 all four steps run; from 2, the repayment and message tables
                    // are created and loantype is added; from 4, only loantype is added.
                    case 1:
                        db.execSQL("ALTER TABLE tb_loan ADD COLUMN emidate integer NOT NULL DEFAULT 0;");
                        Log.w("DBAdapter", "Upgrading database which will run query ALTER TABLE tb_loan ADD COLUMN emidate integer NOT NULL DEFAULT 0;");
                    case 2:
                        db.execSQL("CREATE TABLE tb_repayment (_id\tINTEGER NOT NULL, loanid INTEGER NOT NULL, installmentno INTEGER, month\tTEXT, balanceamount\tNUMERIC, additionalloanamount NUMERIC, interestrate\tNUMERIC, monthlyinstallment\tNUMERIC,paidemi\tNUMERIC,interestpart NUMERIC, principalpart\tNUMERIC, PRIMARY KEY(_id));");
                        Log.w("DBAdapter", "Upgrading database which will run query CREATE TABLE tb_repayment (_id\tINTEGER NOT NULL, loanid INTEGER NOT NULL, installmentno INTEGER, month\tTEXT, balanceamount\tNUMERIC, additionalloanamount NUMERIC, interestrate\tNUMERIC, monthlyinstallment\tNUMERIC,paidemi\tNUMERIC,interestpart NUMERIC, principalpart\tNUMERIC, PRIMARY KEY(_id));");
                    case 3:
                        db.execSQL("create table tb_message (_id integer primary key autoincrement, title text not null, message text not null, msgYear integer not null, msgMonth integer not null, msgDay integer not null, msgURL text);");
                        Log.w("DBAdapter", "Upgrading database which will run query create table tb_message (_id integer primary key autoincrement, title text not null, message text not null, msgYear integer not null, msgMonth integer not null, msgDay integer not null, msgURL text);");
                    case 4:
                        db.execSQL("ALTER TABLE tb_loan ADD COLUMN loantype integer NOT NULL DEFAULT 0;");
                        Log.w("DBAdapter", "Upgrading database which will run query ALTER TABLE tb_loan ADD COLUMN loantype integer NOT NULL DEFAULT 0;");
                        break;
                    // Any other stored version drops only tb_loan and reruns onCreate.
                    default:
                        db.execSQL("DROP TABLE IF EXISTS tb_loan");
                        onCreate(db);
                        break;
                }
            } catch (SQLException e) {
                Log.e("DBAdapter", "Failed to upgrade. SQL Message:" + e.getMessage());
            } catch (Exception e) {
                Log.e("DBAdapter", "Failed to upgrade. Message:" + e.getMessage());
            }

        }
    }
}
