package com.dallavan.cleanmaster.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A junk group of the given type (1 system cache, 2 apk, 3 tmp, 4 log) with its items and their
 * total size in bytes. expanded is its check state, enabled whether the list shows its items.
 */
public class ItemGroup {
    public final int type;
    public final String title;
    public long size;
    public final List<TreeNode> children;
    public boolean expanded = true;
    public boolean enabled;

    public ItemGroup(int type, String title) {
        this(type, title, 0, new ArrayList<TreeNode>());
    }

    public ItemGroup(int type, String title, boolean expanded) {
        this(type, title);
        this.expanded = expanded;
    }

    public ItemGroup(int type, String title, long size, List<TreeNode> children) {
        this.type = type;
        this.title = title;
        this.size = size;
        this.children = children;
    }
}
