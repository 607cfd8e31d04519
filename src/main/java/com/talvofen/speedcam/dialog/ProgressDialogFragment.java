/*
 * Shows a horizontal download progress dialog that the host activity updates through setProgress.
 * The host must implement DialogAlertable, because onCreateDialog casts getActivity() to it.
 * Cancel dismisses and calls onCancelPressed, while the positive button only dismisses. Back is
 * consumed and the fragment is non-cancelable, so the buttons are the only way to close the
 * dialog.
 */
package com.talvofen.speedcam.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.talvofen.speedcam.R;

public class ProgressDialogFragment extends DialogFragment {

    /**
     * Marks that the message has already switched to installing, so the switch happens only once.
     */
    private boolean mAlreadyInstalling;

    public static ProgressDialogFragment newInstance() {
        return new ProgressDialogFragment();
    }

    public interface DialogAlertable {
        void onCancelPressed();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The cast runs when the dialog is created, so a host that doesn't implement
        // DialogAlertable fails with ClassCastException at that point.
        final DialogAlertable activity = (DialogAlertable)getActivity();

        ProgressDialog pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage(getString(R.string.downloading));
        pDialog.setIndeterminate(false);
        pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel),
                (dialog, which) -> {
                    dialog.dismiss();
                    activity.onCancelPressed();
                });
        pDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.run_on_background),
                (dialog, which) -> {
                    dialog.dismiss();
        });
        // Returning true for BACK marks the key as handled; other keys return false and are
        // handled normally.
        pDialog.setOnKeyListener((dialog, keyCode, event) -> {
            // Consume the BACK key
            return keyCode == KeyEvent.KEYCODE_BACK;
        });

        return pDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Making the fragment non-cancelable stops back presses and outside touches from
        // dismissing its dialog.
        this.setCancelable(false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void setProgress(int progress) {
        // Does nothing before the dialog exists, since instanceof is false for a null dialog.
        // Example: 0 sets the downloading message; 5 switches to installing and sets the flag; 40
        // after that only moves the bar.
        if (getDialog() instanceof ProgressDialog) {
            ((ProgressDialog) getDialog()).setProgress(progress);
            if (progress == 0) {
                ((ProgressDialog) getDialog()).setMessage(getString(R.string.downloading));
            } else if (!mAlreadyInstalling) {
                mAlreadyInstalling = true;
                ((ProgressDialog) getDialog()).setMessage(getString(R.string.installing));
            }
        }
    }
}
