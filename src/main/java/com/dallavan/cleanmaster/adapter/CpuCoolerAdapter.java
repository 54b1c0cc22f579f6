/*
 * A display-only adapter: each AppEntry in the given list becomes a row with its icon and name,
 * and the rows have no click handling.
 */
package com.dallavan.cleanmaster.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallavan.cleanmaster.model.AppEntry;
import com.toolapp.speedbooster.cleaner.R;

import java.util.List;

/**
 * The running apps that the CPU cooler and the battery saver show: icon and name.
 */
public class CpuCoolerAdapter extends RecyclerView.Adapter<CpuCoolerAdapter.ViewHolder> {
    /**
     * The caller's list, held by reference; rows follow its order, and the caller must notify the
     * adapter after changing it.
     */
    private final List<AppEntry> items;

    public CpuCoolerAdapter(List<AppEntry> items) {
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_entry, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AppEntry item = items.get(position);
        holder.icon.setImageDrawable(item.getIcon());
        holder.name.setText(item.getName());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Caches the icon and name views of item_app_entry, so each bind sets them directly.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.image_icon);
            name = itemView.findViewById(R.id.text_name);
        }
    }
}
