package com.dallavan.cleanmaster.res;

import com.toolapp.speedbooster.cleaner.R;

/**
 * The attributes SwirlView reads from its layout: index 0 is swirl_state, the initial
 * SwirlView.State as its ordinal (off 0, on 1, error 2).
 */
public final class SwirlStyleable {
    public static final int[] SWIRL_ATTRS = {R.attr.swirl_state};
}
