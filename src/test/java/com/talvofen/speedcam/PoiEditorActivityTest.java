package com.talvofen.speedcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.talvofen.speedcam.entity.PendingPoi;
import com.talvofen.speedcam.export.PoiType;
import com.talvofen.speedcam.fragment.WaitingPoiFragment;
import com.talvofen.speedcam.provider.RadarContract;
import com.talvofen.speedcam.stubserver.PoiRoutes;
import com.talvofen.speedcam.util.SharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PoiEditorActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final PendingPoi newPoi = new PendingPoi(7, 52.5, 13.4, 90, "de", null, 1000L);

    @Before
    public void setUp() throws Exception {
        PoiTestServer.ensureStarted();
        PoiRoutes.DATA.reset();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private int waitingCount() {
        try (Cursor c = app.getContentResolver().query(RadarContract.WaitingPoi.CONTENT_URI, null, null, null, null)) {
            return c.getCount();
        }
    }

    private PoiEditorActivity openEditor(Intent intent) {
        return Robolectric.buildActivity(PoiEditorActivity.class, intent).create().start().resume().get();
    }

    @Test
    public void savedPoiWaitsInTheListThenIsSentAndLeavesIt() throws Exception {
        PoiEditorActivity editor = openEditor(PoiEditorActivity.makeIntentAddNew(app, newPoi, PoiEditorActivity.Mode.ADD_NEW));
        editor.findViewById(R.id.add_poi_later_bt).performClick();
        waitFor(() -> waitingCount() == 1);

        SharedPreferences.setWaitingPoiHelpSeen(app, true);
        WaitingPoiActivity waiting = Robolectric.buildActivity(WaitingPoiActivity.class).setup().get();
        RecyclerView list = waiting.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 1);

        WaitingPoiFragment fragment = (WaitingPoiFragment) waiting.getSupportFragmentManager().findFragmentById(R.id.container);
        fragment.doEdit(0);
        PoiEditorActivity sender = openEditor(shadowOf(waiting).getNextStartedActivity());
        ((Spinner) sender.findViewById(R.id.poi_types)).setSelection(PoiType.RAILWAY_CROSSING.ordinal());
        sender.findViewById(R.id.add_poi_bt).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitFor(() -> PoiRoutes.DATA.received("poi/add").size() == 1 && waitingCount() == 0);
        assertTrue(PoiRoutes.DATA.received("poi/add").get(0).contains("\"mType\":160"));
        waitFor(() -> list.getAdapter().getItemCount() == 0);
    }

    @Test
    public void poiWithoutTypeIsRefused() throws Exception {
        PoiEditorActivity editor = openEditor(PoiEditorActivity.makeIntentAddNew(app, newPoi, PoiEditorActivity.Mode.ADD_NEW));
        editor.findViewById(R.id.add_poi_bt).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(0, PoiRoutes.DATA.received("poi/add").size());
    }
}
