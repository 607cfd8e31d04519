package com.talvofen.speedcam.trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.location.Location;
import android.os.Parcel;

import com.talvofen.speedcam.trip.model.TripStat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A recorded trip's statistics, as the radar service accumulates them and the trip screen reads them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TripStatAccumulatorTest {

    /** A GPS fix at the given place. */
    public static Location at(double lat, double lon) {
        Location l = new Location("gps");
        l.setLatitude(lat);
        l.setLongitude(lon);
        return l;
    }

    @Test
    public void accumulatesOnlyPlausibleStepsUntilStopped() {
        TripStatAccumulator acc = new TripStatAccumulator();
        acc.startNewStat();
        Location a = at(48.0, 11.0);
        Location b = at(48.0004, 11.0);   // about 44 m north
        Location c = at(48.0008, 11.0);   // 44 m more
        Location jump = at(48.01, 11.0);  // over 100 m: a GPS jump, skipped
        acc.onLocationUpdated(a, null);
        acc.onLocationUpdated(b, a);
        acc.onLocationUpdated(c, b);
        acc.onLocationUpdated(jump, c);
        acc.onLocationUpdated(c, c);      // standing still, skipped
        acc.incrementDetected();
        acc.incrementDetected();
        TripStat stat = acc.stopStatAndGet();
        acc.onLocationUpdated(at(48.0012, 11.0), c); // after the stop nothing is added

        float expected = b.distanceTo(a) + c.distanceTo(b);
        assertEquals(expected, stat.getPassedMeters(), 0.01f);
        assertEquals(2, stat.getDetectedCount());
        assertEquals(48.0004, stat.getStartLocation().getLatitude(), 1e-9);
        assertEquals(48.0008, stat.getEndLocation().getLatitude(), 1e-9);
        assertTrue(stat.getFinishTime() >= stat.getStartTime());
        assertEquals(expected, acc.getTripStat().getPassedMeters(), 0.01f);

        // the screen gets it as a Parcelable extra
        Parcel parcel = Parcel.obtain();
        stat.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertEquals(stat, TripStat.CREATOR.createFromParcel(parcel));
        parcel.recycle();
    }
}
