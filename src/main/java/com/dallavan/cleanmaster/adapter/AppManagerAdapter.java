/*
 * Shows installed apps with open and uninstall buttons and keeps two lists. all holds every app
 * from setItems, and shown holds the subset that matches the current filter, which is the list
 * that RecyclerView positions index. Button taps report the row's current adapter position to the
 * listener. Because shown is the list passed to the constructor, the caller can use that position
 * to index its own list. removeItem drops a row from both lists so that a later filter does not
 * bring it back.
 */
package com.dallavan.cleanmaster.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallavan.cleanmaster.model.AppItem;
import com.dallavan.cleanmaster.util.SizeFormatter;
import com.toolapp.speedbooster.cleaner.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The app manager's list. The list given to the constructor holds the rows shown, so a row's
 * position indexes it; filter shows the apps whose name holds the text.
 */
public class AppManagerAdapter extends RecyclerView.Adapter<AppManagerAdapter.ViewHolder> {
    /**
     * This is the caller's own list object. It is cleared and refilled in place, so the caller's
     * reference to it stays valid.
     */
    private final List<AppItem> shown;
    /**
     * Holds every app from the last setItems call. filter always starts from this list, so
     * widening a query brings back apps that a narrower query had hidden.
     */
    private final List<AppItem> all = new ArrayList<>();
    private OnAppActionListener listener;

    public interface OnAppActionListener {
        void onOpenClick(int position);

        void onUninstallClick(int position);
    }

    public AppManagerAdapter(List<AppItem> shown) {
        this.shown = shown;
    }

    public void setListener(OnAppActionListener listener) {
        this.listener = listener;
    }

    /**
     * Both lists are refilled from items, so later adds or removes on items itself do not reach
     * the adapter, and any filter in effect is dropped.
     */
    public void setItems(List<AppItem> items) {
        all.clear();
        all.addAll(items);
        shown.clear();
        shown.addAll(items);
        notifyDataSetChanged();
    }

    public void filter(String text) {
        // The query and each name are lowercased with the default locale, which makes the match
        // case-insensitive. text must not be null, and an empty query matches every app.
        String query = text.toLowerCase(Locale.getDefault());
        shown.clear();
        for (AppItem app : all) {
            if (app.name.toLowerCase(Locale.getDefault()).contains(query)) {
                shown.add(app);
            }
        }
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        // shown.remove(position) returns the removed app, and all.remove then drops that same app
        // by equality. position is an index into shown, not into all.
        all.remove(shown.remove(position));
        notifyItemRemoved(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_manager, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        AppItem app = shown.get(position);
        holder.icon.setImageDrawable(app.icon);
        holder.name.setText(app.name);
        holder.info.setText(app.versionName + " - " + SizeFormatter.formatSize(app.size));
        holder.open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read when the button is tapped, not when the row was bound,
                    // so rows shifted by removeItem report their current index. It can be
                    // NO_POSITION (-1) while a removal is animating.
                    listener.onOpenClick(holder.getAdapterPosition());
                }
            }
        });
        holder.uninstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onUninstallClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return shown.size();
    }

    /**
     * Looks up the row's views once when the row is created, so each bind sets them without
     * searching the layout again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final TextView info;
        final View open;
        final View uninstall;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.image_icon);
            name = itemView.findViewById(R.id.text_name);
            info = itemView.findViewById(R.id.text_info);
            open = itemView.findViewById(R.id.btn_open);
            uninstall = itemView.findViewById(R.id.btn_uninstall);
        }
    }
}
