package com.talvofen.speedcam;

import static org.junit.Assert.assertTrue;
import static com.talvofen.speedcam.trip.TripStatAccumulatorTest.at;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;

import com.talvofen.speedcam.trip.TripStatAccumulator;
import com.talvofen.speedcam.trip.TripStatActivity;
import com.talvofen.speedcam.trip.model.TripStat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.List;

/** The trip screen shows the statistics the radar recorded for a trip. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TripStatActivityTest {

    @Test
    public void showsRecordedTrip() {
        Application app = RuntimeEnvironment.getApplication();
        TripStatAccumulator accumulator = new TripStatAccumulator();
        accumulator.startNewStat();
        Location a = at(48.0, 11.0), b = at(48.0004, 11.0), c = at(48.0008, 11.0);
        accumulator.onLocationUpdated(b, a);
        accumulator.onLocationUpdated(c, b);
        accumulator.incrementDetected();
        accumulator.incrementDetected();
        TripStat stat = accumulator.stopStatAndGet();

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        TripStatActivity.Companion.start(from, stat);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // vsync only as the clock moves: the screen's endless animation then draws one frame per interval
        ShadowChoreographer.setPaused(true);
        Activity screen = Robolectric.buildActivity(TripStatActivity.class, intent).setup().get();
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }

        List<String> texts = ComposeTexts.of(screen);
        // each row carries its value: hazard count, distance, duration and finish time
        assertTrue(texts.toString(), texts.contains("Detected hazards: 2"));
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.matches("Distance: 8\\d\\D.*")));
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.matches("Trip time: \\d\\d:\\d\\d:\\d\\d")));
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.matches("Finish: .*\\d.*")));
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.startsWith(
                app.getString(R.string.trip_start_location) + ": \nlat: 48.000400")));
    }
}
