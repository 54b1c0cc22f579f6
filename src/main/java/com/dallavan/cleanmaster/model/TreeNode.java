package com.dallavan.cleanmaster.model;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

/**
 * One junk item: an app's cache (type 0) or a file (type 1 apk, 2 tmp, 3 log). Its size in bytes
 * is kept in both size and timestamp. It starts selected for cleaning; the largest sorts first.
 */
public class TreeNode implements Comparable<TreeNode> {
    public final int id;
    public final int type;
    public final String title;
    /**
     * The file's path, or the package name of an app's cache.
     */
    public final String path;
    public final Drawable icon;
    public final long size;
    public final long timestamp;
    public boolean selected = true;

    /**
     * An app cache node: type 0, with the package name kept as its path.
     */
    public TreeNode(int id, String packageName, String title, Drawable icon, long size) {
        this(id, 0, title, packageName, icon, size);
    }

    /**
     * A file node, which never has an icon.
     */
    public TreeNode(int id, int type, String title, String path, long size) {
        this(id, type, title, path, null, size);
    }

    private TreeNode(int id, int type, String title, String path, Drawable icon, long size) {
        this.id = id;
        this.type = type;
        this.title = title;
        this.path = path;
        this.icon = icon;
        this.size = size;
        this.timestamp = size;
    }

    @Override
    public int compareTo(@NonNull TreeNode other) {
        // The arguments are reversed so the largest comes first; equal sizes compare as 0, and
        // their order is left to the sort.
        return Long.compare(other.size, size);
    }
}
