package com.talvofen.speedcam;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.talvofen.speedcam.adapter.LeftDrawerAdapter;
import com.talvofen.speedcam.adapter.RightDrawerAdapter;
import com.talvofen.speedcam.common.wear.entities.DistanceToPoi;
import com.talvofen.speedcam.databinding.DbIsEmptyBinding;
import com.talvofen.speedcam.dialog.GpsDialog;
import com.talvofen.speedcam.entity.CountryItem;
import com.talvofen.speedcam.entity.GpsData;
import com.talvofen.speedcam.entity.Hazard;
import com.talvofen.speedcam.entity.PendingPoi;
import com.talvofen.speedcam.eventbus.BackgroundPermissionGranted;
import com.talvofen.speedcam.eventbus.FineLocationGranted;
import com.talvofen.speedcam.export.POI;
import com.talvofen.speedcam.listener.AppSettings;
import com.talvofen.speedcam.provider.DatabaseHelper;
import com.talvofen.speedcam.service.SpeedCamDetectorService;
import com.talvofen.speedcam.trip.TripStatActivity;
import com.talvofen.speedcam.util.AppUtils;
import com.talvofen.speedcam.util.GpsUtils;
import com.talvofen.speedcam.util.LandingUtils;
import com.talvofen.speedcam.util.MapUtils;
import com.talvofen.speedcam.util.SharedPreferences;
import com.talvofen.speedcam.util.SpeedLimitUtils;
import com.talvofen.speedcam.view.RadarView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen. It binds SpeedCamDetectorService and shows what the radar reports: the
 * current speed and GPS state, the POIs around on the radar, and the detected hazard with its
 * distance and speed limit. The button starts and stops the radar; with the autostart setting on
 * the radar starts when the screen opens. The left drawer holds the settings, the right one the
 * POI types to detect. With the online map setting on, a map takes the radar's place; a long
 * press on it offers navigation to that point. While no country's POIs are installed, a panel
 * leads to the updates; the other buttons add a POI at the last fix and open the waiting POIs.
 */
public class LandingActivity extends AppCompatActivity implements SpeedCamDetectorService.HazardListener,
        RadarView.RadarCommunicator, AppSettings.LandingUIListener, GoogleMapFragment.OnGoogleMapFragmentListener {

    private static final String TAG = "LandingActivity";

    private static final int REQUEST_CODE_FINE_LOCATION = 301;
    private static final int REQUEST_CODE_BACKGROUND_LOCATION = 302;
    private static final int REQUEST_CODE_RESOLVE_LOCATION = 303;

    /** How long the passed hazard stays on screen. */
    private static final long CLEAR_PASSED_HAZARD_MS = 10 * 1000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private SpeedCamDetectorService.MyBinder mServiceBinder;
    private boolean mBound;
    private boolean mRadarStarted;
    /** The autostart setting is checked once, when the screen opens. */
    private boolean mAutoStartPending;

    private RadarView mRadarView;
    private TextView mSpeedText;
    private TextView mSpeedUnitText;
    private ImageView mGpsAccuracyIcon;
    private View mHazardBlock;
    private ImageView mHazardTypeIcon;
    private TextView mHazardTypeName;
    private ImageView mHazardSpeedLimitIcon;
    private TextView mHazardSpeedLimitText;
    private TextView mHazardDistance;
    private ViewGroup mPoiDetailsContainer;
    private Button mStartStopButton;
    private View mAddPoiButton;
    private DbIsEmptyBinding mDbIsEmptyBinding;
    private DrawerLayout mDrawerLayout;
    private LeftDrawerAdapter mLeftDrawerAdapter;
    private RightDrawerAdapter mRightDrawerAdapter;

    private static final String MAP_FRAGMENT_TAG = "map";
    private static final String GPS_DIALOG_TAG = "gps_dialog";
    private static final float MAP_ZOOM = 15f;

    private GoogleMap mGoogleMap;

    /** The last fix shown. */
    private GpsData mLastGpsData = GpsData.from(null);

    /** The hazard shown, or null. */
    private Hazard mShownHazard;

    private final MyAnimationManager mAnimationManager = new MyAnimationManager();

    private final Runnable mClearHazardRunnable = this::clearHazard;

    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "onServiceConnected");
            if (service instanceof SpeedCamDetectorService.MyBinder) {
                mServiceBinder = (SpeedCamDetectorService.MyBinder) service;
                mServiceBinder.registerListener(LandingActivity.this);
                setRadarStarted(mServiceBinder.isRadarStarted());
                if (mAutoStartPending) {
                    mAutoStartPending = false;
                    if (!mRadarStarted) {
                        SpeedCamDetectorService.start(getApplicationContext());
                    }
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "onServiceDisconnected");
            mServiceBinder = null;
        }
    };

    public static void start(Context context) {
        Log.d(TAG, "start");
        Intent intent = new Intent(context, LandingActivity.class);
        // brings an existing main screen to the front; the service may start it from outside an
        // activity
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        setContentView(R.layout.activity_landing);
        // the radar clears its canvas down to the window: white speed texts need a dark one
        getWindow().setBackgroundDrawableResource(R.color.splash_background);

        mRadarView = findViewById(R.id.radar_view);
        mSpeedText = findViewById(R.id.current_speed);
        mSpeedUnitText = findViewById(R.id.current_speed_unit);
        mGpsAccuracyIcon = findViewById(R.id.gps_accuracy_icon);
        mHazardBlock = findViewById(R.id.hazard_block);
        mHazardTypeIcon = findViewById(R.id.hazard_type_icon);
        mHazardTypeName = findViewById(R.id.hazard_type_name);
        mHazardSpeedLimitIcon = findViewById(R.id.hazard_speed_limit);
        mHazardSpeedLimitText = findViewById(R.id.hazard_speed_limit_text);
        mHazardDistance = findViewById(R.id.hazard_distance);
        mPoiDetailsContainer = findViewById(R.id.poi_details_container);
        mStartStopButton = findViewById(R.id.start_stop_bt);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        mAddPoiButton = findViewById(R.id.add_poi_bt);
        mDbIsEmptyBinding = DbIsEmptyBinding.bind(findViewById(R.id.vg_db_empty));
        mDbIsEmptyBinding.btGetUpdates.setOnClickListener(v -> UpdatesActivity.start(this));
        mAddPoiButton.setOnClickListener(v -> addPoiAtLastFix());
        findViewById(R.id.waiting_poi_bt).setOnClickListener(v -> WaitingPoiActivity.start(this));
        mAutoStartPending = savedInstanceState == null && PreferenceManager.getDefaultSharedPreferences(this)
                .getBoolean(SettingsActivity.KEY_AUTOSTART, false);

        mLeftDrawerAdapter = new LeftDrawerAdapter(this);
        mLeftDrawerAdapter.registerUIListener(this);
        mRightDrawerAdapter = new RightDrawerAdapter(this, this);
        boolean night = SharedPreferences.isNightModeEnabled(this);
        mLeftDrawerAdapter.setTheme(night);
        mRightDrawerAdapter.setTheme(night);
        ((ListView) findViewById(R.id.left_drawer)).setAdapter(mLeftDrawerAdapter);
        ((ListView) findViewById(R.id.right_drawer)).setAdapter(mRightDrawerAdapter);
        findViewById(R.id.open_settings_bt).setOnClickListener(v -> mDrawerLayout.openDrawer(GravityCompat.START));
        applyFullScreen();
        applyMapMode();

        mRadarView.registerListener(this);
        mStartStopButton.setOnClickListener(v -> {
            if (mRadarStarted) {
                SpeedCamDetectorService.stop(getApplicationContext());
            } else {
                SpeedCamDetectorService.start(getApplicationContext());
            }
        });
        showSpeed(GpsData.from(null));

        requestLocationPermissionIfNeeded();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mDbIsEmptyBinding.vgDbEmpty.setVisibility(isAnyCountryInstalled() ? View.GONE : View.VISIBLE);
        mBound = bindService(SpeedCamDetectorService.makeIntent(getApplicationContext()), mServiceConnection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        if (mServiceBinder != null) {
            mServiceBinder.unregister();
            mServiceBinder = null;
        }
        if (mBound) {
            unbindService(mServiceConnection);
            mBound = false;
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mLeftDrawerAdapter.unRegisterUIListener();
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /** A country's POIs are installed once its download has been installed (status UPDATED). */
    private boolean isAnyCountryInstalled() {
        for (CountryItem country : DatabaseHelper.getListOfCountriesFromDB(this, false)) {
            if (country.getStatus() == CountryItem.Status.UPDATED) {
                return true;
            }
        }
        return false;
    }

    /** Opens the POI editor for a new POI at the last fix, heading as the fix heads. */
    private void addPoiAtLastFix() {
        if (mLastGpsData.location == null) {
            return;
        }
        long now = System.currentTimeMillis();
        // the waiting list keys on the id, so each new POI takes its own
        PendingPoi pendingPoi = new PendingPoi(now, mLastGpsData.location.getLatitude(), mLastGpsData.location.getLongitude(),
                (int) mLastGpsData.location.getBearing(), null, null, now);
        startActivity(PoiEditorActivity.makeIntentAddNew(this, pendingPoi, PoiEditorActivity.Mode.ADD_NEW));
    }

    private void requestLocationPermissionIfNeeded() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_CODE_FINE_LOCATION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        switch (requestCode) {
            case REQUEST_CODE_FINE_LOCATION:
                // the service sets up its location updates once fine location is granted
                EventBus.getDefault().post(new FineLocationGranted(granted));
                if (granted && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                        && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION},
                            REQUEST_CODE_BACKGROUND_LOCATION);
                }
                break;
            case REQUEST_CODE_BACKGROUND_LOCATION:
                EventBus.getDefault().post(new BackgroundPermissionGranted(granted));
                break;
        }
    }

    private void setRadarStarted(boolean started) {
        mRadarStarted = started;
        mStartStopButton.setText(started ? R.string.radar_stop : R.string.radar_start);
    }

    private void showSpeed(GpsData gpsData) {
        mLastGpsData = gpsData;
        String[] speedAndUnit = SpeedLimitUtils.createSpeedAndUnit(gpsData.speedMSec, this);
        mSpeedText.setText(speedAndUnit[0]);
        mSpeedUnitText.setText(speedAndUnit[1]);
        mGpsAccuracyIcon.setImageResource(GpsUtils.getGpsAccuracyIconRes(gpsData.accuracy));
        mAddPoiButton.setEnabled(gpsData.location != null);
    }

    private void showHazard(Hazard hazard) {
        mHandler.removeCallbacks(mClearHazardRunnable);
        mShownHazard = hazard;
        POI poi = hazard.poi;
        mHazardTypeIcon.setImageResource(AppUtils.getIconForPoiTypeValue(poi.mType, false));
        mHazardTypeName.setText(AppUtils.getPoiTypeStringRes(poi.mType));
        boolean hasLimit = poi.mSpeedLimit > 0;
        mHazardSpeedLimitIcon.setVisibility(hasLimit ? View.VISIBLE : View.GONE);
        mHazardSpeedLimitText.setVisibility(hasLimit ? View.VISIBLE : View.GONE);
        if (hasLimit) {
            mHazardSpeedLimitIcon.setImageBitmap(SpeedLimitUtils.getIconForSpeedLimitValue(this, poi.mSpeedLimit, false));
            mHazardSpeedLimitText.setText(SpeedLimitUtils.getSpeed4Unit(poi.mSpeedLimit, false, true, this));
        }
        mHazardDistance.setText(MapUtils.getDistanceWithUnits(hazard.distanceToMeters, this, true));
        mHazardBlock.setVisibility(View.VISIBLE);
        mRadarView.setHazard(hazard);
    }

    private void clearHazard() {
        mShownHazard = null;
        mHazardBlock.setVisibility(View.GONE);
        mRadarView.setHazard(null);
        if (mServiceBinder != null) {
            mServiceBinder.clearLastHazard();
        }
    }

    // ===========================================================
    // HazardListener: detector and POI refresh call from worker threads, so views are only
    // touched on the main thread
    // ===========================================================

    @Override
    public void onHazardDetected(Hazard hazard) {
        Log.d(TAG, "onHazardDetected " + hazard);
        runOnUiThread(() -> showHazard(hazard));
    }

    @Override
    public void onGpsDataComes(GpsData gpsData) {
        runOnUiThread(() -> {
            showSpeed(gpsData);
            mRadarView.updateMyLocation(gpsData);
            moveMapTo(gpsData);
        });
    }

    @Override
    public void onHazardDistanceChanged(DistanceToPoi distanceToPoi) {
        runOnUiThread(() -> {
            if (mShownHazard == null || mShownHazard.poi.mId != distanceToPoi.getId()) {
                return;
            }
            mHazardDistance.setText(MapUtils.getDistanceWithUnits(distanceToPoi.getDistanceToMeters(), this, true));
            if (distanceToPoi.getDistanceToMeters() <= 0) {
                // passed: the hazard stays a little, then goes
                mHandler.removeCallbacks(mClearHazardRunnable);
                mHandler.postDelayed(mClearHazardRunnable, CLEAR_PASSED_HAZARD_MS);
            }
        });
    }

    @Override
    public void onNearestPoisChanged(List<POI> pois, GpsData gpsData) {
        final List<POI> copy;
        synchronized (pois) {
            copy = new ArrayList<>(pois);
        }
        runOnUiThread(() -> mRadarView.setPois(copy, gpsData));
    }

    @Override
    public void onNoGPSPresent() {
        runOnUiThread(() -> {
            mGpsAccuracyIcon.setImageResource(GpsUtils.getGpsAccuracyIconRes(GpsData.GpsAccuracy.NO_DATA));
            // offers the location settings
            if (!isFinishing() && !getSupportFragmentManager().isStateSaved()
                    && getSupportFragmentManager().findFragmentByTag(GPS_DIALOG_TAG) == null) {
                GpsDialog.newInstance(GpsDialog.TypeDialog.NO_GPS).show(getSupportFragmentManager(), GPS_DIALOG_TAG);
            }
        });
    }

    @Override
    public void onMonitoringStopped() {
        runOnUiThread(() -> {
            setRadarStarted(false);
            clearHazard();
            // the trip the radar just recorded
            if (mServiceBinder != null && mServiceBinder.getTripStat() != null) {
                TripStatActivity.Companion.start(this, mServiceBinder.getTripStat());
            }
        });
    }

    @Override
    public void onMonitoringStarted() {
        runOnUiThread(() -> setRadarStarted(true));
    }

    @Override
    public void onHazardRateBlockVisible() {
        Log.d(TAG, "onHazardRateBlockVisible");
    }

    @Override
    public void onSeemsRadarIsNotStartedPrompt() {
        runOnUiThread(() -> Toast.makeText(this, R.string.radar_is_not_started_prompt, Toast.LENGTH_LONG).show());
    }

    @Override
    public void onLocationCanBeImproved(ResolvableApiException exp) {
        runOnUiThread(() -> {
            try {
                exp.startResolutionForResult(this, REQUEST_CODE_RESOLVE_LOCATION);
            } catch (IntentSender.SendIntentException e) {
                Log.w(TAG, "onLocationCanBeImproved", e);
            }
        });
    }

    @Override
    public void promptToEnableNativeTTS() {
        runOnUiThread(() -> Toast.makeText(this, R.string.tts_not_available, Toast.LENGTH_LONG).show());
    }

    // ===========================================================
    // RadarCommunicator
    // ===========================================================

    @Override
    public void onPoiDetailClosed() {
        hideDetailsWindow();
    }

    @Override
    public void onPoiDetailClicked(POI poi) {
        mPoiDetailsContainer.removeAllViews();
        TextView details = new TextView(this);
        details.setTextColor(0xFFFFFFFF);
        details.setText(getString(AppUtils.getPoiTypeStringRes(poi.mType))
                + (poi.mSpeedLimit > 0 ? "  " + SpeedLimitUtils.getSpeed4Unit(poi.mSpeedLimit, false, true, this) : ""));
        mPoiDetailsContainer.addView(details);
        mPoiDetailsContainer.setVisibility(View.VISIBLE);
    }

    // ===========================================================
    // LandingUIListener: the drawers' settings
    // ===========================================================

    private void applyFullScreen() {
        if (SharedPreferences.isTypeOfSettingsEnabled(this, AppSettings.TypeOfSettings.ENABLE_FULL_SCREEN)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public void onSettingsInDrawerChanged(AppSettings.TypeOfSettings typeOfSettings) {
        Log.d(TAG, "onSettingsInDrawerChanged " + typeOfSettings);
        switch (typeOfSettings) {
            case ENABLE_ONLINE_MAP:
                // the rows shown depend on the map setting
                mLeftDrawerAdapter.reInit();
                applyMapMode();
                break;
            case ENABLE_FULL_SCREEN:
                applyFullScreen();
                break;
            case TRAFFIC_JAM:
                applyTraffic();
                break;
            case ENABLE_OVERLAY_SCREEN:
                if (mServiceBinder != null) {
                    mServiceBinder.manageOverlayWin();
                }
                break;
            case ONLINE_HAZARDS:
                mRightDrawerAdapter.notifyDataSetChanged();
                onPoiFilterSettingsChanged();
                break;
            default:
                break;
        }
    }

    /** Shows the map in place of the radar while the online map setting is on. */
    private void applyMapMode() {
        boolean mapMode = SharedPreferences.isTypeOfSettingsEnabled(this, AppSettings.TypeOfSettings.ENABLE_ONLINE_MAP);
        androidx.fragment.app.Fragment mapFragment = getSupportFragmentManager().findFragmentByTag(MAP_FRAGMENT_TAG);
        if (mapMode && mapFragment == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.map_container, GoogleMapFragment.newInstance(), MAP_FRAGMENT_TAG)
                    .commitAllowingStateLoss();
        } else if (!mapMode && mapFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(mapFragment).commitAllowingStateLoss();
            mGoogleMap = null;
        }
        findViewById(R.id.map_container).setVisibility(mapMode ? View.VISIBLE : View.GONE);
        mRadarView.setVisibility(mapMode ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        Log.d(TAG, "onMapReady");
        mGoogleMap = googleMap;
        googleMap.setOnMapLongClickListener(latLng -> {
            Marker marker = googleMap.addMarker(new MarkerOptions().position(latLng).draggable(true));
            if (marker != null) {
                LandingUtils.showNavigateInfoWindow(this, marker);
            }
        });
        applyTraffic();
        moveMapTo(mLastGpsData);
    }

    private void applyTraffic() {
        if (mGoogleMap != null) {
            mGoogleMap.setTrafficEnabled(SharedPreferences.isTypeOfSettingsEnabled(this, AppSettings.TypeOfSettings.TRAFFIC_JAM));
        }
    }

    private void moveMapTo(GpsData gpsData) {
        if (mGoogleMap != null && gpsData.location != null) {
            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(gpsData.location.getLatitude(), gpsData.location.getLongitude()), MAP_ZOOM));
        }
    }

    @Override
    public void onSpeedUnitChanged() {
        mRadarView.invalidateSpeedUnit();
        showSpeed(mLastGpsData);
        if (mShownHazard != null) {
            showHazard(mShownHazard);
        }
        mRightDrawerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onNighModeEnabled(boolean enabled) {
        mLeftDrawerAdapter.setTheme(enabled);
        mRightDrawerAdapter.setTheme(enabled);
    }

    @Override
    public void onPoiFilterOpen() {
        mDrawerLayout.closeDrawer(GravityCompat.START);
        mDrawerLayout.openDrawer(GravityCompat.END);
    }

    @Override
    public void onPoiFilterSettingsChanged() {
        if (mServiceBinder != null) {
            mServiceBinder.onPoiFilterSettingsChanged();
        }
    }

    // ===========================================================
    // Used by LandingUtils and the ads
    // ===========================================================

    public ViewGroup getPoiDetailsContainer() {
        return mPoiDetailsContainer;
    }

    public void hideDetailsWindow() {
        mPoiDetailsContainer.removeAllViews();
        mPoiDetailsContainer.setVisibility(View.GONE);
    }

    public MyAnimationManager myAnimationManager() {
        return mAnimationManager;
    }

    /** An app-open ad may show only while no hazard alert is on screen. */
    public boolean isAllowToShowStartAppAd() {
        return mShownHazard == null;
    }

    /**
     * Plays the screen's panel animations.
     */
    public class MyAnimationManager {

        public enum Type {
            FADE_IN,
            FADE_OUT
        }

        /** Starts the animation on the view; false when none was applied. */
        public boolean applyAnimation(View view, Type type, Animation.AnimationListener listener) {
            if (view == null || isFinishing()) {
                return false;
            }
            Animation animation = AnimationUtils.loadAnimation(LandingActivity.this,
                    type == Type.FADE_IN ? R.anim.fadein : R.anim.fadeout);
            animation.setAnimationListener(listener);
            view.startAnimation(animation);
            return true;
        }
    }
}
