/*
 * Binds ItemRadio objects to item_radio rows that show each radio's name and category. Only the
 * overflow view reacts to taps. It reports the radio, the tapped view and the current adapter
 * position to the listener set with setOnItemOverflowClickListener, and does nothing when no
 * listener is set. The items field is protected so a subclass filter can replace the shown list.
 */
package com.app.yourradioapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.yourradioapp.R;
import com.app.yourradioapp.models.ItemRadio;

import java.util.List;

/**
 * A row per radio: its name, its category and an overflow button that reports to the listener.
 */
public class AdapterRadio extends RecyclerView.Adapter<AdapterRadio.ViewHolder> {

    private Context context;
    /**
     * May be replaced as a whole by AdapterCategoryDetail's filter; getItemCount and
     * onBindViewHolder read whichever list is current.
     */
    protected List<ItemRadio> items;
    private OnItemClickListener mOnItemOverflowClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, ItemRadio obj, int position);
    }

    public AdapterRadio(Context context, List<ItemRadio> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemOverflowClickListener(OnItemClickListener mItemOverflowClickListener) {
        this.mOnItemOverflowClickListener = mItemOverflowClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_radio, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final ItemRadio obj = items.get(position);
        holder.radio_name.setText(obj.getRadio_name());
        holder.category_name.setText(obj.getCategory_name());
        // A new listener is set on every bind because a recycled holder may now show a different
        // radio; the captured obj is the radio bound this time.
        holder.overflow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemOverflowClickListener != null) {
                    // The view passed on is the overflow view itself, not the whole row.
                    mOnItemOverflowClickListener.onItemClick(view, obj, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView radio_name, category_name;
        View overflow;

        ViewHolder(View view) {
            super(view);
            radio_name = view.findViewById(R.id.radio_name);
            category_name = view.findViewById(R.id.category_name);
            overflow = view.findViewById(R.id.overflow);
        }
    }
}
