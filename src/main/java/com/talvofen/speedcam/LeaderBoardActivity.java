/*
 * Shows ranked user lists in three tabs (the user's own top, the global top and the user's country
 * top) and loads each list through a LeaderBoardLoader. The current mode, offset and portion are
 * kept in fields. onCreate, the tab handlers and swipe-to-refresh all funnel into reloadData,
 * which packs these fields into a Bundle and restarts the single loader. onLoadFinished fills the
 * adapter and smooth-scrolls so the signed-in user's row is centred, or to the top if that row is
 * absent. The tab listener is only attached between onStart and onStop, so tabs selected in code
 * during onCreate do not start a second load.
 */
package com.talvofen.speedcam;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.talvofen.speedcam.adapter.LeaderBoardAdapter;
import com.talvofen.speedcam.ads.NativeAdMeta;
import com.talvofen.speedcam.export.UserProfile;
import com.talvofen.speedcam.export.fcm.FCMType;
import com.talvofen.speedcam.export.leaderboard.LBResponse;
import com.talvofen.speedcam.export.leaderboard.LBType;
import com.talvofen.speedcam.loaders.LeaderBoardLoader;
import com.talvofen.speedcam.util.AuthUtils;
import com.talvofen.speedcam.util.CountriesUtils;
import com.talvofen.speedcam.util.FirebaseUtils;
import com.talvofen.speedcam.util.FlavorUtils;
import com.squareup.picasso.Picasso;

import java.text.MessageFormat;
import java.util.List;

public class LeaderBoardActivity extends AppCompatActivity implements
        LoaderManager.LoaderCallbacks<LBResponse>,
        TabLayout.OnTabSelectedListener,
        SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "LeaderBoardActivity";

    /**
     * These keys are read from the launching Intent in onCreate. EXTRA_MODE is also reused as the
     * mode key inside the loader argument Bundle.
     */
    public static final String EXTRA_WITHOUT_CASHE = "extra_without_cashe";
    public static final String EXTRA_MODE = "extra_mode";
    public static final String EXTRA_FCM_TYPE = "extra_fcm_type";

    /**
     * Used only inside the Bundle passed from reloadData to onCreateLoader, never in an Intent.
     */
    private static final String EXTRA_OFFSET = "extra_from";
    private static final String EXTRA_PORTION = "extra_portion";

    /**
     * The same id is used in restartLoader and is checked again in every loader callback, so
     * callbacks for any other loader are ignored.
     */
    private static final int LOADER_ID = 2;

    private static final String STATE_OFFSET = "state_offset";
    private static final String STATE_PORTION = "state_portion";

    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;

    private LeaderBoardAdapter mAdapter;

    private CardView mAuthentificationCard;
    private Button mSignInButton;

    // With this flag we can force server to not use cache data for response
    private boolean withoutCache = false;

    private TabLayout mTabLayout;

    private UserProfile mCurrentUser;

    private LBType mCurrentLBType = LBType.MY_TOP;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * The offset is the first row requested and stays 0 unless it is restored from saved state.
     * The portion is how many rows are requested.
     */
    private int mCurrentOffset;
    private int mCurrentPortion;

    private Picasso mPicasso;

    private FCMType mFcmType;

    /**
     * Makes sure the country hint toast appears at most once per activity instance, even when the
     * country tab is shown again.
     */
    private boolean mAlreadyShowToast;

    /**
     * A null lbType is stored as TOP, so the extra is always present. The FCM type is added only
     * when it is non-null, which keeps hasExtra(EXTRA_FCM_TYPE) false in onCreate and leaves the
     * tab's portion in place.
     */
    public static Intent makeIntent(Context context, boolean forceNoCache, LBType lbType,FCMType fcmType){
        Intent intent = new Intent(context, LeaderBoardActivity.class);
        intent.putExtra(LeaderBoardActivity.EXTRA_WITHOUT_CASHE, forceNoCache);
        intent.putExtra(LeaderBoardActivity.EXTRA_MODE, lbType == null ? LBType.TOP : lbType);
        if( fcmType != null ) {
            intent.putExtra(LeaderBoardActivity.EXTRA_FCM_TYPE, fcmType);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * No extras are set, so the activity opens on the default MY_TOP mode with a portion of 10 and
     * cache allowed.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, LeaderBoardActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |  Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent,
                ActivityOptions.makeSceneTransitionAnimation(activity).toBundle());
    }

    /**
     * Only scroll state changes matter here. onScrolled just passes the call to the superclass.
     */
    private RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Pause image requests while settling, resume when idle or dragging
            if (newState != RecyclerView.SCROLL_STATE_IDLE && newState != RecyclerView.SCROLL_STATE_DRAGGING) {
                mPicasso.pauseTag(LeaderBoardAdapter.PICASSO_TAG);
            } else {
                mPicasso.resumeTag(LeaderBoardAdapter.PICASSO_TAG);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leaderboard);

        // Set a Toolbar to replace the ActionBar.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar cannot be null at this point, because a Toolbar was installed just
        // above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        FirebaseUtils.setFunctionalityKey(FirebaseUtils.FirebaseKeys.Functionality.LEADERBOARD);

        mAuthentificationCard = (CardView) findViewById(R.id.card_auth);
        mSignInButton = (Button) findViewById(R.id.sign_in_button);
        mSignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AuthActivity.start(LeaderBoardActivity.this);
            }
        });

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mAdapter = new LeaderBoardAdapter(LeaderBoardActivity.this, this);

        mRecyclerView.setAdapter(mAdapter);

        // This is the shared Picasso instance. The scroll listener pauses and resumes the same tag
        // that the adapter puts on its image requests.
        mPicasso = Picasso.get();

        mRecyclerView.addOnScrollListener(mScrollListener);

        mLinearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mTabLayout = (TabLayout) findViewById(R.id.tabLayout);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.orange, R.color.green_button_over, R.color.red_button_normal);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // By default an offset is 0
        if( savedInstanceState != null ){
            // The restored portion does not survive, because it is overwritten just below. Only
            // the restored offset has an effect.
            mCurrentOffset = savedInstanceState.getInt(STATE_OFFSET);
            mCurrentPortion = savedInstanceState.getInt(STATE_PORTION);
            Log.d(TAG, "onCreate savedInstanceState is not NULL mCurrentOffset: " + mCurrentOffset + ", mCurrentPortion: " + mCurrentPortion);
        }

        // Default portion is the one of the first tab
        mCurrentPortion = convertTabIndexToPortion(0);

        // Tab 2 is removed before the intent is read. A later request for MY_COUNTRY_TOP then
        // falls back to TOP.
        mCurrentUser = AuthUtils.getLoggedUser(this);
        // Delete local country if no authenticated or home country is not defined
        if( mCurrentUser == null || TextUtils.isEmpty(mCurrentUser.getCountryCode()) ){
            Log.d(TAG, "onCreate case remove tab index 2");
            // After this removal only indexes 0 and 1 exist, so selectTabByIndex(2) finds no tab
            // and selects nothing.
            mTabLayout.removeTabAt(2);
        }

        if( getIntent() != null ) {
            if (getIntent().hasExtra(EXTRA_WITHOUT_CASHE)) {
                withoutCache = getIntent().getBooleanExtra(EXTRA_WITHOUT_CASHE, false);
            }

            if( getIntent().hasExtra(EXTRA_MODE)){
                mCurrentLBType = (LBType) getIntent().getSerializableExtra(EXTRA_MODE);
                // Without this fallback, a MY_COUNTRY_TOP request from a user with no country
                // would load a mode that has no tab.
                if( mCurrentLBType == LBType.MY_COUNTRY_TOP && (mCurrentUser == null || TextUtils.isEmpty(mCurrentUser.getCountryCode())) ){
                    mCurrentLBType = LBType.TOP;
                }
                // The tab listener is only attached in onStart, so this selection does not fire
                // onTabSelected. The portion is taken from the selected tab unless an FCM type
                // overrides it.
                selectTabByLbType(mCurrentLBType);
                mCurrentPortion = convertTabIndexToPortion(mTabLayout.getSelectedTabPosition());
            }

            if( getIntent().hasExtra(EXTRA_FCM_TYPE)){
                mFcmType = (FCMType) getIntent().getSerializableExtra(EXTRA_FCM_TYPE);
                // An FCM type overrides the tab's portion. For example, RATED_TO_COUNTRIES_500_TOP
                // turns the 50 from the country tab into 500, so the list is long enough to
                // contain the user's new rank.
                mCurrentPortion = alignPortion(mCurrentPortion);
            }
        }
        Log.d(TAG, "onCreate mCurrentLBType: " + mCurrentLBType);
        Log.d(TAG, "onCreate withoutCache: " + withoutCache);
        Log.d(TAG, "onCreate mCurrentPortion: " + mCurrentPortion);

        // Reload data
        reloadData();

        FlavorUtils.tryToInitBannerAds(this, NativeAdMeta.LEADER_BOARD_PAGE);
    }

    /**
     * Portion required by the FCM notification type, if any
     * @param portion
     * @return
     */
    private int alignPortion(int portion){
        Log.d(TAG, "alignPortion portion: " + portion);
        // Without an FCM type the portion is returned unchanged. The same happens for any FCM type
        // not listed below.
        if( mFcmType == null ) return portion;

        switch( mFcmType ){
            case RATED_TO_TOP_50:
            case RATED_TO_COUNTRIES_50_TOP:
                return 50;
            case RATED_TO_TOP_100:
            case RATED_TO_COUNTRIES_100_TOP:
                return 100;
            case RATED_TO_TOP_500:
            case RATED_TO_COUNTRIES_500_TOP:
                return 500;
            case RATED_TO_TOP_1000:
            case RATED_TO_COUNTRIES_1000_TOP:
                return 1000;
            default:
                return portion;
        }
    }

    /**
     * Make real automatic tab selection by LBType
     * @param lbType
     */
    private void selectTabByLbType(LBType lbType){
        Log.d(TAG, "selectTabByLbType: " + lbType);
        // A null type leaves whatever tab the layout had selected.
        if( lbType == null) return;
        switch( lbType ){
            case MY_TOP:
                selectTabByIndex(0);
                break;
            case MY_COUNTRY_TOP:
                // Index 2 exists only when the country tab was not removed in onCreate. Otherwise
                // selectTabByIndex does nothing.
                selectTabByIndex(2);
                break;
            case TOP:
                selectTabByIndex(1);
                break;

        }
    }

    /**
     * Convert Tab index to real TAB type
     * @param tabIndex
     * @return
     */
    private LBType convertTabIndexToMode(int tabIndex){
        LBType lbType;
        switch( tabIndex ){
            // This mapping is the inverse of selectTabByLbType and assumes the tab order MY_TOP,
            // TOP, MY_COUNTRY_TOP.
            case 0:
                lbType = LBType.MY_TOP;
                break;
            case 1:
                lbType = LBType.TOP;
                break;
            case 2:
                lbType = LBType.MY_COUNTRY_TOP;
                break;
            // Any unexpected index falls back to the global list.
            default:
                lbType = LBType.TOP;
                break;
        }
        return lbType;
    }

    /**
     * Convert tab Index to Real Portion(this also determine how many items to show)
     * @param tabIndex
     * @return
     */
    private int convertTabIndexToPortion(int tabIndex){
        // The first tab (own top) asks for 10 rows. Every other index, including the ones that
        // don't exist, asks for 50.
        switch( tabIndex ){
            case 0:
                return 10;
        }
        return 50;
    }

    @Override
    public Loader<LBResponse> onCreateLoader(int id, Bundle args) {
        // Returning null for a foreign id means no loader is created for it.
        if( id != LOADER_ID ) return null;
        Log.d(TAG, "onCreateLoader");

        // The refresh spinner is turned on here for every load and turned off in onLoadFinished.
        mSwipeRefreshLayout.setRefreshing(true);

        final LBType mode =(LBType) args.getSerializable(EXTRA_MODE);
        final int from = args.getInt(EXTRA_OFFSET);
        final int portion = args.getInt(EXTRA_PORTION);
        Log.d(TAG, "onCreateLoader mode: " + mode + " from: " + from + ", portion: " + portion + ", withoutCache: " + withoutCache);

        // withoutCache is read when the loader is built, so every reload, including swipe
        // refreshes and tab changes, keeps the flag taken from the launching Intent.
        return new LeaderBoardLoader(getApplicationContext(), mode, from, portion, withoutCache);
    }

    @Override
    public void onLoadFinished(Loader<LBResponse> loader, LBResponse data) {
        if( loader.getId() != LOADER_ID ) return;

        Log.d(TAG, "onLoadFinished");
        mSwipeRefreshLayout.setRefreshing(false);
        // The views are updated for the mode again, because a load can finish after the tab has
        // changed.
        manageTabFilter();

        if( data != null ) {
            mAdapter.load(data.list, mCurrentLBType);
            // The position is computed on the same list that was just given to the adapter, so it
            // matches the adapter's row index.
            final int myProfilePos = findMyProfilePos(data.list);

            // Scroll to position
            RecyclerView.SmoothScroller smoothScroller = new CenterSmoothScroller(mRecyclerView.getContext());
            // When the user is found, for example at index 37, that row is scrolled to the centre.
            // Otherwise the list scrolls back to row 0.
            if( myProfilePos > -1 ) {
                Log.d(TAG, "onLoadFinished myProfilePos: " + myProfilePos);
                smoothScroller.setTargetPosition(myProfilePos);
                mLinearLayoutManager.startSmoothScroll(smoothScroller);
            }else{
                smoothScroller.setTargetPosition(0);
                mLinearLayoutManager.startSmoothScroll(smoothScroller);
            }
        }else{
            Log.d(TAG, "onLoadFinished data is NULL. Exit");
            // A null response empties the list instead of keeping rows from the previous mode.
            mAdapter.clear();
        }
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        mRecyclerView.removeOnScrollListener(mScrollListener);
        super.onDestroy();
    }

    private synchronized int findMyProfilePos(List<UserProfile> result){
        // Returns -1 when there is no list or no signed-in user, which makes onLoadFinished scroll
        // to the top.
        if( result == null || mCurrentUser == null ){
            return -1;
        }
        for(int i =0 ; i< result.size(); i++ ){
            UserProfile item = result.get(i);
            // The match relies on UserProfile.equals, and the first equal entry wins.
            if( item.equals(mCurrentUser)){
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onLoaderReset(Loader<LBResponse> loader) {
        Log.d(TAG, "onLoaderReset");
    }

    private void showNeedAuthorizeMode(){
        Log.d(TAG, "showNeedAuthorizeMode");
        // The list is hidden and the sign-in card shown. Only the TOP branch of manageTabFilter
        // reverses this.
        mRecyclerView.setVisibility(View.GONE);
        mAuthentificationCard.setVisibility(View.VISIBLE);
    }

    /**
     * Smooth scroller that centers the target item in the list
     */
    private static class CenterSmoothScroller extends LinearSmoothScroller {

        CenterSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd,
                                    int snapPreference) {
            // The result is the distance from the view's centre to the box's centre, whatever the
            // snap preference. For example, with box 0 to 1000 and view 100 to 200: 500 minus 150
            // gives 350.
            return (boxStart + (boxEnd - boxStart) / 2) -
                    (viewStart + (viewEnd - viewStart) / 2);
        }
    }

    /**
     * Update the views for the current tab
     */
    private void manageTabFilter(){
        Log.d(TAG, "manageTabFilter");
        // MY_TOP with a signed-in user and MY_COUNTRY_TOP leave the list and card visibility as
        // they are. Only TOP always shows the list and hides the card.
        switch( mCurrentLBType ){
            case MY_TOP:
                Log.d(TAG, "manageTabFilter MY_TOP");
                // Without a user, the own-ranking tab has nothing to show, so the sign-in prompt
                // replaces the list.
                if( mCurrentUser == null ){
                    showNeedAuthorizeMode();
                }
                break;
            case TOP:
                Log.d(TAG, "manageTabFilter TOP");
                mRecyclerView.setVisibility(View.VISIBLE);
                mAuthentificationCard.setVisibility(View.GONE);
                break;
            case MY_COUNTRY_TOP:
                Log.d(TAG, "manageTabFilter MY_COUNTRY_TOP");
                if( mCurrentUser != null && !TextUtils.isEmpty(mCurrentUser.getCountryCode())) {
                    String name = CountriesUtils.getLocalizedCountryNameForCode(mCurrentUser.getCountryCode());
                    String msg = MessageFormat.format(getString(R.string.top_users_in_my_country_hint), name);
                    // The hint names the localized country for the user's code and is shown only
                    // once.
                    if( !mAlreadyShowToast ){
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        mAlreadyShowToast = true;
                    }
                }
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home:
                // The home arrow just finishes this activity rather than building an up-navigation
                // back stack.
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Select exactly by index tab
     * @param index
     */
    private void selectTabByIndex(int index){
        // A missing layout or index does nothing, which makes selecting a removed tab harmless.
        if( mTabLayout == null ) return;
        TabLayout.Tab tab = mTabLayout.getTabAt(index);
        if( tab != null) {
            tab.select();
        }
    }

    @Override
    public void onRefresh() {
        Log.d(TAG, "mSwipeRefreshLayout onRefresh mCurrentLBType: " + mCurrentLBType);
        reloadData();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Attaching the listener only here means that tab selections made in onCreate don't call
        // onTabSelected, so onCreate's reloadData is the only initial load.
        mTabLayout.addOnTabSelectedListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Removing the listener again in onStop keeps additions and removals balanced across start
        // and stop cycles.
        mTabLayout.removeOnTabSelectedListener(this);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        Log.d(TAG, "onTabReselected tab: " + tab.getPosition());
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        Log.d(TAG, "onTabSelected tab: " + tab.getPosition());
        // Mode and portion must be set before manageTabFilter and reloadData, because both read
        // these fields. Any FCM portion from the Intent is dropped at this point.
        mCurrentLBType = convertTabIndexToMode(tab.getPosition());
        mCurrentPortion = convertTabIndexToPortion(tab.getPosition());
        manageTabFilter();
        reloadData();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        Log.d(TAG, "onTabSelected tab: " + tab.getPosition());
    }

    private void reloadData(){
        Log.d(TAG, "reloadData mode: " + mCurrentLBType + ", offset: " + mCurrentOffset + ", portion:" + mCurrentPortion);
        Bundle params = new Bundle();
        params.putSerializable(EXTRA_MODE, mCurrentLBType);
        params.putInt(EXTRA_OFFSET, mCurrentOffset);
        params.putInt(EXTRA_PORTION, mCurrentPortion);
        // restartLoader replaces any running load and its arguments with the current fields.
        // forceLoad then starts the fetch right away.
        getSupportLoaderManager().restartLoader(LOADER_ID, params, this).forceLoad();
    }
}
