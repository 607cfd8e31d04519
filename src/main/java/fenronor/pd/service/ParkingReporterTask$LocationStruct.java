/*
 * Holds one location sample: integer latitude, longitude and accuracy plus a long sample time. The
 * second constructor copies these four values from another sample and keeps the task it is given.
 */
package fenronor.pd.service;

public class ParkingReporterTask$LocationStruct {
    public int mAccuracy;
    public int mLat;
    public int mLong;
    public long mSampleTime;
    final ParkingReporterTask task;

    public ParkingReporterTask$LocationStruct(ParkingReporterTask task) {
        this.task = task;
    }

    public ParkingReporterTask$LocationStruct(ParkingReporterTask task, ParkingReporterTask$LocationStruct ls) {
        this.task = task;
        this.mLat = ls.mLat;
        this.mLong = ls.mLong;
        this.mAccuracy = ls.mAccuracy;
        this.mSampleTime = ls.mSampleTime;
    }
}
