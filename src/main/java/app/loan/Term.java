/*
 * Holds a calendar date as three ints and formats it day first.
 */
package app.loan;

/**
 * The date of an Offer; month is 1-based.
 */
public class Term {
    private int year;
    private int month;
    private int day;

    public Term(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    /**
     * Day, month and year, for example "05/03/2024" for 5 March 2024.
     */
    @Override
    public String toString() {
        // The fields are zero-padded to fixed widths; none is validated, so a month of 13 prints
        // as 13.
        return String.format("%02d/%02d/%04d", day, month, year);
    }
}
