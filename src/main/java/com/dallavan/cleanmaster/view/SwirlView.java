/*
 * Shows a fingerprint icon in one of three states, off, on or error, by swapping vector drawables.
 * A move between states can play an animated vector drawable that starts right away, or jump
 * straight to the target's static drawable. The off state without animation shows no drawable at
 * all.
 */
package com.dallavan.cleanmaster.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import android.support.v7.widget.AppCompatImageView;
import android.support.graphics.drawable.AnimatedVectorDrawableCompat;
import android.support.graphics.drawable.VectorDrawableCompat;

import android.support.annotation.DrawableRes;

import com.toolapp.speedbooster.cleaner.R;

/**
 * View representing both error and normal states for fingerprints.
 */
public final class SwirlView extends AppCompatImageView {
    public enum State {
        OFF, ON, ERROR
    }

    /**
     * Starts as OFF with no drawable set; transitionTo updates it last, after the drawable is in
     * place.
     */
    private State state = State.OFF;

    public SwirlView(Context context) {
        // With null attrs, obtainStyledAttributes yields defaults, so swirl_state reads -1 and no
        // initial state is applied.
        this(context, null);
    }

    @DrawableRes
    private static int getDrawableRes(State from, State to, boolean animate) {
        switch (to) {
            case OFF:
                if (animate) {
                    if (from == State.ON) {
                        return R.drawable.swirl_fingerprint_draw_off_animation;
                    } else if (from == State.ERROR) {
                        return R.drawable.swirl_error_draw_off_animation;
                    }
                }
                // 0 tells transitionTo to clear the image.
                return 0;
            case ON:
                if (animate) {
                    if (from == State.OFF) {
                        return R.drawable.swirl_fingerprint_draw_on_animation;
                    } else if (from == State.ERROR) {
                        return R.drawable.swirl_fingerprint_error_state_to_fp_animation;
                    }
                }
                return R.drawable.swirl_fingerprint;
            case ERROR:
                if (animate) {
                    if (from == State.ON) {
                        return R.drawable.swirl_fingerprint_fp_to_error_state_animation;
                    } else if (from == State.OFF) {
                        return R.drawable.swirl_error_draw_on_animation;
                    }
                }
                return R.drawable.swirl_error;
        }
        throw new IllegalArgumentException("Unknown state: " + to);
    }

    public SwirlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // swirl_state holds the initial state as an ordinal of State, or -1 when absent. It is
        // applied without animation. Reordering OFF, ON, ERROR changes what each value means.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwirlView);
        // state is already OFF here, so an OFF value is a no-op, while ON or ERROR sets the static
        // drawable.
        int enumIndex = a.getInteger(R.styleable.SwirlView_swirl_state, -1);
        if (enumIndex != -1) {
            transitionTo(State.values()[enumIndex], false);
        }
        a.recycle();
    }

    public void setState(State state) {
        transitionTo(state, true);
    }

    public void transitionTo(State targetState, boolean animate) {
        // Re-requesting the current state changes nothing, not even replaying an animation.
        if (targetState == state) {
            return;
        }

        int animRes = getDrawableRes(state, targetState, animate);
        Drawable drawable = null;
        if (animRes == 0) {
            setImageDrawable(null);
        } else {
            if (animate) {
                drawable = AnimatedVectorDrawableCompat.create(getContext(), animRes);
            }

            // fall back to a static vector drawable when no animated one was created
            if (drawable == null) {
                drawable = VectorDrawableCompat.create(getResources(),
                        animRes, getContext().getTheme());
            }
            setImageDrawable(drawable);
            // Only animated drawables are started; a static fallback is simply shown.
            if (drawable instanceof Animatable) {
                ((Animatable) drawable).start();
            }
        }
        state = targetState;
    }
}
