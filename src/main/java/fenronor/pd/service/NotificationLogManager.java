/*
 * Writes timestamped log lines to a file under external storage and to the Android log, as one
 * shared instance from getInstance. init must run before addNewFile, append or log, since they use
 * the File objects it creates. log filters by type against the enable flags, builds a line of
 * time, epoch milliseconds, type, content and caller location from the stack, and hands it to
 * append, which writes it as plain text or as XOR-encrypted length-prefixed records. Fixed strings
 * are rebuilt at run time by decode from a static table, which the static block fills before
 * anything else runs.
 */
package fenronor.pd.service;

import android.os.Environment;
import android.util.Log;

import fenronor.pd.service.ServiceLoggingSettings.LogType;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NotificationLogManager {
    /**
     * Filled by initTables. decode reads its deltas from here, and many call sites also take
     * decode's arguments from fixed positions in it.
     */
    private static byte[] encodedBytes = null;
    private static int decodeOffset = 78;
    private static int decodeCursor = 0;
    private static int decodeSlot = 1;
    /**
     * Five-character repeating key for encrypt.
     */
    private final char[] xorKey = new char[]{'K', 'E', 'Y', '_', '_'};
    private static NotificationLogManager instance = null;
    /**
     * One static monitor guards file access, init and every setter, so a log call and a setting
     * change on other threads run one after the other.
     */
    private static Object lock = new Object();
    private List<ServiceLoggingSettings> settings;
    private boolean generalNotificationsEnabled = false;
    private boolean algorithmStateChangeEnabled = false;
    private boolean wifiStateChangeEnabled = false;
    private boolean accelerometerChangeEnabled = false;
    private boolean halfNotificationsEnabled = false;
    private boolean encryptionEnabled = false;
    private String logDirectoryName;
    private File logDirectory;
    private File logFile;
    private String fileName;
    /**
     * Master switch for log; LogType.Internal messages pass even when it is false.
     */
    private boolean enabled = false;
    /**
     * Values above 1.0 make log include content items after the first.
     */
    private float level = 1.0f;
    private boolean soundNotificationsEnabled = false;
    private final String tag;
    /**
     * Indexed by state number; six entries, so valid states are 0 to 5.
     */
    private static String[] stateNames;

    static {
        // Must come first, because decode reads encodedBytes and would fail on a null table.
        NotificationLogManager.initTables();
        NotificationLogManager.decodeCursor = 0;
        NotificationLogManager.decodeSlot = 1;
        NotificationLogManager.stateNames = new String[]{NotificationLogManager.decode((byte) 48, (byte) NotificationLogManager.encodedBytes[43], (short) (163 | encodedBytes[43])), NotificationLogManager.decode((byte) -NotificationLogManager.encodedBytes[115], (byte) NotificationLogManager.encodedBytes[43], (short) 133), NotificationLogManager.decode((byte) -NotificationLogManager.encodedBytes[16], (byte) NotificationLogManager.encodedBytes[21], (short) 150),
                NotificationLogManager.decode((byte) -NotificationLogManager.encodedBytes[246], (byte) NotificationLogManager.encodedBytes[45], (short) 121), NotificationLogManager.decode((byte) NotificationLogManager.encodedBytes[123], (byte) NotificationLogManager.encodedBytes[21], (short) 56), NotificationLogManager.decode((byte) NotificationLogManager.encodedBytes[60], (byte) NotificationLogManager.encodedBytes[9], (short) 272)};
    }

    private NotificationLogManager() {
        super();
        this.tag = this.decode((byte) this.encodedBytes[6], (byte) this.encodedBytes[10], (short) 257);
    }

    /**
     * Synchronized on the class, so two threads calling this first cannot build two instances.
     */
    public static synchronized NotificationLogManager getInstance() {
        if (NotificationLogManager.instance == null) {
            NotificationLogManager.instance = new NotificationLogManager();
        }

        return NotificationLogManager.instance;
    }

    public static String getStateFromNum(int state) {
        // An out-of-range state, for example 7, yields a decoded prefix followed by "7" instead of
        // throwing.
        if (state < 0 || state >= NotificationLogManager.stateNames.length) {
            return NotificationLogManager.decode((byte) 36, (byte) NotificationLogManager.encodedBytes[15], (short) 301) + Integer.toString(state);
        }
        return NotificationLogManager.stateNames[state];
    }

    // Rebuilds a string from the encoded byte table.
    private static String decode(int length, byte count, short init) {
        // The result has count + 1 bytes. The first is 121 - length, and each later byte is the
        // previous one minus the next table entry, reading from index 349 - init onward. init must
        // be at most 348, and 348 - init + count must lie inside the table, or the array access
        // throws. The two-argument String constructor turns each byte into a char with a zero high
        // byte, and intern returns the shared instance for equal text.
        int size = count + 1;
        byte[] table = NotificationLogManager.encodedBytes;
        int value = 121 - length;
        int index = 348 - init;
        byte[] result = new byte[size];
        int limit = size - 1;
        int i = 0;
        if (table == null) {
            value = index + -limit;
            NotificationLogManager.decodeSlot = (NotificationLogManager.decodeCursor + 41) % 128;
        }
        while (true) {
            result[i] = (byte) value;
            index++;
            if (i == limit) {
                return new String(result, 0).intern();
            }
            i++;
            byte delta = table[index];
            NotificationLogManager.decodeCursor = (NotificationLogManager.decodeSlot + 103) % 128;
            value += -delta;
            NotificationLogManager.decodeSlot = (NotificationLogManager.decodeCursor + 41) % 128;
        }
    }

    // XORs the text with the repeating key.
    private String encrypt(String data) {
        // The key index restarts at 0 on each call, so every line is encrypted on its own. A
        // 7-character line uses K, E, Y, _, _, K, E, and applying the same XOR again restores the
        // text.
        if (data.length() == 0) {
            return data;
        } else {
            int key_length = xorKey.length;
            int iter;
            iter = 0;
            StringBuilder result = new StringBuilder();

            for (int i = 0; i < data.length(); i++) {
                char character = data.charAt(i);
                character = (char) ((int) character ^ (int) xorKey[iter]);
                iter = ((iter + 1) % key_length);
                result.append(character);
            }

            return result.toString();
        }
    }
    private static void initTables() {
        NotificationLogManager.encodedBytes = new byte[]{25, -51, 59, -8, -35, 8, 71, -67, -15, 13, 4, -19, 15, 1, 54, 14, -44, -3, 8, -24, 9, 17, -13, -1, 10, -6, 1, -17, 17, -7, 8, 19, 26, -18, 4, -6, 6, -6, 39, 3, -33, -24, -15, 12, -7, 11, 42, 14, -25, 3, -3, -1, -8, 9, 78, -83, -1, 19, -19, 15, 43, 26, -45, 13, -6, -8, 8, 27, -35, 8, 3, -32, -29, -5, 9, 43, 14, 9, 4, -17, -13, 28, 2, -17, -13, 12, -1, 19, -19, 15, -3, 8, 4, -6, 6, -6, 7, 3, -3, -1, -8, 9, 78, -83, -1, 19, -19, 15, 0, 0, 0, 74, -30, 0, 30, -53, 0, 68, -40, 0, 14, -51, 0, 51, -57, 0, 69, -37, 0, 0, -21, -11, 5, -8, -3, 9, -11, 12, -5, -18, 12, -1, 19, -19, 15, -26, 28, -5, 7, -13, 7, 2, 25, -66, -1, -5, 84, -69, -9, -1, -6, 14, -1, 72, -80, 15, -17, 17, -12, 8, -15, 15, -13, -1, -5, 5, -11, 11, 8, -11, -19, 12, -1, 19, -19, 15, -2, -6, 7, -6, 15, 1, 12, -38, -35, -3, 7, 43, 14, 12, -24, 23, -3, -26, 15, 15, -17, 7, 6, 1, -27, 12, -1, 19, -19, 15, -14, 9, -13, 13, -5, 7, -24, 12, -1, 19, -19, 15, 15, -17, 7, 6, 1, -27, 12, -1, 19, -19, 15, 12, -38, -35, -3, 7, 43, 14, -41, -25, 3, -3, -1, -8, 9, -35, 8, 0, -2, -5, 7, 71, -73, -10, 83, -68, -5, -10, 18, -1, -10, 7, 1, 54, 14, -44, -3, 8, -24, 29, -19, 12, -3, 8, -27, 17, -7, 8, 19, 26, -18, 4, -6, 6, -6, 5, -17, -13, 25, -12, 3, 2, -18, 28, 2, -17, -13, 12, -1, 19, -19, 15, -35, 8, 0, -2, -5, 7, 71, -73, -10, 83, -69, -9, 13, -1, -10, 7, 1, 54, 14, -44, -3, 8, -24, 29, -19, 12, -3, 8, -27, 17, -7, 8, 19, 26, -18, 4, -6, 6, -6, -7, 9, 0, 32};
        // log passes decodeOffset - 1 as decode's first argument for its separators and location
        // text.
        NotificationLogManager.decodeOffset = 78;
    }
    /**
     * For states 0 to 5 it returns the same names as getStateFromNum. For any other state it
     * returns one fixed decoded string with no number appended. The counter updates do not change
     * the result.
     */
    private String getStateName(int state) {
        if (state >= 0) {
            int next = NotificationLogManager.decodeCursor + 99;
            NotificationLogManager.decodeSlot = next % 128;
            if (state < NotificationLogManager.stateNames.length) {
                if (next % 2 != 0) {
                    NotificationLogManager.decodeSlot = (NotificationLogManager.decodeCursor + 5) % 128;
                }
                return this.stateNames[state];
            }
        }
        return decode(this.encodedBytes[10], (byte) this.encodedBytes[43], (short) (241 | this.encodedBytes[43]));
    }


    /**
     * Acts only when the storage state equals a decoded string. It creates the file if it is
     * missing, or deletes and recreates it when erase is true, making parent directories first. It
     * returns true when the state matched and createNewFile did not throw, even if createNewFile
     * reported that the file already existed.
     */
    public boolean addNewFile(boolean erase) {
        boolean didAddNewFile = false;
        synchronized (NotificationLogManager.lock) {
            String state = Environment.getExternalStorageState();
            if (NotificationLogManager.decode((byte) this.encodedBytes[43], (byte) this.encodedBytes[36], (short) 163).equals(state)) {
                if (!this.logFile.exists() || erase) {
                    if (erase) {
                        this.logFile.delete();
                    }

                    if (!this.logDirectory.exists()) {
                        this.logDirectory.mkdirs();
                    }

                    try {
                        this.logFile.createNewFile();
                    } catch (IOException e2) {
                        return false;
                    }
                }
                didAddNewFile = true;
            }
        }
        return didAddNewFile;
    }

    public boolean append(String line) {
        boolean success = true;
        // Logcat gets the plain line before the storage check, so it still sees lines that fail to
        // reach the file. With encryption on, nothing goes to logcat.
        if (!this.encryptionEnabled) {
            Log.d(this.decode((byte) 56, (byte) this.encodedBytes[5], (short) (this.encodedBytes[5] | 0x117)), line);
        }


        synchronized (NotificationLogManager.lock) {
            String state = Environment.getExternalStorageState();
            if (!NotificationLogManager.decode((byte) this.encodedBytes[43], (byte) this.encodedBytes[36], (short) 163).equals(state)) {

                return false;
            }

            String prefix = "";
            if (!this.logFile.exists()) {
                try {
                    // Called while this thread already holds lock; Java monitors are reentrant, so
                    // this does not deadlock. Its boolean result is ignored, and only a thrown
                    // exception stops the append.
                    this.addNewFile(true);
                } catch (Exception e) {
                    return false;
                }

                // A decoded prefix is written only in front of the first line of a newly created
                // file.
                prefix = this.decode((byte) -encodedBytes[62], (byte) ((byte) -encodedBytes[62] & 0xF6), (short) 345);
            }

            FileOutputStream fileOutputStream;
            try {
                // The true flag opens in append mode, so earlier records are kept.
                fileOutputStream = new FileOutputStream(this.logFile, true);
            } catch (FileNotFoundException e1) {
                return false;
            }

            line =
                    prefix + line + this.decode((byte) 108, (byte) this.encodedBytes[13], (short) (this.encodedBytes[13] | 0x116));
            if (this.encryptionEnabled) {
                line = encrypt(line);
            }

            try {
                if (!this.encryptionEnabled) {
                    // getBytes uses the platform default charset, so the byte count can exceed the
                    // character count for non-ASCII text.
                    fileOutputStream.write(line.getBytes());
                } else {
                    byte[] arrayToEncrypt = line.getBytes();
                    int length = arrayToEncrypt.length;
                    // ByteBuffer defaults to big-endian, so a 20-byte record is preceded by 00 00
                    // 00 14, letting a reader split the encrypted records.
                    fileOutputStream.write(ByteBuffer.allocate(4).putInt(length).array());
                    fileOutputStream.write(arrayToEncrypt);
                }
            } catch (IOException e2) {
                // On a write failure the stream is still closed below before false is returned.
                success = false;
            }

            try {
                fileOutputStream.close();
            } catch (IOException e3) {
                // A close failure returns false even when the write succeeded.
                return false;
            }

            return success;
        }
    }

    public String getFileName() {
        return this.fileName;
    }

    /**
     * The first argument becomes the file name, and the second is appended directly to the
     * external storage path as the directory, so it needs its own leading separator.
     */
    public void init(String path, String name) {
        synchronized (NotificationLogManager.lock) {
            this.fileName = path;
            this.logDirectoryName = name;

            File sdCard = Environment.getExternalStorageDirectory();
            File dir = new File(sdCard.getAbsolutePath() + this.logDirectoryName);
            this.logDirectory = dir;
            this.logFile = new File(dir, this.fileName);
        }
    }

    public boolean log(LogType logType, Object... content) {
        boolean success = false;
        // Passes when the logger is enabled or the type is Internal. NOTIFICATIONS and
        // SERVER_MESSAGES also need settings to be set, and GENERAL, ALGORITHM_STATE_CHANGE,
        // WIFI_STATE_CHANGE, HALF and ACCELEROMETER each need their own flag. Any other type
        // passes on the first test alone.
        if ((this.enabled || logType == LogType.Internal) && (logType != LogType.NOTIFICATIONS && logType != LogType.SERVER_MESSAGES || this.settings != null) && (logType != ServiceLoggingSettings.LogType.GENERAL || this.generalNotificationsEnabled) && (logType != LogType.ALGORITHM_STATE_CHANGE || this.algorithmStateChangeEnabled) && (logType != LogType.WIFI_STATE_CHANGE || this.wifiStateChangeEnabled) && (logType != LogType.HALF || this.halfNotificationsEnabled) && (logType != LogType.ACCELEROMETER || this.accelerometerChangeEnabled)) {

            DateFormat formatter = new SimpleDateFormat(this.decode((byte) this.encodedBytes[108], (byte) ((byte) this.encodedBytes[108] | 0x16), (short) 241));
            Date currentTime = new Date();
            String logString = formatter.format(currentTime);


            // Finds the first frame whose method name matches a decoded name, ignoring case; the
            // caller frame is chosen relative to it further down.
            StackTraceElement[] stack = Thread.currentThread().getStackTrace();
            int found_log_index = -1;
            for (int i = 0; i < stack.length; i++) {
                if (stack[i].getMethodName().equalsIgnoreCase(this.decode((byte) this.encodedBytes[9], (byte) this.encodedBytes[82], (short) (this.encodedBytes[82] | '\u0101')))) {
                    found_log_index = i;
                    break;
                }
            }


            synchronized (NotificationLogManager.lock) {
                // Empty content returns false, and nothing is written.
                if (content.length == 0) {
                    return false;
                }


                if (logType == LogType.NOTIFICATIONS || logType == LogType.SERVER_MESSAGES) {
                    boolean notificationExists = false;
                    // These two types are written only if some settings entry has the same type;
                    // otherwise log returns false.
                    for (int i = 0; i < this.settings.size(); i++) {
                        if (this.settings.get(i).getLogType() == logType) {
                            notificationExists = true;
                            break;
                        }
                    }

                    if (!notificationExists) {
                        return false;
                    }


                    String targetPackage = content[0].toString();
                    String className = "";
                    if (logType == LogType.NOTIFICATIONS) {
                        int index = targetPackage.lastIndexOf('.');
                        if (index != -1) {
                            className = targetPackage.substring(index + 1);
                        }
                    }

                } else if (logType == LogType.ALGORITHM_STATE_CHANGE) {
                    // This type needs at least four items. Items 1 and 3 are parsed as ints and
                    // replaced by state names, and Integer.parseInt throws NumberFormatException
                    // on non-numeric text. Shorter content writes a timestamped error line and
                    // returns false.
                    if (content.length < 4) {
                        this.append(logString + this.decode((byte) (NotificationLogManager.decodeOffset - 1), (byte) -this.encodedBytes[16], (short) 219));
                        return false;
                    }

                    content[1] = this.getStateName(Integer.parseInt(content[1].toString()));
                    content[3] = this.getStateName(Integer.parseInt(content[3].toString()));
                }


                // Joins the timestamp, epoch milliseconds, type name and the first content item
                // with the same decoded separator.
                String contentString = logString + this.decode((byte) (NotificationLogManager.decodeOffset - 1), (byte) this.encodedBytes[108], (short) (345 | this.encodedBytes[108])) + currentTime.getTime() + this.decode((byte) (NotificationLogManager.decodeOffset - 1), (byte) this.encodedBytes[108], (short) (345 | this.encodedBytes[108])) + logType + (content.length > 0 ? this.decode((byte) (NotificationLogManager.decodeOffset - 1), (byte) this.encodedBytes[108], (short) (345 | this.encodedBytes[108])) + content[0] : "");

                if (this.level > 1.0f) {
                    contentString += this.decode((byte) (NotificationLogManager.decodeOffset - 1), (byte) this.encodedBytes[108], (short) (345 | this.encodedBytes[108]));
                    // Each remaining item is followed by a separator, and null items become a
                    // decoded placeholder. The substring below then drops the last character. For
                    // three items the text ends item1, separator, item2, separator, and the final
                    // character is cut. With only one item, the separator added just before the
                    // loop is the one cut.
                    for (int i = 1; i < content.length; ++i) {
                        contentString += (content[i] == null ? this.decode((byte) this.encodedBytes[60], (byte) this.encodedBytes[10], (short) this.encodedBytes[108]) : content[i].toString()) + this.decode((byte) (NotificationLogManager.decodeOffset - 1), (byte) this.encodedBytes[108], (short) (345 | this.encodedBytes[108]));
                    }
                    contentString = contentString.substring(0, contentString.length() - 1);
                }

                // Used when no matching frame was found or the chosen index falls beyond the
                // stack.
                String location = this.decode((byte) (NotificationLogManager.decodeOffset - 1), (byte) this.encodedBytes[15], (short) (0x60 | this.encodedBytes[15]));

                if (found_log_index != -1) {
                    // The caller is taken one frame past the match by default, three for
                    // SERVER_MESSAGES and two for HALF.
                    int target_stack = found_log_index + 1;
                    if (logType == LogType.SERVER_MESSAGES) {
                        target_stack = found_log_index + 3;
                    } else if (logType == LogType.HALF) {
                        target_stack = found_log_index + 2;
                    }

                    if (target_stack < stack.length) {
                        // The location is built from that frame's file name, method name and line
                        // number, each preceded by decoded text.
                        location = this.decode((byte) (NotificationLogManager.decodeOffset - 1), (byte) this.encodedBytes[96], (short) 157) + stack[target_stack].getFileName() + this.decode((byte) (NotificationLogManager.decodeOffset - 1), (byte) this.encodedBytes[5], (short) 309) + stack[target_stack].getMethodName() + this.decode((byte) (NotificationLogManager.decodeOffset - 1), (byte) this.encodedBytes[36], (short) (0x110 | this.encodedBytes[36])) + stack[target_stack].getLineNumber();
                    }
                }

                return this.append(contentString + location);
            }
        }

        return success;
    }

    public void setAccelerometerChange(boolean enabled) {
        synchronized (NotificationLogManager.lock) {
            this.accelerometerChangeEnabled = enabled;
        }
    }

    public void setAlgorithmStateChange(boolean enabled) {
        synchronized (NotificationLogManager.lock) {
            this.algorithmStateChangeEnabled = enabled;
        }
    }

    public void setEnabled(boolean enabled) {
        synchronized (NotificationLogManager.lock) {
            // A message is logged only on a real change, and before the flag flips. Both messages
            // use Internal, so they pass the gate either way. Calling with the current value logs
            // nothing.
            if (enabled && !this.enabled) {
                this.log(LogType.Internal, NotificationLogManager.decode((byte) -encodedBytes[62], (byte) encodedBytes[38], (short) encodedBytes[38]));
            } else if (!enabled && this.enabled) {
                this.log(LogType.Internal, NotificationLogManager.decode((byte) -encodedBytes[62], (byte) -encodedBytes[118], (short) 96));
            }

            this.enabled = enabled;
        }
    }

    public void setEncryptionState(boolean enabled) {
        synchronized (NotificationLogManager.lock) {
            // Affects only later appends, so one file can hold plain lines followed by
            // length-prefixed encrypted records.
            this.encryptionEnabled = enabled;
        }
    }

    public void setGeneralNotificationsState(boolean enabled) {
        synchronized (NotificationLogManager.lock) {
            this.generalNotificationsEnabled = enabled;
        }
    }

    public void setHalfNotificationsState(boolean enabled) {
        synchronized (NotificationLogManager.lock) {
            this.halfNotificationsEnabled = enabled;
        }
    }

    public void setLevel(float level) {
        synchronized (NotificationLogManager.lock) {
            this.level = level;
        }
    }

    public void setSettings(List<ServiceLoggingSettings> serviceLoggingSettings) {
        synchronized (NotificationLogManager.lock) {
            this.settings = serviceLoggingSettings;
        }
    }

    public void setSoundNotifications(boolean enabled) {
        synchronized (NotificationLogManager.lock) {
            this.soundNotificationsEnabled = enabled;
        }
    }

    public void setWifiStateChange(boolean enabled) {
        synchronized (NotificationLogManager.lock) {
            this.wifiStateChangeEnabled = enabled;
        }
    }
}
