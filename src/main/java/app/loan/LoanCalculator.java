/*
 * Closed-form annuity formulas for payment, tenure and principal, plus a numeric solver for the
 * rate. calculateInterestRate has no closed form, so it calls calculateLoanAmount repeatedly with
 * trial rates. Every formula has its own zero-rate branch because the general expressions divide
 * by zero there.
 */
package app.loan;

/**
 * Loan formulas for monthly payments. Rates are percentages: pmt takes the percent per period,
 * the others the annual percent, which they divide over 12 months.
 */
public class LoanCalculator {

    /**
     * Spreadsheet PMT: the payment per period for a loan of pv (pass it negated to get a positive
     * payment), ending at fv, paid at the end (type 0) or start (type 1) of each period.
     */
    public static double pmt(double rate, double nper, double pv, double fv, int type) {
        double r = rate / 100;
        if (r == 0)
            return -(pv + fv) / nper;
        // For example, rate 1, nper 12, pv -12000, fv 0 and type 0 give growth 1.01^12 ≈ 1.1268
        // and a payment of about 1066.19.
        double growth = Math.pow(1 + r, nper);
        return -r * (fv + pv * growth) / ((1 + r * type) * (growth - 1));
    }

    /**
     * Months needed to repay amount with payments of emi, rounded to the nearest whole month.
     */
    public static long calculateTenure(double amount, double annualPercent, double emi) {
        double r = annualPercent / 1200;
        if (r == 0)
            return Math.round(amount / emi);
        // The logarithm is defined only when emi exceeds amount*r, one month's interest. For
        // example, 400000 at 10 percent with emi 8500 gives 1 - 0.392 = 0.608, which rounds to 60
        // months.
        return Math.round(-Math.log(1 - amount * r / emi) / Math.log(1 + r));
    }

    /**
     * The amount that months payments of emi repay: the present value of those payments.
     */
    public static double calculateLoanAmount(double months, double annualPercent, double emi) {
        double r = annualPercent / 1200;
        if (r == 0)
            return emi * months;
        return emi * (1 - Math.pow(1 + r, -months)) / r;
    }

    /**
     * The annual percent at which months payments of emi repay amount, found by bisection on the
     * monthly rate between 0 and 100 percent.
     */
    public static double calculateInterestRate(double amount, double months, double emi) {
        // A high of 1 is a monthly rate of 100 percent. After 100 halvings the bracket is far
        // below double precision, so the loop count ends the search, not a tolerance.
        double low = 0, high = 1;
        for (int i = 0; i < 100; i++) {
            double mid = (low + high) / 2;
            // Present value falls as the rate rises, so a value above amount means the trial rate
            // is too low.
            if (calculateLoanAmount(months, mid * 1200, emi) > amount)
                low = mid;
            else
                high = mid;
        }
        // Converts the midpoint back to an annual percent. When emi*months is no more than amount,
        // low never moves and the result tends to 0.
        return (low + high) / 2 * 1200;
    }
}
