package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the MaterialShowcaseView library (not available here): a one-time tour that shows
 * its items one at a time in an overlay over the activity. Each item is a text placed below or
 * above its target view and a dismiss button that moves on to the next item. Once the last item
 * is dismissed the sequence id is saved, and later starts with the same id show nothing.
 */
public class MaterialShowcaseSequence {
    private static final String PREFS_NAME = "material_showcaseview_prefs";

    private final Activity activity;
    private final String sequenceId;
    private final List<Item> items = new ArrayList<>();
    private ShowcaseConfig config = new ShowcaseConfig();
    private FrameLayout overlay;

    public MaterialShowcaseSequence(Activity activity, String sequenceId) {
        this.activity = activity;
        this.sequenceId = sequenceId;
    }

    public void setConfig(ShowcaseConfig config) {
        this.config = config;
    }

    public void addSequenceItem(View target, String content, String dismissText) {
        items.add(new Item(target, content, dismissText));
    }

    /** Shows the first item after the configured delay, unless this sequence was shown before. */
    public void start() {
        if (items.isEmpty() || getPrefs().getBoolean(sequenceId, false)) {
            return;
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                show(0);
            }
        }, config.getDelay());
    }

    private SharedPreferences getPrefs() {
        return activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private void show(final int index) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (overlay != null) {
            content.removeView(overlay);
            overlay = null;
        }
        if (index >= items.size()) {
            // Only a finished tour is saved, so one left midway starts over, while the library
            // saves each step and resumes from it.
            getPrefs().edit().putBoolean(sequenceId, true).apply();
            return;
        }
        Item item = items.get(index);

        // No shape is cut out around the target here, unlike the library, which highlights the
        // target.
        overlay = new FrameLayout(activity);
        overlay.setBackgroundColor((config.getMaskColor() & 0x00FFFFFF) | 0xCC000000);
        // Swallows touches so the screen below cannot be used during the tour.
        overlay.setClickable(true);

        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        int margin = (int) (16 * activity.getResources().getDisplayMetrics().density);
        box.setPadding(margin, margin, margin, margin);

        TextView text = new TextView(activity);
        text.setText(item.content);
        text.setTextColor(Color.WHITE);
        text.setTextSize(18);
        text.setGravity(Gravity.CENTER);
        box.addView(text);

        Button dismiss = new Button(activity);
        dismiss.setText(item.dismissText);
        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(index + 1);
            }
        });
        box.addView(dismiss);

        overlay.addView(box, boxParams(content, item.target));
        content.addView(overlay, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Places the box below a target in the upper half of the screen, above one in the lower half,
     * and in the centre when the target is missing or not laid out.
     */
    private FrameLayout.LayoutParams boxParams(ViewGroup content, View target) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int height = content.getHeight();
        if (target == null || target.getHeight() == 0 || height == 0) {
            params.gravity = Gravity.CENTER;
            return params;
        }
        int[] targetPos = new int[2];
        int[] contentPos = new int[2];
        target.getLocationInWindow(targetPos);
        content.getLocationInWindow(contentPos);
        int top = targetPos[1] - contentPos[1];
        int bottom = top + target.getHeight();
        if (top + target.getHeight() / 2 < height / 2) {
            params.gravity = Gravity.TOP;
            params.topMargin = bottom + config.getShapePadding();
        } else {
            params.gravity = Gravity.BOTTOM;
            params.bottomMargin = height - top + config.getShapePadding();
        }
        return params;
    }

    /** One step of the tour. */
    private static class Item {
        final View target;
        final String content;
        final String dismissText;

        Item(View target, String content, String dismissText) {
            this.target = target;
            this.content = content;
            this.dismissText = dismissText;
        }
    }
}
