/*
 * Feeds a list of items to an Android list, one list_row view per item. getView reuses a recycled
 * row when one is offered, taking its cached SavedLoanRowHolder from the view tag; otherwise it
 * inflates a new row and caches its three text views. It then fills the title, description preview
 * and term and sets the stripe color.
 */
package app.loan;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * List adapter with one Offer per row showing title, description preview and term. Every item
 * must be an Offer.
 */
public class SavedLoanAdapter extends BaseAdapter
{
    private final Activity context;
    private LayoutInflater inflater;

    /**
     * The constructor replaces this empty list with the caller's own list object, so the adapter
     * shows that same list.
     */
    ArrayList items = new ArrayList();
    public SavedLoanAdapter(Activity context, ArrayList items)
    {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from( context );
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
        // The position serves as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        SavedLoanRowHolder holder;

        // Only a new row pays for inflation and the findViewById lookups; the tag set below lets
        // later calls skip both.
        if( convertView == null )
        {
            convertView = inflater.inflate( R.layout.list_row, null );
            holder = new SavedLoanRowHolder();
            holder.nameView = (TextView) convertView.findViewById( R.id.txtListRowTitle );
            holder.detailView = (TextView) convertView.findViewById( R.id.txtListRowDetail );
            holder.valueView = (TextView) convertView.findViewById( R.id.txtListRowValue );

            convertView.setTag( holder );
        }
        else
        {
            holder = (SavedLoanRowHolder) convertView.getTag();
        }


        holder.nameView.setText( ((Offer) items.get(position)).title );
        holder.detailView.setText( ((Offer) items.get(position)).getDescriptionPreview() );
        // term is turned into text by its own toString, and a null term throws here.
        holder.valueView.setText( ((Offer) items.get(position)).term.toString() );

        // Odd positions get gray and even ones light blue, set on every call because a recycled
        // row keeps its old background.
        if( position % 2 == 1 )
        {
            convertView.setBackgroundColor( context.getResources().getColor( R.color.rowStripGray ) );
        }
        else
        {
            convertView.setBackgroundColor( context.getResources().getColor( R.color.rowLightBlue ) );
        }

        return convertView;
    }

    public static class SavedLoanRowHolder
    {
        public TextView nameView;
        public TextView detailView;
        public TextView valueView;
    }

}
