/*
 * Every zero-rate example is the same loan: 12000 spread over 12 months at 1000 each.
 */
package app.loan;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The formulas' zero-rate branches, which no screen figure in the other tests reaches. */
public class LoanCalculatorTest {
    @Test
    public void zeroRateSplitsTheAmountEvenly() {
        assertEquals(1000, LoanCalculator.pmt(0, 12, -12000, 0, 0), 1e-9);
        assertEquals(12, LoanCalculator.calculateTenure(12000, 0, 1000));
        assertEquals(12000, LoanCalculator.calculateLoanAmount(12, 0, 1000), 1e-9);
        // No trial present value exceeds 12000, so bisection only lowers high and converges on 0.
        assertEquals(0, LoanCalculator.calculateInterestRate(12000, 12, 1000), 1e-6);
    }
}
