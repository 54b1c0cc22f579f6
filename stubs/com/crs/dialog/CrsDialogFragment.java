package com.crs.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

/**
 * Stand-in for the maker's cross-promotion dialog library (not available here): a plain dialog
 * with a title and a close button, with no list of apps and no network use.
 */
public class CrsDialogFragment extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle("More apps")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
