/*
 * Base type for queued outgoing messages. Each subclass fixes the send method. The runnable sends
 * the message text, adds its length to the byte count and uses the type to decide what happens to
 * the server reply.
 */
package fenronor.pd.service;

public abstract class ParkingReporterTask$MessageStruct {
    final String message;
    final String type;
    final ParkingReporterTask task;

    public abstract ParkingReporterTask$SendMethod getSendMethod();

    public ParkingReporterTask$MessageStruct(ParkingReporterTask task, String theType, String msg) {
        this.task = task;
        this.type = theType;
        this.message = msg;
    }

    public String getMessage() {
        return this.message;
    }

    public String getType() {
        return this.type;
    }
}
