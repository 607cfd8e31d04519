/*
 * Groups the messages bound for one server slot under a key and keeps retry bookkeeping for them.
 * The send runnable reads the head with messageAt, removes it once it is handled, and updates the
 * attempt count and last-send minute after failures. The static helpers give outside code access
 * to the private add, get and setKey methods.
 */
package fenronor.pd.service;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class ParkingReporterTask$PendingMessage {
    int attempts = 0;
    String key;
    long lastSendMinute = 0;
    List<ParkingReporterTask$MessageStruct> messages = Collections.synchronizedList(new ArrayList<>());
    int serverIndex;
    final ParkingReporterTask task;

    private ParkingReporterTask$MessageStruct getMessageAt(int pos) {
        return this.messages.get(pos);
    }

    final String getKey() {
        return this.key;
    }

    private void addMessage(ParkingReporterTask$MessageStruct entry) {
        this.messages.add(entry);
    }

    private void setKey(String key) {
        this.key = key;
    }

    ParkingReporterTask$PendingMessage(ParkingReporterTask task, String key, int serverIndex) {
        this.task = task;
        this.key = key;
        this.serverIndex = serverIndex;
    }

    final int messageCount() {
        return this.messages.size();
    }

    final void setAttempts(int attempts) {
        this.attempts = attempts;
    }

    static void addMessageTo(ParkingReporterTask$PendingMessage pending, ParkingReporterTask$MessageStruct entry) {
        pending.addMessage(entry);
    }

    final void incrementAttempts() {
        // Attempts stop at 9: once the count reaches 9, further calls leave it at 9.
        if (this.attempts < 9) {
            this.attempts++;
        }
    }

    final void removeMessage(int pos) {
        this.messages.remove(pos);
    }

    final int getServerIndex() {
        return this.serverIndex;
    }

    static ParkingReporterTask$MessageStruct messageAt(ParkingReporterTask$PendingMessage pending, int pos) {
        return pending.getMessageAt(pos);
    }

    final void updateSendMinute() {
        // Stores whole minutes since the Unix epoch; for example, 125000 ms gives 2.
        this.lastSendMinute = System.currentTimeMillis() / 60000;
    }

    static void setKeyOf(ParkingReporterTask$PendingMessage pending, String key) {
        pending.setKey(key);
    }
}
