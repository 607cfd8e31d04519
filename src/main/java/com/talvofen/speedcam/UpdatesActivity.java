/*
 * Shows a searchable list of countries whose POI files can be downloaded, and drives those
 * downloads through a bound DownloadService. Loading may start with a server loader, and that
 * loader's result triggers a database loader that fills the adapter; every resume also reloads
 * from the database. Tapping a row queues that country in the service. The service's install
 * listener posts status and progress changes back to the adapter on the main thread.
 * mCurrentUpdatedCountryCode is shared state: it is set from a saved bundle, an intent extra or a
 * tap, queued when the service connects, and used to scroll the list to that row once data
 * arrives.
 */
package com.talvofen.speedcam;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.util.Pair;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.futuremind.recyclerviewfastscroll.FastScroller;
import com.talvofen.speedcam.adapter.UpdatesAdapter;
import com.talvofen.speedcam.ads.NativeAdMeta;
import com.talvofen.speedcam.entity.CountryItem;
import com.talvofen.speedcam.loaders.CountriesFromDBLoader;
import com.talvofen.speedcam.loaders.CountriesFromServerLoader;
import com.talvofen.speedcam.service.DownloadService;
import com.talvofen.speedcam.util.CacheUtils;
import com.talvofen.speedcam.util.FlavorUtils;
import com.talvofen.speedcam.util.SharedPreferences;

import java.util.List;

/**
 * Activity showing list of countries that we can update
 */
public class UpdatesActivity extends BaseActionBarActivity
        implements SearchView.OnQueryTextListener,
        LoaderManager.LoaderCallbacks<Object> {
    private static final String TAG = UpdatesActivity.class.getSimpleName();

    private static final String EXTRA_COUNTRY_CODE = "extra_country_code"; // used when navigating directly to the activity and auto-start downloading POI file
    private static final String STATE_COUNTRY_CODE = "state_country_code"; //state

    /**
     * Loader ids. onCreateLoader and onLoadFinished tell the two loaders apart only by these
     * values, so they must stay distinct.
     */
    private static final int LOADER_COUNTRIES_SERVER_ID = 1;
    private static final int LOADER_COUNTRIES_FROM_DATABASE_ID = 2;

    /**
     * Result code passed to setResult in onBackPressed before the default back handling runs.
     */
    public static final int ADS_RESULT_CODE = 1;

    private UpdatesAdapter mAdapter;

    private RecyclerView mRecycleListView;

    private FastScroller mFastScroller;

    private View mUpdateDbAutomatically;

    private TextView updateDbAutomaticallyText;

    private LinearLayoutManager mLinearLayoutManager;

    private ProgressBar mProgressBarCircle;

    private Handler mHandler;
    /**
     * Called the pending code below. It is cleared once the list has scrolled to its row, or when
     * the user declines a re-download.
     */
    private String mCurrentUpdatedCountryCode; // country code of the country that presently have updated POI file

    /**
     * Last status the install listener forwarded. It starts null, so the first notification with a
     * non-null status always passes the repeat check.
     */
    private CountryItem.Status mPrevStatus;

    private MenuItem searchItem;

    private SearchView searchView;

    /**
     * Adapter callbacks: row taps go to handleOnItemClicked, and after each data change the list
     * is scrolled by the pending code.
     */
    private UpdatesAdapter.OuterListener mAdapterListener = new UpdatesAdapter.OuterListener() {
        @Override
        public void onClick(final CountryItem item) {
            Log.d(TAG, "onClick");
            handleOnItemClicked(item);
        }

        @Override
        public void onDataNotified() {
            Log.d(TAG, "onDataNotified mCurrentUpdatedCountryCode: " + mCurrentUpdatedCountryCode);

            // With a pending code, that row is scrolled to the top once it appears in the data,
            // and the code is then cleared so later refreshes do not jump back to it.
            if(!TextUtils.isEmpty(mCurrentUpdatedCountryCode)) {
                Pair<Integer, ?> countryRowInfo = mAdapter.getCountryRowInfo(mCurrentUpdatedCountryCode);

                // The pair's first value is the row position. A null pair or a negative position
                // leaves the code set, so the scroll is retried on the next notification.
                if(countryRowInfo != null && countryRowInfo.first != null && countryRowInfo.first > -1) {
                    final int pos = countryRowInfo.first;
                    Log.d(TAG, "onDataNotified  pos:" + pos);
                    if(mLinearLayoutManager != null) {
                        Log.d(TAG, "onDataNotified mLinearLayoutManager is not null");
                        mLinearLayoutManager.scrollToPositionWithOffset(pos, 0);
                        // used this to prevent jumping to the same position when refreshing data
                    }
                    mCurrentUpdatedCountryCode = null;
                }
            } else {
                Log.d(TAG, "onDataNotified mCurrentUpdatedCountryCode IS NULL");
                // With no pending code, every data refresh returns the list to its first row.
                mLinearLayoutManager.scrollToPositionWithOffset(0, 0);
            }
        }
    };

    /**
     * Service and binder are obtained in onServiceConnected. mServiceBound gates row taps and the
     * unbind in onStop.
     */
    private DownloadService mUploadService;
    private DownloadService.LocalBinder mBinder;
    private boolean mServiceBound;

    /**
     * Receives download and install progress from the service and forwards it to the adapter.
     */
    private DownloadService.PoiInstallListener mInstallListener = new DownloadService.PoiInstallListener() {

        @Override
        public void notifyItemChanged(final CountryItem.Status status, String countryCode,  final Integer progress) {
            Log.d(TAG, "notifyItemChanged status: " + status + ", progress : " + progress);
            // The check compares status only, not countryCode. Apart from notifications that carry
            // progress, only the first notification of each new status reaches the adapter.
            if(mPrevStatus == status && progress == null)
                return; // ignore repeated notifications with the same status
                        // we only load data when status changed to another
            mPrevStatus = status;
            // Adapter work is posted to mHandler, which was created on the main thread in
            // onCreate. It therefore runs on that thread, whichever thread calls the listener.
            mHandler.post(() -> {
                switch (status) {
                    // UPDATED reloads the whole list from the database. INTERRUPTED only resets
                    // the single row with the given country code.
                    case UPDATED:
                    case INTERRUPTED:
                        if(status == CountryItem.Status.UPDATED) {
                            Log.d(TAG,"notifyItemChanged case UPDATED or INTERRUPTED");
                            loadDataFromDatabase();
                        }else
                            mAdapter.notifyItemInterrupted(countryCode);
                        break;
                    // These states update one row in place with its status and progress; progress
                    // may be null.
                    case DOWNLOAD_FAILED:
                    case DOWNLOADIND:
                    case INSTALLING:
                        Log.d(TAG,"notifyItemChanged case default");
                        mAdapter.notifyItemStatusOrProgress(status, countryCode, progress);
                        break;
                    default:
                        break;
                }
            });
        }
    };

    /**
     * Start Updates Activity
     */
    public static void start(final Activity activity)
    {
        Intent intent = new Intent(activity, UpdatesActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Start Updates Activity with possibility to auto-start downloading POI file for specified country
     */
    public static void startAndDownload(final Context context, final String countryCode)
    {
        Intent intent = new Intent(context, UpdatesActivity.class);
        // onCreate reads this extra, and the country is queued when the service connects.
        intent.putExtra(EXTRA_COUNTRY_CODE, countryCode);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed");
        // Returns early if the activity is already finishing. Otherwise it reports ADS_RESULT_CODE
        // before finishing.
        if(isFinishing())
            return;
        setResult(ADS_RESULT_CODE);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_updates);

        // A saved code is restored first, and a non-empty intent extra then overrides it. An
        // activity launched with the extra keeps that country even after recreation.
        if(savedInstanceState != null) {
            mCurrentUpdatedCountryCode = savedInstanceState.getString(STATE_COUNTRY_CODE);
            Log.d(TAG, "onCreate savedInstanceState is not empty. Restored mCurrentUpdatedCountryCode is : " + mCurrentUpdatedCountryCode);
        }

        // if came from intent with extra country code value
        if(getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra(EXTRA_COUNTRY_CODE))) {
            mCurrentUpdatedCountryCode = getIntent().getStringExtra(EXTRA_COUNTRY_CODE);
            Log.d(TAG, "onCreate EXTRA_COUNTRY_CODE is : " + mCurrentUpdatedCountryCode);
        }

        // Created here on the main thread; the install listener posts its adapter updates through
        // it.
        mHandler = new Handler();

        mRecycleListView = (RecyclerView) findViewById(R.id.list1);
        mRecycleListView.getItemAnimator().setChangeDuration(0); // this prevent blinking rows when state changed
        mAdapter = new UpdatesAdapter(this, mAdapterListener);
        mRecycleListView.setAdapter(mAdapter);


        mLinearLayoutManager = new LinearLayoutManager(this);
        mRecycleListView.setLayoutManager(mLinearLayoutManager);

        mFastScroller = (FastScroller) findViewById(R.id.fastscroll);
        mFastScroller.setRecyclerView(mRecycleListView);

        mUpdateDbAutomatically = findViewById(R.id.update_settings);
        updateDbAutomaticallyText = findViewById(R.id.update_automatically);
        // The banner reflects the auto-update setting only at creation; nothing else in this
        // activity changes it.
        if(SharedPreferences.isAutoUpdatingDatabasesEnabled(this)) {
            updateDbAutomaticallyText.setText(R.string.auto_update_is_enabled_title);
            mUpdateDbAutomatically.setBackgroundResource(R.color.subscription_bg);
        } else {
            updateDbAutomaticallyText.setText(R.string.auto_update_is_not_enabled_title);
            mUpdateDbAutomatically.setBackgroundResource(R.color.subscription_inactive_bg);
        }

        mProgressBarCircle = findViewById(R.id.progressBar);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setSubtitle(R.string.poi_updates);
        }

        // CacheUtils may skip the server refresh. The list still fills, because onResume loads
        // from the database.
        refreshCountriesTask();
        Log.d(TAG, "after refreshCountriesTask");

        FlavorUtils.tryToInitBannerAds(this, NativeAdMeta.UPDATES_PAGE);
    }

    private void refreshCountriesTask()
    {
        Log.d(TAG, "refreshCountriesTask");
        // When CacheUtils allows it, the server loader is restarted and forced to run. Its
        // onLoadFinished then triggers the database load. Otherwise nothing is loaded here.
        if(CacheUtils.canLoadCountries()) {
            Log.d(TAG, "refreshCountriesTask case 1");
            getSupportLoaderManager().restartLoader(LOADER_COUNTRIES_SERVER_ID, null, this).forceLoad();
        } else {
            Log.d(TAG, "refreshCountriesTask case 2");
        }
    }

    private void loadDataFromDatabase()
    {
        Log.d(TAG, "loadDataFromDatabase");
        // restartLoader replaces any earlier loader with this id, so only the newest request
        // delivers data. forceLoad starts that loader at once.
        getSupportLoaderManager().restartLoader(LOADER_COUNTRIES_FROM_DATABASE_ID, null, this).forceLoad();
    }

    @Override
    public Loader<Object> onCreateLoader(int id, Bundle args) {
        Log.d(TAG, "onCreateLoader");
        switch (id) {
            case LOADER_COUNTRIES_SERVER_ID:
                Log.d(TAG, "onCreateLoader LOADER_COUNTRIES_SERVER_ID");
                // The spinner is shown only for the server loader and is hidden when that loader
                // finishes.
                showWait();
                return new CountriesFromServerLoader(getApplicationContext());
            case LOADER_COUNTRIES_FROM_DATABASE_ID:
                Log.d(TAG, "onCreateLoader LOADER_COUNTRIES_FROM_DATABASE_ID");
                return new CountriesFromDBLoader(getApplicationContext());
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object data) {
        Log.d(TAG, "onLoadFinished");
        int id = loader.getId();
        switch (id) {
            case LOADER_COUNTRIES_SERVER_ID:
                hideWait();
                // The server loader yields a Boolean. On false a toast is shown, but the database
                // is still read, so the list shows whatever is stored. A non-Boolean result only
                // hides the spinner.
                if(data instanceof Boolean) {
                    Log.d(TAG, "onLoadFinished LOADER_COUNTRIES_SERVER_ID result: " + data);
                    Boolean result = (Boolean)data;
                    if(!result) {
                        Toast.makeText(this, R.string.cant_get_countries, Toast.LENGTH_SHORT).show();
                    }
                    loadDataFromDatabase();
                }
                break;
            case LOADER_COUNTRIES_FROM_DATABASE_ID:
                Log.d(TAG, "onLoadFinished LOADER_COUNTRIES_FROM_DATABASE_ID");
                // The database loader's result is cast unchecked to a list of CountryItem.
                mAdapter.loadData((List<CountryItem>) data);
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<Object> loader) {
        Log.d(TAG, "onLoaderReset");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_updates, menu);

        searchItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) searchItem.getActionView();
        // This activity handles the query text: every change filters the adapter, and submitting
        // only clears focus from the search field.
        searchView.setOnQueryTextListener(this);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_refreshcountries:
                // The refresh action repeats the CacheUtils check, so it may do nothing.
                refreshCountriesTask();
                break;
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "onStart");
        // Binding here and unbinding in onStop ties the service connection to the visible part of
        // the lifecycle.
        DownloadService.bind(this, mConnection);
    }

    private ServiceConnection mConnection = new ServiceConnection() {

        // On connect, the install listener is registered and any pending code is queued, for
        // example one passed through startAndDownload. A new connection after each onStart queues
        // it again while the code is still non-empty.
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.d(TAG, "onServiceConnected");
            mBinder = (DownloadService.LocalBinder) service;
            mUploadService = mBinder.getService();
            mUploadService.setListener(mInstallListener);
            mServiceBound = true;

            if(!TextUtils.isEmpty(mCurrentUpdatedCountryCode)) {
                Log.d(TAG, "onServiceConnected mCurrentUpdatedCountryCode: " + mCurrentUpdatedCountryCode);
                mUploadService.addToDownloadQueue(mCurrentUpdatedCountryCode);
            }
        }

        public void onServiceDisconnected(ComponentName arg0) {
            // Only the flag is cleared; the service and binder references stay set.
            mServiceBound = false;
        }
    };

    private void handleOnItemClicked(final CountryItem item)
    {
        Log.d(TAG, "handleOnItemClicked");

        // A null item, or a row that is already downloading or installing, ignores the tap.
        if(item == null || item.getStatus() == CountryItem.Status.DOWNLOADIND || item.getStatus() == CountryItem.Status.INSTALLING) {
            Log.d(TAG, "handleOnItemClicked Exit because item  currently has status DOWNLOADIND or INSTALLING");
            return;
        }

        // Taps made before the service connects are dropped, and only a log entry is written.
        if(mServiceBound && mUploadService != null) {
            Log.d(TAG, "onItemClick case mServiceBound = TRUE");
            switch (mUploadService.getState()) {
                case IDLE:
                    /*
                     *  Ask user for confirmation if current item is already updated
                     *  and its update time matches the server file update time.
                     */
                    boolean poiUpdated = item.getStatus() == CountryItem.Status.UPDATED && item.mUpdateTime == item.mServerUpdateTime;
                    // If the country is UPDATED and its update time equals the server time, the
                    // user is asked before it is queued. Any other status, or differing times,
                    // queues it at once.
                    if(poiUpdated) {
                        new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog)
                                .setTitle(R.string.warning)
                                .setMessage(R.string.do_you_really_want_to_update_poi)
                                .setCancelable(true)
                                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Declining clears the pending code, so the next data
                                        // refresh scrolls to the top.
                                        mCurrentUpdatedCountryCode = null;
                                    }
                                })
                                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The country is queued first, then remembered, so
                                        // onDataNotified can scroll to its row.
                                        mUploadService.addToDownloadQueue(item.mCountryCode);
                                        mCurrentUpdatedCountryCode = item.mCountryCode;
                                    }
                                })
                                .create()
                                .show();
                    } else {
                        mUploadService.addToDownloadQueue(item.mCountryCode);
                        mCurrentUpdatedCountryCode = item.mCountryCode;
                    }
                    break;
                case BUSY:
                    // While the service reports BUSY the tap is not queued, and the user only sees
                    // a toast.
                    Toast.makeText(this, R.string.wait_unless_previous_update_finished, Toast.LENGTH_SHORT).show();
                    break;
            }
        } else
            Log.d(TAG, "onItemClick case mServiceBound = FALSE. Exit");
    }

    @Override
    protected void onStop() {
        Log.d(TAG, "onStop");
        // Unbinds only while bound, because unbinding a connection that is not registered throws
        // an exception.
        if(mServiceBound) {
            Log.d(TAG, "onStop before unbind from service");
            unbindService(mConnection);
            mServiceBound = false;
        }
        super.onStop();
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();
        // Each resume reloads the list from the database, which also picks up changes made while
        // the activity was stopped.
        loadDataFromDatabase();
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "onResume");
        super.onPause();
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        Log.d(TAG, "onQueryTextSubmit query: " + query);
        searchView.clearFocus();
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        Log.d(TAG, "onQueryTextChange newText: " + newText);
        // Each text change refilters the adapter through its Filter.
        mAdapter.getFilter().filter(newText);
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Log.d(TAG, "onSaveInstanceState");
        // Saving the pending code lets a recreated activity queue that country on reconnect and
        // still scroll to it.
        outState.putString(STATE_COUNTRY_CODE, mCurrentUpdatedCountryCode);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
    }

    private void showWait() {
        // Shown only while the server loader runs.
        mProgressBarCircle.setVisibility(View.VISIBLE);
    }

    private void hideWait() {
        mProgressBarCircle.setVisibility(View.GONE);
    }

}
