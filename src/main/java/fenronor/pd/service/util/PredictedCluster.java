package fenronor.pd.service.util;

import java.sql.Timestamp;

/**
 * Holds data of a predicted parking cluster.
 */
public class PredictedCluster {
    private static int decodeCounter = 0;
    private static int decodeState = 1;
    private static final byte[] ENCODED = {3, -72, 41, 55, 50, 32, -5, -39, -23, 24, 22, -55, -23, 42, 46, -14, 6, 4, -40, -23, 47, 24, 21, 4, -55, -23, 47, 38, 2, -4, -42, -23, 36, 38, 3, 17, -53, -23, 55, 40, -6, -8, -40, -23};
    private static int decodeSeed = 65;

    /**
     * Fields are public and mutable; the getters return the same values.
     */
    public Point point;
    public int type;
    public int grade;
    public boolean tooOld;
    public Timestamp lastParkingEvent;
    public String address;

    /**
     * cluster type: candidate spot.
     */
    public static final int CANDIDATE = 1;

    /**
     * cluster type: popular at the spot.
     */
    public static final int POPULAR_IN_SPOT = 2;

    /**
     * cluster type: popular in the morning.
     */
    public static final int POPULAR_IN_MORNING = 3;

    /**
     * cluster type: popular in the evening.
     */
    public static final int POPULAR_IN_EVENING = 4;

    /**
     * cluster type: popular in the weekdays.
     */
    public static final int POPULAR_IN_WEKKDAYS = 5;
    /**
     * cluster type: popular in the week.
     */
    public static final int POPULAR_IN_WEEK = 6;

    /**
     * creates new instance of PredictedCluster with given parameters
     * 
     * @param point
     * @param grade
     * @param type
     * @param tooOld
     * @param lastParkingEvent
     * @param address
     */
	public PredictedCluster(Point point, int grade, int type,
			boolean tooOld, Timestamp lastParkingEvent, String address) {
		// The argument order is grade before type, unlike the field order.
		this.point = point;
		this.grade = grade;
		this.type = type;
		this.tooOld = tooOld;
		this.lastParkingEvent = lastParkingEvent;
		this.address = address;

	}

    /**
     * Decodes a string stored in the encoded byte table.
     */
    private static String decode(int indexSeed, int valueSeed, int lengthSeed) {
        // Start offset, first byte and length come from the seeds; each later byte is the previous
        // one plus the table byte minus 3.
        int index = indexSeed + 4;
        int value = valueSeed * 44 + 32;
        int length = lengthSeed + 5;
        byte[] data = ENCODED;
        byte[] result = new byte[length];
        int position = 0;
        int delta = 0;
        boolean write = true;
        if (data == null) {
            decodeState = (decodeCounter + 31) % 128;
            value = length;
            delta = index;
            write = false;
        }
        while (true) {
            if (write) {
                result[position] = (byte) value;
                position++;
                if (position == length) {
                    // A high byte of 0 maps each byte to a char from 0 to 255, and the result is
                    // interned.
                    return new String(result, 0).intern();
                }
                delta = data[index];
                decodeState = (decodeCounter + 5) % 128;
            }
            value = value + delta - 3;
            index++;
            decodeCounter = (decodeState + 123) % 128;
            write = true;
        }
    }
	public String getAddress() {
		return address;
	}
	public int getGrade() {
		return grade;
	}
	public Point getPoint() {
		return point;
	}
	public int getType() {
		return type;
	}
	public boolean isTooOld() {
		return tooOld;
	}
    @Override
    public String toString() {
    	byte firstSeed = (byte) -ENCODED[6];
    	byte secondSeed = (byte) (firstSeed - 4);
        // point and lastParkingEvent must be non-null or this throws NullPointerException; a null
        // address appends the text null.
        return decode(firstSeed, secondSeed, (byte)(secondSeed - 1)) + point.getLat()
        + decode((byte)ENCODED[10], 0, (byte)ENCODED[28])  + point.getLon() + decode((byte)34 , 0, (byte)ENCODED[28])  + type
        + decode((byte)9, 0, (byte)ENCODED[0]) + grade+ decode((byte)0, 0, (byte)1) + tooOld + decode((byte)(decodeSeed >>> 2), 0, (byte)ENCODED[28]) + lastParkingEvent.toString()
        + decode((byte)28, 0, (byte)ENCODED[28]) + address;
    }
}
