package com.talvofen.speedcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvofen.speedcam.export.UserProfile;
import com.talvofen.speedcam.service.AccountSyncTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import com.talvofen.speedcam.stubserver.AccountRoutes;
import com.talvofen.speedcam.stubserver.StubServer;

/** The drawer's rating block opens the leaderboard, which shows the server's ranking. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LeaderBoardActivityTest {

    @Test
    public void drawerOpensTheRanking() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StubServer server = AccountSyncTest.server();
        AppStartTest.startProcess(app);
        AccountSyncTest.fetchToken(app);
        UserProfile carl = AccountSyncTest.signIn(app, "carl@example.org");
        UserProfile dana = AccountSyncTest.signIn(app, "dana@example.org");
        AccountRoutes.setRating(server, carl.firebaseId, 12);
        AccountRoutes.setRating(server, dana.firebaseId, 30);

        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View ratingBlock = landing.<ListView>findViewById(R.id.left_drawer).findViewById(R.id.rating_block);
        assertNotNull("the drawer shows the profile row", ratingBlock);
        ratingBlock.performClick();
        Intent next = shadowOf(landing).getNextStartedActivity();
        assertEquals(LeaderBoardActivity.class.getName(), next.getComponent().getClassName());

        LeaderBoardActivity board = Robolectric.buildActivity(LeaderBoardActivity.class, next).setup().get();
        RecyclerView list = board.findViewById(R.id.recyclerView);
        for (int i = 0; i < 500 && (list.getAdapter() == null || list.getAdapter().getItemCount() < 2); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(dana.displayedName, name(list, 0));
        assertEquals(carl.displayedName, name(list, 1));
    }

    private static String name(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_name))
                .getText().toString();
    }
}
