/*
 * Shows the user's profile screen and handles sign-in and sign-out. The screen shows the avatar,
 * name, rating, coins, permissions, country and sync controls. The screen is rebuilt by
 * fillUserInfo each time the stored user-profile LiveData emits, so most actions write to stored
 * preferences or start SyncUserManager rather than drawing views directly. Sign-in runs from the
 * FirebaseUI picker through onActivityResult, a forced Firebase ID token, an FCM token fetch, and
 * a background call to the app server; the returned profile is saved and then shown. Sync results
 * return as local broadcasts read against the last mode kept in mSyncMode. Earned ad coins arrive
 * as EventBus events between onStart and onStop.
 */
package com.talvofen.speedcam;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.ActivityOptions;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.firebase.ui.auth.AuthMethodPickerLayout;
import com.firebase.ui.auth.AuthUI;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.messaging.FirebaseMessaging;
import com.talvofen.speedcam.adapter.CountriesAdapter;
import com.talvofen.speedcam.ads.AdsUtils;
import com.talvofen.speedcam.ads.NativeAdMeta;
import com.talvofen.speedcam.coins.CoinsViewModel;
import com.talvofen.speedcam.entity.promo.PromoType;
import com.talvofen.speedcam.eventbus.AdsCoinEarned;
import com.talvofen.speedcam.export.CountryList;
import com.talvofen.speedcam.export.RadarCoins;
import com.talvofen.speedcam.export.UserProfile;
import com.talvofen.speedcam.export.fcm.FCMType;
import com.talvofen.speedcam.export.leaderboard.LBType;
import com.talvofen.speedcam.inapp.BillingUtils;
import com.talvofen.speedcam.nework.AuthConnection;
import com.talvofen.speedcam.service.SyncUserManager;
import com.talvofen.speedcam.util.AppUtils;
import com.talvofen.speedcam.util.AuthUtils;
import com.talvofen.speedcam.util.CacheUtils;
import com.talvofen.speedcam.util.CountriesUtils;
import com.talvofen.speedcam.util.FirebaseUtils;
import com.talvofen.speedcam.util.FlavorUtils;
import com.talvofen.speedcam.util.GAUtils;
import com.talvofen.speedcam.util.MapUtils;
import com.talvofen.speedcam.util.SharedPreferences;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Lifecycle pairing matters here. The app-bar offset listener and the ads refresh are added in
 * onResume and removed in onPause. The EventBus registration spans onStart to onStop, and the
 * pending Rx server call is disposed in onDestroy.
 */
public class AuthActivity extends AppCompatActivity {

    private static final String TAG = "Auth";

    /**
     * Request code matched in onActivityResult to recognise the FirebaseUI sign-in result; any
     * other request code is ignored by this screen's handler.
     */
    private static final int RC_SIGN_IN = 1911;

    /**
     * Carries the server profile out of the background callable, so a null profile can still reach
     * the subscriber, which then reports ERROR_USER_PROFILE_IS_NULL.
     */
    static class SignInResult {
        public UserProfile userProfile;

        public SignInResult(UserProfile userProfile) {
            this.userProfile = userProfile;
        }
    }

    /**
     * Numeric codes appended to the sign-in failure toast as "(code=N)", so each failure path can
     * be told apart. For example, a picker that returns without RESULT_OK shows code 1003.
     */
    public enum AuthErrorCodes {
        ERROR_GETTING_FIREBASE_TOKEN_IS_NOT_SUCCESS(1000),
        ERROR_GETTING_FIREBASE_TOKEN(1001),
        ERROR_USER_PROFILE_IS_NULL(1002),
        ERROR_GOOGLE_SIGN_IN_IS_NOT_OK(1003),
        ERROR_FIREBASE_USER_IS_NULL(1004);

        private int code;

        AuthErrorCodes(int code) {
            this.code = code;
        }

        /**
         * Static accessor used by handleAuthFailed; returns the number given in the constant's
         * declaration, such as 1002 for ERROR_USER_PROFILE_IS_NULL.
         */
        static int getCode(AuthErrorCodes errorCode) {
            return errorCode.code;
        }
    }

    private AppBarLayout mAppBarLayout;
    private Toolbar mToolBar;
    private CardView mCoinCard;
    private ProgressBar mCircledProgressBar;
    /**
     * Also the target of the coin-earned animation, which shows "+N" here for a while before
     * switching back to the total.
     */
    private TextView totalCoinsBadge;
    private Button spendCoinsButton;
    private TextView totalCoinsSubtitle;
    private CardView mGetPremiumCard;
    private CardView mAuthCard;
    private CardView mPermissionsCard;
    private CardView mSettingsCard;
    private CardView mSyncCard;
    private CardView mYouDisabledCard;
    private Button mContactSupportBt;
    private TextView mUserName;
    private View etUserBlock;
    private EditText etUserName;
    private Button etUserNameSave;
    private TextView mUserEmail;
    private CircleImageView mAvatar;
    private Button mGetPremiumBt;
    private Button manageSubscriptionBt;
    private TextView mRating;
    private View mRatingBlock;
    private CheckBox mPermCanEdit;
    private CheckBox mPermCanDelete;
    private Button mSyncMySettingsBt;
    /**
     * Shown by handleSynUserData for a settings sync and hidden by the sync-finished receiver.
     */
    private ContentLoadingProgressBar mSyncProgressBar;
    private View mPermissionDeniedText;
    private ImageView mBigAvatar;
    private View mHelpBt;
    /**
     * Kept in a field so the signed-out branch of fillUserInfo can dismiss an open help overlay.
     */
    private Snackbar mHelpSnackBar;
    /**
     * Sign-in progress dialog. showProgressDialog reuses it while it is showing, and
     * hideProgressDialog dismisses it after the server call or a failure.
     */
    private ProgressDialog myDialog;
    /**
     * Obtained in onCreate and used from the sign-in callable to restore inventories after a
     * server login that returned a profile.
     */
    private CoinsViewModel coinsViewModel;

    //Country
    private Spinner mSpinnerCountries;
    /**
     * Visible while a country change is being synced as UPDATE_USER; the sync-finished receiver
     * hides it.
     */
    private ContentLoadingProgressBar mSaveCountryProgressBar;
    /**
     * Replaced by a new adapter on every fillUserCountry call, that is, on every profile emission
     * with a user.
     */
    private CountriesAdapter mCountryAdapter;
    /**
     * Country code last loaded or saved. The spinner listener compares each selection with it, so
     * selecting the country already stored does not save or sync again; this includes the
     * selection set in code.
     */
    private String mCurrentCountryCode;
    private View mBlockCountries;
    private Button mBtRatingInCountry;

    /**
     * Refreshes the banner ads for the auth page. It is posted on resume, after sign-out, and one
     * second after a server login. It is removed in onPause, which also cancels a delayed run
     * still waiting.
     */
    private final Runnable invalidateAdsRunnable = () ->
            FlavorUtils.tryToInitBannerAds(AuthActivity.this, NativeAdMeta.AUTH_PAGE);


    /**
     * Profile last delivered by the LiveData; null means signed out. Country saves, the help
     * overlay, sync requests and the coin animation all read it.
     */
    private UserProfile mCurrentUser;

    /**
     * Fades the toolbar title and subtitle in as the app bar collapses. The alpha factor is the
     * absolute offset divided by the total scroll range. With a range of 400 and an offset of
     * -200, the text is drawn at half of white's alpha.
     */
    private AppBarLayout.OnOffsetChangedListener mOffsetChangeListener = new AppBarLayout.OnOffsetChangedListener() {
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
            Log.d(TAG, "onOffsetChanged");
            // Without an action bar there is no toolbar title to fade; onCreate installs the
            // toolbar as the action bar.
            if (getSupportActionBar() == null) return;
            // AppBarLayout reports offsets from 0 down to minus the scroll range, hence Math.abs.
            // Full collapse gives 1.0 and full expansion 0.0.
            float offsetAlpha = (float) Math.abs(offset) / appBarLayout.getTotalScrollRange();
            mToolBar.setTitleTextColor(adjustAlpha(offsetAlpha));
            mToolBar.setSubtitleTextColor(adjustAlpha(offsetAlpha));
        }
    };

    /**
     * Mode of the most recent handleSynUserData request. The sync-finished receiver uses it to
     * choose between updating the settings button and the country block; while it is null,
     * broadcasts are ignored.
     */
    private SyncUserManager.Mode mSyncMode;

    /**
     * Created during field initialisation on the UI thread, so posted work runs on the main
     * looper.
     */
    private Handler mHandler = new Handler();

    /**
     * Shared click handler for the sign-in, contact-support, premium and help buttons, chosen by
     * view id; any other id does nothing.
     */
    private View.OnClickListener mButtonClickListener = view -> {
        switch (view.getId()) {
            case R.id.sign_in_button:
                Log.d(TAG, "onClicked " + "sign_in_button");
                doAuth();
                break;
            case R.id.contact_support_bt:
                Log.d(TAG, "onClicked " + "contact_support_bt");
                MapUtils.sendEmail(AuthActivity.this, getString(R.string.email_subject_disabled_account));
                break;
            case R.id.get_premium_bt:
                Log.d(TAG, "onClicked " + "get_premium_bt");
                gotoSubscriptionPage();
                break;
            case R.id.help_bt:
                Log.d(TAG, "onClicked " + "help_bt");
                showHelpOverLay();
                break;

        }
    };

    /**
     * Holds the server sign-in subscription so onDestroy can dispose it and stop its subscriber
     * from running after destruction.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Registered only in handleSynUserData and unregistered in onPause. A sync that finishes after
     * the screen pauses is therefore not reflected here.
     */
    private BroadcastReceiver mOnSyncSettingsFinishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive");
            if (isFinishing()) {
                return;
            }
            Log.d(TAG, "onReceive action: " + intent.getAction());
            // A missing extra reads as failure.
            boolean isSuccess = intent.getBooleanExtra(SyncUserManager.EXTRA_RESULT_IS_SUCCESS, false);

            if (SyncUserManager.ACTION_SYNC_FINISHED.equals(intent.getAction())) {
                if (mSyncMode == null) {
                    Log.d(TAG, "onReceive return mSyncMode = NULL");
                    return;
                }
                Log.d(TAG, "onReceive mSyncMode: " + mSyncMode);
                // The view changes are posted as a separate main-thread message, and isFinishing
                // is checked again when it runs.
                mHandler.post(() -> {
                    if (isFinishing()) return;

                    switch (mSyncMode) {
                        // Settings sync is one-shot on this screen. The button becomes a success
                        // or error label and takes no more clicks, because initViews, the only
                        // place that sets its listener, runs once in onCreate.
                        case SYNC_USER_SETTINGS: {
                            mSyncProgressBar.setVisibility(View.GONE);
                            mSyncMySettingsBt.setText(isSuccess ? R.string.sync_my_profile_success : R.string.sync_my_profile_error);
                            mSyncMySettingsBt.setTextColor(ContextCompat.getColor(AuthActivity.this, isSuccess ? R.color.success_sync_color : R.color.error_sync_color));
                            mSyncMySettingsBt.setOnClickListener(null);
                            mSyncMySettingsBt.setFocusable(false);
                            mSyncMySettingsBt.setClickable(false);
                            break;
                        }
                        // After a country save, the country leaderboard button comes back only
                        // when the current profile has a country code. This happens whether or not
                        // the sync succeeded.
                        case UPDATE_USER: {
                            mSaveCountryProgressBar.setVisibility(View.GONE);
                            if (mCurrentUser != null && !TextUtils.isEmpty(mCurrentUser.getCountryCode())) {
                                mBtRatingInCountry.setVisibility(View.VISIBLE);
                            }
                            break;
                        }
                    }
                });

            }
        }
    };

    /**
     * Starts this screen with a scene-transition animation. FLAG_ACTIVITY_CLEAR_TOP brings an
     * existing instance forward and removes activities above it instead of stacking another copy.
     */
    public static void start(Activity fromActivity) {
        Intent intent = new Intent(fromActivity, AuthActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle bundle = ActivityOptions.makeSceneTransitionAnimation(fromActivity).toBundle();
        fromActivity.startActivity(intent, bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ViewModel is scoped to this activity and survives configuration changes; it is used
        // later from the sign-in callable.
        coinsViewModel = new ViewModelProvider(this).get(CoinsViewModel.class);
        setContentView(R.layout.activity_auth);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setTitle(R.string.profile_page_title);
        }

        // Views are bound before subscribing, because every LiveData emission goes to
        // fillUserInfo, which touches nearly all of them.
        initViews();

        subscribeUserData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Log.d(TAG, "onCreateOptionsMenu");
        getMenuInflater().inflate(R.menu.menu_activity_auth, menu);
        // The log-out item shows only for a logged-in user. fillUserInfo calls
        // supportInvalidateOptionsMenu, so this check runs again after each profile change.
        final MenuItem logoutMenuItem = menu.findItem(R.id.action_log_out);
        final boolean isUserLoggedIn = AuthUtils.isUserLoggedIn(getApplicationContext());
        logoutMenuItem.setVisible(isUserLoggedIn);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Disposing drops a pending server sign-in result so its subscriber does not touch views
        // after destruction.
        disposables.dispose();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d(TAG, "onOptionsItemSelected");
        int id = item.getItemId();

        switch (id) {
            // The toolbar up arrow behaves like Back.
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_log_out:
                signOut();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "onPause");
        // Undoes what onResume and handleSynUserData registered. Removing the ads runnable also
        // cancels the one-second delayed refresh scheduled after a server login.
        mAppBarLayout.removeOnOffsetChangedListener(mOffsetChangeListener);
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mOnSyncSettingsFinishReceiver);
        mHandler.removeCallbacks(invalidateAdsRunnable);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        mAppBarLayout.addOnOffsetChangedListener(mOffsetChangeListener);
        // Premium card visibility is re-evaluated on each resume, for example after returning from
        // the subscription page.
        managePremiumBlock();

        mHandler.post(invalidateAdsRunnable);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // AdsCoinEarned events are delivered only between this registration and the unregister in
        // onStop.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * First step after FirebaseUI sign-in. It forces a fresh ID token (getIdToken(true) skips the
     * cached one), then fetches and stores the FCM registration token, and only then calls the
     * server. That order lets the profile sent to the server read the FCM token just stored. An
     * unsuccessful token task is reported with code 1000, and a task failure with 1001.
     */
    private void getUserTokenAndSaveIt(final FirebaseUser user) {
        Log.d(TAG, "getUserTokenAndSaveIt");
        user.getIdToken(true).addOnCompleteListener(task -> {
            Log.d(TAG, "user.getToken onComplete " + task.isSuccessful());
            if (task.isSuccessful()) {
                try {
                    Log.d(TAG, "user.getToken case task.isSuccessful = TRUE");
                    // A null token result is passed on as a null token rather than stopping here.
                    String idToken = task.getResult() == null ? null : task.getResult().getToken();
                    FirebaseMessaging.getInstance().getToken()
                            .addOnCompleteListener(fcmTask -> {
                                try {
                                    // The server step is reached only from inside this callback.
                                    // If reading the FCM result throws, the exception is printed
                                    // and the server call is not made.
                                    if (fcmTask.isComplete()) {
                                        String fcmRegToken = fcmTask.getResult();
                                        Log.d(TAG, "onComplete fcm is " + fcmRegToken);
                                        SharedPreferences.setFcm(getApplicationContext(), fcmRegToken);
                                        signInUserOnThirdPartyServer(user, idToken);
                                    }
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                }

                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Log.d(TAG, "user.getToken case task.isSuccessful = FALSE");
                handleAuthFailed(AuthErrorCodes.ERROR_GETTING_FIREBASE_TOKEN_IS_NOT_SUCCESS);
            }
        }).addOnFailureListener(e -> {
            Log.e(TAG, "getUserTokenAndSaveIt onFailure", e);
            handleAuthFailed(AuthErrorCodes.ERROR_GETTING_FIREBASE_TOKEN);
        });
    }

    /**
     * Maps a profile, or null for signed out, onto the screen; the LiveData observer calls it for
     * every emitted value. After the cards it rebuilds the country spinner, refreshes the options
     * menu and copies the shown name into the toolbar subtitle. The subtitle step comes last so it
     * picks up the name text set here.
     */
    private void fillUserInfo(UserProfile user) {
        Log.d(TAG, "fillUserInfo user is " + (user == null ? " NULL " : "OK"));

        mCurrentUser = user;

        mRatingBlock.setVisibility(user == null ? View.GONE : View.VISIBLE);
        mCoinCard.setVisibility(user == null ? View.GONE : View.VISIBLE);

        if (user != null) {
            Log.d(TAG, "fillUserInfo user.countryCode is " + user.getCountryCode());
            RadarCoins coins = user.coins;
            if (coins != null) {
                totalCoinsBadge.setText(String.valueOf(coins.totalCoins));
                // The spend button appears only with a positive balance; a balance of 0 hides it.
                spendCoinsButton.setVisibility(user.coins.totalCoins > 0 ? View.VISIBLE : View.GONE);
                spendCoinsButton.setOnClickListener(v -> CoinsActivity.Companion.start(this));
            }
            // A missing rating, or one below -1 such as -2, hides both permission checkboxes and
            // shows the denied text. A rating of -1 or higher uses the per-permission flags
            // instead.
            if (user.rating == null || user.rating < -1) {
                ///Show info about HOW to recover
                mPermCanDelete.setVisibility(View.GONE);
                mPermCanEdit.setVisibility(View.GONE);
                mPermissionDeniedText.setVisibility(View.VISIBLE);
            } else {
                // The permission flags are boxed and may be null; null counts as not granted.
                mPermCanDelete.setVisibility(user.canDeletePois != null && user.canDeletePois ? View.VISIBLE : View.GONE);
                mPermCanEdit.setVisibility(user.canEditPois != null && user.canEditPois ? View.VISIBLE : View.GONE);
                mPermissionDeniedText.setVisibility(View.GONE);
            }
            // String.valueOf prints the text "null" when rating is null.
            mRating.setText(String.valueOf(user.rating));

            // The colour bucket comes from getRatingColor; for example, a rating of 25 picks
            // rating_10_30.
            mRating.setTextColor(ContextCompat.getColor(this, getRatingColor(user)));

            Drawable editIcon = ContextCompat.getDrawable(this, R.drawable.ic_edit_48dp);
            // The edit icon at the right end marks the name as tappable; the signed-out branch
            // removes it again.
            mUserName.setCompoundDrawablesWithIntrinsicBounds(null, null, editIcon, null);

            if (TextUtils.isEmpty(user.displayedName)) {
                mUserName.setText(R.string.edit_your_name);
            } else {
                mUserName.setText(user.displayedName);
            }
            // Tapping the name swaps it for an inline editor pre-filled with the current name.
            // Saving starts UPDATE_USER through SyncUserManager directly, not through
            // handleSynUserData. So mSyncMode is not changed and the finish receiver is not
            // registered for this save.
            mUserName.setOnClickListener(view -> {
                mUserName.setVisibility(View.GONE);
                etUserBlock.setVisibility(View.VISIBLE);
                etUserName.setText(user.displayedName);
                etUserNameSave.setOnClickListener(view1 -> {

                    // Blank or whitespace-only input saves nothing but still closes the editor. A
                    // name equal to the stored one also skips the save and sync.
                    if (!etUserName.getText().toString().trim().isEmpty()) {
                        // Edits the profile currently held by the LiveData, not the user captured
                        // when this listener was attached.
                        UserProfile currentUser = SharedPreferences.getUserProfileLiveData(this).getValue();
                        if (!etUserName.getText().toString().equals(currentUser.displayedName)) {
                            currentUser.displayedName = etUserName.getText().toString();
                            SharedPreferences.saveUserProfile(this, currentUser);
                            SyncUserManager.start(this, SyncUserManager.Mode.UPDATE_USER);
                            GAUtils.sendEvent(this, "user_category", GAUtils.EventAction.USER_CHANGED_HIS_NAME);
                        }
                    }

                    mUserName.setVisibility(View.VISIBLE);
                    etUserBlock.setVisibility(View.GONE);

                });
            });
            mUserEmail.setText(user.email);

            mAuthCard.setVisibility(View.GONE);
            // The permissions card needs at least one granted flag and an account that is not
            // disabled. A disabled account hides the settings and sync cards and shows the
            // disabled card instead.
            boolean hasPermissions = (user.canDeletePois != null && user.canDeletePois) || (user.canEditPois != null && user.canEditPois);
            mPermissionsCard.setVisibility(!user.disabled && hasPermissions ? View.VISIBLE : View.GONE);
            mSettingsCard.setVisibility(user.disabled ? View.GONE : View.VISIBLE);
            mSyncCard.setVisibility(user.disabled ? View.GONE : View.VISIBLE);

            // Picasso shows the placeholder until the photo URL loads.
            Picasso.get()
                    .load(user.photoUrl)
                    .placeholder(R.drawable.unknown_user)
                    .into(mAvatar);

            mYouDisabledCard.setVisibility(user.disabled ? View.VISIBLE : View.GONE);

        } else {
            // Signed-out state: the name can no longer be edited and its icon is removed. The
            // sign-in card is the only card left visible.
            mUserName.setOnClickListener(null);
            mUserName.setCompoundDrawables(null, null, null, null);
            mUserName.setText(R.string.unknown_user);
            mUserEmail.setText("");
            mRating.setText("");
            mAvatar.setImageResource(R.drawable.unknown_user);

            mSettingsCard.setVisibility(View.GONE);
            mSyncCard.setVisibility(View.GONE);
            mAuthCard.setVisibility(View.VISIBLE);
            mPermissionsCard.setVisibility(View.GONE);
            mYouDisabledCard.setVisibility(View.GONE);

            // The help overlay explains a rating, and showHelpOverLay needs a current user, so it
            // is closed here.
            if (mHelpSnackBar != null) {
                mHelpSnackBar.dismiss();
            }
        }

        // Runs in both states; with no user it hides the whole country block.
        fillUserCountry();

        supportInvalidateOptionsMenu();

        // Must follow the name updates above, since it copies mUserName's text.
        manageToolbarContent();
    }

    /**
     * Does nothing without a user or a rating. A negative rating adds a second paragraph. The
     * snackbar stays until OK is pressed or sign-out dismisses it.
     */
    private void showHelpOverLay() {
        if (mCurrentUser == null || mCurrentUser.rating == null) return;
        String message = getString(R.string.help_rating_exlpanation);

        if (mCurrentUser.rating < 0) {
            message = message + "\n" + getString(R.string.help_rating_exlpanation_bad_rating);
        }

        mHelpSnackBar = Snackbar.make(findViewById(R.id.root_view), message, Snackbar.LENGTH_INDEFINITE);

        final View sbView = mHelpSnackBar.getView();
        final TextView textView = sbView.findViewById(com.google.android.material.R.id.snackbar_text);
        // Allows up to 15 lines, so the long explanation is not cut to the snackbar's default line
        // limit.
        textView.setMaxLines(15);
        textView.setEllipsize(TextUtils.TruncateAt.END);

        mHelpSnackBar.setAction(getString(R.string.button_ok), view -> {
            mHelpSnackBar.dismiss();
        });
        mHelpSnackBar.show();

    }

    /**
     * Each bucket's upper bound is inclusive: null or negative gives rating_negative, then 0-10,
     * up to 30, up to 100, up to 300, and anything above gets rating_highest. For example, 10
     * gives rating_0_10, while 11 gives rating_10_30.
     */
    @ColorRes
    private int getRatingColor(@Nullable UserProfile user) {
        if (user == null || user.rating == null) return R.color.rating_negative;
        if (user.rating < 0) {
            return R.color.rating_negative;
        }
        if (user.rating <= 10) {
            return R.color.rating_0_10;
        } else if (user.rating <= 30) {
            return R.color.rating_10_30;
        } else if (user.rating <= 100) {
            return R.color.rating_30_100;
        } else if (user.rating <= 300) {
            return R.color.rating_100_300;
        } else {
            return R.color.rating_highest;
        }
    }

    /**
     * Opens the subscription screen in NORMAL mode.
     */
    private void gotoSubscriptionPage() {
        Log.d(TAG, "getPremiumFlow");
        SubscrActivity.Companion.start(this, SubscrActivity.TargetMode.NORMAL);

    }

    /**
     * Binds every view and wires the listeners that do not need a user. The name editor and spend
     * button need the profile, so fillUserInfo attaches those.
     */
    private void initViews() {
        Log.d(TAG, "initViews");
        mAppBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        mToolBar = (Toolbar) findViewById(R.id.toolbar);
        mCoinCard = findViewById(R.id.card_coins);
        mCircledProgressBar = findViewById(R.id.progress_bar);
        Button watchAdBt = (Button) findViewById(R.id.bt_watch_ad);
        totalCoinsBadge = findViewById(R.id.total_coins);
        spendCoinsButton = (Button) findViewById(R.id.bt_spend_coins);
        totalCoinsSubtitle = findViewById(R.id.total_coins_subtitle);
        // The progress spinner shown here is hidden again in onMessageEvent when an AdsCoinEarned
        // event arrives.
        watchAdBt.setOnClickListener(v -> {
            showProgress();
            AdsUtils.loadRewardsAds(AuthActivity.this);
        });
        mGetPremiumCard = findViewById(R.id.card_get_premium);
        mAuthCard = (CardView) findViewById(R.id.card_auth);
        mPermissionsCard = (CardView) findViewById(R.id.card_permissions);
        mSettingsCard = (CardView) findViewById(R.id.card_settings);
        mSyncCard = (CardView) findViewById(R.id.card_sync);
        mYouDisabledCard = (CardView) findViewById(R.id.card_user_id_disabled);
        mContactSupportBt = (Button) findViewById(R.id.contact_support_bt);
        mContactSupportBt.setOnClickListener(mButtonClickListener);
        mUserName = (TextView) findViewById(R.id.user_name);
        etUserBlock = findViewById(R.id.et_user_block);
        etUserName = (EditText) findViewById(R.id.et_user_name);
        etUserNameSave = (Button) findViewById(R.id.bt_name_edit_save);
        mUserEmail = (TextView) findViewById(R.id.user_email);
        mAvatar = (CircleImageView) findViewById(R.id.avatar);
        mAvatar.setOnClickListener(view -> goToLeaderBoardActivity());
        mGetPremiumBt = (Button) findViewById(R.id.get_premium_bt);
        mGetPremiumBt.setOnClickListener(mButtonClickListener);

        Button signInButton = (Button) findViewById(R.id.sign_in_button);
        signInButton.setOnClickListener(mButtonClickListener);
        mRating = (TextView) findViewById(R.id.user_rating);
        mRating.setOnClickListener(view -> goToLeaderBoardActivity());
        mRatingBlock = findViewById(R.id.rating_block);
        mPermCanEdit = (CheckBox) findViewById(R.id.permission_allow_edit);
        mPermCanDelete = (CheckBox) findViewById(R.id.permission_allow_delete);
        mSyncProgressBar = findViewById(R.id.sync_progress);
        mSyncMySettingsBt = (Button) findViewById(R.id.sync_my_settings);
        // Goes through handleSynUserData so the finish receiver is registered and mSyncMode is set
        // before the sync starts.
        mSyncMySettingsBt.setOnClickListener(v -> {
            Log.d(TAG, "mSyncMySettingsBt on clicked");
            handleSynUserData(SyncUserManager.Mode.SYNC_USER_SETTINGS);
        });
        mPermissionDeniedText = findViewById(R.id.permission_denied_text);

        mHelpBt = findViewById(R.id.help_bt);
        mHelpBt.setOnClickListener(mButtonClickListener);

        //Countries
        mSpinnerCountries = findViewById(R.id.countryList);
        mSaveCountryProgressBar = findViewById(R.id.save_countries_progress);
        mBlockCountries = findViewById(R.id.block_countries);
        mBtRatingInCountry = findViewById(R.id.bt_rating_in_country);
        // Opens the leaderboard filtered to the user's own country.
        mBtRatingInCountry.setOnClickListener(v -> {
            Log.d(TAG, "mBtRatingInCountry onClick go to my country leaderboard");
            startActivity(LeaderBoardActivity.makeIntent(this, true, LBType.MY_COUNTRY_TOP, FCMType.RATED_TO_COUNTRIES_100_TOP));
        });
    }

    private void openPlayStoreSubscriptions(View view) {
        BillingUtils.Companion.openPlayStoreAccountSubscr(this);
    }

    /**
     * Hides the block when there is no user. Otherwise it builds a fresh adapter from the
     * localized country list. The stored country is selected and recorded in mCurrentCountryCode
     * before the listener is attached, so the listener's first callback sees an unchanged code and
     * skips saving.
     */
    private void fillUserCountry() {
        Log.d(TAG, "fillUserCountry");
        if (mCurrentUser == null || mSpinnerCountries == null) {
            Log.d(TAG, "fillUserCountry case 2");
            mBlockCountries.setVisibility(View.GONE);
            mBtRatingInCountry.setVisibility(View.GONE);
            return;
        }
        mBlockCountries.setVisibility(View.VISIBLE);

        mCountryAdapter = new CountriesAdapter(getApplicationContext());
        final List<CountryList.Country> countries = CountriesUtils.getLocalizedCountries(getApplicationContext());
        mCountryAdapter.loadData(countries);
        mSpinnerCountries.setAdapter(mCountryAdapter);

        Log.d(TAG, "fillUserCountry mCurrentUser.getCountryCode() is : " + mCurrentUser.getCountryCode());

        if (!TextUtils.isEmpty(mCurrentUser.getCountryCode())) {
            mCurrentCountryCode = mCurrentUser.getCountryCode();
            // The index is looked up in the same localized list given to the adapter, so spinner
            // positions and list indexes match.
            mSpinnerCountries.setSelection(CountriesUtils.findIndexOfCountryInList(mCurrentCountryCode, countries));
            mBtRatingInCountry.setVisibility(View.VISIBLE);
        } else {
            mBtRatingInCountry.setVisibility(View.GONE);
        }

        mSpinnerCountries.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.d(TAG, "fillUserCountry onItemSelected id:" + id + ", pos: " + position);
                // The position indexes the same list that backs the adapter.
                String countryCodeSelected = countries.get(position).countryCode;
                Log.d(TAG, "fillUserCountry getSelectedItem: " + countryCodeSelected);
                // A save needs a position above 0, a non-empty code and a code different from the
                // current one. Choosing the country already stored only hides the progress bar.
                if (position > 0 && !TextUtils.isEmpty(countryCodeSelected) && !countryCodeSelected.equals(mCurrentCountryCode)) {
                    mCurrentCountryCode = countryCodeSelected;
                    Log.d(TAG, "fillUserCountry saving data... countryCodeSelected: " + countryCodeSelected);
                    mSaveCountryProgressBar.setVisibility(View.VISIBLE);
                    mBtRatingInCountry.setVisibility(View.GONE);
                    // Updates the profile in place, stores it, then starts an UPDATE_USER sync
                    // whose finish broadcast hides the progress bar.
                    mCurrentUser.setCountryCode(countryCodeSelected);
                    SharedPreferences.saveUserProfile(getApplicationContext(), mCurrentUser);
                    handleSynUserData(SyncUserManager.Mode.UPDATE_USER);
                } else {
                    Log.d(TAG, "fillUserCountry case 2");
                    mSaveCountryProgressBar.setVisibility(View.GONE);
                }

                // An empty code at the chosen position also hides the country leaderboard button.
                if (TextUtils.isEmpty(countryCodeSelected)) {
                    mBtRatingInCountry.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * The observer is tied to this activity's lifecycle, so fillUserInfo runs only while the
     * screen is started and stops after destruction.
     */
    private void subscribeUserData() {
        Log.d(TAG, "loadUserData");
        SharedPreferences.getUserProfileLiveData(this).observe(this, user -> fillUserInfo(user));
    }

    private void showProgress() {
        mCircledProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        mCircledProgressBar.setVisibility(View.GONE);
    }

    /**
     * Common failure exit. It reports a non-fatal error naming the enum constant, signs out to
     * clear local user state, and closes the progress dialog. It then posts a toast with the
     * numeric code, for example "(code=1004)" when FirebaseAuth has no current user.
     */
    private void handleAuthFailed(AuthErrorCodes errorCode) {
        FirebaseUtils.throwNonFatalException("AUTH handleAuthFailed errorCode: " + errorCode);
        Log.d(TAG, "handleAuthFailed");
        signOut();
        hideProgressDialog();
        mHandler.post(() -> Toast.makeText(AuthActivity.this, getString(R.string.can_not_sign_in_with_google_account) + " (code=" + AuthErrorCodes.getCode(errorCode) + ")", Toast.LENGTH_SHORT).show());
    }

    /**
     * The server sign-up runs on the io scheduler and blocks there. With a profile returned,
     * server-side settings are applied, all settings are flagged for invalidation and inventories
     * are restored. The main-thread subscriber then closes the dialog and either animates the
     * rating or fails with code 1002.
     */
    private void signInUserOnThirdPartyServer(FirebaseUser authUser, String token) {
        Log.d(TAG, "signInUserOnThirdPartyServer");

        disposables.add(Observable.fromCallable(() -> {
            // The raw offset excludes daylight saving. The hour conversion truncates, so UTC+2
            // gives 7200000 ms and 2 hours, while UTC+5:30 gives 19800000 ms but only 5 hours.
            int timeZoneOffsetMS = TimeZone.getDefault().getRawOffset(); // offset to apply for the date.
            int timeZoneOffsetHours = (int) TimeUnit.HOURS.convert(timeZoneOffsetMS, TimeUnit.MILLISECONDS);
            Log.d(TAG, "signInUserOnThirdPartyServer run() with timeZoneOffsetHours: " + timeZoneOffsetHours);
            UserProfile userProfile = new UserProfile(authUser.getUid(),
                    authUser.getDisplayName(),
                    authUser.getEmail(),
                    authUser.getPhotoUrl() == null ? null : authUser.getPhotoUrl().toString(),
                    token,
                    SharedPreferences.getAdsId(this),
                    SharedPreferences.getFcm(this),
                    timeZoneOffsetMS,
                    timeZoneOffsetHours,
                    AppUtils.getAppVersion(getApplicationContext())
            );

            AuthConnection authConnection = new AuthConnection();
            // The network call runs on this io thread; a null result here becomes error 1002 in
            // the subscriber.
            UserProfile userFromServer = authConnection.signUpUser(userProfile, AuthActivity.this);
            Log.d(TAG, "signInUserOnThirdPartyServer userFromServer: " + userFromServer);
            // Saved before the null check, so a null result is written as the stored profile, and
            // the login time is recorded either way.
            SharedPreferences.saveUserProfile(getApplicationContext(), userFromServer);
            SharedPreferences.setLastTimeWhenUserLoggedIn(getApplicationContext(), System.currentTimeMillis());

            if (userFromServer != null) {
                Log.d(TAG, "signInUserOnThirdPartyServer saving prefs of user");
                try {
                    if (userFromServer.userSettings != null) {
                        SharedPreferences.applyUserProfileSettings(getApplicationContext(), userFromServer);
                        // The toast needs runOnUiThread because this callable runs on an io
                        // thread.
                        if (!isFinishing())
                            runOnUiThread(() -> Toast.makeText(AuthActivity.this, R.string.setting_are_applied_for_this_user, Toast.LENGTH_LONG).show());
                    }

                    SharedPreferences.setNeedInvalidateAllSetting(getApplicationContext(), true);
                    coinsViewModel.restoreAllInventories(AuthActivity.this);

                    // The ads refresh goes through the main handler with a one-second delay.
                    mHandler.postDelayed(invalidateAdsRunnable, 1000);
                    managePremiumBlock();
                } catch (Exception e) {
                    Log.e(TAG, "error performing applyUserProfileSettings()", e);
                }
            }

            // Wrapped because RxJava 2 does not accept null as a value from fromCallable.
            return new SignInResult(userFromServer);
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(signInResult -> {
                    // The dialog is closed for both outcomes before branching.
                    hideProgressDialog();
                    if (signInResult.userProfile != null) {
                        Log.d(TAG, "signInUserOnThirdPartyServer runOnUiThread case 1");

                        animateRating();
                    } else {
                        Log.d(TAG, "signInUserOnThirdPartyServer runOnUiThread case 2");
                        handleAuthFailed(AuthErrorCodes.ERROR_USER_PROFILE_IS_NULL);
                    }
                }));
    }

    /**
     * Plays the zoom-and-rotate animation on the rating text after a server sign-in that returned
     * a profile.
     */
    private void animateRating() {
        if (mRating == null) return;

        final Animation rotationAnimation = AnimationUtils.loadAnimation(this, R.anim.zoom_in_and_rotate);
        mRating.startAnimation(rotationAnimation);
    }

    private void goToLeaderBoardActivity() {
        Log.d(TAG, "goToLeaderBoardActivity");
        LeaderBoardActivity.start(this);
    }

    /**
     * Launches FirebaseUI with Google, email and phone providers on a custom picker layout. The
     * button and terms ids must exist in auth_custom_layout. The result comes back to
     * onActivityResult under RC_SIGN_IN.
     */
    private void doAuth() {
        Log.d(TAG, "doAuth");

        List<AuthUI.IdpConfig> providers = Arrays.asList(
                new AuthUI.IdpConfig.GoogleBuilder().build(),
                new AuthUI.IdpConfig.EmailBuilder().build(),
                new AuthUI.IdpConfig.PhoneBuilder().build());

        final AuthMethodPickerLayout layout =
                new AuthMethodPickerLayout
                        .Builder(R.layout.auth_custom_layout)
                        .setGoogleButtonId(R.id.bt_google)
                        .setPhoneButtonId(R.id.bt_phone)
                        .setEmailButtonId(R.id.bt_email)
                        .setTosAndPrivacyPolicyId(R.id.tv_privacy)
                        .build();

        startActivityForResult(
                AuthUI.getInstance()
                        .createSignInIntentBuilder()
                        .setAuthMethodPickerLayout(layout)
                        .setAvailableProviders(providers)
                        .setIsSmartLockEnabled(true)
                        .setLogo(R.drawable.radar512)
                        .setTheme(R.style.CustomAuthTheme)
                        .setTosAndPrivacyPolicyUrls(
                                "https://app-legal.example/terms.html",
                                "https://app-legal.example/privacy.html")
                        .build(),
                RC_SIGN_IN);
    }

    /**
     * Clears local state first: the settings invalidation flag, both promo flags, the stored
     * profile, the ad-disable state and the voice feature. It then signs out of FirebaseUI. Ads
     * and the premium card are refreshed only after that sign-out succeeds. The leaderboard cache
     * is cleared without waiting for it. An exception only gets logged and leaves the later steps
     * undone.
     */
    private void signOut() {
        Log.d(TAG, "signOut");
        try {

            SharedPreferences.setNeedInvalidateAllSetting(getApplicationContext(), true);

            SharedPreferences.setPromoCodeActivated(getApplicationContext(), PromoType.REMOVE_ADS, false);
            SharedPreferences.setPromoCodeActivated(getApplicationContext(), PromoType.VOICE_SPEAK_OUT, false);

            SharedPreferences.saveUserProfile(getApplicationContext(), null);
            SharedPreferences.setAdsDisabledEndTime(getApplicationContext(), 0);
            SharedPreferences.setAdsWasDisabledByInAppPurchasing(getApplicationContext(), false);
            SharedPreferences.clearVoiceSpeechFeature(getApplicationContext());

            AuthUI.getInstance().signOut(this).addOnSuccessListener(aVoid -> {
                Log.d(TAG, "signOut onSuccess");

                // FirebaseAuth is signed out here too, after AuthUI reports success.
                FirebaseAuth.getInstance().signOut();

                // Deferred to a main-thread message and skipped if the activity is finishing by
                // then.
                mHandler.post(() -> {
                    if (isFinishing()) return;

                    mHandler.post(invalidateAdsRunnable);
                    managePremiumBlock();
                });
            });

            CacheUtils.LBCache.getLbCache().invalidateAll();

        } catch (Exception e) {
            Log.e(TAG, "signOut error", e);
        }

    }

    /**
     * Needs a current user; otherwise nothing starts. The receiver is unregistered before it is
     * registered, so repeated requests do not register it twice. mSyncMode is set before the sync
     * starts, so the finish broadcast is read for this mode.
     */
    private void handleSynUserData(final SyncUserManager.Mode mode) {
        Log.d(TAG, "handleSynUserData mode: " + mode);

        if (mCurrentUser == null) return;

        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mOnSyncSettingsFinishReceiver);
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mOnSyncSettingsFinishReceiver, new IntentFilter(SyncUserManager.ACTION_SYNC_FINISHED));

        mSyncMode = mode;
        switch (mode) {
            case SYNC_USER_SETTINGS:
                mSyncProgressBar.setVisibility(View.VISIBLE);
                break;
            case UPDATE_USER:
                mSaveCountryProgressBar.setVisibility(View.VISIBLE);
                mBtRatingInCountry.setVisibility(View.GONE);
                break;
        }

        SyncUserManager.start(getApplicationContext(), mode);
    }

    /**
     * Copies whatever mUserName shows, the user's name or a placeholder string, into the toolbar
     * subtitle.
     */
    private void manageToolbarContent() {
        Log.d(TAG, "manageToolbarContent");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setSubtitle(mUserName.getText());
        }
    }

    /**
     * The premium card shows only while AdsUtils.isAdsAllowed returns true.
     */
    private void managePremiumBlock() {
        Log.d(TAG, "managePremiumBlock");
        boolean premiumAllowed = AdsUtils.isAdsAllowed(getApplicationContext());
        Log.d(TAG, "managePremiumBlock premiumAllowed " + premiumAllowed);
        mGetPremiumCard.setVisibility(premiumAllowed ? View.VISIBLE : View.GONE);
    }

    /**
     * Keeps the RGB of R.color.white and scales only its alpha by offsetAlpha, with rounding. With
     * an opaque white and a factor of 0.25, 255 times 0.25 is 63.75, which rounds to alpha 64.
     */
    @ColorInt
    public int adjustAlpha(float offsetAlpha) {
        final int color = ContextCompat.getColor(getApplicationContext(), R.color.white);
        int alpha = Math.round(Color.alpha(color) * offsetAlpha);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return Color.argb(alpha, red, green, blue);
    }

    /**
     * Only RC_SIGN_IN is handled. RESULT_OK with a FirebaseAuth user shows the dialog and starts
     * the token chain. RESULT_OK without a user fails with code 1004, and any other result,
     * including a cancelled picker, fails with 1003.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult requestCode: " + requestCode);

        if (requestCode == RC_SIGN_IN) {
            Log.d(TAG, "onActivityResult is RC_SIGN_IN");

            if (resultCode == RESULT_OK) {
                FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();

                if (currentUser != null) {
                    Log.d(TAG, "onAuthStateChanged: User is signed in userId: " + currentUser.getUid());
                    showProgressDialog();
                    getUserTokenAndSaveIt(currentUser);
                } else {
                    Log.d(TAG, "onAuthStateChanged: User is not signed in");
                    handleAuthFailed(AuthErrorCodes.ERROR_FIREBASE_USER_IS_NULL);
                }
            } else {
                Log.d(TAG, "onActivityResult result is not OK");

                handleAuthFailed(AuthErrorCodes.ERROR_GOOGLE_SIGN_IN_IS_NOT_OK);
            }
        }
    }


    /**
     * Reuses a dialog that is still showing. The dialog can be cancelled; cancelling it calls
     * onBackPressed, and any exception from that is swallowed.
     */
    private void showProgressDialog() {
        Log.d(TAG, "showProgressDialog");
        if (myDialog != null && myDialog.isShowing()) {
            Log.d(TAG, "showProgressDialog already showed.Exit");
            return;
        }

        myDialog = ProgressDialog.show(this, null, getString(R.string.sign_in_in_progress), true, true);
        // Pins the dialog to the bottom of the window.
        myDialog.getWindow().setGravity(Gravity.BOTTOM);
        myDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Log.d(TAG, "myDialog onCancel");
                try {
                    AuthActivity.this.onBackPressed();
                } catch (Exception ignored) {
                }
            }
        });
    }

    /**
     * Does nothing when no dialog has been created yet.
     */
    private void hideProgressDialog() {
        if (myDialog != null) {
            myDialog.dismiss();
        }
    }

    /**
     * Runs on the main thread for each AdsCoinEarned event and first hides the watch-ad spinner.
     * For a signed-in user it shows "+N" growing to five times size over two seconds. At the end
     * it swaps in the total, snaps it to a tenth of its size and bounces it back to full size,
     * while the subtitle shrinks from eight times size.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AdsCoinEarned event) {
        Log.d("KKK", "EventBus -> onMessageEvent AdsCoinEarned event getLastEarnedAmount " + event.getLastEarnedAmount());
        if (isFinishing()) {
            return;
        }

        hideProgress();
        Log.d("KKK", "EventBus -> onMessageEvent mCurrentUser.coins " + (mCurrentUser == null ? null : mCurrentUser.coins));
        if (mCurrentUser != null) {
            // The scale is reset first so a second event grows the badge from normal size.
            totalCoinsBadge.setScaleX(1.f);
            totalCoinsBadge.setScaleY(1.f);

            totalCoinsBadge.setText("+" + event.getLastEarnedAmount());
            totalCoinsBadge.animate().setInterpolator(new DecelerateInterpolator())
                    .setDuration(2000)
                    .scaleX(5.f)
                    .scaleY(5.f)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            Log.d("KKK", "EventBus onAnimationEnd");
                            // Reads mCurrentUser when the animation ends, not when the event
                            // arrived; a null coins object shows 0.
                            RadarCoins coins = mCurrentUser.coins;
                            if (coins != null) {
                                totalCoinsBadge.setText(String.valueOf(coins.totalCoins));
                            } else {
                                totalCoinsBadge.setText("0");
                            }
                            totalCoinsBadge.setScaleX(.1f);
                            totalCoinsBadge.setScaleY(.1f);

                            // The listener is cleared because ViewPropertyAnimator keeps a
                            // listener for later animations, and this animation must not enter
                            // onAnimationEnd again.
                            totalCoinsBadge.animate()
                                    .setListener(null)
                                    .setInterpolator(new BounceInterpolator())
                                    .setDuration(1000)
                                    .scaleX(1.f)
                                    .scaleY(1.f)
                                    .start();

                            totalCoinsSubtitle.setScaleX(8.f);
                            totalCoinsSubtitle.setScaleY(8.f);

                            totalCoinsSubtitle.animate().setInterpolator(new OvershootInterpolator())
                                    .setDuration(1000)
                                    .scaleX(1.f)
                                    .scaleY(1.f)
                                    .start();

                        }
                    })
                    .start();
        }
    }

}
