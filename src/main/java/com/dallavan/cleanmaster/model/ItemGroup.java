package com.dallavan.cleanmaster.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A junk group of the given type (1 system cache, 2 apk, 3 tmp, 4 log) with its items and their
 * total size in bytes. checked is its check state, expanded whether the list shows its items.
 */
public class ItemGroup {
    public final int type;
    public final String title;
    /**
     * Not worked out from children. Whoever adds a child must add its size here.
     */
    public long size;
    public final List<TreeNode> children;
    /**
     * Groups start checked unless built with the three-argument constructor.
     */
    public boolean checked = true;
    public boolean expanded;

    public ItemGroup(int type, String title) {
        this(type, title, 0, new ArrayList<TreeNode>());
    }

    public ItemGroup(int type, String title, boolean checked) {
        this(type, title);
        this.checked = checked;
    }

    public ItemGroup(int type, String title, long size, List<TreeNode> children) {
        this.type = type;
        this.title = title;
        this.size = size;
        // The list is kept as given, not copied, so later changes to it show in the group.
        this.children = children;
    }
}
