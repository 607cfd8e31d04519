package com.talvofen.speedcam.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.talvofen.speedcam.R;
import com.talvofen.speedcam.eventbus.AdsCoinEarned;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdsUtilsTest {

    @Test
    public void adsRunThroughTheAdSdkWithoutShowingAnything() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        FrameLayout banner = new FrameLayout(activity);
        banner.setId(R.id.nativeAdvAds);
        activity.setContentView(banner);

        AdsUtils.initBannerAds(activity, NativeAdMeta.LANDING);
        AdsUtils.loadRewardsAds(activity);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(AdsUtils.isInterstitialAdsAllowed(activity));
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(0, banner.getChildCount());
        assertNull(EventBus.getDefault().getStickyEvent(AdsCoinEarned.class));
    }
}
