package fenronor.pd.service.camera;

/**
 * One speed camera parsed from a delimited text line. Coordinates are in degrees, and instances
 * are compared against a position by a square box in degrees.
 */
public class SpeedCamera {
    public static final int SPEED_LIMIT_EXCEEDING = 0x01;                // превышение скорости
    public static final int SPEED_BELOW_THE_LIMIT = 0x00;                // не достигнута скорость
    public static final int UNDEFINED_SPEED_LIMIT = 0x02;        // нет ограничения скорости
    private static int mask;
    private static byte[] data = null;
    private static final String delimiter = null;
    static {
        initData();
        ALERT_GEO_DISTANCE = 0.0045;
        DETECTION_GEO_DISTANCE = 0.0225;
    }

    private static int decodeIndexA = 0;
    private static int decodeIndexB = 1;

    public double mLongitude = 0.0;      // долгота
    public double mLatitude = 0.0;       // широта
    public int mType = 0;            // код типа
    public int mSpeedLimit = 0;      // ограничение скорости
    public int mDirType = 0;         // код типа направления
    public int mDirection = 0;
    public String mLocation = "";
    public String mNumber = "";    // номер


    /**
     * Half-width of the alert box in degrees. The static block assigns it this same value again.
     */
    public static double ALERT_GEO_DISTANCE = 0.0045;        // ~500 метров			in degrees
    public static double DETECTION_GEO_DISTANCE = 0.0225;    // ~2,5 км	in degrees

    /**
     * Fields are read in this order: longitude, latitude, type, speed limit, direction type,
     * direction, location and number. Any parse error or a line with fewer than eight parts is
     * swallowed. Fields parsed before the failure keep their values, and the rest stay at their
     * defaults.
     */
    public SpeedCamera(String line) {
        byte seed = data[8];
        byte next = (byte) (seed + 1);
        // The separator comes from decodeString over the data table, so changing data changes how
        // every line splits.
        String[] parts = line.split(SpeedCamera.decodeString(seed, next, next).intern());
        if (parts.length < 6) {
        }
        try {
            mLongitude = Double.parseDouble(parts[0]);
            mLatitude  = Double.parseDouble(parts[1]);
            mType = Integer.parseInt(parts[2]);
            mSpeedLimit = Integer.parseInt(parts[3]);
            mDirType = Integer.parseInt(parts[4]);
            mDirection = Integer.parseInt(parts[5]);
            mLocation = parts[6];
            mNumber = parts[7];
        } catch (Exception e) {
        }

    }

    // Decodes a string from the data table.
    private static String decodeString(short seedKey, byte lengthKey, int offsetKey) {
        int step = 6 - offsetKey * 2;
        int length = 15 - lengthKey * 12;
        byte[] source = data;
        int value = 91 - seedKey * 26;
        byte[] result = new byte[length];
        int position = step;
        int written = 0;
        if (source != null) {
            result[written++] = (byte) value;
            if (written == length) {
                return new String(result, 0);
            }
            step = source[position];
            decodeIndexA = (decodeIndexB + 83) % 128;
        }
        while (true) {
            position++;
            value = step + value + 6;
            decodeIndexB = (decodeIndexA + 121) % 128;
            result[written++] = (byte) value;
            if (written == length) {
                break;
            }
            step = source[position];
            decodeIndexA = (decodeIndexB + 83) % 128;
        }
        return new String(result, 0);
    }

    private static void initData() {
        data = new byte[]{
                41,-108,-90,-26,-38,28,39,-19,0,2,
                -14,-29,-18,-7,
                24,6,
                -14,7,-23,12};
        mask = 255;
    }

    /**
     * x is the latitude and y is the longitude, the reverse of the field order. The test is a
     * square, not a circle. Each axis may differ by up to 0.0225 degrees inclusive. For example, a
     * camera at latitude 55.0 matches a point at 55.0225 but not one at 55.023.
     */
    boolean isWithinDetectionRange(double x, double y){
        if (Math.abs(y - mLongitude) > DETECTION_GEO_DISTANCE) return false;
        if (Math.abs(x - mLatitude) > DETECTION_GEO_DISTANCE) return  false;

        return  true;
    }
}
