/*
 * Carries the figures of one installment as public fields, with a row id that is set only through
 * a constructor, and flattens them to a Parcel and back in one fixed order.
 */
package app.loan;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One installment of a loan's repayment schedule; it can be passed between components as a Parcel.
 */
public class AmortizationRow implements Parcelable {
    /**
     * Android uses this creator to rebuild rows, singly or as arrays, from a Parcel.
     */
    public static final Creator<AmortizationRow> CREATOR = new Creator<AmortizationRow>() {
        public AmortizationRow createFromParcel(Parcel in) {
            return new AmortizationRow(in);
        }

        public AmortizationRow[] newArray(int size) {
            return new AmortizationRow[size];
        }
    };
    public double additionalAmount;
    public double interestRate;
    public double paidEmi;
    public double interest;
    public String label;
    public double balance;
    private int rowId;
    public int installmentNo;
    public double principalPart;
    public double monthlyInstallment;

    /**
     * Sets the row id to -1 and forwards the remaining arguments in the same order.
     */
    public AmortizationRow(int installmentNo, String label, double balance, double additionalAmount, double interestRate, double monthlyInstallment, double paidEmi, double interest, double principalPart) {
        this(-1, installmentNo, label, balance, additionalAmount, interestRate, monthlyInstallment, paidEmi, interest, principalPart);
    }

    /**
     * In this parameter list monthlyInstallment comes before paidEmi, which differs from the field
     * declaration order. Call sites must follow this order.
     */
    public AmortizationRow(int rowId, int installmentNo, String label, double balance, double additionalAmount, double interestRate, double monthlyInstallment,double paidEmi, double interest, double principalPart) {
        this.rowId = rowId;
        this.installmentNo = installmentNo;
        this.label = label;
        this.balance = balance;
        this.additionalAmount = additionalAmount;
        this.interestRate = interestRate;
        this.monthlyInstallment = monthlyInstallment;
        this.paidEmi = paidEmi;
        this.interest = interest;
        this.principalPart = principalPart;
    }

    /**
     * The row id has no setter; it keeps whatever the constructor or the Parcel gave it.
     */
    public int getRowId() {
        return this.rowId;
    }

    /**
     * Returns 0 because the row holds no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Writes two ints, a string, then seven doubles; the Parcel constructor must read them in
     * exactly this order or values land in the wrong fields.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.rowId);
        dest.writeInt(this.installmentNo);
        dest.writeString(this.label);
        dest.writeDouble(this.balance);
        dest.writeDouble(this.additionalAmount);
        dest.writeDouble(this.interestRate);
        dest.writeDouble(this.monthlyInstallment);
        dest.writeDouble(this.paidEmi);
        dest.writeDouble(this.interest);
        dest.writeDouble(this.principalPart);
    }

    /**
     * Mirrors writeToParcel field for field, so adding a field means adding it at the same
     * position in both methods.
     */
    protected AmortizationRow(Parcel in) {
        this.rowId = in.readInt();
        this.installmentNo = in.readInt();
        this.label = in.readString();
        this.balance = in.readDouble();
        this.additionalAmount = in.readDouble();
        this.interestRate = in.readDouble();
        this.monthlyInstallment = in.readDouble();
        this.paidEmi = in.readDouble();
        this.interest = in.readDouble();
        this.principalPart = in.readDouble();
    }
}
