package com.talvofen.speedcam.wear;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.wearable.MessageEvent;
import com.talvofen.speedcam.R;
import com.talvofen.speedcam.WearMainActivity;
import com.talvofen.speedcam.common.wear.WearProtocol;
import com.talvofen.speedcam.common.wear.entities.DistanceToPoi;
import com.talvofen.speedcam.common.wear.entities.POIDetected;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WearMainActivityTest {

    @After
    public void clearStickyEvents() {
        EventBus.getDefault().removeAllStickyEvents();
    }

    private static MessageEvent message(String path, byte[] data) {
        return new MessageEvent() {
            @Override
            public int getRequestId() {
                return 1;
            }

            @Override
            public String getPath() {
                return path;
            }

            @Override
            public byte[] getData() {
                return data;
            }

            @Override
            public String getSourceNodeId() {
                return "phone";
            }
        };
    }

    @Test
    public void hazardFromThePhoneIsShownAndFollowsItsDistance() {
        WearMainActivity screen = Robolectric.buildActivity(WearMainActivity.class).setup().get();
        DeviceListenerService listener = Robolectric.buildService(DeviceListenerService.class).create().get();
        String meters = screen.getString(R.string.distance_meter_units_abr);

        POIDetected camera = new POIDetected(7L, 50.45, 30.52, 1, 60, 0, 0, 0L, 0, false, 150f);
        listener.onMessageReceived(message(WearProtocol.MESSAGE_ON_HAZARD_DETECTED,
                WearProtocol.Packager.INSTANCE.serializeObjectToByteArray(camera)));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, screen.findViewById(R.id.hazardLayout).getVisibility());
        assertEquals(screen.getString(R.string.wear_poi_static_camera),
                ((TextView) screen.findViewById(R.id.alertText)).getText().toString());
        assertEquals("150 " + meters, ((TextView) screen.findViewById(R.id.distanceToDanger)).getText().toString());

        // a distance update for another POI is ignored, one for the shown POI replaces the distance
        listener.onMessageReceived(message(WearProtocol.MESSAGE_ON_HAZARD_DISTANCE_CHANGED,
                WearProtocol.Packager.INSTANCE.serializeObjectToByteArray(new DistanceToPoi(8L, false, 20f))));
        listener.onMessageReceived(message(WearProtocol.MESSAGE_ON_HAZARD_DISTANCE_CHANGED,
                WearProtocol.Packager.INSTANCE.serializeObjectToByteArray(new DistanceToPoi(7L, false, 80f))));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("80 " + meters, ((TextView) screen.findViewById(R.id.distanceToDanger)).getText().toString());
    }

    @Test
    public void launchMessageOpensTheWatchScreen() {
        DeviceListenerService listener = Robolectric.buildService(DeviceListenerService.class).create().get();
        listener.onMessageReceived(message("message_launch_app_on_wear", new byte[0]));
        Intent started = shadowOf(listener).getNextStartedActivity();
        assertEquals(WearMainActivity.class.getName(), started.getComponent().getClassName());
    }
}
