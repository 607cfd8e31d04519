/*
 * Hosts a WaitingPoiFragment under a toolbar, with the Up button finishing the activity. Until the
 * user taps OK on it, an indefinite help Snackbar appears on each creation. setSubtitle lets
 * callers show an entry count in the toolbar subtitle.
 */
package com.talvofen.speedcam;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.snackbar.Snackbar;
import com.talvofen.speedcam.fragment.WaitingPoiFragment;
import com.talvofen.speedcam.util.SharedPreferences;

public class WaitingPoiActivity extends BaseActionBarActivity {

    private static final String TAG = WaitingPoiActivity.class.getSimpleName();

    private Snackbar mSnackbarHelp;
    private View mRootView;

    public static void start(final Context context) {
        context.startActivity(new Intent(context, WaitingPoiActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waiting_poi);
        mRootView = findViewById(R.id.root);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Adds the fragment only on first creation, because after recreation the fragment manager
        // restores it and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
            trans.replace(R.id.container, new WaitingPoiFragment());
            trans.commit();
        }

        if (!SharedPreferences.isWaitingPoiHelpSeen(this))
            promptHelpDialog();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // Dismissing the Snackbar on pause does not mark the help as seen, so it appears again on
        // the next creation.
        if(mSnackbarHelp != null && mSnackbarHelp.isShownOrQueued()) {
            mSnackbarHelp.dismiss();
        }
        super.onPause();
    }

    public void promptHelpDialog() {
        Log.d(TAG, "promptHelpDialog");

        // Without the root view there is no anchor for the Snackbar, so no help is shown.
        if(mRootView == null) {
            return;
        }

        mSnackbarHelp = Snackbar.make(mRootView, getString(R.string.waiting_poi_help), Snackbar.LENGTH_INDEFINITE);
        mSnackbarHelp.setDuration(Snackbar.LENGTH_INDEFINITE);

        TextView snackbarText = mSnackbarHelp.getView().findViewById(R.id.snackbar_text);
        // Allows up to 10 lines so the help text fits, with an ellipsis if it runs longer.
        snackbarText.setMaxLines(10);
        snackbarText.setEllipsize(TextUtils.TruncateAt.END);

        mSnackbarHelp.setAction(getString(R.string.button_ok), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only this action stores the seen flag.
                SharedPreferences.setWaitingPoiHelpSeen(WaitingPoiActivity.this, true);
            }
        });

        mSnackbarHelp.show();
    }

    @SuppressLint("StringFormatMatches")
    public void setSubtitle(int entriesCount) {
        // Without an action bar this call does nothing.
        if (getSupportActionBar() != null)
            getSupportActionBar().setSubtitle(getString(R.string.wating_poi_page_subtitle, entriesCount));
    }

}
