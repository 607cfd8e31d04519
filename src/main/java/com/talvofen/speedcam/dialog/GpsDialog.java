/*
 * Builds a warning alert dialog whose content depends on a dialog type passed through the fragment
 * arguments. newInstance stores the type's enum name under "extra_dialog_type", and onCreateDialog
 * turns it back into a TypeDialog to pick the message and buttons. NO_GPS offers to open the
 * system location settings, while any other type gets only the icon and title.
 */
package com.talvofen.speedcam.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.talvofen.speedcam.R;
import com.talvofen.speedcam.util.AppUtils;

public class GpsDialog extends DialogFragment {

    /**
     * The constant names are stored as strings in the arguments, so a renamed constant no longer
     * matches names already saved there.
     */
    public enum TypeDialog{
        /**
         * Show dialog when no GPS is enabled
         */
        NO_GPS,
        /**
         * Show dialog when poor GPS accuracy
         */
        BAD_ACCURACY
    }

    private static final String TAG = "GpsDialog";

    /**
     * Use this rather than the constructor, since onCreateDialog reads the type name from the
     * arguments and fails if they were never set.
     */
    public static GpsDialog newInstance(TypeDialog typeDialog) {
        Log.d(TAG, "newInstance");
        GpsDialog fragment = new GpsDialog();
        Bundle args = new Bundle();
        args.putString("extra_dialog_type", typeDialog.name());
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Kept public with no parameters so the framework can recreate the fragment, which then gets
     * its type back from the saved arguments.
     */
    public GpsDialog() {
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Log.d("XXX", "onCreateDialog");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setIcon(R.drawable.ic_small)
                .setTitle(R.string.warning);

        // valueOf throws if the stored string is not the name of a constant.
        switch (TypeDialog.valueOf(getArguments().getString("extra_dialog_type"))) {
            case NO_GPS:{
                builder.setMessage(R.string.no_gps_enabled_dialog)
                        .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                                // Opens the system location settings screen through AppUtils,
                                // passing the GPS2 code for its error handling.
                                AppUtils.startActivityWithErrorHanding(
                                        getActivity(),
                                        new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),
                                        AppUtils.StartActivityErrorCodes.GPS2);
                            }
                        });
                break;
            }
            // BAD_ACCURACY lands here, so that dialog shows no message and no buttons.
            default:
                break;
        }

        // Create the AlertDialog object and return it
        return builder.create();
    }

}
