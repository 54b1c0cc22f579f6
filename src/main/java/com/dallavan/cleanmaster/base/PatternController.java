package com.dallavan.cleanmaster.base;

import android.view.View;
import android.widget.ImageView;

import com.dallavan.cleanmaster.util.AppSettings;
import com.toolapp.speedbooster.cleaner.R;

import java.util.List;

import locker.android.lockpattern.widget.LockPatternView;

/**
 * Pattern lock shared by the pattern styles: the cells drawn on the layout's LockPatternView, as
 * a string of cell indices (row * 3 + column, e.g. "01258"), are compared with the pattern.
 */
public abstract class PatternController {

    public interface PatternCallback {
        void onPatternWrong(LockPatternView lockView);

        void onPatternCorrect(LockPatternView lockView);
    }

    private final View view;
    private final ImageView imageView;
    private final LockPatternView patternView;
    private String pattern;
    private PatternCallback callback;

    /**
     * @param showIcon shows the icon view, else it is gone
     * @param showPath draws the lines between the chosen cells
     */
    protected PatternController(View view, boolean showIcon, boolean showPath) {
        this.view = view;
        imageView = view.findViewById(R.id.pattern_icon);
        imageView.setVisibility(showIcon ? View.VISIBLE : View.GONE);
        patternView = view.findViewById(R.id.pattern_view);
        patternView.setPathVisible(showPath);
        // The listener is set here, so every drawn pattern is checked against the current pattern.
        patternView.setOnPatternListener(this::onPatternDetected);
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setPatternColor(int color) {
        patternView.setColor(color);
    }

    /**
     * Without this call the pattern stored in AppSettings is used.
     */
    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public void setCallback(PatternCallback callback) {
        this.callback = callback;
    }

    /**
     * Drops the callback. Patterns are still checked, and wrong ones are still cleared.
     */
    public void release() {
        callback = null;
    }

    /**
     * Called with the cells in drawing order. The same cells drawn in another order make a
     * different string.
     */
    private void onPatternDetected(List<Integer> cells) {
        StringBuilder drawn = new StringBuilder();
        for (int cell : cells) {
            // Indices are appended without a separator. They stay 0 to 8, so each cell is one
            // character.
            drawn.append(cell);
        }
        // Read on every pattern, so a change to the stored pattern applies to the next attempt.
        String expected = pattern != null ? pattern : AppSettings.getPattern(view.getContext());
        if (drawn.toString().equals(expected)) {
            if (callback != null) {
                // A correct pattern stays drawn. Only a wrong one is cleared below.
                callback.onPatternCorrect(patternView);
            }
        } else {
            // Cleared before onPatternWrong, so the callback sees an empty grid.
            patternView.clearPattern();
            if (callback != null) {
                callback.onPatternWrong(patternView);
            }
        }
    }
}
