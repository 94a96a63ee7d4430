/*
 * Holds a single Dialog. One set through setDialog before onCreate is kept; otherwise createDialog
 * supplies it. With no dialog at all, setShowsDialog(false) shows the fragment without one.
 */
package com.quavatra.android.mpo.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public abstract class SupportDialogFragment extends DialogFragment {

    private Dialog dialog;

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.dialog == null) {
            this.dialog = createDialog(savedInstanceState);
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        if (dialog == null) {
            setShowsDialog(false);
        }
        return dialog;
    }

    public abstract Dialog createDialog(Bundle savedInstanceState);
}
