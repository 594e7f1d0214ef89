/*
 * Writes a loan report PDF as soon as it is constructed. Page one holds a title, a two-column
 * summary table, a footer with a web link and an image of the given pie chart. Page two holds a
 * repayment schedule table and the footer again. The constructor stores the loan, labels and chart
 * in fields before calling writePdf, because the table and footer builders read them from there.
 * Both tables get alternating row shading from the ScheduleTableStripes event, and missing-file
 * and document errors are printed rather than thrown.
 */
package app.loan;

import com.github.mikephil.charting.charts.PieChart;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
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
import java.text.SimpleDateFormat;
import java.util.Date;

public class LoanReportPdf
{
    /**
     * Set to the target path at the start of writePdf, before the stream is opened, so it holds
     * the path even when opening fails.
     */
    File file;

    LoanCalculator2 loan;
    /**
     * Whole-number formatter shared by both tables, so amounts print without decimals in the
     * default locale's style.
     */
    NumberFormat format;
    String title;
    String linkText;
    /**
     * writePdf saves the chart's current rendering to a PNG and embeds that image on the first
     * page.
     */
    private PieChart chart;

    public LoanReportPdf(String dir, String fileName, LoanCalculator2 loanCalculator, String title, String linkText, PieChart chart)
    {

        try
        {
            // Assigned before writePdf runs, because the table and footer builders read these
            // fields rather than taking parameters.
            loan = loanCalculator;
            this.title = title;
            this.linkText = linkText;
            this.chart = chart;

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
     * Builds the title, a space, the link text and a closing period; writePdf calls this twice and
     * gets a new paragraph each time.
     */
    private Paragraph createFooter()
    {
        Paragraph footer = new Paragraph( title );

        footer.setIndentationLeft( 50 );
        footer.add( " " );
        Font font = new Font();
        font.setColor( BaseColor.BLUE );
        font.setStyle( Font.BOLD );
        // The font ends up bold and underlined, which is the value set by this second call.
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

    private PdfPTable createSummaryTable() throws DocumentException {

        // Two columns at a 2:1 width ratio over 70 percent of the available width, centered. With
        // no header or footer rows, the stripe event shades rows 1, 3 and 5 of the seven rows
        // below.
        PdfPTable table = new PdfPTable(2);
        table.setTableEvent(new ScheduleTableStripes());
        table.setSpacingBefore(5);
        table.setSpacingAfter(5);
        table.setWidthPercentage(70);
        table.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.setWidths( new int[] { 2, 1 } );

        PdfPCell cell;

        ////////////////////////////////////////
        ////////////////////////////////////////
        // Loan Amount
        ////////////////////////////////////////
        cell = new PdfPCell(new Phrase("Loan Amount"));
        // Labels are explicit cells with their own left alignment. Values go through
        // addCell(String), which copies the table's default cell, so the default cell is set to
        // right alignment before each value.
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        table.addCell(cell);
        table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
        // The suffix string is placed before the number, so 250000.4 prints as the suffix followed
        // by "250,000" in a US locale.
        table.addCell(loan.suffix + format.format(loan.principal));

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
        cell = new PdfPCell(new Phrase("Interest Rate"));
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        table.addCell(cell);
        table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
        // The rate skips the formatter and uses Java's own string conversion of the field,
        // followed by " %".
        table.addCell(loan.annualRate + " %");

        /////////////////////////////////////////
        // Blank space
        ///////////////////////////////////////
        cell = new PdfPCell(new Phrase(" "));
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        table.addCell(cell);
        table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
        // Adds an empty row between the tenure and rate rows and the EMI and totals rows.
        table.addCell(" ");

        ////////////////////////////////////////
        // EMI
        ////////////////////////////////////////
        cell = new PdfPCell(new Phrase("EMI"));
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        table.addCell(cell);
        table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
        table.addCell(loan.suffix + format.format(loan.emi));

        ////////////////////////////////////////
        // Total Interest
        ////////////////////////////////////////
        cell = new PdfPCell(new Phrase("Total Interest"));
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        table.addCell(cell);
        table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
        table.addCell(loan.suffix + format.format(loan.totalInterest));

        ////////////////////////////////////////
        // Total Paid
        ////////////////////////////////////////
        cell = new PdfPCell(new Phrase("Total Paid"));
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        table.addCell(cell);
        table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
        table.addCell(loan.suffix + format.format(loan.totalPaid));

        return table;
    }

    private PdfPTable createScheduleTable() throws DocumentException {
        // Five columns at widths 2:3:2:2:2. Each installment fills exactly one row, so the cell
        // order below has to stay label, balance, interest, principal part, payment.
        PdfPTable table = new PdfPTable(5);

        table.setTableEvent(new ScheduleTableStripes());
        table.setSpacingBefore(5);
        table.setSpacingAfter(5);
        table.setWidthPercentage(70);
        table.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.setWidths( new int[] { 2, 3, 2, 2, 2 } );

        PdfPCell cell;

        ////////////////////////////////////////
        // Title
        ////////////////////////////////////////
        cell = new PdfPCell(new Phrase("Repayment Schedule"));
        cell.setBackgroundColor( new BaseColor(79,129,189) );
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setColspan( 6 );
        table.addCell(cell);

        ////////////////////////////////////////
        // Headings
        ////////////////////////////////////////
        table.getDefaultCell().setBackgroundColor( new BaseColor(79,129,189) );

        // Adds the five headings twice, which gives two heading rows after the title row.
        for (int i = 0; i < 2; i++)
        {
            cell = new PdfPCell(new Phrase("Month"));
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(cell);

            cell = new PdfPCell(new Phrase("Balance"));
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(cell);

            cell = new PdfPCell(new Phrase("Interest"));
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(cell);

            cell = new PdfPCell(new Phrase("Principal"));
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(cell);

            cell = new PdfPCell(new Phrase("Payment"));
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(cell);
        }

        // Cleared so that data rows added through the default cell have no fill.
        table.getDefaultCell().setBackgroundColor(null);

        // iText counts footer rows inside the header rows. Of these three rows, the first two
        // repeat at the top of each page and the third repeats at the bottom.
        table.setHeaderRows(3);
        table.setFooterRows(1);
        // An empty installment list leaves only the title and heading rows.
        int rowCount = loan.installments.size();
        for(int i = 0; i<rowCount; i++)
        {
            table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
            table.addCell(loan.installments.get(i).label);

            table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
            table.addCell(format.format( loan.installments.get(i).balance));

            table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
            table.addCell(format.format( loan.installments.get(i).interest));

            table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
            table.addCell(format.format( loan.installments.get(i).principalPart));

            table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
            table.addCell(format.format( loan.installments.get(i).monthlyInstallment));
        }

        return table;
    }

    public class ScheduleTableStripes implements PdfPTableEvent
    {
        @Override
        public void tableLayout(PdfPTable table, float[][] widths, float[] heights, int headerRows, int rowStart, PdfContentByte[] canvases)
        {

            // widths holds one array of column edges per row, and heights has one more entry than
            // there are rows, so row i spans heights[i] to heights[i+1]. The loop stops before the
            // trailing footer rows.
            int row = widths.length - table.getFooterRows();
            // Shades every second row, starting past the rows that repeat at the top. For the
            // schedule table the start is 3 - 1 + 1 = 3, giving rows 3, 5, 7 and so on; for the
            // summary table it is 0 - 0 + 1 = 1.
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
     * exists. Once the document is open, any failure while adding content is caught, so close
     * still runs and the file keeps whatever was added.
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

            document.add( createSummaryTable() );
            document.add( createFooter() );

            // Export the chart
            Date date = new Date();
            // The second-resolution timestamp gives each export its own PNG name, though two
            // exports within the same second share one name.
            String timeStamp = new SimpleDateFormat("yyyy-MM-dd_HHmmss").format(date);
            String fileNamePng = "LoanDetails" + "_" + timeStamp;
            String outputPath = directory + fileNamePng + ".png";
            // The PNG is read back from this same path on the next step, so a failed save shows up
            // there as an exception caught below.
            chart.saveToPath(outputPath);

            // Load the saved chart as an iText image
            Image image = Image.getInstance( outputPath );
            // Scales the image to fit a 540 by 540 point box while keeping its aspect ratio.
            image.scaleToFit( 540, 540 );
            document.add( image );

            // Starts the schedule on a page of its own.
            document.newPage();

            // Add schedule into the pdf
            document.add(createScheduleTable());
            document.add( createFooter() );

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        document.close();
    }

}
