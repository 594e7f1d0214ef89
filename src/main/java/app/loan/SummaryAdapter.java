/*
 * Feeds a ListView with one row per saved loan record, showing its name, start date, end date,
 * notes and currency in a recycled row layout with a cached ViewHolder. Rows alternate between
 * light gray and white.
 */
package app.loan;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import nilesh.loanemicalculator.InfoRecord;

public class SummaryAdapter extends BaseAdapter {
    ArrayList<InfoRecord> items = new ArrayList();
    private final Activity activity;
    private LayoutInflater inflater;

    public static class ViewHolder {
        public TextView firstView;
        public TextView fourthView;
        public TextView nameView;
        public TextView secondView;
        public TextView thirdView;
    }

    public SummaryAdapter(Activity activity, ArrayList<InfoRecord> values) {
        this.activity = activity;
        // Holds the caller's list itself, so the row count always matches that list.
        this.items = values;
        this.inflater = LayoutInflater.from(activity);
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
        // Inflates the layout and caches the five text views only for a fresh row; a recycled row
        // reads them back from its tag.
        if (view == null) {
            view = this.inflater.inflate(R.layout.list_item_summary, null);
            holder = new ViewHolder();
            holder.nameView = (TextView) view.findViewById(R.id.nameView);
            holder.firstView = (TextView) view.findViewById(R.id.firstView);
            holder.secondView = (TextView) view.findViewById(R.id.secondView);
            holder.thirdView = (TextView) view.findViewById(R.id.thirdView);
            holder.fourthView = (TextView) view.findViewById(R.id.fourthView);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.nameView.setText(this.items.get(position).loanName);
        // The first to fourth views take the start date, end date, notes and currency in that
        // order.
        holder.firstView.setText(this.items.get(position).getStartDate());
        holder.secondView.setText(this.items.get(position).getEndDate());
        holder.thirdView.setText(this.items.get(position).getNotes());
        holder.fourthView.setText(this.items.get(position).getCurrency());
        // The background is set on every call because a recycled row would otherwise keep the
        // color of its previous position; position 3 is gray and position 4 white.
        if (position % 2 == 1) {
            view.setBackgroundColor(this.activity.getResources().getColor(R.color.light_gray));
        } else {
            view.setBackgroundColor(this.activity.getResources().getColor(R.color.white));
        }
        return view;
    }
}
