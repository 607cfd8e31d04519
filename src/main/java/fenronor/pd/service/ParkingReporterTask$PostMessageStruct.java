/*
 * A queued message sent with a request body. When the send method is Post, the runnable casts to
 * this type and passes getBody to ServerClient.postDataToServer along with the message text.
 */
package fenronor.pd.service;

public class ParkingReporterTask$PostMessageStruct extends ParkingReporterTask$MessageStruct {
    private final String body;
    final ParkingReporterTask outerTask;

    public ParkingReporterTask$PostMessageStruct(ParkingReporterTask task, String body, String theType, String msg) {
        super(task, theType, msg);
        this.outerTask = task;
        this.body = body;
    }

    public String getBody() {
        return this.body;
    }

    @Override
    public ParkingReporterTask$SendMethod getSendMethod() {
        return ParkingReporterTask$SendMethod.Post;
    }
}
