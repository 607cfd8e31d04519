/*
 * A queued message whose fixed send method is Get, so the sending runnable passes its text to
 * ServerClient.getDataFromServerSingle without a body.
 */
package fenronor.pd.service;

public class ParkingReporterTask$GetMessageStruct extends ParkingReporterTask$MessageStruct {
    final ParkingReporterTask outerTask;

    public ParkingReporterTask$GetMessageStruct(ParkingReporterTask task, String type, String message) {
        super(task, type, message);
        this.outerTask = task;
    }

    @Override
    public ParkingReporterTask$SendMethod getSendMethod() {
        return ParkingReporterTask$SendMethod.Get;
    }
}
