/*
 * Holds one traffic sample: integer position, float accuracy and bearing, double speed, a sample
 * time and a time string.
 */
package fenronor.pd.service;

public class ParkingReporterTask$TrafficStruct {
    public long SampleTime;
    public float mAccuracy;
    public float mBearing;
    public int mMyLat;
    public int mMyLong;
    public String myTime;
    public double mSpeed;
    final ParkingReporterTask task;
    public ParkingReporterTask$TrafficStruct(ParkingReporterTask task) {
        this.task = task;
    }
}
