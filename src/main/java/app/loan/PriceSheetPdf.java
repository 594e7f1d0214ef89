/*
 * Writes a one-page PDF of a LoanSummary's price and finance figures as soon as it is constructed.
 * The page holds a centered title, a two-column table of seventeen label and value rows, and a
 * footer with a web link. The constructor stores the summary and labels in fields before calling
 * writePdf, which builds the table and footer from them. Row shading comes from the
 * PriceTableStripes table event, and missing-file and document errors are printed rather than
 * thrown.
 */
package app.loan;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfPTableEvent;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public class PriceSheetPdf
{
    /**
     * Set to the target path at the start of writePdf, before the stream is opened, so it holds
     * the path even when opening fails.
     */
    File file;

    LoanSummary loan;
    /**
     * Whole-number formatter in the default locale's style, used for every amount, the IRR and the
     * loan-to-value figure.
     */
    NumberFormat format;
    String title;
    String linkText;

    public PriceSheetPdf(String dir, String fileName, LoanSummary summary, String title, String linkText)
    {

        try
        {
            // Assigned before writePdf runs, because createPriceTable and createFooter read these
            // fields rather than taking parameters.
            loan = summary;
            this.title = title;
            this.linkText = linkText;

            format = NumberFormat.getInstance();
            if (format instanceof DecimalFormat)
            {
                format.setMaximumFractionDigits(0);
            }

            writePdf( dir, fileName );
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (DocumentException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Builds the title, a space, the link text in a blue, bold, underlined font, and a closing
     * period.
     */
    private Paragraph createFooter()
    {
        Paragraph footer = new Paragraph( title );

        footer.setIndentationLeft( 60 );
        footer.add( " " );
        Font font = new Font();
        font.setColor( BaseColor.BLUE );
        font.setStyle( Font.BOLD );
        font.setStyle( Font.BOLD | Font.UNDERLINE );

        Chunk link = new Chunk(linkText, font);

        try
        {
            // If the URL cannot be parsed, the chunk is still added, as styled text with no link.
            link.setAnchor( new URL(AppLinks.webRateUrl) );
        }
        catch (MalformedURLException e)
        {
            e.printStackTrace();
        }
        footer.add( link );
        footer.add(".");

        return footer;
    }

    private PdfPTable createPriceTable() throws DocumentException {

        // Two columns at a 2:1 width ratio over 70 percent of the available width, centered. With
        // no header or footer rows, the stripe event shades rows 1, 3 and so on up to 15, eight of
        // the seventeen rows.
        PdfPTable table = new PdfPTable(2);
        table.setTableEvent(new PriceTableStripes());
        table.setSpacingBefore(5);
        table.setSpacingAfter(5);
        table.setWidthPercentage(70);
        table.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.setWidths( new int[] { 2, 1 } );

        PdfPCell cell;

        ////////////////////////////////////////
        ////////////////////////////////////////
        // Price
        ////////////////////////////////////////
        cell = new PdfPCell(new Phrase("Price"));
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        table.addCell(cell);
        // Labels are explicit cells with their own left alignment, while values go through
        // addCell(String), which copies this right-aligned default cell.
        table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
        // The prefix comes first, then the amount rounded to a whole number, so 450000.6 prints as
        // the prefix followed by "450,001" in a US locale.
        table.addCell(loan.prefix + format.format(loan.price));

        ////////////////////////////////////////
        // Financed
        ////////////////////////////////////////
        cell = new PdfPCell(new Phrase("Finance"));
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        table.addCell(cell);
        table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
        table.addCell(loan.prefix + format.format(loan.financed));

        ////////////////////////////////////////
        // Addon Loan
        ////////////////////////////////////////
        cell = new PdfPCell(new Phrase("Add on Loan"));
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        table.addCell(cell);
        table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
        table.addCell(loan.prefix + format.format(loan.addOnLoan));

        ////////////////////////////////////////
        // Tenure Months
        ////////////////////////////////////////
        cell = new PdfPCell(new Phrase("Tenure"));
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        table.addCell(cell);
        table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
        table.addCell(loan.tenureMonths + " Months");

        ////////////////////////////////////////
        // Rate of Interest
        ////////////////////////////////////////
        cell = new PdfPCell(new Phrase("Rate of Interest"));
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        table.addCell(cell);
        table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
        // The rate skips the formatter and uses Java's own string conversion of the field,
        // followed by " %".
        table.addCell(loan.annualRate + " %");

        ////////////////////////////////////////
        // Advance Payments
        ////////////////////////////////////////
        cell = new PdfPCell(new Phrase("Advance EMI"));
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        table.addCell(cell);
        table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
        // Concatenation with the empty string turns advanceEmi into text without any number
        // formatting.
        table.addCell("" + loan.advanceEmi);

        ////////////////////////////////////////
        // Processing Fees
        ////////////////////////////////////////
        cell = new PdfPCell(new Phrase("Processing Fee"));
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        table.addCell(cell);
        table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
        table.addCell(loan.prefix + format.format(loan.processingFee));

        ////////////////////////////////////////
        // DocumentCharges
        ////////////////////////////////////////
        cell = new PdfPCell(new Phrase("Document Charges"));
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        table.addCell(cell);
        table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
        table.addCell(loan.prefix + format.format(loan.documentCharges));

        ////////////////////////////////////////
        // Stamp Duty
        ////////////////////////////////////////
        cell = new PdfPCell(new Phrase("Stamp Duty"));
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        table.addCell(cell);
        table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
        table.addCell(loan.prefix + format.format(loan.stampDuty));

        ////////////////////////////////////////
        // Handling Charges
        ////////////////////////////////////////
        cell = new PdfPCell(new Phrase("Handling Charges"));
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        table.addCell(cell);
        table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
        table.addCell(loan.prefix + format.format(loan.handlingCharges));

        /////////////////////////////////////////
        // Blank space
        ///////////////////////////////////////
        cell = new PdfPCell(new Phrase(" "));
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        table.addCell(cell);
        table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
        // Adds an empty row between the charges and the EMI and result rows.
        table.addCell(" ");

        ////////////////////////////////////////
        // EMI
        ////////////////////////////////////////
        cell = new PdfPCell(new Phrase("EMI"));
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        table.addCell(cell);
        table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
        table.addCell(loan.prefix + format.format(loan.emi));

        ////////////////////////////////////////
        // Down Payment
        ////////////////////////////////////////
        cell = new PdfPCell(new Phrase("Down Payment"));
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        table.addCell(cell);
        table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
        table.addCell(loan.prefix + format.format(loan.downPayment));

        ////////////////////////////////////////
        // Interest Amount
        ////////////////////////////////////////
        cell = new PdfPCell(new Phrase("Interest Amount"));
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        table.addCell(cell);
        table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
        table.addCell(loan.prefix + format.format(loan.interestAmount));

        ////////////////////////////////////////
        // Margin Money
        ////////////////////////////////////////
        cell = new PdfPCell(new Phrase("Margin Money"));
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        table.addCell(cell);
        table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
        table.addCell(loan.prefix + format.format(loan.marginMoney));

        ////////////////////////////////////////
        // IRR
        ////////////////////////////////////////
        cell = new PdfPCell(new Phrase("IRR"));
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        table.addCell(cell);
        table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
        // The IRR is rounded to a whole number with DecimalFormat's half-even rule, so 12.6 prints
        // "13%" and 12.5 prints "12%".
        table.addCell(format.format(loan.irr) + "%");

        ////////////////////////////////////////
        // Loan to Value
        ////////////////////////////////////////
        cell = new PdfPCell(new Phrase("Loan to Value"));
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        table.addCell(cell);
        table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
        // Loan to value also goes through the whole-number formatter and has no unit sign
        // appended.
        table.addCell(format.format(loan.loanToValue));

        return table;
    }

    public class PriceTableStripes implements PdfPTableEvent
    {
        @Override
        public void tableLayout(PdfPTable table, float[][] widths, float[] heights, int headerRows, int rowStart, PdfContentByte[] canvases)
        {
            // widths holds one array of column edges per row, and heights has one more entry than
            // there are rows, so row i spans heights[i] to heights[i+1]. The loop stops before any
            // trailing footer rows.
            int row = widths.length - table.getFooterRows();
            // Shades every second row, starting past the rows that repeat at the top; for the
            // price table the start is 0 - 0 + 1 = 1.
            for(int i = table.getHeaderRows() - table.getFooterRows() + 1; i<row; i+=2)
            {
                float w[] = widths[i];
                int numCols = w.length - 1;

                Rectangle rectangle = new Rectangle( w[0], heights[i], w[numCols], heights[i+1] );
                rectangle.setBackgroundColor( new BaseColor( 219, 229, 241));
                rectangle.setBorder(Rectangle.NO_BORDER);
                // canvases[0] is the base canvas, drawn beneath cell backgrounds and text, so the
                // shading sits behind the row's content.
                PdfContentByte canvas = canvases[0];
                canvas.rectangle(rectangle);
            }
        }
    }

    /**
     * A FileNotFoundException from opening the stream reaches the constructor before any document
     * exists. After open, any failure while adding content is caught, so close still runs and the
     * file keeps whatever was added.
     */
    private void writePdf(String directory, String address) throws DocumentException, FileNotFoundException
    {
        file = new File( directory, address );
        FileOutputStream fos = new FileOutputStream( file );
        Document document = new Document( PageSize.A4 );
        // The writer must be bound before open; document.close() later closes fos through this
        // writer.
        PdfWriter.getInstance( document, fos );
        document.open();
        try
        {
            Paragraph p = new Paragraph( "Loan Details" );
            p.setAlignment( Paragraph.ALIGN_CENTER );
            p.setSpacingAfter( 10 );
            document.add( p );

            document.add( createPriceTable() );
            document.add( createFooter() );
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        document.close();
    }

}
