/*
 * Builds and shows an About dialog as soon as it is constructed. The title joins the about label
 * with the app version, and the custom view offers feedback-email and rating buttons. Text fields
 * show the stored ads device id, the server URL in non-production builds, and the signed-in
 * Firebase user if there is one. The dialog on screen is a separate AlertDialog made by a Builder;
 * this instance's context is used later for the login text.
 */
package com.talvofen.speedcam.dialog;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.talvofen.speedcam.R;
import com.talvofen.speedcam.nework.RadarNetwork;
import com.talvofen.speedcam.util.MapUtils;
import com.talvofen.speedcam.util.SharedPreferences;

public class AboutDialog extends AlertDialog {

    public AboutDialog(Activity activity) {
        super(activity);

        LayoutInflater inflater = activity.getLayoutInflater();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.Theme_AppCompat_Light_Dialog);
        // Stays null if the package lookup fails, in which case the title is just the about label
        // with no version part.
        String versionName = null;
        try {
            versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        builder.setCancelable(true)
                .setIcon(R.drawable.ic_small)
                .setView(inflater.inflate(R.layout.dialog_view, null))
                .setTitle(activity.getString(R.string.about) + ((versionName!=null)?" (v."+versionName + " "+activity.getString(R.string.app_name_suffix)+")":""))
                .setPositiveButton(R.string.button_ok,
                        (dialog, id) -> dialog.dismiss());

        // show comes before the findViewById calls because the custom view's children can only be
        // found once the dialog has been created.
        AlertDialog alert = builder.create();
        alert.show();

        // The email subject is the feedback theme string followed by a fixed build tag.
        alert.findViewById(R.id.emailBt)
                .setOnClickListener((view) -> MapUtils.sendEmail(activity, activity.getString(R.string.email_feedback_theme) + "-3.3.10(234)-paid"));
        alert.findViewById(R.id.leave_rating_bt)
                .setOnClickListener((view) -> MapUtils.leaveRating(activity));

        // A null or empty id prints " unknown" on the same line, otherwise the id goes on a new
        // line; build modes other than PROD add a line with their primary server URL.
        String deviceId = SharedPreferences.getAdsId(activity);
        ((TextView) alert.findViewById(R.id.device_id)).setText("Device id : " + (TextUtils.isEmpty(deviceId) ? " unknown" : ("\n"+deviceId))+ ((RadarNetwork.BUILD_MODE!= RadarNetwork.BuildMode.PROD)?"\nserver: "+RadarNetwork.BUILD_MODE.primaryUrl:""));

        // add info about currently logged in
        FirebaseUser user =  FirebaseAuth.getInstance().getCurrentUser();
        // The login field is made visible only for a signed-in user; it shows the display name
        // through the format string, then the email, then the phone number when non-null.
        if (user!=null){
            TextView loginText = alert.findViewById(R.id.login);
            loginText.setVisibility(View.VISIBLE);
            loginText.setText(getContext().getString(R.string.your_account_login_is, user.getDisplayName()).concat("\n"+user.getEmail()).concat(((user.getPhoneNumber()!=null)?"\n"+user.getPhoneNumber():"")));
        }
    }

}
