/*
 * Runs one screen for three jobs: adding a new speed-camera POI, adding a POI that was queued
 * earlier, and editing an existing local or online POI, chosen by the Mode extra. initViews reads
 * that mode and gets the POI data: from the intent, from OnlinePoiController, or through a cursor
 * loader. It then calls fillData, which records the starting values and sets mDataIsReady. The
 * spinners, the radio groups and the map all redraw through drawMarkerOnMap, which waits for both
 * the GoogleMap and the data, so it makes no difference which one arrives first. Saving runs on an
 * RxJava io thread, and each result closes the screen on the main thread.
 */
package com.talvofen.speedcam;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.talvofen.speedcam.adapter.PoiTypesAdapter;
import com.talvofen.speedcam.adapter.SpeedLimitsAdapter;
import com.talvofen.speedcam.controller.OnlinePoiController;
import com.talvofen.speedcam.controller.ServerPoiManager;
import com.talvofen.speedcam.editing.LocalPOIChangeManager;
import com.talvofen.speedcam.entity.PendingPoi;
import com.talvofen.speedcam.entity.SpeedLimit;
import com.talvofen.speedcam.export.OnlinePoi;
import com.talvofen.speedcam.export.POI;
import com.talvofen.speedcam.export.POIEdit;
import com.talvofen.speedcam.export.PoiType;
import com.talvofen.speedcam.export.UserProfile;
import com.talvofen.speedcam.export.util.OnlinePoiUtils;
import com.talvofen.speedcam.provider.DatabaseHelper;
import com.talvofen.speedcam.provider.QueryHelper;
import com.talvofen.speedcam.provider.RadarContract;
import com.talvofen.speedcam.service.SpeedCamDetectorService;
import com.talvofen.speedcam.util.AppUtils;
import com.talvofen.speedcam.util.AuthUtils;
import com.talvofen.speedcam.util.PoiHelper;
import com.talvofen.speedcam.util.SharedPreferences;
import com.talvofen.speedcam.util.SpeedLimitUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Locale;
import java.util.concurrent.Callable;

/**
 * Acts as the cursor-loader callback for reading one local POI and as the map fragment's listener,
 * so both the data and the map reach this activity asynchronously.
 */
public class PoiEditorActivity extends BaseActionBarActivity implements LoaderManager.LoaderCallbacks<Cursor>, GoogleMapFragment.OnGoogleMapFragmentListener {
    private static final String TAG = PoiEditorActivity.class.getSimpleName();

    /**
     * Identifies the single cursor loader, both in initLoader and in the switches of
     * onCreateLoader and onLoadFinished.
     */
    private static final int POI_LOADER_ID = 119;
    public static final int REQUEST_CODE = 37008;
    public static final int RESULT_CODE_SUCCESSFULLY_EDITED = 1912;
    /**
     * Applied on every call to drawMarkerOnMap, so any redraw resets whatever zoom the user chose.
     */
    public static final float INITIAL_MAP_ZOOM_LEVEL = 17f;

    /**
     * Lets loadMapFragment find a map fragment that already exists under this tag instead of
     * adding a second one.
     */
    private static final String MAP_FRAGMENT_TAG = "map_tag";

    /**
     * Intent extra keys written by the two makeIntent factories and read back in initViews.
     */
    private static final String EXTRA_MODE = "extra_mode";
    private static final String EXTRA_POI_ID = "extra_poi_id";
    private static final String EXTRA_IS_ONLINE_POI = "extra_is_online_poi";
    private static final String EXTRA_PENDING_POI = "extra_pending_poi";

    /**
     * Replaced in initViews by the mode from the intent; every later switch on the mode assumes
     * that has already happened.
     */
    private Mode mMode = Mode.ADD_NEW;
    /**
     * Set only in EDIT mode; used as the loader's selection argument and as the id of the edit
     * request.
     */
    private Long mPoiId;

    private TextView mAddPoiBt;
    private TextView mCancelAddPoiBt;
    private TextView mAddPoiLater;
    private Spinner mSpeedLimitSpinner;
    private Spinner mPoiTypeSpinner;
    private TextView mPoiIdText;
    private TextView mAzimuthText;
    private TextView mLatLonText;
    private TextView mDirectionTitle;
    private RadioGroup mDirectionRadioGroup;
    private RadioGroup mDirectionRadioGroupForEdit;
    private View mSpeedLimitBlock;
    private ImageView mDirectionIconForAdding;
    private ImageView mMapTarget;
    private GoogleMap mGoogleMap;
    private Marker mCurrentMarker;
    private SpeedLimitsAdapter mSpeedLimitsAdapter;
    private PoiTypesAdapter mPoiTypesAdapter;
    /**
     * Direction in degrees as currently shown and as sent to the server; the radio listener
     * changes it and updateAzimuthOnUI displays it.
     */
    private int mAzimuth;
    /**
     * Direction of the pending or existing POI, captured in fillData; "my way", "two sides" and
     * the edit direction options reset mAzimuth to it.
     */
    private int mOriginAzimuth;
    private PendingPoi mPendingPoi;
    private POI mExistedPoi;
    private OnlinePoi mExistedOnlinePoi;
    /**
     * Set only by the map-loaded callback; once true, loadMapFragment does nothing.
     */
    private boolean mGoogleMapLoaded;
    /**
     * Set at the end of fillData; until then drawMarkerOnMap returns early, because the POI
     * position is not known yet.
     */
    private boolean mDataIsReady;
    /**
     * Chooses between mExistedOnlinePoi (from OnlinePoiController) and mExistedPoi (from the
     * loader) wherever EDIT mode reads the position or fields.
     */
    private boolean mIsOnlinePoi;
    private ProgressDialog mProgressDialog;
    /**
     * The mOriginal* fields hold the values loaded in EDIT mode; onChangeFields compares the
     * current UI against them to decide whether Update is enabled.
     */
    private int mOriginalDirType;
    private PoiType mOriginalPoiType;
    private int mOriginalSpeedLimitKmh;
    private Disposable mAddToServerDisposable;
    private Disposable mAddLaterDisposable;
    private UserProfile mUser;
    private View mRoadLinesBlock;
    /**
     * Filled only for online POIs, so it stays null for local ones, and onChangeFields treats null
     * as 0.
     */
    private Integer mOriginalLinesBitMask;
    private View mHeader;
    private Disposable mEditPOIDisposable;

    /**
     * Any change of speed limit redraws the POI icon, which depends on the speed, and rechecks
     * whether an edit differs from the original.
     */
    private AdapterView.OnItemSelectedListener mSpeedSelectionListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            drawMarkerOnMap();
            onChangeFields();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    /**
     * Adjusts the form to the chosen type: it shows or hides the speed and lane blocks, then
     * redraws and rechecks for changes.
     */
    private AdapterView.OnItemSelectedListener mPoiTypesSelectionListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            Log.d(TAG, "mPoiTypeSpinner.setOnItemSelectedListener onItemSelected");
            PoiType type = mPoiTypesAdapter.getItem(position);
            boolean hasSpeedParam = PoiHelper.isPoiTypeHasSpeedParam(type);
            mSpeedLimitBlock.setVisibility(hasSpeedParam ? View.VISIBLE : View.GONE);
            // Puts the speed spinner back on position 0 when the type has no speed, so that no
            // hidden speed value remains selected.
            if (!hasSpeedParam) {
                mSpeedLimitSpinner.setSelection(0);
            }
            // Shows the lane block only for types that PoiHelper accepts for lanes; createPoi4Edit
            // reads the lanes only under the same test.
            if (PoiHelper.isLanesAvailableForPoiType(mPoiTypesAdapter.getItem(position))) {
                mRoadLinesBlock.setVisibility(View.VISIBLE);
                AppUtils.focusUnselected(mRoadLinesBlock);
            } else {
                mRoadLinesBlock.setVisibility(View.GONE);
            }
            drawMarkerOnMap();
            onChangeFields();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    /**
     * One handler for the map-target image and the three bottom buttons, dispatched by view id.
     */
    private View.OnClickListener mButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.d(TAG, "mButtonClickListener onClick");
            switch (v.getId()) {
                case R.id.iv_target:
                    drawMarkerOnMap();
                    break;
                case R.id.cancel_add_poi:
                    Log.d(TAG, "cancel_add_poi onClick");
                    finishCustom();
                    break;
                case R.id.add_poi_later_bt:
                    Log.d(TAG, "add_poi_later_bt onClick");
                    handleAddPoiLater();
                    break;
                case R.id.add_poi_bt:
                    Log.d(TAG, "mButtonClickListener onClick R.id.add_poi_bt");
                    // Position 0 of the type spinner counts as "nothing chosen"; the type spinner
                    // gets focus through AppUtils.focusUnselected and no dialog opens.
                    int selectedPosition = mPoiTypeSpinner.getSelectedItemPosition();
                    if (selectedPosition == 0) {
                        AppUtils.focusUnselected(mPoiTypeSpinner);
                        return;
                    }

                    PoiType poiType = mPoiTypesAdapter.getItem(mPoiTypeSpinner.getSelectedItemPosition());
                    // The speed limit is required only when the chosen type takes a speed;
                    // position 0 is again the unselected placeholder.
                    if (PoiHelper.isPoiTypeHasSpeedParam(poiType)) {
                        int selectedSpeedLimitPos = mSpeedLimitSpinner.getSelectedItemPosition();
                        if (selectedSpeedLimitPos == 0) {
                            AppUtils.focusUnselected(mSpeedLimitSpinner);
                            return;
                        }
                    }

                    // Asks for confirmation first; the message depends on whether this is an
                    // update or an addition.
                    new AlertDialog.Builder(PoiEditorActivity.this, R.style.Theme_AppCompat_Light_Dialog)
                            .setIcon(R.drawable.ic_plus_48)
                            .setTitle(R.string.confirm)
                            .setMessage(mMode == Mode.EDIT ? R.string.confirm_updating_poi_text : R.string.confirm_adding_poi_text)
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Log.d(TAG, "on OK click for mode:" + mMode);
                            // PENDING_ADDING and ADD_NEW both create a new POI on the server, and
                            // EDIT sends an edit request.
                            switch (mMode) {
                                case PENDING_ADDING:
                                case ADD_NEW:
                                    handleAddToServerNewPoi();
                                    break;
                                case EDIT:
                                    handleEditPoi();
                                    break;
                            }
                        }
                    }).create().show();
                    break;
            }
        }
    };

    /**
     * Its callbacks only log; the binding itself, made with BIND_AUTO_CREATE in onResume, keeps
     * the detector service created while this screen holds it.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "onServiceConnected");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "onServiceDisconnected");
        }
    };

    /**
     * Serves both radio groups: add mode uses towards, my_way and two_sides, and edit mode uses
     * the rb_* ids. Every case sets mAzimuth, then the UI and map update.
     */
    private RadioGroup.OnCheckedChangeListener mDirectionRadioGroupCheckListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            Log.d(TAG, "mDirectionRadioGroupCheckListener.onCheckedChanged checkedId: " + checkedId);
            switch (checkedId) {
                case R.id.towards:
                    // Flips the current azimuth by half a turn, for example 270 becomes (270 +
                    // 180) % 360 = 90, and shows the "towards" icon.
                    mAzimuth = reverseAzimuth();
                    mDirectionIconForAdding.setImageResource(R.drawable.ic_towards);
                    break;
                case R.id.my_way:
                    mDirectionIconForAdding.setImageResource(R.drawable.ic_up);
                    mAzimuth = mOriginAzimuth;
                    break;
                case R.id.two_sides:
                    mDirectionIconForAdding.setImageResource(R.drawable.ic_up_down);
                    mAzimuth = mOriginAzimuth;
                    break;
                //EDIT
                case R.id.rb_one_way: findViewById(R.id.rb_change_direction).setVisibility(View.VISIBLE);
                    mAzimuth = mOriginAzimuth;
                    onChangeFields();
                    break;
                case R.id.rb_two_sides: findViewById(R.id.rb_change_direction).setVisibility(View.GONE);
                    mAzimuth = mOriginAzimuth;
                    onChangeFields();
                    break;
                // Reverses the current mAzimuth. Coming from one-way, that is the original plus
                // 180 degrees, and onChangeFields then sees a changed azimuth.
                case R.id.rb_change_direction: mAzimuth = reverseAzimuth();
                    onChangeFields();
                    break;
            }
            // Runs after every case, so the text and the cones always show the mAzimuth value just
            // set.
            updateAzimuthOnUI();
            drawMarkerOnMap();
        }
    };

    /**
     * The caller supplies the mode, which is meant to be ADD_NEW or PENDING_ADDING, and the
     * PendingPoi that initViews requires in those modes.
     */
    public static Intent makeIntentAddNew(Context context, PendingPoi pendingPoi, Mode mode) {
        Intent intent = new Intent(context, PoiEditorActivity.class);
        intent.putExtra(EXTRA_MODE, mode);
        intent.putExtra(EXTRA_PENDING_POI, pendingPoi);
        return intent;
    }

    /**
     * @param isOnlinePoi true - if POI is ONLY online POI. (was load before from server and can NOT be find in local DB like usual POIs)
     */
    public static Intent makeIntentEditPoi(Activity activity, long poiId, boolean isOnlinePoi) {
        Intent intent = new Intent(activity, PoiEditorActivity.class);
        intent.putExtra(EXTRA_MODE, Mode.EDIT);
        intent.putExtra(EXTRA_POI_ID, poiId);
        intent.putExtra(EXTRA_IS_ONLINE_POI, isOnlinePoi);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_poi_editor);
        // Without an intent, initViews is skipped entirely and the screen stays bare, because the
        // mode and POI come only from the extras.
        if (getIntent() == null) {
            Log.d(TAG, "exit because getIntent() is NULL");
            return;
        }

        // Read once here; handleEditPoi refuses to run while it is null, and createPoi4Edit takes
        // the user's firebaseId from it.
        mUser = AuthUtils.getLoggedUser(this);

        initViews();
    }

    /**
     * Finds the views, attaches the adapters and listeners, then reads the mode and POI source
     * from the intent and finally adds the map fragment.
     */
    private void initViews() {
        Log.d(TAG, "initViews");

        mHeader = findViewById(R.id.ll_header);
        mPoiIdText = (TextView) findViewById(R.id.tv_poi_id);
        mAzimuthText = (TextView) findViewById(R.id.tv_azimuth);
        mDirectionTitle = (TextView) findViewById(R.id.tv_direction_title);
        mLatLonText = (TextView) findViewById(R.id.lat_lon);
        mPoiTypesAdapter = new PoiTypesAdapter(this);
        mSpeedLimitsAdapter = new SpeedLimitsAdapter(this);

        mCancelAddPoiBt = (TextView) findViewById(R.id.cancel_add_poi);
        mAddPoiLater = (TextView) findViewById(R.id.add_poi_later_bt);
        mAddPoiBt = (TextView) findViewById(R.id.add_poi_bt);

        mCancelAddPoiBt.setOnClickListener(mButtonClickListener);
        mAddPoiLater.setOnClickListener(mButtonClickListener);
        mAddPoiBt.setOnClickListener(mButtonClickListener);

        mDirectionRadioGroup = (RadioGroup) findViewById(R.id.rg_direction);
        mDirectionRadioGroupForEdit = (RadioGroup) findViewById(R.id.rg_direction_edit);
        mDirectionIconForAdding = (ImageView) findViewById(R.id.direction_icon_for_add);
        mSpeedLimitBlock = findViewById(R.id.ll_speed_limit);
        mRoadLinesBlock = findViewById(R.id.road_lines_block);

        mSpeedLimitSpinner = (Spinner) findViewById(R.id.speed_limit);
        mSpeedLimitSpinner.setAdapter(mSpeedLimitsAdapter);
        mSpeedLimitSpinner.setOnItemSelectedListener(mSpeedSelectionListener);

        mPoiTypeSpinner = (Spinner) findViewById(R.id.poi_types);
        mPoiTypeSpinner.setAdapter(mPoiTypesAdapter);

        // Both radio groups share one listener; it tells them apart by the checked id, not by the
        // group.
        mDirectionRadioGroup.setOnCheckedChangeListener(mDirectionRadioGroupCheckListener);
        mDirectionRadioGroupForEdit.setOnCheckedChangeListener(mDirectionRadioGroupCheckListener);
        mPoiTypeSpinner.setOnItemSelectedListener(mPoiTypesSelectionListener);

        mMapTarget = (ImageView) findViewById(R.id.iv_target);
        mMapTarget.setOnClickListener(mButtonClickListener);

        Bundle extras = getIntent().getExtras();
        // Assumes the extras are present and contain a Mode; every branch below switches on this
        // value.
        mMode = (Mode) extras.getSerializable(EXTRA_MODE);
        Log.d(TAG, "initView mMode: " + mMode);

        // The "add later" button appears only in ADD_NEW, and the POI id text only in EDIT. Add
        // modes use the first direction group and icon, and EDIT uses the edit group.
        mAddPoiLater.setVisibility(mMode == Mode.ADD_NEW ? View.VISIBLE : View.GONE);
        mPoiIdText.setVisibility(mMode == Mode.EDIT ? View.VISIBLE : View.GONE);
        mDirectionTitle.setText(mMode == Mode.EDIT ? R.string.title_poi_direction_edit : R.string.title_poi_direction);
        mDirectionIconForAdding.setVisibility(mMode == Mode.EDIT ? View.GONE : View.VISIBLE);
        mDirectionRadioGroup.setVisibility(mMode == Mode.EDIT ? View.GONE : View.VISIBLE);
        mDirectionRadioGroupForEdit.setVisibility(mMode == Mode.EDIT ? View.VISIBLE : View.GONE);

        switch (mMode) {
            // ADD_NEW shows the header and then falls through into PENDING_ADDING, so both add
            // modes share the pending-POI setup.
            case ADD_NEW:
                mHeader.setVisibility(View.VISIBLE);
            case PENDING_ADDING:
                mAddPoiBt.setText(R.string.bt_add_poi);
                // A missing PendingPoi closes the screen at once, because every add path reads its
                // position and direction.
                mPendingPoi = getIntent().getParcelableExtra(EXTRA_PENDING_POI);
                if (mPendingPoi == null) {
                    Log.d(TAG, "exit because EXTRA_PENDING_POI is NULL");
                    finishCustom();
                    return;
                }
                fillData();
                break;
            case EDIT:
                // Defaults to 0 when the extra is absent; that id is then queried or looked up
                // like any other.
                mPoiId = getIntent().getLongExtra(EXTRA_POI_ID, 0L);
                mAddPoiBt.setText(R.string.bt_update_poi);
                mIsOnlinePoi = getIntent().getBooleanExtra(EXTRA_IS_ONLINE_POI, false);
                Log.d(TAG, "mode EDIT poiId: " + mPoiId + ", isOnlinePoi : " + mIsOnlinePoi);

                // An online POI is looked up synchronously and filled at once. A local one is
                // loaded through the cursor loader, and fillData runs later from onLoadFinished.
                if (mIsOnlinePoi) {
                    Log.d(TAG, "onCreate case edit ONLINE POI");
                    mExistedOnlinePoi = OnlinePoiController.getInstance(getApplicationContext()).findOnlinePoiById(mPoiId);
                    if (mExistedOnlinePoi != null) {
                        Log.d(TAG, "onCreate onlinePoi is OK.");
                        fillData();
                    } else {
                        Log.d(TAG, "onCreate onlinePoi is NULL. Exit");
                        Toast.makeText(this, R.string.can_not_find_poi_for_edit, Toast.LENGTH_SHORT).show();
                        finishCustom();
                    }
                } else {
                    Log.d(TAG, "onCreate case NOT Online POi. Loading data by Loader...");
                    // This activity is the callbacks object, so onCreateLoader builds the query
                    // and onLoadFinished consumes the result.
                    getSupportLoaderManager().initLoader(POI_LOADER_ID, null, this); //loading poi for editing
                }
                break;
        }
        // Runs in every mode, even after finishCustom was called above, since nothing returns
        // before it on the not-found path.
        loadMapFragment();
    }


    /**
     * Adds the map fragment, or reattaches one that already exists, and runs the transaction
     * immediately so the fragment exists right away.
     */
    private void loadMapFragment() {
        Log.d(TAG, "loadMapFragment");

        if (mGoogleMapLoaded) {
            Log.d(TAG, "loadMapFragment.Exit because mGoogleMapLoaded is TRUE");
            return;
        }

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // A fragment found under the tag is reattached instead of duplicated.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(MAP_FRAGMENT_TAG);
        if (fragment == null) {
            Log.d(TAG, "loadMapFragment case1");
            ft.add(R.id.map, GoogleMapFragment.newInstance(), MAP_FRAGMENT_TAG);
        } else {
            Log.d(TAG, "loadMapFragment case2");
            ft.attach(fragment);
        }
        // commitAllowingStateLoss permits the commit even after the state is saved, and
        // executePendingTransactions applies it now instead of on a later pass.
        ft.commitAllowingStateLoss();
        getSupportFragmentManager().executePendingTransactions();
    }

    /**
     * Stores the map, fixes its gestures and type, and draws if fillData has already run. With
     * rotate and tilt disabled, the flat cone rotations stay measured from north as the map shows
     * them.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        Log.d(TAG, "onMapReady");
        mGoogleMap = googleMap;
        mGoogleMap.getUiSettings().setMapToolbarEnabled(false);
        mGoogleMap.getUiSettings().setTiltGesturesEnabled(false);
        mGoogleMap.getUiSettings().setRotateGesturesEnabled(false);
        mGoogleMap.getUiSettings().setZoomGesturesEnabled(true);
        mGoogleMap.getUiSettings().setZoomControlsEnabled(true);
        mGoogleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        // Marks the map as fully loaded; loadMapFragment checks this flag to skip any repeat load.
        mGoogleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                Log.d(TAG, "onMapLoaded");
                mGoogleMapLoaded = true;
            }
        });
        // Covers the case where the data arrived before the map; otherwise fillData's own call
        // draws the marker.
        drawMarkerOnMap();
    }

    /**
     * Releases what onResume and the tasks took. Once disposed, the Rx subscribers no longer
     * deliver a result, so leaving mid-request shows no toast and does not finish.
     */
    @Override
    protected void onPause() {
        Log.d(TAG, "onPause");
        hideProgressDialog();
        // unbindService throws when no binding exists, for example when onResume skipped binding
        // for lack of permission, so the exception is swallowed.
        try {
            unbindService(mServiceConnection);
        } catch (Exception e) {
        }
        // Each disposable is set only when its task started, hence the null checks.
        if (mAddToServerDisposable != null) {
            mAddToServerDisposable.dispose();
        }
        if (mAddLaterDisposable != null) {
            mAddLaterDisposable.dispose();
        }
        if (mEditPOIDisposable != null) {
            mEditPOIDisposable.dispose();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        // Binds the detector service only when checkPermissions reports the fine-location
        // permission.
        if (checkPermissions(Manifest.permission.ACCESS_FINE_LOCATION)) {
            bindService(SpeedCamDetectorService.makeIntent(getApplicationContext()), mServiceConnection, BIND_AUTO_CREATE);
        }
    }

    /**
     * Queues the pending POI locally instead of sending it; the button is shown only in ADD_NEW,
     * and the mode check repeats that rule.
     */
    private void handleAddPoiLater() {
        Log.d(TAG, "handleAddPoiLater");
        if (mMode != Mode.ADD_NEW) {
            Log.e(TAG, "handleAddPoiLater. Exit because mMode ADD_NEW is expecting");
            return;
        }
        if (mPendingPoi != null) {
            addPoiLaterTaskRX(mPendingPoi);
            disableMainButtons();
        } else {
            Log.d(TAG, "add_poi_later_bt onClick case mPendingPoi is NULL");
        }
    }

    /**
     * Builds a POI from the form and uploads it; EDIT mode and a missing PendingPoi both return
     * without doing anything.
     */
    private void handleAddToServerNewPoi() {
        Log.d(TAG, "handleAddToServerNewPoi");
        if (mMode == Mode.EDIT) {
            Log.d(TAG, "handleAddToServerNewPoi. Exit because wrong mMode: " + mMode);
            return;
        }
        if (mPendingPoi == null) {
            Log.d(TAG, "handleAddToServerNewPoi. Exit because mPendingPoi is NULL");
            return;
        }
        POI poi = createPoi();
        addPoiToServerTaskRX(poi);
        // Buttons stay disabled until the task finishes; they are re-enabled only on the add
        // task's error path.
        disableMainButtons();
    }

    /**
     * In EDIT mode, enables Update only when at least one of azimuth, type, speed, direction type
     * or lanes differs from the values fillData recorded; other modes leave the button alone.
     */
    private void onChangeFields() {
        Log.d(TAG, "onChangeFields");
        if (mMode != Mode.EDIT) {
            Log.d(TAG, "onChangeFields exit because it is not EDIT mode");
            return;
        }
        boolean isChanged = false;
        if (mAzimuth != mOriginAzimuth) {
            isChanged = true;
            Log.d(TAG, "onChangeFields azimuth was changed");
        }
        PoiType type = mPoiTypesAdapter.getItem(mPoiTypeSpinner.getSelectedItemPosition());
        // Compares the selected type with the original by reference.
        if (mOriginalPoiType != type) {
            isChanged = true;
            Log.d(TAG, "onChangeFields poiType was changed");
        }

        // Converts the spinner's speed value to km/h before comparing, because
        // mOriginalSpeedLimitKmh is stored in km/h; for example, an original of 60 against a
        // choice of 80 marks a change.
        int speedKmh = SpeedLimitUtils.takeSpeedAsKmH(this, mSpeedLimitsAdapter.getItem(mSpeedLimitSpinner.getSelectedItemPosition()).getSpeedValue());
        if (speedKmh != mOriginalSpeedLimitKmh) {
            isChanged = true;
            Log.d(TAG, "onChangeFields speedLimit was changed");
        }

        PoiHelper.DirType dirTypeNative = getDirTypeFromRadioGroup();
        int dirType = PoiHelper.createNativeDirType(dirTypeNative);
        if (dirType != mOriginalDirType) {
            isChanged = true;
            Log.d(TAG, "onChangeFields dirType was changed");
        }

        int newLines = OnlinePoiUtils.convertLinesToBitMask(PoiHelper.createLinesFromView(mRoadLinesBlock));
        // A null original mask compares as 0, so a local POI, which never sets the mask, counts as
        // changed as soon as any lane checkbox yields a non-zero mask.
        if (newLines != (mOriginalLinesBitMask == null ? 0 : mOriginalLinesBitMask)) {
            isChanged = true;
            Log.d(TAG, "onChangeFields lanes was changed");
        }

        // Also disables the button when everything has been put back to the original values.
        mAddPoiBt.setEnabled(isChanged);
    }

    /**
     * Works on the current mAzimuth, not the original, and keeps the result in 0..359; for example
     * 200 becomes 20.
     */
    private int reverseAzimuth() {
        Log.d(TAG, "reverseAzimuth");
        return (mAzimuth + 180) % 360;
    }

    /**
     * Disable the main buttons because a request is in progress
     */
    private void disableMainButtons() {
        Log.d(TAG, "disableMainButtons");
        mCancelAddPoiBt.setEnabled(false);
        mAddPoiBt.setEnabled(false);
        mAddPoiLater.setEnabled(false);
    }

    /**
     * Redraws the whole map: one cone for each drawn direction, the POI icon at the POI position,
     * then the camera centred on it. It returns early until both the map and the data are ready.
     */
    private void drawMarkerOnMap() {
        Log.d(TAG, "drawMarkerOnMap mAzimuth: " + mAzimuth);
        if (mGoogleMap == null) {
            Log.d(TAG, "drawMarkerOnMap exit because mGoogleMap IS NULL");
            return;
        }

        // The position comes from mPendingPoi or the existing POI, which are not read before
        // fillData sets this flag.
        if (!mDataIsReady) {
            Log.d(TAG, "drawMarkerOnMap exit because data is not ready");
            return;
        }

        // clear() removes every marker, so the cones from the previous draw do not pile up on
        // redraws.
        mGoogleMap.clear();
        LatLng dotCenterPosition = null;

        if (mCurrentMarker != null) {
            Log.d(TAG, "drawMarkerOnMap remove()");
            mCurrentMarker.remove();
        }

        PoiHelper.DirType dirType = getDirTypeFromRadioGroup();
        Log.d(TAG, "drawMarkerOnMap dirType: " + dirType);

        int poiType = mPoiTypesAdapter.getItem(mPoiTypeSpinner.getSelectedItemPosition()).getTypeValue();
        int speedLimitKmh = SpeedLimitUtils.takeSpeedAsKmH(this, mSpeedLimitsAdapter.getItem(mSpeedLimitSpinner.getSelectedItemPosition()).getSpeedValue());




        // Add modes take the pending position, and EDIT takes it from whichever existing POI
        // mIsOnlinePoi selects.
        switch (mMode) {
            case ADD_NEW:
            case PENDING_ADDING: {
                dotCenterPosition = new LatLng(mPendingPoi.lat, mPendingPoi.lon);
            }
            break;
            case EDIT: {
                dotCenterPosition = mIsOnlinePoi ? new LatLng(mExistedOnlinePoi.mLat, mExistedOnlinePoi.mLon) : new LatLng(mExistedPoi.mLat, mExistedPoi.mLon);
            }
        }

        MarkerOptions coneOptions = new MarkerOptions();
        // The anchor is at the bottom centre, so the cone image starts at the POI point and
        // extends along its rotation.
        coneOptions.position(dotCenterPosition)
                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.wave_orange)))
                .flat(true)
                .anchor(0.5f, 1f);

        // BOTH_SIDES draws two opposite cones. ALONG and TOWARDS draw one cone at mAzimuth, which
        // the radio listener has already reversed for "towards". Any other direction type draws no
        // cone.
        switch (dirType) {
            case BOTH_SIDES:
                coneOptions.rotation(mAzimuth);
                mGoogleMap.addMarker(coneOptions);
                // The second cone is not wrapped into 0..359; for example, an azimuth of 270 gives
                // a rotation of 450.
                coneOptions.rotation(mAzimuth + 180);
                mGoogleMap.addMarker(coneOptions);
                break;
            case ALONG_DRIVING:
            case TOWARDS_DRIVING:
                coneOptions.rotation(mAzimuth);
                mGoogleMap.addMarker(coneOptions);
                break;
        }

        // the same options are reused for the POI icon marker
        coneOptions
                .anchor(0.5f, 0.5f)
                .rotation(0f)
                .icon(BitmapDescriptorFactory.fromBitmap(AppUtils.getIconForPoi(this, speedLimitKmh, poiType, false)))
                .infoWindowAnchor(0.5f, 0f);
        mCurrentMarker = mGoogleMap.addMarker(coneOptions);

        // Moves the camera with no animation to the POI at the fixed zoom on every redraw.
        CameraPosition.Builder builder = new CameraPosition.Builder();
        builder.target(dotCenterPosition);
        builder.zoom(INITIAL_MAP_ZOOM_LEVEL);
        CameraPosition position = builder.build();

        CameraUpdate update = CameraUpdateFactory.newCameraPosition(position);
        mGoogleMap.moveCamera(update);
    }

    private void finishCustom() {
        Log.d(TAG, "finishCustom");
        PoiEditorActivity.this.finish();
    }

    /**
     * Stores the pending POI in the waiting-POI table on an io thread, then on the main thread
     * shows a confirmation and closes the screen.
     */
    private void addPoiLaterTaskRX(final PendingPoi pendingPoi) {
        Log.d(TAG, "addPoiLaterTaskRX");
        mAddLaterDisposable = Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                Log.d(TAG, "addPoiLaterTaskRX call()");
                boolean result = true;
                // The insert's returned Uri is ignored; the callable reports true whenever insert
                // returns without throwing.
                getApplicationContext().getContentResolver().insert(RadarContract.WaitingPoi.CONTENT_URI,
                        QueryHelper.createContentValuesForWaitPoi(pendingPoi));
                return result;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean result) throws Exception {
                        Log.d(TAG, "addPoiLaterTaskRX accept result: " + result);
                        hideProgressDialog();
                        Toast.makeText(PoiEditorActivity.this, R.string.add_wait_poi_success_toast, Toast.LENGTH_LONG).show();
                        finishCustom();
                    }
                });
    }

    /**
     * Uploads a new POI on an io thread and closes the screen on success. On error it keeps the
     * screen open and re-enables the three buttons so the user can retry.
     */
    private void addPoiToServerTaskRX(final POI poi) {
        Log.d(TAG, "addPoiToServerTaskRX call()");
        showProgressDialog();

        mAddToServerDisposable = Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                Log.d(TAG, "sendQueueInfo call()");
                // The subclass that PoiHelper returned decides the route: OnlinePoi goes through
                // OnlinePoiController, and anything else through ServerPoiManager.
                if (poi instanceof OnlinePoi) {
                    boolean onlinePoiSendResult = OnlinePoiController.getInstance(getApplicationContext()).sendOnlinePoiToServer((OnlinePoi) poi);
                    Log.d(TAG, "addPoiToServerTaskRX case 1 online POI case  - onlinePoiSendResult:" + onlinePoiSendResult);
                    // Only in PENDING_ADDING does a failed online send raise an error; that skips
                    // the waiting-POI deletion below, so the queued entry is kept. In ADD_NEW, a
                    // false result still counts as success.
                    if (!onlinePoiSendResult && mMode == Mode.PENDING_ADDING) {
                        throw new IllegalStateException("online POI was not sent");
                    }
                } else {
                    Log.d(TAG, "addPoiToServerTaskRX case 2 - not online POI case");
                    ServerPoiManager.INSTANCE.addPoiToServer(getApplicationContext(), poi);
                }
                // a pending POI that was sent is removed from the waiting list
                if (mMode == Mode.PENDING_ADDING && mPendingPoi != null) {
                    Log.d(TAG, "addPoiToServerTaskRX case DatabaseHelper.deleteWaitingPoi");
                    DatabaseHelper.deleteWaitingPoi(PoiEditorActivity.this, mPendingPoi.id);
                }
                // Reports whether the POI was online, which chooses the thank-you message.
                return poi instanceof OnlinePoi;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isOnlinePoi) throws Exception {
                        Log.d(TAG, "addPoiToServerTaskRX accept result: " + isOnlinePoi);
                        Toast.makeText(PoiEditorActivity.this, isOnlinePoi ? R.string.thanks_for_adding_new_online_poi : R.string.thanks_for_adding_new_poi, Toast.LENGTH_SHORT).show();
                        hideProgressDialog();
                        finishCustom();
                    }
                }, new Consumer<Throwable>() {
                    // Reached by the thrown IllegalStateException or by any exception from the two
                    // send calls.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.e(TAG, "addPoiToServerTaskRX error", throwable);
                        hideProgressDialog();
                        mCancelAddPoiBt.setEnabled(true);
                        mAddPoiBt.setEnabled(true);
                        mAddPoiLater.setEnabled(true);
                    }
                });
    }

    /**
     * Sends the edit on an io thread, then applies it locally through LocalPOIChangeManager. On
     * the main thread it reports the result, sets the result code and closes.
     */
    protected void editPoiOnServerTaskRX(final POIEdit poiEdit) {
        Log.d(TAG, "editPoiOnServerTaskRX");
        showProgressDialog();

        mEditPOIDisposable = Observable.fromCallable(new Callable<Pair<Boolean, Boolean>>() {
            @Override
            public Pair<Boolean, Boolean> call() throws Exception {
                Log.d(TAG, "editPoiOnServerTaskRX call()");
                // The server call runs first; if it throws, handleChanging is skipped.
                ServerPoiManager.INSTANCE.editPoiOnServerAddToPending(getApplicationContext(), poiEdit);
                LocalPOIChangeManager.handleChanging(getApplicationContext(), poiEdit);
                // The first element is true whenever call() completes. The second is true when the
                // edited POI ends up online, that is, NORMAL_TO_ONLINE or ONLINE_TO_ONLINE, and it
                // selects the toast text.
                return Pair.create(true,
                        poiEdit.convertType == POIEdit.ConvertType.NORMAL_TO_ONLINE || poiEdit.convertType == POIEdit.ConvertType.ONLINE_TO_ONLINE);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Pair<Boolean, Boolean>>() {
                    @Override
                    public void accept(Pair<Boolean, Boolean> result) throws Exception {
                        Log.d(TAG, "editPoiOnServerTaskRX accept result: " + result);
                        if (!result.first) {
                            Toast.makeText(PoiEditorActivity.this, R.string.editing_poi_error, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(PoiEditorActivity.this, result.second ? R.string.thanks_for_editing_new_poi_to_online : R.string.thanks_for_editing_new_poi, Toast.LENGTH_LONG).show();
                            // Gives the calling activity this result code when the edit goes
                            // through.
                            PoiEditorActivity.this.setResult(RESULT_CODE_SUCCESSFULLY_EDITED);
                        }
                        hideProgressDialog();
                        finishCustom();
                    }
                });
    }

    /**
     * Builds the edit request, stores a matching POI snapshot through
     * SharedPreferences.saveLastEditedPoi, then starts the server task and locks the buttons.
     */
    private void handleEditPoi() {
        Log.d(TAG, "handleEditPoi");

        // A logged-in user is required, because createPoi4Edit reads mUser.firebaseId.
        if (mUser == null) {
            Log.e(TAG, "handleEditPoi. Exit because mUser is NULL");
            return;
        }

        if (mMode != Mode.EDIT) {
            Log.e(TAG, "handleEditPoi. Exit because mMode EDIT is expecting");
            return;
        }
        POIEdit poiEdit = createPoi4Edit();
        //save edited object
        if (mIsOnlinePoi) {
            // An online POI is saved as an OnlinePoi carrying the lane mask, and a local one as a
            // plain POI; both are stamped with the current time.
            POI changedOnlinePoi = new OnlinePoi(poiEdit.poi_id, poiEdit.type, poiEdit.lat, poiEdit.lon, poiEdit.speedLimit, poiEdit.dirType, poiEdit.direction,
                    null, 0L, poiEdit.linesBitMap, null, null);
            changedOnlinePoi.setUpdateDateTime(System.currentTimeMillis());
            SharedPreferences.saveLastEditedPoi(this, changedOnlinePoi);
        } else {
            POI changedPoi = new POI(poiEdit.poi_id, poiEdit.lon, poiEdit.lat, poiEdit.type, poiEdit.speedLimit, poiEdit.dirType, poiEdit.direction, System.currentTimeMillis());
            changedPoi.setUpdateDateTime(System.currentTimeMillis());
            SharedPreferences.saveLastEditedPoi(this, changedPoi);
        }

        editPoiOnServerTaskRX(poiEdit);
        disableMainButtons();
    }

    /**
     * Collects the id, the original position and the current form values into a POIEdit. The
     * convert type comes from whether the POI was online and whether the chosen type is an online
     * type.
     */
    private POIEdit createPoi4Edit() {
        Log.d(TAG, "createPoi4Edit");

        POIEdit.ConvertType convertType;
        double lat;
        double lon;
        long id;
        if (mIsOnlinePoi) {
            id = mPoiId;
            lat = mExistedOnlinePoi.mLat;
            lon = mExistedOnlinePoi.mLon;
        } else {
            id = mPoiId;
            lat = mExistedPoi.mLat;
            lon = mExistedPoi.mLon;
        }

        PoiType poiType = mPoiTypesAdapter.getItem(mPoiTypeSpinner.getSelectedItemPosition());
        int speedLimitKmh = SpeedLimitUtils.takeSpeedAsKmH(this, mSpeedLimitsAdapter.getItem(mSpeedLimitSpinner.getSelectedItemPosition()).getSpeedValue());
        int dirTypeNative = PoiHelper.createNativeDirType(getDirTypeFromRadioGroup());


        Long changedDateTime = null;

        // Four cases: online to online, online to normal, normal to online and normal to normal.
        // Only the two that cross between online and normal get a timestamp in changedDateTime.
        if (mIsOnlinePoi && AppUtils.isOnlinePoiType(poiType)) {
            convertType = POIEdit.ConvertType.ONLINE_TO_ONLINE;
        } else if (mIsOnlinePoi && !AppUtils.isOnlinePoiType(poiType)) {
            convertType = POIEdit.ConvertType.ONLINE_TO_NORMAL;
            changedDateTime = System.currentTimeMillis();
        } else if (!mIsOnlinePoi && AppUtils.isOnlinePoiType(poiType)) {
            convertType = POIEdit.ConvertType.NORMAL_TO_ONLINE;
            changedDateTime = System.currentTimeMillis(); // meaning dateTime of creating online POI
        } else {
            convertType = POIEdit.ConvertType.NORMAL_TO_NORMAL;
        }

        Integer linesBitmap = 0;  ///set default as 0 - meaning no lanes
        // Lanes are read from the checkboxes only for types that allow lanes; otherwise the mask
        // stays 0.
        if (PoiHelper.isLanesAvailableForPoiType(poiType)) {
            linesBitmap = OnlinePoiUtils.convertLinesToBitMask(PoiHelper.createLinesFromView(mRoadLinesBlock));
        }

        Log.d(TAG, "createPoi4Edit linesBitmap: " + linesBitmap);

        // Position is never taken from the form: lat and lon come from the original POI, so an
        // edit cannot move it.
        POIEdit poiEdit = new POIEdit(convertType,
                id,
                poiType.getTypeValue(),
                lat,
                lon,
                speedLimitKmh,
                dirTypeNative,
                mAzimuth,
                linesBitmap,
                changedDateTime,
                mUser.firebaseId);

        return poiEdit;
    }

    /**
     * Builds the POI for upload. PoiHelper.createNewPoiObject receives the id, country code,
     * position and form values, and its returned subclass later decides the upload route.
     */
    private POI createPoi() {
        Log.d(TAG, "createPoi");
        Log.d(TAG, "createPoi mAzimuth: " + mAzimuth);
        Long poiId = 0L;
        String countryCode = null;
        double lat = 0;
        double lon = 0;
        PoiHelper.DirType dirType = getDirTypeFromRadioGroup();

        // Add modes use id 0 and the pending POI's position and country code; EDIT uses the
        // existing POI's values.
        switch (mMode) {
            case PENDING_ADDING:
            case ADD_NEW:
                poiId = 0L;
                lat = mPendingPoi.lat;
                lon = mPendingPoi.lon;
                countryCode = mPendingPoi.countryCode;
                break;
            case EDIT:
                poiId = mPoiId;
                if (mIsOnlinePoi) {
                    countryCode = mExistedOnlinePoi.countryCode;
                    lat = mExistedOnlinePoi.mLat;
                    lon = mExistedOnlinePoi.mLon;
                } else {
                    countryCode = mExistedPoi.countryCode;
                    lat = mExistedPoi.mLat;
                    lon = mExistedPoi.mLon;
                }
                break;
        }
        PoiType type = mPoiTypesAdapter.getItem(mPoiTypeSpinner.getSelectedItemPosition());

        final int speedLimitKmh = SpeedLimitUtils.takeSpeedAsKmH(this, mSpeedLimitsAdapter.getItem(mSpeedLimitSpinner.getSelectedItemPosition()).getSpeedValue());

        Log.d(TAG, "createPoi poi_id: " + poiId);

        OnlinePoiUtils.Lines[] lanes = PoiHelper.createLinesFromView(mRoadLinesBlock);
        // An empty country code is passed as null, and any other is lowercased; for example "DE"
        // becomes "de".
        POI poi = PoiHelper.createNewPoiObject(poiId, TextUtils.isEmpty(countryCode) ? null : countryCode.toLowerCase(), lon, lat, type.getTypeValue(), speedLimitKmh, dirType, mAzimuth, null, System.currentTimeMillis(), lanes);

        Log.d(TAG, "created poi instance: " + poi.getClass().getSimpleName());
        return poi;
    }

    /**
     * Copies the source POI into the form and records the original values used for comparison. It
     * then sets mAzimuth, the azimuth text and the coordinates, and marks the data ready so the
     * marker can be drawn.
     */
    public void fillData() {
        Log.d(TAG, "fillData");

        double lat = 0;
        double lon = 0;
        long poiId = 0;

        switch (mMode) {
            case PENDING_ADDING:
            case ADD_NEW: {
                Log.d(TAG, "fillData for ADD_NEW or PENDING_ADDING");
                mOriginAzimuth = mPendingPoi.direction;
                lat = mPendingPoi.lat;
                lon = mPendingPoi.lon;
                // Add modes start both spinners on the placeholder position 0, which the add
                // button rejects until the user chooses.
                mSpeedLimitSpinner.setSelection(0);
                mPoiTypeSpinner.setSelection(0);
                break;
            }
            case EDIT: {
                // Only the online branch records the lane mask and fills the lane checkboxes; a
                // local POI leaves mOriginalLinesBitMask null.
                if (mIsOnlinePoi) {
                    Log.d(TAG, "fillData for EDIT mode mIsOnlinePoi is TRUE");
                    poiId = mExistedOnlinePoi.mId;
                    mOriginAzimuth = mExistedOnlinePoi.mDirection;
                    lat = mExistedOnlinePoi.mLat;
                    lon = mExistedOnlinePoi.mLon;
                    mOriginalSpeedLimitKmh = mExistedOnlinePoi.mSpeedLimit;
                    mOriginalPoiType = PoiType.get(mExistedOnlinePoi.mType);
                    mOriginalDirType = mExistedOnlinePoi.mDirType;
                    mOriginalLinesBitMask = mExistedOnlinePoi.linesBitMask;

                    if (PoiHelper.isLanesAvailableForPoiType(mOriginalPoiType)) {
                        Log.d(TAG, "fillData lanesAvailable for type is TRUE linesBitMask: " + mOriginalLinesBitMask);
                        // Each checkbox toggle reruns onChangeFields, so editing only the lanes
                        // can enable Update.
                        PoiHelper.fillLinesCheckbox(mRoadLinesBlock, mOriginalLinesBitMask, new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                Log.d(TAG, "fillData onCheckedChanged: ");
                                onChangeFields();
                            }
                        });
                    }
                } else {
                    Log.d(TAG, "fillData for EDIT mode mIsOnlinePoi is FALSE");
                    poiId = mExistedPoi.mId;
                    mOriginAzimuth = mExistedPoi.mDirection;
                    lat = mExistedPoi.mLat;
                    lon = mExistedPoi.mLon;
                    mOriginalSpeedLimitKmh = mExistedPoi.mSpeedLimit;
                    mOriginalPoiType = PoiType.get(mExistedPoi.mType);
                    mOriginalDirType = mExistedPoi.mDirType;
                }

                // Selects the spinner positions that match the original type and speed.
                int poiTypePos = mPoiTypesAdapter.getPosition(mOriginalPoiType);
                int speedPos = mSpeedLimitsAdapter.getPositionForSpeedKmh(mOriginalSpeedLimitKmh);
                mPoiTypeSpinner.setSelection(poiTypePos);
                mSpeedLimitSpinner.setSelection(speedPos);
                mPoiIdText.setText("#" + poiId);

                // native dir type: 1 - one side, 2 - both sides
                switch (mOriginalDirType) {
                    case 1:
                        mDirectionRadioGroupForEdit.check(R.id.rb_one_way);
                        break;
                    case 2:
                        mDirectionRadioGroupForEdit.check(R.id.rb_two_sides);
                        break;
                }
            }
            break;
        }

        // Every mode starts with the current azimuth equal to the original one, so onChangeFields
        // sees no change in direction at first.
        mAzimuth = mOriginAzimuth;
        updateAzimuthOnUI();

        // Shows six decimals with a dot whatever the device locale, because Locale.US is used; for
        // example 48.1234567 is shown as "48.123457".
        mLatLonText.setText(String.format(Locale.US, "%2.6f", lat) + "  " + String.format(Locale.US, "%2.6f", lon));


        // Set before drawing, because drawMarkerOnMap returns early while this flag is false.
        mDataIsReady = true;
        drawMarkerOnMap();
        onChangeFields();
    }

    /**
     * Reads the direction type from whichever radio group the mode shows; it gives UNDEFINED only
     * if the mode matches no case.
     */
    private PoiHelper.DirType getDirTypeFromRadioGroup() {
        Log.d(TAG, "getDirTypeFromRadioGroup");
        PoiHelper.DirType dirTypeNative = PoiHelper.DirType.UNDEFINED;
        switch (mMode) {
            case PENDING_ADDING:
            case ADD_NEW:
                dirTypeNative = AppUtils.getDirTypeFromLayout(mDirectionRadioGroup);
                break;
            case EDIT:
                dirTypeNative = AppUtils.getDirTypeFromEditLayout(mDirectionRadioGroupForEdit);
                break;
        }
        return dirTypeNative;
    }

    /**
     * At most one dialog is shown; a second call while it is showing does nothing.
     */
    private void showProgressDialog() {
        Log.d(TAG, "showProgressDialog");
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            Log.d(TAG, "showProgressDialog already showed.Exit");
            return;
        }
        // The dialog is indeterminate and cancelable; cancelling it leads to onBackPressed, so the
        // user can leave while a task runs.
        mProgressDialog = ProgressDialog.show(PoiEditorActivity.this, null, getString(R.string.please_wait), true, true);
        mProgressDialog.getWindow().setGravity(Gravity.BOTTOM);
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Log.d(TAG, "mProgressDialog onCancel");
                PoiEditorActivity.this.onBackPressed();
            }
        });
    }

    /**
     * Safe to call when nothing was shown, which addPoiLaterTaskRX and onPause both rely on.
     */
    private void hideProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Shows the azimuth in whole degrees followed by a degree sign, for example "270°".
     */
    private void updateAzimuthOnUI() {
        Log.d(TAG, "updateAzimuthOnUI");
        mAzimuthText.setText(mAzimuth + "\u00b0");
    }

    /**
     * Builds the query for the single local POI whose _id equals mPoiId; any other loader id
     * returns null.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Log.d(TAG, "onCreateLoader");
        CursorLoader cursorLoader = null;
        switch (id) {
            case POI_LOADER_ID:
                Log.d(TAG, "onCreateLoader case POI_LOADER_ID");
                cursorLoader =
                        new CursorLoader(this,
                                RadarContract.POIs.CONTENT_URI,
                                RadarContract.POIs.POIS_MAIN_COLUMNS,
                                "_id=?",
                                new String[]{String.valueOf(mPoiId)}, null);
                break;
        }
        return cursorLoader;
    }

    /**
     * Fills the form from the first row of the cursor. A null or empty cursor, or a row that
     * QueryHelper cannot turn into a POI, returns without calling fillData, so the marker is never
     * drawn.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        Log.d(TAG, "onLoadFinished");
        switch (loader.getId()) {
            case POI_LOADER_ID:
                Log.d(TAG, "onLoadFinished case POI_LOADER_ID");
                if (data == null || !data.moveToFirst()) {
                    return;
                } else {
                    mExistedPoi = QueryHelper.createFullPOIFromCursor(data);
                    Log.d(TAG, "onLoadFinished POI_LOADER_ID  mExistedPoi is :" + mExistedPoi);
                    if (mExistedPoi == null) {
                        Log.d(TAG, "onLoadFinished POI_LOADER_ID exit because existed POI is not found");
                        return;
                    }
                }
                Log.d(TAG, "onLoadFinished POI_LOADER_ID exit because existed POI is not found");
                // Reached only with a non-null mExistedPoi, which fillData's local EDIT branch
                // reads from.
                fillData();
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    /**
     * ADD_NEW adds a freshly captured point and allows "add later". PENDING_ADDING sends a queued
     * POI and deletes it from the queue. EDIT changes an existing local or online POI.
     */
    public enum Mode {
        ADD_NEW,
        EDIT,
        PENDING_ADDING
    }
}
