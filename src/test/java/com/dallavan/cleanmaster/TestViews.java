/*
 * Searches a view tree depth-first for the first shown TextView whose text equals the given
 * string. A view that isn't shown stops the search of its whole subtree, and null comes back when
 * nothing matches.
 */
package com.dallavan.cleanmaster;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Finds a shown view by its text.
 */
final class TestViews {
    static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private TestViews() {
    }
}
