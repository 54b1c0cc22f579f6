/*
 * Backs an expandable RecyclerView of junk items grouped by category, built on the advrecyclerview
 * expandable adapter. Row data lives in the shared groups list, and the click listeners attached
 * during binding change it in place. A group's check button flips every child, a child's check
 * button may flip its group, and a tap on a group row expands or collapses it through the
 * expandable item manager. After each change the adapter asks the manager to rebind the affected
 * rows and reports a size and the new selected state to the JunkSelectionListener.
 */
package com.dallavan.cleanmaster.adapter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dallavan.cleanmaster.model.ItemGroup;
import com.dallavan.cleanmaster.model.TreeNode;
import com.dallavan.cleanmaster.util.SizeFormatter;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder;
import com.toolapp.speedbooster.cleaner.R;

import java.util.List;

/**
 * Two-level junk list: each ItemGroup is a group row and its TreeNode children are the child rows.
 * A group's `checked` field holds its check-box state, while `expanded` holds whether the group is
 * opened.
 */
public class JunkAdapter extends AbstractExpandableItemAdapter<JunkAdapter.JunkGroupViewHolder, JunkAdapter.JunkInfoViewHolder> {
    /**
     * Used only to reach the PackageManager when an archive icon is loaded.
     */
    private Context context;
    /**
     * Drives expanding, collapsing and row refreshes; the adapter itself never calls
     * notifyItemChanged.
     */
    private RecyclerViewExpandableItemManager expandManager;
    /**
     * Shared with the caller and changed in place by the click handlers below; adapter positions
     * index straight into it.
     */
    private List<ItemGroup> groups;
    private JunkSelectionListener listener;

    public JunkAdapter(Context context, RecyclerViewExpandableItemManager expandableItemManager, List<ItemGroup> groups) {
        this.expandManager = expandableItemManager;
        this.context = context;
        this.groups = groups;
        // Stable ids come from getGroupId and getChildId, so group types and the children's
        // timestamps must not repeat.
        setHasStableIds(true);
    }

    public void setListener(JunkSelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getGroupCount() {
        return this.groups.size();
    }

    @Override
    public int getChildCount(int groupPosition) {
        return this.groups.get(groupPosition).children.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The group's type serves as its id, so two groups of one type would share an id.
        return this.groups.get(groupPosition).type;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // A child's timestamp serves as its id.
        return this.groups.get(groupPosition).children.get(childPosition).timestamp;
    }

    @Override
    public JunkGroupViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        return new JunkGroupViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_junk_group, parent, false));
    }

    @Override
    public JunkInfoViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        return new JunkInfoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_junk_info, parent, false));
    }

    /**
     * Fills the group row and installs fresh click listeners on every bind, so each listener works
     * on this group and position and never on a group the recycled holder showed before.
     */
    @Override
    public void onBindGroupViewHolder(JunkGroupViewHolder holder, final int groupPosition, int viewType) {
        ItemGroup group = this.groups.get(groupPosition);
        holder.name.setText(group.title);
        holder.size.setText(SizeFormatter.formatSize(group.size));
        holder.selected.setChecked(group.checked);
        holder.selected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A group with zero size cannot be checked, so the button is forced back off.
                if (group.size == 0) {
                    holder.selected.setChecked(false);
                    return;
                }
                group.checked = !group.checked;
                holder.selected.setChecked(group.checked);
                List<TreeNode> children = group.children;
                // Size of the children that were selected before the toggle
                long selectedSize = 0;
                // Example: a checked group has children of 100 and 200, and only the first is
                // selected. A click unchecks the group, selectedSize ends at 100, both children
                // become unselected, and the listener gets (100, false).
                for (int i = 0; i < children.size(); i++) {
                    TreeNode child = children.get(i);
                    if (child.selected) {
                        selectedSize += child.size;
                    }
                    child.selected = group.checked;
                    // Each child row is refreshed so its check button shows the new state.
                    JunkAdapter.this.expandManager.notifyChildItemChanged(groupPosition, i);
                }
                if (JunkAdapter.this.listener != null) {
                    JunkAdapter.this.listener.onDataChanged();
                    // If no child was selected before the click, the whole group size is reported
                    // instead. For example, an unchecked group of size 300 with no selected child
                    // reports (300, true).
                    if (selectedSize == 0) {
                        selectedSize = group.size;
                    }
                    JunkAdapter.this.listener.onSelectionChanged(selectedSize, group.checked);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Groups without children never expand. The expanded field is kept in step with
                // the manager here because onCheckCanExpandOrCollapseGroup turns off the library's
                // own toggling.
                if (group.children.size() != 0) {
                    group.expanded = !group.expanded;
                    if (group.expanded) {
                        JunkAdapter.this.expandManager.expandGroup(groupPosition);
                    } else {
                        JunkAdapter.this.expandManager.collapseGroup(groupPosition);
                    }
                }
            }
        });
        // Rotate the arrow only when the expanded state has just changed
        int expandState = holder.getExpandStateFlags();
        // The arrow animates only when the IS_UPDATED flag is set. The IS_EXPANDED flag then
        // picks which of the two rotations runs.
        if ((expandState & RecyclerViewExpandableItemManager.STATE_FLAG_IS_UPDATED) != 0) {
            RotateAnimation animation;
            if ((expandState & RecyclerViewExpandableItemManager.STATE_FLAG_IS_EXPANDED) != 0) {
                // Expanding turns the arrow from 360 to 180 degrees around its centre, and
                // collapsing turns it back from 180 to 360. setFillAfter keeps the end angle once
                // the 200 ms run is over.
                animation = new RotateAnimation(360.0f, 180.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setDuration(200);
                animation.setFillAfter(true);
                holder.arrow.setAnimation(animation);
                return;
            }
            animation = new RotateAnimation(180.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(200);
            animation.setFillAfter(true);
            holder.arrow.setAnimation(animation);
        }
    }

    @Override
    public void onBindChildViewHolder(JunkInfoViewHolder holder, final int groupPosition, final int childPosition, int viewType) {
        ItemGroup group = this.groups.get(groupPosition);
        final TreeNode child = group.children.get(childPosition);
        // child.type picks the icon. 0 uses the stored drawable, 1 reads the icon from the file
        // at child.path as a package archive, and any other value gets a generic file icon.
        switch (child.type) {
            case 0:
                holder.image.setImageDrawable(child.icon);
                holder.name.setText(child.title);
                break;
            case 1:
                PackageManager packageManager = this.context.getPackageManager();
                // Flags 0 asks for no extra package details; a null result means the file could
                // not be parsed as a package.
                PackageInfo pi = packageManager.getPackageArchiveInfo(child.path, 0);
                if (pi != null) {
                    // The icon is read from the archive itself, so its paths point there.
                    pi.applicationInfo.sourceDir = child.path;
                    pi.applicationInfo.publicSourceDir = child.path;
                    holder.image.setImageDrawable(pi.applicationInfo.loadIcon(packageManager));
                }
                else {
                    // An archive that cannot be parsed falls back to the app's launcher icon.
                    holder.image.setImageResource(R.mipmap.ic_launcher);
                }
                holder.name.setText(child.title);
                break;
            default:
                holder.image.setImageResource(R.drawable.ic_file);
                holder.name.setText(child.title);
                break;
        }
        holder.info.setText(SizeFormatter.formatSize(child.size));
        holder.selected.setChecked(child.selected);
        holder.selected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                child.selected = !child.selected;
                holder.selected.setChecked(child.selected);
                // Keep the group's selection in line with its children
                if (!group.checked && child.selected) {
                    group.checked = true;
                    JunkAdapter.this.expandManager.notifyGroupItemChanged(groupPosition);
                    JunkAdapter.this.listener.onDataChanged();
                } else if (!group.checked || !child.selected) {
                    boolean anyChecked = false;
                    for (TreeNode n : group.children) {
                        if (n.selected) {
                            anyChecked = true;
                            break;
                        }
                    }
                    if (anyChecked != group.checked) {
                        group.checked = anyChecked;
                        JunkAdapter.this.expandManager.notifyGroupItemChanged(groupPosition);
                        JunkAdapter.this.listener.onDataChanged();
                    }
                }
                if (JunkAdapter.this.listener != null) {
                    // Only the clicked child's size is reported, with its new state.
                    JunkAdapter.this.listener.onSelectionChanged(child.size, child.selected);
                }
            }
        });
    }

    @Override
    public boolean onCheckCanExpandOrCollapseGroup(JunkGroupViewHolder holder, int groupPosition, int x, int y, boolean isTouchedOnIndicator) {
        // Returning false stops the library from toggling a group on touch, which leaves expansion
        // to the row click listener in onBindGroupViewHolder.
        return false;
    }

    /**
     * Child row holder; ButterKnife.bind fills its four fields by id through
     * JunkAdapter$JunkInfoViewHolder_ViewBinding.
     */
    class JunkInfoViewHolder extends AbstractExpandableItemViewHolder {
        @BindView(R.id.junk_image)
        ImageView image;
        @BindView(R.id.junk_info)
        TextView info;
        @BindView(R.id.junk_name)
        TextView name;
        @BindView(R.id.junk_selected)
        RadioButton selected;

        public JunkInfoViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Group row holder; ButterKnife.bind fills its fields through
     * JunkAdapter$JunkGroupViewHolder_ViewBinding.
     */
    class JunkGroupViewHolder extends AbstractExpandableItemViewHolder {
        @BindView(R.id.ic_arrow)
        ImageView arrow;
        @BindView(R.id.group_junk_name)
        TextView name;
        @BindView(R.id.group_junk_selected)
        RadioButton selected;
        @BindView(R.id.group_junk_size)
        TextView size;

        public JunkGroupViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * onDataChanged follows a change to a group's check state; onSelectionChanged carries a size
     * and whether the affected items are now selected.
     */
    public interface JunkSelectionListener {
        void onDataChanged();

        void onSelectionChanged(long size, boolean selected);
    }
}
