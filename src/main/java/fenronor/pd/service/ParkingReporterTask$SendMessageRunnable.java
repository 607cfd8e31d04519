/*
 * Sends the queued messages of one PendingMessage to its server in order, and stops at the first
 * failure whose exception code is outside 400-499. Each message goes through ServerClient by GET
 * or POST according to its send method, and each outcome is logged through NotificationLogManager.
 * Byte counts and replies are written into static fields of ParkingReporterTask under its lock. At
 * most one kind of reply is published at the end, followed by MobilityService.startMainLoop(9). On
 * normal exit, on Exception and on any other Throwable, the run clears this server slot's entry in
 * task.sentFlags under lock2.
 */
package fenronor.pd.service;

import fenronor.pd.service.util.ServerClient;

import android.os.SystemClock;
import android.text.TextUtils;

public class ParkingReporterTask$SendMessageRunnable implements Runnable {
    private static int decodeStateA = 0;
    private static int decodeStateB = 1;
    private static final byte[] encodedData = {65, 17, -48, -88, 41, -50, 22, -1, -10, -3, 12, -5, 2, 44, -43, 12, 0, -17, -8, 11, 24, -23, -13, 1, 19, -5, 3, 20, -34, 8, 1, 14, 0, -9, 8, -50, 22, -1, -10, -3, 12, -5, 2, 53, 27, -16, -16, 8, 7, 2, 6, 15, -8, 11, -4, -4, 8, 40, -44, 9, -13, 1, 19, -5, 3, -13, -38, 10, 1, -24, 4, -2, 0, -7, 10, 79, -82, 15, -8, 11, 69, -76, 9, -14, 13, -6, 12, 69, -83, -4, 10, 12, 70, 15, 3, 1, -1, -13, 1, 15, -12, -3, 18, -12, 83, -64, -2, 1, -13, 14, -13, 1, -33, 1, 24, -20, 0, -2, -6, 4, -4, 8, 9, -44, 14, -5, -7, 9, 24, 13, -25, 1, -10, 48, -42, 4, -12, 18, 7, -17, -12, -3, 18, -12, 83, -49, -18, -13, 4, 2, 2, -4, 15, -33, 1, 24, -20, 0, -2, -6, 4, -4, 8, -16, -16, 8, 7, 2, 1, -1, -7, -4, 11, 0, -18, -25, 1, -10, 48, -42, 4, -12, 18, 14, -14, 3, -6, -4, 10, 12, 6, -7, -2};
    private static int decodeStateC = 210;
    /**
     * When a run fails before anything was handled: if this is false, attempts always rise, up to
     * 9; if it is true, attempts rise only while they are still 0.
     */
    boolean allowRetry;
    /**
     * Handled entries are removed from the head, so after a break the failed message and the ones
     * after it stay queued.
     */
    ParkingReporterTask$PendingMessage messages;
    final ParkingReporterTask task;

    public ParkingReporterTask$SendMessageRunnable(ParkingReporterTask task, ParkingReporterTask$PendingMessage pm, boolean allowRetry) {
        this.task = task;
        this.messages = pm;
        this.allowRetry = allowRetry;
    }

    // Decodes an obfuscated string stored in encodedData.
    private static String decryptString(int indexOffset, short valueOffset, short lengthOffset) {
        // The result has 25 - lengthOffset bytes, and reading starts around index indexOffset + 4.
        // A negative length throws NegativeArraySizeException, and an index past the array throws
        // ArrayIndexOutOfBoundsException.
        int length = 25 - lengthOffset;
        int step = 115 - valueOffset;
        int startIndex = indexOffset + 4;
        byte[] data = encodedData;
        byte[] out = new byte[length];
        int last = length - 1;
        int nextPos = 0;
        int readIndex = 0;
        int value;
        int pos = 0;
        int index = 0;
        int writing;
        if (data == null) {
            nextPos = 0;
            readIndex = startIndex;
            value = last;
            writing = 0;
        } else {
            index = startIndex;
            value = step;
            pos = 0;
            writing = 1;
        }
        decode:
        while (true) {
            if (writing != 0) {
                out[pos] = (byte) value;
                readIndex = index + 1;
                if (pos == last) {
                    // String(byte[], int) puts each byte in the low 8 bits of a char whose high
                    // byte is 0. intern() returns the pooled instance for equal results.
                    return new String(out, 0).intern();
                }
                nextPos = pos + 1;
                step = data[readIndex];
                int counter = decodeStateA + 61;
                decodeStateB = counter % 128;
                int branch = 0;
                int redirect;
                if (counter % 2 == 0) {
                    branch = 1;
                    redirect = 0;
                } else {
                    redirect = 1;
                }
                while (true) {
                    if (redirect != 0) {
                        branch = 0;
                        redirect = 0;
                        continue;
                    }
                    switch (branch) {
                        case 0:
                            writing = 0;
                            continue decode;
                        case 1:
                            value = -step + value + 1;
                            pos = nextPos;
                            index = readIndex;
                            break;
                        default:
                            redirect = 1;
                            continue;
                    }
                    break;
                }
            } else {
                value = -step + value + 1;
                pos = nextPos;
                index = readIndex;
            }
            int counter = decodeStateA + 31;
            decodeStateB = counter % 128;
            if (counter % 2 == 0) {
                writing = 1;
                continue;
            }
            writing = 1;
        }
    }

    @Override
    public void run() {
        try {
            // The key is read once and is used for every request and log line in this run.
            String key = this.messages.getKey();
            String labelingResponse = "";
            String keepAliveResponse = "";
            String filterResponse = "";
            // Counts the messages removed in this run, whether delivered or dropped on a 4xx code;
            // on a later failure it decides whether attempts are reset or raised.
            int handledCount = 0;
            while (this.messages.messageCount() > 0) {
                // Always the head: each handled message is removed at index 0, so the next pass
                // sees the following one.
                ParkingReporterTask$MessageStruct currentMessage = ParkingReporterTask$PendingMessage.messageAt(this.messages, 0);
                String messageString = currentMessage.message;
                // The length is taken before sending and is added to bytesSent only when the send
                // succeeds.
                int messageLength = messageString.length();
                String messageType = currentMessage.type;
                String serverReturnedData;
                // Both calls pass 30000 and the same decryptString result. POST also passes the
                // body and the request headers at this queue's server index.
                if (currentMessage.getSendMethod() == ParkingReporterTask$SendMethod.Get) {
                    serverReturnedData = ServerClient.getDataFromServerSingle(key, messageString, decryptString(118, (byte) -encodedData[5], encodedData[1]), 30000);
                } else if (currentMessage.getSendMethod() == ParkingReporterTask$SendMethod.Post) {
                    serverReturnedData = ServerClient.postDataToServer(ParkingReporterTask.context, key, ((ParkingReporterTask$PostMessageStruct) currentMessage).getBody(), messageString, decryptString(118, (byte) -encodedData[5], encodedData[1]), 30000, this.task.requestHeaders[this.messages.getServerIndex()]);
                } else {
                    // Any other send method throws here. The catch below clears the sent flag and
                    // returns without adding to cpuTime.
                    throw new IllegalStateException(decryptString(-encodedData[105], (byte) 30, encodedData[16]) + currentMessage.getSendMethod());
                }
                NotificationLogManager notificationLogManager = NotificationLogManager.getInstance();
                ServiceLoggingSettings.LogType logType = LogType.GENERAL;
                Object[] objArr = new Object[6];
                objArr[0] = decryptString(134, (byte) 32, encodedData[67]);
                String loggedData;
                // A null reply means the send failed. An empty string is logged with its own text
                // but still counts as delivered in the check below.
                if (serverReturnedData == null) {
                    loggedData = decryptString(61, (byte) (61 & 0xe7), (byte) (encodedData[6] - 1));
                } else if (serverReturnedData.isEmpty()) {
                    loggedData = decryptString(163, (byte) (163 >>> 1), (byte) -encodedData[21]);
                } else {
                    loggedData = serverReturnedData;
                }
                objArr[1] = loggedData;
                objArr[2] = decryptString(30, (byte) 46, encodedData[31]);
                objArr[3] = Integer.valueOf(ServerClient.mExceptionCode);
                objArr[4] = decryptString(94, encodedData[16], encodedData[19]);
                objArr[5] = key;
                notificationLogManager.log(logType, objArr);
                // Success: drop the head and add its length to the shared bytesSent total under
                // ParkingReporterTask.lock.
                if (serverReturnedData != null) {
                    this.messages.removeMessage(0);
                    synchronized (ParkingReporterTask.lock) {
                        ParkingReporterTask.bytesSent += messageLength;
                    }
                    // The type decides what the reply becomes. For the first type, the reply is
                    // kept as filterResponse. For the type tested next, the reply stays in
                    // serverReturnedData and becomes keepAliveResponse at the end of this branch.
                    // For the third type, labelingResponse gets a fixed string. Every other type
                    // leaves keepAliveResponse unchanged.
                    if (messageType.equalsIgnoreCase(decryptString(158, (byte) 35, encodedData[24]))) {
                        filterResponse = serverReturnedData;
                        serverReturnedData = keepAliveResponse;
                    } else if (!messageType.equalsIgnoreCase(decryptString(170, encodedData[57], (byte) -encodedData[45]))) {
                        if (messageType.equalsIgnoreCase(decryptString(148, (byte) -encodedData[5], encodedData[31]))) {
                            labelingResponse = decryptString(164, (byte) -encodedData[5], encodedData[6]);
                            serverReturnedData = keepAliveResponse;
                        } else {
                            serverReturnedData = keepAliveResponse;
                        }
                    }
                    // Attempts are reset only on the first success of this run.
                    if (handledCount == 0) {
                        this.messages.setAttempts(0);
                    }
                    handledCount++;
                    NotificationLogManager notificationLogManager2 = NotificationLogManager.getInstance();
                    ServiceLoggingSettings.LogType logType2 = LogType.GENERAL;
                    objArr = new Object[6];
                    objArr[0] = decryptString(46, (byte) (46 & 0xf0), encodedData[59]);
                    objArr[1] = decryptString(182, (byte) 31, (byte) (31 & 0x75));
                    objArr[2] = messageType;
                    objArr[3] = decryptString(-encodedData[3], (byte) 32, encodedData[102]);
                    objArr[4] = decryptString(178, (byte) -encodedData[112], encodedData[27]);
                    objArr[5] = this.messages.attempts;
                    notificationLogManager2.log(logType2, objArr);
                    MobilityService.mTotalTrials++;
                    keepAliveResponse = serverReturnedData;
                    continue;
                }
                // Failure log; it uses the same layout as the success log above, with a different
                // fourth field.
                NotificationLogManager.getInstance().log(LogType.GENERAL, decryptString(46, (byte) (46 & 0xf0), encodedData[59]), decryptString(182, (byte) 31, (byte) (31 & 0x75)), messageType, decryptString(185, (byte) (encodedData[13] + 1), (byte) (encodedData[6] - 1)), decryptString(178, (byte) -encodedData[112], encodedData[27]), this.messages.attempts);
                // Client errors are not retried: the message is dropped.
                if (ServerClient.mExceptionCode >= 400 && ServerClient.mExceptionCode < 500) {
                    this.messages.removeMessage(0);
                    // A dropped message counts as handled, so a later failure in this run resets
                    // attempts instead of raising them.
                    handledCount++;
                    continue;
                }
                // Example: if two messages are sent and the third fails, attempts go back to 0 and
                // the minute is stamped. If the very first message fails, attempts rise by one and
                // the minute is stamped, unless allowRetry is true and attempts is already above
                // 0; in that case neither changes.
                if (handledCount > 0) {
                    this.messages.updateSendMinute();
                    this.messages.setAttempts(0);
                } else if (!this.allowRetry || this.allowRetry && this.messages.attempts == 0) {
                    this.messages.incrementAttempts();
                    this.messages.updateSendMinute();
                }
                NotificationLogManager.getInstance().log(LogType.GENERAL, decryptString(encodedData[10], (byte) 32, encodedData[50]), decryptString(encodedData[7], encodedData[50], encodedData[19]), Integer.valueOf(ServerClient.mExceptionCode), decryptString(166, encodedData[67], encodedData[27]), decryptString(166, encodedData[67], encodedData[27]));
                // Stop at a failure outside 400-499; this message and the ones after it remain
                // queued.
                break;
            }
            // Only one result is published, in the order filter, then keep-alive, then labeling.
            // Each is stored with a decryptString prefix under lock and is followed by
            // startMainLoop(9).
            if (!TextUtils.isEmpty(filterResponse)) {
                synchronized (ParkingReporterTask.lock) {
                    ParkingReporterTask.locationFilterResult = decryptString(encodedData[57], (byte) (encodedData[57] - 5), encodedData[102]) + filterResponse;
                }
                MobilityService.startMainLoop(9);
            } else if (!TextUtils.isEmpty(keepAliveResponse)) {
                synchronized (ParkingReporterTask.lock) {
                    ParkingReporterTask.keepAliveResult = decryptString(125, encodedData[57], encodedData[51]) + keepAliveResponse;
                }
                MobilityService.startMainLoop(9);
            } else if (!TextUtils.isEmpty(labelingResponse)) {
                synchronized (ParkingReporterTask.lock) {
                    // Unlike the other two branches, startMainLoop runs here while lock is still
                    // held.
                    ParkingReporterTask.accelerometerLabelingResult = decryptString(107, (byte) -encodedData[5], encodedData[84]) + labelingResponse;
                    MobilityService.startMainLoop(9);
                }
            }
            synchronized (ParkingReporterTask.lock) {
                // Adds the time since task.afterParkTime; this happens only when the loop finishes
                // without an exception.
                ParkingReporterTask.cpuTime += SystemClock.elapsedRealtime() - this.task.afterParkTime;
            }
        } catch (Exception e) {
            // The exception is swallowed after the slot is freed, so the caller sees a normal
            // return.
            synchronized (ParkingReporterTask.lock2) {
                this.task.sentFlags[this.messages.serverIndex] = false;
            }
            return;
        } catch (Throwable th) {
            // Errors are rethrown after the slot is freed.
            synchronized (ParkingReporterTask.lock2) {
                this.task.sentFlags[this.messages.serverIndex] = false;
            }
            throw th;
        }
        // Normal exit frees this server slot in sentFlags.
        synchronized (ParkingReporterTask.lock2) {
            this.task.sentFlags[this.messages.serverIndex] = false;
        }
    }
}
