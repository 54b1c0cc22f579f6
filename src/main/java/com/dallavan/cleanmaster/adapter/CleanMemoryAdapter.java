/*
 * Binds each JunkItem of the list passed in to a row showing its icon, label, formatted size and a
 * check box that mirrors isChecked. The adapter never changes the items itself. For a box to
 * change, the caller must update the item and notify the adapter about that position.
 */
package com.dallavan.cleanmaster.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallavan.cleanmaster.model.JunkItem;
import com.dallavan.cleanmaster.util.SizeFormatter;
import com.toolapp.speedbooster.cleaner.R;

import java.util.List;

/**
 * The phone boost's list: each running app with its memory and its check box. A tap on a row is
 * handed to the listener, which toggles the item.
 */
public class CleanMemoryAdapter extends RecyclerView.Adapter<CleanMemoryAdapter.ViewHolder> {
    /**
     * The caller's list, held by reference rather than copied; its size and order define the row
     * positions.
     */
    private final List<JunkItem> items;
    private OnMemoryItemClickListener listener;

    public interface OnMemoryItemClickListener {
        void onItemClick(int position);
    }

    public CleanMemoryAdapter(List<JunkItem> items) {
        this.items = items;
    }

    public void setListener(OnMemoryItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_memory, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        JunkItem item = items.get(position);
        holder.icon.setImageDrawable(item.getIcon());
        holder.name.setText(item.getLabel());
        holder.size.setText(SizeFormatter.formatSize(item.getSize()));
        // The box only displays state. It is set from the item on every bind, so a recycled row
        // never keeps a tick from the row it showed before.
        holder.checked.setChecked(item.isChecked());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read at tap time, so it stays correct after rows move; it
                    // can be NO_POSITION (-1) while the row is being removed.
                    listener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final TextView size;
        final CheckBox checked;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.image_icon);
            name = itemView.findViewById(R.id.text_name);
            size = itemView.findViewById(R.id.text_size);
            checked = itemView.findViewById(R.id.check_selected);
        }
    }
}
