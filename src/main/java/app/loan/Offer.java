/*
 * Holds one loan offer's title, description, optional link and a Term built from year, month and
 * day; the constructor without a link leaves it null.
 */
package app.loan;

public class Offer {
    public String title;
    public String description;
    public String link;
    public Term term;

    private int id;

    public Offer(int id, String title, String description, int year, int month, int day) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.term = new Term(year, month, day);
    }

    public int getId() { return id; }

    /**
     * Descriptions shorter than 100 characters are returned whole; longer ones, including exactly
     * 100, become their first 100 characters plus an ellipsis, and a null description throws.
     */
    public String getDescriptionPreview() {
        if (this.description.length() < 100)
            return this.description;

        return this.description.substring(0, 100) + "...";
    }

    public Offer(int id, String title, String description, int year, int month, int day, String link) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.term = new Term(year, month, day);
        this.link = link;
    }
}
