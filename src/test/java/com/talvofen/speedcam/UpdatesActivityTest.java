package com.talvofen.speedcam;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.talvofen.speedcam.service.DownloadService;
import com.talvofen.speedcam.stubserver.PoiRoutes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpdatesActivityTest {

    @Before
    public void setUp() throws Exception {
        PoiTestServer.ensureStarted();
        PoiRoutes.DATA.reset();
        PoiRoutes.DATA.addCountry("de", "Germany", 1000L, Collections.emptyList());
        PoiRoutes.DATA.addCountry("fr", "France", 2000L, Collections.emptyList());
    }

    @Test
    public void listsTheServersCountries() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
                Robolectric.setupService(DownloadService.class).onBind(null));
        ActivityController<UpdatesActivity> controller = Robolectric.buildActivity(UpdatesActivity.class).create().start().resume();
        RecyclerView list = controller.get().findViewById(R.id.list1);
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() < 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, list.getAdapter().getItemCount());
        controller.pause().stop().destroy();
    }
}
