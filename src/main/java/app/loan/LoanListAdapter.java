/*
 * Binds a list of LoanCalculator2 objects to grid_row views in an Android list, one loan per row.
 * getView inflates a row only when no recycled view is offered, and caches that row's child views
 * in a LoanRowHolder stored as the view's tag. It then rewrites every text, the icon and the
 * background from the loan at that position. A recycled row still carries the previous loan's
 * content, so every branch sets each view, and optional ones are blanked rather than skipped.
 * Amounts go through wholeFormat and the rate through rateFormat, both built once in the
 * constructor.
 */
package app.loan;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

public class LoanListAdapter extends BaseAdapter
{
    /**
     * Used to build the inflater and to reach resources for the advance-EMI string and the two
     * stripe colors.
     */
    private final Activity context;
    private LayoutInflater inflater;

    /**
     * Raw list whose elements getView casts to LoanCalculator2. The constructor replaces this
     * empty list with the caller's own list object, so the adapter shows that same list, and a
     * null argument makes getCount throw.
     */
    ArrayList items = new ArrayList();
    /**
     * Built from the default locale, so grouping and decimal symbols follow the device.
     */
    NumberFormat wholeFormat, rateFormat;
    public LoanListAdapter(Activity context, ArrayList items)
    {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from( context );

        // Amounts show no decimals: in a US locale, 1234567.89 becomes "1,234,568".
        wholeFormat = NumberFormat.getInstance();
        if(wholeFormat instanceof DecimalFormat)
            wholeFormat.setMaximumFractionDigits(0);

        // Rates keep at most two decimals and drop trailing zeros: 7.456 becomes "7.46" and 8.5
        // stays "8.5".
        rateFormat = NumberFormat.getInstance();
        if(rateFormat instanceof DecimalFormat)
            rateFormat.setMaximumFractionDigits(2);
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public Object getItem(int position)
    {
        return items.get( position );
    }

    @Override
    public long getItemId(int position)
    {
        // The position serves as the id, so ids name slots rather than particular loans and shift
        // when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        LoanRowHolder holder;

        // A null convertView means no row is free to recycle, so the layout is inflated and every
        // findViewById lookup is done only here.
        if( convertView == null )
        {
            convertView = inflater.inflate( R.layout.grid_row, null );
            holder = new LoanRowHolder();
            holder.nameView = (TextView) convertView.findViewById( R.id.txtGridRowTitle );
            holder.iconView = (ImageView) convertView.findViewById( R.id.imgGridRow );
            holder.amountView = (TextView) convertView.findViewById( R.id.txtPName );
            holder.rateView = (TextView) convertView.findViewById( R.id.txtRate );
            holder.tenureView = (TextView) convertView.findViewById( R.id.txtTenure );
            holder.typeView = (TextView) convertView.findViewById( R.id.txtType );
            holder.valueView = (TextView) convertView.findViewById( R.id.txtValue );
            holder.interestView = (TextView) convertView.findViewById( R.id.txtInterest );
            holder.principalView = (TextView) convertView.findViewById( R.id.txtPrincipal );
            holder.advanceView = (TextView) convertView.findViewById( R.id.txtAdvance );
            holder.prepaymentView = (TextView) convertView.findViewById( R.id.txtPprepayment );
            holder.balanceView = (TextView) convertView.findViewById( R.id.txtBalance );

            // Storing the holder as the tag is what lets the else branch skip the lookups for
            // recycled rows.
            convertView.setTag( holder );
        }
        else
        {
            holder = (LoanRowHolder) convertView.getTag();
        }


        // Each line re-reads and casts the item at this position, and an element that is not a
        // LoanCalculator2 throws ClassCastException here.
        holder.nameView.setText( ((LoanCalculator2) items.get(position)).name );
        holder.amountView.setText( wholeFormat.format( ((LoanCalculator2) items.get(position)).principal ) );
        holder.rateView.setText( rateFormat.format( ((LoanCalculator2) items.get(position)).annualRate ) + " %");
        // Tenure is the raw integer plus " Months", so 60 shows "60 Months".
        holder.tenureView.setText( Integer.toString( ((LoanCalculator2) items.get(position)).tenureMonths ) + " Months" );
        holder.typeView.setText( ((LoanCalculator2) items.get(position)).getDateLabel());
        holder.valueView.setText( wholeFormat.format( ((LoanCalculator2) items.get(position)).emi ) );
        holder.interestView.setText( wholeFormat.format( ((LoanCalculator2) items.get(position)).totalInterest ) );
        // principalView receives totalPaid; the principal itself is in amountView above.
        holder.principalView.setText( wholeFormat.format( ((LoanCalculator2) items.get(position)).totalPaid ) );

        // Pick the row icon
        switch (((LoanCalculator2) items.get(position)).getPeriodsPerYear()){
            // A period count of 3 gets the same wallet icon as the default branch, while 0 has its
            // own icon.
            case 1:
                holder.iconView.setImageResource(R.drawable.ic_calendar_year);
                break;
            case 2:
                holder.iconView.setImageResource(R.drawable.ic_calendar_half_year);
                break;
            case 3:
                holder.iconView.setImageResource(R.drawable.ic_account_balance_wallet_white_24dp);
                break;
            case 4:
                holder.iconView.setImageResource(R.drawable.ic_calendar_quarter);
                break;
            case 5:
                holder.iconView.setImageResource(R.drawable.ic_calendar_exam);
                break;
            case 0:
                holder.iconView.setImageResource(R.drawable.ic_calendar_halfmonth);
                break;
            default:
                holder.iconView.setImageResource(R.drawable.ic_account_balance_wallet_white_24dp);
        }

        // Without a summary, both fields are set to empty text, because a recycled row would
        // otherwise keep the previous loan's figures.
        if(((LoanCalculator2) items.get(position)).summary != null){
            holder.prepaymentView.setText( wholeFormat.format( ((LoanCalculator2) items.get(position)).summary.balance ) );
            // Counts months including this row's installment: a tenure of 60 at installment
            // 25 gives 60 - 25 + 1 = 36.
            int balance = ((LoanCalculator2) items.get(position)).tenureMonths - ((LoanCalculator2) items.get(position)).summary.installmentNo + 1;
            holder.balanceView.setText( Integer.toString( balance ) );
        }
        else{
            holder.prepaymentView.setText( "" );
            holder.balanceView.setText( "" );
        }

        // An emiDate of 0 shows nothing and 29 shows the advance-EMI label from resources. Any
        // other value prints as the number itself, so 15 shows "15"; case 1 simply falls into
        // default.
        switch (((LoanCalculator2) items.get(position)).emiDate) {
            case 0:
                holder.advanceView.setText("");
                break;
            case 29:
                holder.advanceView.setText(context.getResources().getString(R.string.advance_EMI));
                break;
            case 1:
            default:
                holder.advanceView.setText(Integer.toString(((LoanCalculator2) items.get(position)).emiDate));
                break;
        }

        // Set stripes in the list
        if( position % 2 == 1 )
        {
            // Odd positions get gray and even ones light blue, so position 0 is blue, 1 is gray
            // and 2 is blue. The color is set on every call because a recycled row keeps its old
            // background.
            convertView.setBackgroundColor( context.getResources().getColor( R.color.rowStripGray ) );
        }
        else
        {
            convertView.setBackgroundColor( context.getResources().getColor( R.color.rowLightBlue ) );
        }

        return convertView;
    }

    /**
     * Cached in each row's tag so findViewById runs only when a row is first inflated.
     */
    public static class LoanRowHolder
    {
        public TextView nameView;

        public TextView amountView;
        public TextView rateView;
        public TextView tenureView;
        public TextView typeView;
        public TextView valueView;
        public TextView interestView;
        public TextView principalView;
        public TextView advanceView;
        public TextView prepaymentView;
        public TextView balanceView;

        /**
         * Private, yet getView sets and reads it, since Java lets the enclosing class reach a
         * nested class's private members.
         */
        private ImageView iconView;
    }
}
