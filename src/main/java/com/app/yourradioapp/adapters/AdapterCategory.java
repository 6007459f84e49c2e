/*
 * Binds a list of ItemCategory to item_category cells, where the root view is itself the TextView
 * showing the name. A tap is forwarded to the listener set with setOnItemClickListener, together
 * with the category bound to that cell and its current adapter position. With no listener set,
 * taps do nothing.
 */
package com.app.yourradioapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.yourradioapp.R;
import com.app.yourradioapp.models.ItemCategory;

import java.util.List;

/**
 * A grid cell per category showing its name; a tap reports to the listener.
 */
public class AdapterCategory extends RecyclerView.Adapter<AdapterCategory.ViewHolder> {

    private Context context;
    private List<ItemCategory> items;
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, ItemCategory obj, int position);
    }

    public AdapterCategory(Context context, List<ItemCategory> items) {
        this.context = context;
        // The list is kept by reference, so changes the caller makes to it appear once the adapter
        // is notified.
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_category, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final ItemCategory obj = items.get(position);
        holder.category_name.setText(obj.getCategory_name());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    // getAdapterPosition is read at tap time rather than taken from the bound
                    // position, so it stays correct after items move; it can be NO_POSITION (-1)
                    // while the row is being removed.
                    mOnItemClickListener.onItemClick(view, obj, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView category_name;

        ViewHolder(View view) {
            super(view);
            // Casts the inflated root directly, so item_category must have a TextView as its root
            // or this throws ClassCastException.
            category_name = (TextView) view;
        }
    }
}
