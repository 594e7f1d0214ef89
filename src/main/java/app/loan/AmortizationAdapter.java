/*
 * Feeds a ListView with one row per repayment installment, inflating a five-column row layout and
 * reusing it through a ViewHolder tag. Amounts are printed with the default-locale number format
 * capped at zero fraction digits, and rows alternate between two background colors.
 */
package app.loan;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

public class AmortizationAdapter extends BaseAdapter {
    ArrayList<AmortizationRow> items = new ArrayList();
    private final Activity activity;
    private LayoutInflater inflater;
    NumberFormat decimalFormat;
    NumberFormat wholeFormat;

    public static class ViewHolder {
        public TextView emiView;
        public TextView interestView;
        public TextView principalView;
        public TextView termView;
        public TextView totalView;
    }

    public AmortizationAdapter(Activity activity, ArrayList<AmortizationRow> values) {
        this.activity = activity;
        // Keeps the caller's list itself rather than a copy, so the count and rows follow that
        // list.
        this.items = values;
        this.inflater = LayoutInflater.from(activity);
        this.wholeFormat = NumberFormat.getInstance();
        if (this.wholeFormat instanceof DecimalFormat) {
            // With zero fraction digits a balance of 1234.56 prints as 1,235 in a US locale.
            this.wholeFormat.setMaximumFractionDigits(0);
        }
        this.decimalFormat = NumberFormat.getInstance();
        if (this.decimalFormat instanceof DecimalFormat) {
            this.decimalFormat.setMaximumFractionDigits(2);
        }
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int position) {
        return this.items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // A null view means there is nothing to recycle, so the layout is inflated once and its
        // text views are cached in the tag; recycled views skip the lookups.
        if (view == null) {
            //inflate layout for ListView
            //assign values to this object

            view = this.inflater.inflate(R.layout.list_item_amortize, null);
            holder = new ViewHolder();
            holder.termView = (TextView) view.findViewById(R.id.termView);
            holder.principalView = (TextView) view.findViewById(R.id.principalView);
            holder.interestView = (TextView) view.findViewById(R.id.interestView);
            holder.totalView = (TextView) view.findViewById(R.id.totalView);
            holder.emiView = (TextView) view.findViewById(R.id.emiView);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.termView.setText(this.items.get(position).label);
        // The principal column shows the remaining balance, and the total column shows the
        // principal part of the installment.
        holder.principalView.setText(this.wholeFormat.format(this.items.get(position).balance));
        holder.interestView.setText(this.wholeFormat.format(this.items.get(position).interest));
        holder.totalView.setText(this.wholeFormat.format(this.items.get(position).principalPart));
        holder.emiView.setText(this.wholeFormat.format(this.items.get(position).paidEmi));
        // Both branches set a color because a recycled view keeps the background of the row it
        // last showed; odd positions are gray.
        if (position % 2 == 1) {
            view.setBackgroundColor(this.activity.getResources().getColor(R.color.light_gray));
        } else {
            view.setBackgroundColor(this.activity.getResources().getColor(R.color.white));
        }
        return view;
    }
}
