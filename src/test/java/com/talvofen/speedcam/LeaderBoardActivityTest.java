package com.talvofen.speedcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvofen.speedcam.export.UserProfile;
import com.talvofen.speedcam.service.AccountSyncTest;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import com.talvofen.speedcam.stubserver.AccountRoutes;
import com.talvofen.speedcam.stubserver.StubServer;

/** The drawer's profile row shows its views apart; a tap on the rating opens the leaderboard, which shows the server's ranking. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LeaderBoardActivityTest {

    @Test
    public void drawerOpensTheRanking() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StubServer server = AccountSyncTest.server();
        AppStartTest.startProcess(app);
        AccountSyncTest.fetchToken(app);
        View signedOut = profileRow(Robolectric.buildActivity(LandingActivity.class).setup().get());
        assertEquals(View.GONE, signedOut.findViewById(R.id.rating_block).getVisibility());
        assertEquals(View.GONE, signedOut.findViewById(R.id.coins_block).getVisibility());
        assertLaidOutApart(signedOut, R.id.avatar, R.id.user_name);
        UserProfile carl = AccountSyncTest.signIn(app, "carl@example.org");
        UserProfile dana = AccountSyncTest.signIn(app, "dana@example.org");
        AccountRoutes.setRating(server, carl.firebaseId, 12);
        AccountRoutes.setRating(server, dana.firebaseId, 30);

        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        View row = profileRow(landing);
        assertLaidOutApart(row, R.id.avatar, R.id.user_name, R.id.user_rating_title, R.id.user_rating, R.id.total_coins);
        tap(landing, row.findViewById(R.id.user_rating));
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

    /** Opens the left drawer with its button and returns its first row, laid out. */
    private static View profileRow(LandingActivity landing) {
        tap(landing, landing.findViewById(R.id.open_settings_bt));
        View decor = landing.getWindow().getDecorView();
        Canvas frame = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        // frames drawn as on a screen let the drawer's slide settle (Robolectric draws none itself)
        for (int i = 0; i < 60; i++) {
            decor.draw(frame);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        View row = landing.<ListView>findViewById(R.id.left_drawer).getChildAt(0);
        assertNotNull("the drawer shows the profile row", row);
        return row;
    }

    /** A finger's down and up at the middle of the view's place on screen. */
    private static void tap(LandingActivity landing, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            landing.getWindow().getDecorView().dispatchTouchEvent(event);
            event.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Each view is shown with a size and, for text, with words, and none overlaps another. */
    private static void assertLaidOutApart(View row, int... ids) {
        List<Rect> places = new ArrayList<>();
        for (int id : ids) {
            View view = row.findViewById(id);
            Rect place = new Rect();
            assertTrue(row.getResources().getResourceEntryName(id) + " is shown", view.isShown() && view.getGlobalVisibleRect(place));
            if (view instanceof TextView) {
                assertFalse(row.getResources().getResourceEntryName(id) + " has text", ((TextView) view).getText().toString().trim().isEmpty());
            }
            for (Rect other : places) {
                assertFalse(row.getResources().getResourceEntryName(id) + " overlaps", Rect.intersects(place, other));
            }
            places.add(place);
        }
    }

    private static String name(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_name))
                .getText().toString();
    }
}
