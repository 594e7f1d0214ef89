package app.loan;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds one loan scenario's figures and can be passed between components as a Parcel.
 */
public class AmortizationRow implements Parcelable {
    public static final Creator<AmortizationRow> CREATOR = new Creator<AmortizationRow>() {
        public AmortizationRow createFromParcel(Parcel in) {
            return new AmortizationRow(in);
        }

        public AmortizationRow[] newArray(int size) {
            return new AmortizationRow[size];
        }
    };
    public double annualRate;
    public double downPayment;
    public double emi;
    public double interest;
    public String label;
    public double principal;
    private int rowId;
    public int termMonths;
    public double totalPayment;
    public double processingFee;

    /**
     * Rows built without an id get -1 as their rowId.
     */
    public AmortizationRow(int termMonths, String label, double principal, double annualRate, double downPayment, double processingFee, double emi, double interest, double totalPayment) {
        this(-1, termMonths, label, principal, annualRate, downPayment, processingFee, emi, interest, totalPayment);
    }

    /**
     * In this parameter list processingFee comes before emi, which differs from the field
     * declaration order. Call sites must follow this order.
     */
    public AmortizationRow(int rowId, int termMonths, String label, double principal, double annualRate, double downPayment, double processingFee,double emi, double interest, double totalPayment) {
        this.rowId = rowId;
        this.termMonths = termMonths;
        this.label = label;
        this.principal = principal;
        this.annualRate = annualRate;
        this.downPayment = downPayment;
        this.processingFee = processingFee;
        this.emi = emi;
        this.interest = interest;
        this.totalPayment = totalPayment;
    }

    public int getRowId() {
        return this.rowId;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The write order here must match the read order in the Parcel constructor exactly. Parcel
     * stores no field names, so swapping two doubles silently mixes up their values.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.rowId);
        dest.writeInt(this.termMonths);
        dest.writeString(this.label);
        dest.writeDouble(this.principal);
        dest.writeDouble(this.annualRate);
        dest.writeDouble(this.downPayment);
        dest.writeDouble(this.processingFee);
        dest.writeDouble(this.emi);
        dest.writeDouble(this.interest);
        dest.writeDouble(this.totalPayment);
    }

    /**
     * Reads the fields in the same order that writeToParcel wrote them.
     */
    protected AmortizationRow(Parcel in) {
        this.rowId = in.readInt();
        this.termMonths = in.readInt();
        this.label = in.readString();
        this.principal = in.readDouble();
        this.annualRate = in.readDouble();
        this.downPayment = in.readDouble();
        this.processingFee = in.readDouble();
        this.emi = in.readDouble();
        this.interest = in.readDouble();
        this.totalPayment = in.readDouble();
    }
}
