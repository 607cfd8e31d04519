package fenronor.pd.service.camera;

import fenronor.pd.service.MobilityService;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

/**
 * Warns the driver about nearby cameras with a toast and a sound. The MediaPlayer state is static,
 * so every instance shares one sound at a time.
 */
public class SpeedControl {
    /**
     * The values are single bits, so they can be combined into the alerts mask. Zero means no
     * alerts.
     */
    public static final int NO_ALERTS = 0;
    public static final int AUDIO_ALERT_FLAG = 0x01;
    public static final int TTS_ALERT_FLAG = 0x02;
    public static final int VIBRATION_ALERT_FLAG = 0x04;
    public static final int VISUAL_ALERT_FLAG = 0x08;
    private static byte[] encodedStrings = null;
    private static int encodedStringsOffset;
    static {
        initEncodedStrings();
        decodeIndexA = 0;
        decodeIndexB = 1;
        player = null;
        playing = false;
    }
    private static int decodeIndexA;
    private static int decodeIndexB;

    /**
     * This is static and shared by all instances. playing guards it so that only one sound runs at
     * a time.
     */
    static MediaPlayer player;

    private CamerasDataBase database;
    private Context context;

    private int alerts = NO_ALERTS;
    static boolean playing;

    @SuppressWarnings("unused")
    private void clearState() {
    }

    private long lastVisualAlertTime = 0;
    private int lastAlertType = -1;
    private long lastAlertTime = 0;
    /**
     * This is the default name appended to the sound resource name by audioAlert(Context). It is
     * computed once per instance, and setCameraName replaces it.
     */
    private String cameraName = decodeString((byte) (encodedStrings[5] + 1), (short) (encodedStrings[1] + 1), (byte) encodedStrings[47]);

    private static void initEncodedStrings() {
        encodedStrings = new byte[]{
                118, 122, 0, 51, -19, 20, 11, -7, 2, 54, -5, -13, -2, -3, -41, 27, -13, -2, -3, -35, 28, 10,
                -53, -28, 42, 19, 17, -57, -5, -13, -2, -3, -7, 2, -4, 10, -10, 11, -19, -4, 0, 5, -5, -6, 1, -15, -9,
                14, -19, 17, -7, 1, -18, -6, -3, -8, -12, 18, -5, -13, -2, -3, -3, -4, 10, -10, 11, -19, -4, -45, -6,
                -2, 70, -70, -6, -2, 45, -43, -8, -3, -8, -12, 18, -5, -13, -2, -3, -3, -4, 10, -10, 11, -19, -4, -45,
                -6, -2, 70, -70, -6, -2, 45, -44, -7, -5, -5, 14, -15, 16, 12, -19, 20, -24, -1, 8, -9, 15, 33, -3, -51,
                -3, -8, -12, 18, -5, -13, -2, -3, -3, -4, 10, -10, 11, -19, -4, -45, -6, -2, 70, -70, -6, -2, 45, -48,
                -3, -2, -7, 1, -1, 2, 3, -3, -8, -12, 18, -5, -13, -2, -3, -3, -4, 10, -10, 11, -19, -4, -45, -6, -2,
                70, -70, -6, -2, 45, -48, -2, -3, -3, -8, -12, 18, -5, -13, -2, -3, -3, -4, 10, -10, 11, -19, -4, -45,
                -6, -2, 70, -70, -6, -2, 45, -40, -11, -3, -8, -12, 18, -5, -13, -2, -3, -3, -4, 10, -10, 11, -19, -4,
                -45, -6, -2, 70, -70, -6, -2, 45, -41, -10, -3, -8, -12, 18, -5, -13, -2, -3, -3, -4, 10, -10, 11, -19,
                -4, -45, -6, -2, 70, -70, -6, -2, 45, -42, -9};
        encodedStringsOffset = 44;
    }

    /**
     * Shows a toast with an image chosen by the given speed, at most once every 4 seconds.
     */
    private void showVisualAlert(Context context, int duration, double speed) {
        if (lastVisualAlertTime + 4000 > SystemClock.elapsedRealtime()){
            return;
        }
        // The time is stored before the toast is built, so a failure below still suppresses
        // retries for 4 s.
        lastVisualAlertTime = SystemClock.elapsedRealtime();
        Toast toast = new Toast(context);
        LinearLayout layout = new LinearLayout(context);  //create a layout
        layout.setOrientation(LinearLayout.VERTICAL);
        final ImageView imageView = new ImageView(context);  //create an icon
        // The speed must equal one of these values exactly. Any other value, including a
        // fractional one, falls through to the default image.
        if (speed == 50) {
            imageView.setImageResource(MobilityService.getResourseIdByName(context.getApplicationContext().getPackageName(), decodeString((byte) encodedStrings[25], (short) encodedStrings[0], (byte) encodedStrings[57]), decodeString((byte) encodedStrings[44], (short) 148, (byte) -encodedStrings[43])));   //set the icon to your drawable
        } else if (speed == 60) {
            imageView.setImageResource(MobilityService.getResourseIdByName(context.getApplicationContext().getPackageName(), decodeString((byte) encodedStrings[25], (short) encodedStrings[0], (byte) encodedStrings[57]), decodeString((byte) encodedStrings[44], (short) (encodedStrings[44] | 0xac), (byte) -encodedStrings[43])));   //set the icon to your drawable
        } else if (speed == 70) {
            imageView.setImageResource(MobilityService.getResourseIdByName(context.getApplicationContext().getPackageName(), decodeString((byte) encodedStrings[25], (short) encodedStrings[0], (byte) encodedStrings[57]), decodeString((byte) encodedStrings[44], (short) encodedStrings[2], (byte) -encodedStrings[43])));   //set the icon to your drawable
        } else if (speed == 80) {
            imageView.setImageResource(MobilityService.getResourseIdByName(context.getApplicationContext().getPackageName(), decodeString((byte) encodedStrings[25], (short) encodedStrings[0], (byte) encodedStrings[57]), decodeString((byte) encodedStrings[44], (short) (encodedStrings[44] | 0x18), (byte) -encodedStrings[43])));   //set the icon to your drawable
        } else if (speed == 90) {
            imageView.setImageResource(MobilityService.getResourseIdByName(context.getApplicationContext().getPackageName(), decodeString((byte) encodedStrings[25], (short) encodedStrings[0], (byte) encodedStrings[57]), decodeString((byte) encodedStrings[44], (short) (encodedStrings[3] - 1), (byte) -encodedStrings[43])));   //set the icon to your drawable
        } else if (speed == 100) {
            imageView.setImageResource(MobilityService.getResourseIdByName(context.getApplicationContext().getPackageName(), decodeString((byte) encodedStrings[25], (short) encodedStrings[0], (byte) encodedStrings[57]), decodeString((byte) encodedStrings[2], (short) (encodedStrings[2] | 0x6b), (byte) -encodedStrings[43])));   //set the icon to your drawable
        } else if (speed == 110) {
            imageView.setImageResource(MobilityService.getResourseIdByName(context.getApplicationContext().getPackageName(), decodeString((byte) encodedStrings[25], (short) encodedStrings[0], (byte) encodedStrings[57]), decodeString((byte) encodedStrings[2], (short) (encodedStrings[2] | 0x4c), (byte) -encodedStrings[43])));   //set the icon to your drawable
        } else {
            imageView.setImageResource(MobilityService.getResourseIdByName(context.getApplicationContext().getPackageName(), decodeString((byte) encodedStrings[25], (short) encodedStrings[0], (byte) encodedStrings[57]), decodeString((byte) -encodedStrings[46], (short) 199, (byte) encodedStrings[150])));   //set the icon to your drawable
        }
        // The animation resource is looked up by name at runtime. A missing name fails here, not
        // at build time.
        imageView.setAnimation(AnimationUtils.loadAnimation(context, MobilityService.getResourseIdByName(context.getApplicationContext().getPackageName(), decodeString((byte) 23, (short) 221, (byte) (221 & 0x37)), decodeString((byte) (encodedStrings[5] + 1), (short) 81, (byte) encodedStrings[108]))));
        layout.addView(imageView);  //add image to your layout
        toast.setView(layout); //set view of toast to be your created layout
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();

    }

    private void vibrate2(Context context, long milliseconds) {
        // The service is cast directly to Vibrator, so the name must resolve to the vibrator
        // service.
        Vibrator vibrator = (Vibrator) context.getSystemService(decodeString((byte) encodedStrings[25], (short) 182, (byte) encodedStrings[2]));
        vibrator.vibrate(milliseconds);
    }

    public SpeedControl(Context context, String alertDataBaseFile) {
        this.context = context;
        database = new CamerasDataBase(this.context, alertDataBaseFile);
    }

    // Decodes a string from the encoded table.
    private static String decodeString(int lengthKey, int offsetKey, int seedKey) {
        int step = 118 - seedKey;
        int position = 226 - offsetKey;
        byte[] source = encodedStrings;
        int length = 27 - lengthKey;
        byte[] result = new byte[length];
        int written = 0;
        int value;
        if (source == null) {
            decodeIndexA = (decodeIndexB + 7) % 128;
            value = step + position + 2;
            decodeIndexB = (decodeIndexA + 111) % 128;
        } else {
            value = step;
        }
        while (true) {
            position++;
            result[written++] = (byte) value;
            if (written == length) {
                return new String(result, 0).intern();
            }
            step = source[position];
            decodeIndexA = (decodeIndexB + 39) % 128;
            value = step + value + 2;
            decodeIndexB = (decodeIndexA + 111) % 128;
        }
    }

    /**
     * This returns at once while a sound is playing. Otherwise it builds a new player for the
     * resource named by the decoded prefix plus cameraName. Any exception is swallowed, so a
     * failed sound never interrupts the caller.
     */
    public void audioAlert(Context context) {
        if (player != null) {
            if (playing) {
                return;
            }
        }
        try {
            player = MediaPlayer.create(context, MobilityService.getResourseIdByName(context.getApplicationContext().getPackageName(), decodeString((byte) -encodedStrings[112], (short) ((byte) -encodedStrings[112] | 0xc7), (byte) - encodedStrings[34]),
                    decodeString((byte) -encodedStrings[112], (short) (131 | encodedStringsOffset), (byte) encodedStrings[150]) + cameraName));
            // MediaPlayer.create returns null when the resource cannot be prepared. In that case
            // nothing plays and playing stays false.
            if (player != null) {
                player.setScreenOnWhilePlaying(true);
                // The flag is set before start so that a call arriving during playback returns
                // early.
                playing = true;
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // On completion the flag is cleared and the player is released. The
                        // reference stays set, but a new player is created on the next call.
                        playing = false;
                        player.release();
                    }

                });
                player.start();
            }
        } catch (Exception ignrored) {
        }
    }

    /**
     * This is the same as audioAlert(Context), but it uses the given name instead of the
     * cameraName field.
     */
    public void audioAlert(Context context, String cameraName) {
        if (player != null) {
            if (playing) {
                return;
            }
        }
        try {
            player = MediaPlayer.create(context, MobilityService.getResourseIdByName(context.getApplicationContext().getPackageName(), decodeString((byte) -encodedStrings[112], (short) ((byte) -encodedStrings[112] | 0xc7), (byte) - encodedStrings[34]),
                    decodeString((byte) -encodedStrings[112], (short) (131 | encodedStringsOffset), (byte) encodedStrings[150]) + cameraName));
            if (player != null) {
                player.setScreenOnWhilePlaying(true);
                playing = true;
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        playing = false;
                        player.release();
                    }

                });
                player.start();
            }
        } catch (Exception ignrored) {
        }
    }

    /**
     * Release happens only while playing. Clearing the flag lets the next audioAlert create a
     * fresh player.
     */
    public void audioAlertStop(Context context) {
        if (player != null) {
            if (playing) {
                playing = false;
                player.release();
            }
        }
    }

    /**
     * Checks if user approaching the alert spot and if it's time to inform him.
     **/
    public boolean checkAlert(Context context, double longitude, double lateral, int speed, int bearing, boolean bearingValid) {
        CamerasDataBase.Alert alert = database.checkCamerasForAlert(longitude, lateral, speed, bearing, bearingValid);
        //Check if we should warn the user about the same camera again
        if ((lastAlertTime + 60*1000) < SystemClock.elapsedRealtime()){
            lastAlertType = -1;
        }
        if (alert.alerting) {
            // Only a camera index different from the last one triggers the toast, sound and log. A
            // repeat inside the window is silent.
            if (alert.cameraIndex != lastAlertType) {
                // The camera's speed limit, not the current speed, chooses the toast image.
                if ((alerts & VISUAL_ALERT_FLAG) != 0) {
                    showVisualAlert(context, 200, alert.speedLimit);
                }
                if ((alerts & AUDIO_ALERT_FLAG) != 0) {
                    audioAlert(context);
                }
                lastAlertType = alert.cameraIndex;
                lastAlertTime = SystemClock.elapsedRealtime();
                // The log message carries latitude, longitude and current speed, in that order.
                MobilityService.SendLogToServer(decodeString((byte) -encodedStrings[11], (short) 212, (byte) -encodedStrings[19])+ lateral +
                        decodeString((byte) (encodedStringsOffset >>> 1), (short) (67 | encodedStringsOffset), (byte) 59)+
                        longitude + decodeString((byte) encodedStrings[5], (short) 218, (byte) 59) + speed);
            }
        }
        // This reports alerting even when the repeat check suppressed the toast and sound.
        return alert.alerting;
    }

    public boolean checkIfCameraNear(double longitude, double lateral, double radius) {
        return database.checkCamerasDistance(longitude, lateral, radius);
    }

    public int getAlerts() {
        return alerts;
    }

    public void setAlerts(int alerts) {
        this.alerts = alerts;
    }

    public void setCameraName(String cameraName){
        this.cameraName = cameraName;
    }

    public void update() {
        database.update();
    }
}
