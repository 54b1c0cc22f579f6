package com.dallavan.cleanmaster.base;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallavan.cleanmaster.util.AppSettings;
import com.toolapp.speedbooster.cleaner.R;

/**
 * Number pad lock shared by the passcode styles: the keys 0-9 and delete in the layout build the
 * input, which is compared with the passcode once it is as long.
 */
public abstract class PasscodeController {
    /**
     * The key passed to onPasscodeKey for the delete button.
     */
    public static final int KEY_DELETE = -1;
    /**
     * Input length compared when no passcode is set or stored; no input matches then.
     */
    private static final int DEFAULT_LENGTH = 4;
    /**
     * Index i holds the id of the key for digit i, and the constructor relies on this.
     */
    private static final int[] KEY_IDS = {R.id.key_0, R.id.key_1, R.id.key_2, R.id.key_3, R.id.key_4,
            R.id.key_5, R.id.key_6, R.id.key_7, R.id.key_8, R.id.key_9};

    public interface PasscodeCallback {
        void onPasscodeKey(int key);

        void onPasscodeWrong(String passcode);

        void onPasscodeCorrect(String passcode);

        void onPasscodeChanged(String passcode);
    }

    private final View view;
    private final ImageView imageView;
    private final TextView inputView;
    private final Button[] keys = new Button[KEY_IDS.length];
    private final Button deleteKey;
    private final boolean hideDigits;
    private final StringBuilder input = new StringBuilder();
    private String passcode;
    private PasscodeCallback callback;

    /**
     * @param showIcon   shows the icon view, else it is gone
     * @param hideDigits shows each entered digit as the style's symbol instead of the digit
     */
    protected PasscodeController(View view, boolean showIcon, boolean hideDigits) {
        this.view = view;
        this.hideDigits = hideDigits;
        imageView = view.findViewById(R.id.passcode_icon);
        imageView.setVisibility(showIcon ? View.VISIBLE : View.GONE);
        inputView = view.findViewById(R.id.passcode_input);
        for (int i = 0; i < KEY_IDS.length; i++) {
            final int digit = i;
            keys[i] = view.findViewById(KEY_IDS[i]);
            // Captures the digit for this key, so a tap appends i.
            keys[i].setOnClickListener(v -> onKey(digit));
        }
        deleteKey = view.findViewById(R.id.key_delete);
        deleteKey.setOnClickListener(v -> onKey(KEY_DELETE));
    }

    /**
     * The symbol shown for each entered digit while digits are hidden.
     */
    protected String getSymbol() {
        // One symbol per entered digit, so the shown length matches the input length.
        return "\u25CF";
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setPasscodeColor(int color) {
        for (Button key : keys) {
            key.setTextColor(color);
        }
        deleteKey.setTextColor(color);
        inputView.setTextColor(color);
    }

    /**
     * Without this call the passcode stored in AppSettings is used.
     */
    public void setPasscode(String passcode) {
        this.passcode = passcode;
    }

    public void setCallback(PasscodeCallback callback) {
        this.callback = callback;
    }

    /**
     * Drops the callback. The keys keep working, but checks after this report nothing.
     */
    public void release() {
        callback = null;
    }

    /**
     * Listeners see the input before the check below clears it. For example, the fourth digit of a
     * 4-digit code reaches onPasscodeChanged, and the check then runs.
     */
    private void onKey(int key) {
        if (key == KEY_DELETE) {
            if (input.length() > 0) {
                input.deleteCharAt(input.length() - 1);
            }
        } else {
            input.append(key);
        }
        showInput();
        if (callback != null) {
            callback.onPasscodeKey(key);
            callback.onPasscodeChanged(input.toString());
        }
        // Delete never triggers a check.
        if (key != KEY_DELETE) {
            // Read on every digit, so a change to the stored passcode applies to the next key.
            String expected = passcode != null ? passcode : AppSettings.getPasscode(view.getContext());
            int length = expected != null ? expected.length() : DEFAULT_LENGTH;
            // Compares as soon as the input reaches the expected length. With "1234" stored, the
            // fourth digit compares "1234", and the input is cleared whether it matches or not.
            if (input.length() >= length) {
                check(input.toString(), expected);
            }
        }
    }

    private void check(String entered, String expected) {
        // Cleared before the callbacks run, so a wrong code starts over even when there is no
        // callback.
        input.setLength(0);
        showInput();
        if (callback == null) {
            return;
        }
        // A null expected passcode never equals the input, so only onPasscodeWrong is reported.
        if (entered.equals(expected)) {
            callback.onPasscodeCorrect(entered);
        } else {
            callback.onPasscodeWrong(entered);
        }
    }

    private void showInput() {
        if (!hideDigits) {
            inputView.setText(input);
            return;
        }
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < input.length(); i++) {
            shown.append(getSymbol());
        }
        inputView.setText(shown);
    }
}
