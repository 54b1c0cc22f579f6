package com.dallavan.cleanmaster.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

/**
 * Root of the lock overlay: a window added through WindowManager has no activity to get back, so
 * this layout hands the back key to a listener.
 */
public class BackButtonAwareLayout extends RelativeLayout {

    public interface BackButtonListener {
        void onBackButtonPressed();
    }

    private BackButtonListener backButtonListener;

    public BackButtonAwareLayout(Context context) {
        super(context);
    }

    public BackButtonAwareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * null turns the back handling off.
     */
    public void setBackButtonListener(BackButtonListener listener) {
        backButtonListener = listener;
    }

    /**
     * Consumes both back events and calls the listener when the key goes up.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Without a listener, the back key passes on as usual.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && backButtonListener != null) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                backButtonListener.onBackButtonPressed();
            }
            // The down event is consumed too, so nothing else reacts to half of the press.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
