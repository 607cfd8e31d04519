/*
 * Keeps a table of text settings and status values in one Properties object, with a typed read and
 * write method for each entry and a text form for moving the whole table. Every key, most defaults
 * and the separators used in text form are built at call time by decodeString from the static
 * encodedData table and the static key field. A reader and its writer therefore agree only because
 * they pass identical arguments to decodeString. Numeric readers parse the stored text, writers
 * turn values into text, and the play/isPlay pairs use the mere presence of a key as a flag.
 * loadFromString and reset empty the table, and saveToString writes it out.
 */
package fenronor.pd.service;

import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Each instance owns its own table. The only things instances share are the static encodedData and
 * key used to build entry names, so two UIData objects never see each other's values.
 */
public class UIData
{
    /**
     * The only per-instance state. Keys and values are always strings, and an absent key reads as
     * null or as the default a method passes. It is created without a defaults table, so
     * propertyNames in saveToString lists only entries put here.
     */
    private Properties properties = new Properties();

    // Decodes a string of length + 1 chars: the first is key + 10, every further one is the
    // previous one minus 4 and minus the next byte of encodedData, read from 1783 - offset on.
    private static String decodeString(int length, final short offset, int key)
    {
        // Only the parameter named key changes here, because it shadows the static field; the
        // static field keeps its value across calls, and every caller relies on that.
        key += 10;
        // Slot 0 holds the seed and slots 1..length take one table byte each. For example, a seed
        // of 60, a length of 2 and table bytes 1 and 2 give 70, then 70 - 1 - 4 = 65, then 65 - 2
        // - 4 = 59.
        byte[] decoded = new byte[length + 1];
        // A larger offset starts earlier in the table. Offset 1783 starts at index 0, and the
        // string uses indexes from the start through start + length - 1.
        int index = 1783 - offset;
        decoded[0] = (byte) key;
        for (int i = 1; i <= length; i++)
        {
            // This is a running sum, so each character depends on every earlier byte. Two calls
            // with the same length and offset whose seeds differ by d give strings whose
            // characters all differ by d modulo 256. The int may leave the byte range, and only
            // the cast on the next line cuts it back.
            key += (-encodedData[index++] - 4);
            decoded[i] = (byte) key;
        }

        // The String(byte[], int hibyte) constructor makes each char (0 << 8) | (b & 0xff), so no
        // charset is involved and chars fall in 0..255. intern returns one shared instance per
        // distinct text, so repeated calls for the same entry give the identical String object.
        return new String(decoded, 0).intern();
    }

    /**
     * Parses the stored text as a long. When the entry is absent it falls back to the shared
     * default built from encodedData[4], offset encodedData[4] | 0x6d3 and seed encodedData[484].
     * Text that is not a whole decimal number throws NumberFormatException. While key is 32, key |
     * 0x287 is 0x2a7, which is 679, so decoding starts at index 1783 - 679 = 1104.
     */
    public long getAccSampleRate()
    {
        return Long.parseLong(properties.getProperty(decodeString((byte) encodedData[57], (short) (key | 0x287), (byte) -encodedData[1687]), decodeString((byte) encodedData[4], (short) (encodedData[4] | 0x6d3), (byte) encodedData[484])));
    }

    /**
     * Reads the entry setAccelerometerInterval writes and returns the raw text, or the shared
     * default when it is absent.
     */
    public String getAccelerometerInterval()
    {
        return properties.getProperty(decodeString((byte) encodedData[1514], (short) 972, (byte) -encodedData[1687]), decodeString((byte) encodedData[4], (short) (encodedData[4] | 0x6d3), (byte) encodedData[484]));
    }

    /**
     * Passes no default, so this returns null when the entry was never set or the table has been
     * cleared.
     */
    public String getAccuracyView()
    {
        return properties.getProperty(decodeString((byte) encodedData[97], (short) 265, (byte) -encodedData[1687]));
    }

    /**
     * setAccuracyViewColor stores an int in decimal, and this returns that text unparsed. With key
     * at 32, key | 0x108 is 0x128, which is offset 296.
     */
    public String getAccuracyViewColor()
    {
        return properties.getProperty(decodeString((byte) encodedData[12], (short) (key | 0x108), (byte) -encodedData[1687]));
    }

    public String getAlgoStatus()
    {
        return properties.getProperty(decodeString((byte) encodedData[83], (short) (key | 0x40e), (byte) -encodedData[1687]));
    }

    /**
     * Integer.valueOf parses the text, and the result is unboxed and widened to double. A stored
     * "1.5" therefore throws NumberFormatException instead of returning 1.5, while any int comes
     * back exactly. setAlgorithmState writes matching int text.
     */
    public double getAlgorithmState()
    {
        return Integer.valueOf(properties.getProperty(decodeString((byte) encodedData[68], (short) 144, (byte) -encodedData[1687]), decodeString((byte) encodedData[4], (short) (encodedData[4] | 0x6d3), (byte) encodedData[484])));
    }

    /**
     * Readers that pass the shared default never return null: setProperty cannot store null, and
     * decodeString always returns a String.
     */
    public String getApproachDistance()
    {
        return properties.getProperty(decodeString((byte) encodedData[133], (short) (key | 0x2d6), (byte) -encodedData[1687]), decodeString((byte) encodedData[4], (short) (encodedData[4] | 0x6d3), (byte) encodedData[484]));
    }

    public String getApproachEnableDistance()
    {
        return properties.getProperty(decodeString((byte) encodedData[280], (short) (key | 0x256), (byte) -encodedData[1687]), decodeString((byte) encodedData[4], (short) (encodedData[4] | 0x6d3), (byte) encodedData[484]));
    }

    public String getApproachEndHour()
    {
        return properties.getProperty(decodeString((byte) encodedData[296], (short) (key | 0x295), (byte) -encodedData[1687]), decodeString((byte) encodedData[4], (short) (encodedData[4] | 0x6d3), (byte) encodedData[484]));
    }

    /**
     * Uses the same length argument as getApproachDistance but offset 789 instead of key | 0x2d6,
     * which is 758. The two calls therefore start reading at indexes 994 and 1025.
     */
    public String getApproachInterval()
    {
        return properties.getProperty(decodeString((byte) encodedData[133], (short) 789, (byte) -encodedData[1687]), decodeString((byte) encodedData[4], (short) (encodedData[4] | 0x6d3), (byte) encodedData[484]));
    }

    public String getApproachStartHour()
    {
        return properties.getProperty(decodeString((byte) encodedData[12], (short) (key | 0x14e), (byte) -encodedData[1687]), decodeString((byte) encodedData[4], (short) (encodedData[4] | 0x6d3), (byte) encodedData[484]));
    }

    /**
     * The offset is the table byte encodedData[409], widened to short, so unlike most offsets here
     * it does not depend on key.
     */
    public String getApproachStatusString()
    {
        return properties.getProperty(decodeString((byte) encodedData[543], encodedData[409], (byte) -encodedData[1687]));
    }

    public String getApproching()
    {
        return properties.getProperty(decodeString((byte) encodedData[83], (short) (key | 0x60c), (byte) -encodedData[1687]));
    }

    /**
     * While key is 32, the seed key | 24 is 56.
     */
    public String getBarometerStatusString()
    {
        return properties.getProperty(decodeString((byte) encodedData[1514], (short) 396, (byte) (key | 24)));
    }

    public String getBatteryLevel()
    {
        return properties.getProperty(decodeString((byte) encodedData[97], (short) (key | 0x4d1), (byte) (key | 24)));
    }

    /**
     * The seed (key | 0x158) & 0xbe is 0x178 & 0xbe, which is 0x38 or 56, the same seed the two
     * methods above get from key | 24.
     */
    public String getBatteryStatText()
    {
        return properties.getProperty(decodeString((byte) encodedData[537], (short) (key | 0x158), (byte) ((key | 0x158) & 0xbe)));
    }

    public String getCalendarLocationServerAddr()
    {
        return properties.getProperty(decodeString((byte) encodedData[3], (short) (encodedData[3] | 0x1c6), (byte) -encodedData[773]));
    }

    public String getCarDistance()
    {
        return properties.getProperty(decodeString((byte) encodedData[537], (short) 1555, (byte) -encodedData[773]));
    }

    public String getCellIdView()
    {
        return properties.getProperty(decodeString((byte) encodedData[140], (short) (key | 0xde), (byte) -encodedData[773]));
    }

    /**
     * Its default comes from its own call with encodedData[50], offset encodedData[50] | 0x5d1 and
     * seed -encodedData[773], not from the shared default.
     */
    public String getCellInfo()
    {
        return properties.getProperty(decodeString((byte) encodedData[5], (short) 1685, (byte) -encodedData[773]), decodeString((byte) encodedData[50], (short) (encodedData[50] | 0x5d1), (byte) -encodedData[773]));
    }

    /**
     * The seed is the literal 89, not a value taken from the table or from key.
     */
    public String getChargerBt()
    {
        return properties.getProperty(decodeString((byte) encodedData[140], (short) (key | 0x319), (byte) 89));
    }

    public String getChargerReportInterval()
    {
        return properties.getProperty(decodeString((byte) encodedData[1514], (short) (key | 0x180), (byte) -encodedData[773]), decodeString((byte) encodedData[4], (short) (encodedData[4] | 0x6d3), (byte) encodedData[484]));
    }

    /**
     * Passes no default, so this returns null while the entry is absent.
     */
    public String getCpuStatusString()
    {
        return properties.getProperty(decodeString((byte) encodedData[296], (short) 451, (byte) -encodedData[773]));
    }

    /**
     * While key is 32, the seed key | 26 is 58, and the three methods after it use the same value.
     */
    public String getDebugText()
    {
        return properties.getProperty(decodeString((byte) encodedData[68], (short) (encodedData[68] | 0x1e0), (byte) (key | 26)));
    }

    public String getDisableOutOfCountry()
    {
        return properties.getProperty(decodeString((byte) encodedData[152], (short) 1489, (byte) (key | 26)));
    }

    /**
     * Long.valueOf boxes the parsed value and the return unboxes it, so the result equals
     * Long.parseLong on the same text. key | 0x5b is 0x7b, which is offset 123.
     */
    public long getDistanceFromParkingSpot()
    {
        return Long.valueOf(properties.getProperty(decodeString((byte) encodedData[5], (short) (key | 0x5b), (byte) 70), decodeString((byte) encodedData[4], (short) (encodedData[4] | 0x6d3), (byte) encodedData[484])));
    }

    public String getDrivePosition()
    {
        return properties.getProperty(decodeString((byte) encodedData[57], (short) (key | 0xd9), (byte) (key | 26)));
    }

    /**
     * Parsed with Long.parseLong. Text with a decimal point, or a number outside the long range,
     * throws NumberFormatException.
     */
    public long getDriving()
    {
        return Long.parseLong(properties.getProperty(decodeString((byte) encodedData[11], (short) (encodedData[11] | 0x128), (byte) (key | 26)), decodeString((byte) encodedData[4], (short) (encodedData[4] | 0x6d3), (byte) encodedData[484])));
    }

    /**
     * setDrivingCnt stores this entry as text, so unlike getDriving this method does not parse it.
     */
    public String getDrivingCnt()
    {
        return properties.getProperty(decodeString((byte) encodedData[83], (short) (encodedData[83] | 0x642), (byte) (key | 26)), decodeString((byte) encodedData[4], (short) (encodedData[4] | 0x6d3), (byte) encodedData[484]));
    }

    public String getDrivingWakeInterval()
    {
        return properties.getProperty(decodeString((byte) encodedData[152], (short) (key | 0x314), (byte) (key | 26)), decodeString((byte) encodedData[4], (short) (encodedData[4] | 0x6d3), (byte) encodedData[484]));
    }

    /**
     * While key is 32, the seed key | 27 is 59.
     */
    public String getEnableApproachReport()
    {
        return properties.getProperty(decodeString((byte) encodedData[543], (short) 350, (byte) (key | 27)), decodeString((byte) encodedData[4], (short) (encodedData[4] | 0x6d3), (byte) encodedData[484]));
    }

    /**
     * While key is 32, the seed key | 28 is 60.
     */
    public String getFixTime()
    {
        return properties.getProperty(decodeString((byte) encodedData[11], (short) (key | 0x648), (byte) (key | 28)));
    }

    /**
     * setGPSSensor stores "" + lat, and Double.toString text parses back to the same double, so a
     * stored coordinate round-trips exactly. Unparseable text throws NumberFormatException.
     */
    public double getGPSSensorLat()
    {
        return Double.parseDouble(properties.getProperty(decodeString((byte) encodedData[97], (short) (key | 0x493), (byte) -encodedData[690]), decodeString((byte) encodedData[4], (short) (encodedData[4] | 0x6d3), (byte) encodedData[484])));
    }

    /**
     * Shares its seed -encodedData[690] with the latitude and speed readers, but its length and
     * offset 599 differ.
     */
    public double getGPSSensorLong()
    {
        return Double.parseDouble(properties.getProperty(decodeString((byte) encodedData[57], (short) 599, (byte) -encodedData[690]), decodeString((byte) encodedData[4], (short) (encodedData[4] | 0x6d3), (byte) encodedData[484])));
    }

    /**
     * With key at 32, key | 0x6c0 is 0x6e0, which is offset 1760, so reading starts at index 23.
     */
    public double getGPSSensorSpeed()
    {
        return Double.parseDouble(properties.getProperty(decodeString((byte) encodedData[47], (short) (key | 0x6c0), (byte) -encodedData[690]), decodeString((byte) encodedData[4], (short) (encodedData[4] | 0x6d3), (byte) encodedData[484])));
    }

    public String getGPSTime()
    {
        return properties.getProperty(decodeString((byte) encodedData[11], (short) 84, (byte) -encodedData[690]));
    }

    public String getGpsOnUpdate()
    {
        return properties.getProperty(decodeString((byte) encodedData[537], (short) (key | 0x241), (byte) -encodedData[690]), decodeString((byte) encodedData[4], (short) (encodedData[4] | 0x6d3), (byte) encodedData[484]));
    }

    /**
     * The seed is the table byte encodedData[1724], passed without a cast because a byte widens to
     * int.
     */
    public String getHALFStatusString()
    {
        return properties.getProperty(decodeString((byte) encodedData[133], (short) (key | 0x657), encodedData[1724]));
    }

    /**
     * Both the offset and the seed come straight from table bytes, encodedData[4] and
     * encodedData[1724], so the entry name does not depend on key.
     */
    public String getHeavyRunningRate()
    {
        return properties.getProperty(decodeString((byte) encodedData[133], encodedData[4], encodedData[1724]));
    }

    public String getHyperLocalServerAddr()
    {
        return properties.getProperty(decodeString((byte) encodedData[543], (short) (key | 0x5c8), encodedData[1724]));
    }

    /**
     * While key is 32, the seed key | 31 is 63, the same seed getIsbToothUpdate uses.
     */
    public String getIsAccUpdate()
    {
        return properties.getProperty(decodeString((byte) encodedData[537], (short) 1222, (byte) (key | 31)), decodeString((byte) encodedData[4], (short) (encodedData[4] | 0x6d3), (byte) encodedData[484]));
    }

    public String getIsbToothUpdate()
    {
        return properties.getProperty(decodeString((byte) encodedData[47], (short) 723, (byte) (key | 31)), decodeString((byte) encodedData[4], (short) (encodedData[4] | 0x6d3), (byte) encodedData[484]));
    }

    /**
     * The seed 331 & 0xf5 is 0x14b & 0xf5, which is 0x41 or 65.
     */
    public String getKeepAliveCommandsGenericString()
    {
        return properties.getProperty(decodeString((byte) encodedData[41], (short) 331, (byte) (331 & 0xf5)));
    }

    /**
     * (key | 0x44b) & 0x1d5 is 0x46b & 0x1d5, which is 0x41 or 65, the seed getKeepAliveServerAddr
     * passes as a literal. The offset key | 0x44b is 0x46b, which is 1131.
     */
    public String getKeepAliveParamsGenericString()
    {
        return properties.getProperty(decodeString((byte) encodedData[0], (short) (key | 0x44b), (byte) ((key | 0x44b) & 0x1d5)));
    }

    public String getKeepAliveServerAddr()
    {
        return properties.getProperty(decodeString((byte) encodedData[152], (short) (key | 0x405), (byte) 65));
    }

    /**
     * The five methods from here on pass the literal seed 66. Only their lengths and offsets tell
     * their keys apart.
     */
    public String getLastLocationView()
    {
        return properties.getProperty(decodeString((byte) encodedData[133], (short) 280, (byte) 66));
    }

    public String getListenerStatus()
    {
        return properties.getProperty(decodeString((byte) encodedData[47], (short) (key | 0x54), (byte) 66));
    }

    public String getLocationFilter()
    {
        return properties.getProperty(decodeString((byte) encodedData[47], (short) 136, (byte) 66));
    }

    /**
     * Returns the raw text setLocationHistoryEnabled stored, or the shared default. It does no
     * boolean parsing.
     */
    public String getLocationHistoryEnabled()
    {
        return properties.getProperty(decodeString((byte) encodedData[280], (short) (key | 0x694), (byte) 66), decodeString((byte) encodedData[4], (short) (encodedData[4] | 0x6d3), (byte) encodedData[484]));
    }

    public String getLocationHistoryServerAddr()
    {
        return properties.getProperty(decodeString((byte) encodedData[189], (short) 519, (byte) 66));
    }

    /**
     * Literal seed 67, shared with getMovingWakeInterval.
     */
    public String getMaybeParkWakeInterval()
    {
        return properties.getProperty(decodeString((byte) encodedData[1514], (short) 1242, (byte) 67), decodeString((byte) encodedData[4], (short) (encodedData[4] | 0x6d3), (byte) encodedData[484]));
    }

    public String getMovingWakeInterval()
    {
        return properties.getProperty(decodeString((byte) encodedData[185], (short) (encodedData[185] | 0x42e), (byte) 67), decodeString((byte) encodedData[4], (short) (encodedData[4] | 0x6d3), (byte) encodedData[484]));
    }

    /**
     * Literal seed 68, shared with the two network location methods that follow. key | 0xc0 is
     * 0xe0, which is offset 224.
     */
    public String getNetOnUpdate()
    {
        return properties.getProperty(decodeString((byte) encodedData[537], (short) (key | 0xc0), (byte) 68), decodeString((byte) encodedData[4], (short) (encodedData[4] | 0x6d3), (byte) encodedData[484]));
    }

    public String getNetworkLocationDistance()
    {
        return properties.getProperty(decodeString((byte) encodedData[1731], (short) (key | 0x501), (byte) 68), decodeString((byte) encodedData[4], (short) (encodedData[4] | 0x6d3), (byte) encodedData[484]));
    }

    public String getNetworkLocationInterval()
    {
        return properties.getProperty(decodeString((byte) encodedData[1731], (short) 1355, (byte) 68), decodeString((byte) encodedData[4], (short) (encodedData[4] | 0x6d3), (byte) encodedData[484]));
    }

    /**
     * The three orientation readers return the entries that setOrientation writes in one call.
     * Each passes no default, so each is null until it is set.
     */
    public String getOrientationAzimuth()
    {
        return properties.getProperty(decodeString((byte) encodedData[185], (short) 1104, (byte) 69));
    }

    public String getOrientationPitch()
    {
        return properties.getProperty(decodeString((byte) encodedData[133], (short) (encodedData[133] | 0x90), (byte) 69));
    }

    public String getOrientationRoll()
    {
        // The offset is the table byte encodedData[802], widened to short.
        return properties.getProperty(decodeString((byte) encodedData[296], encodedData[802], (byte) 69));
    }

    /**
     * While key is 32, the seed key | 69 is 101, so it differs from the literal 69 the orientation
     * readers use.
     */
    public String getOtherStatusString()
    {
        return properties.getProperty(decodeString((byte) encodedData[12], (short) (encodedData[12] | 0x403), (byte) (key | 69)));
    }

    public String getParkWakeInterval()
    {
        return properties.getProperty(decodeString((byte) encodedData[133], (short) 587, (byte) 70), decodeString((byte) encodedData[4], (short) (encodedData[4] | 0x6d3), (byte) encodedData[484]));
    }

    /**
     * Like getAlgorithmState, this parses int text and widens it to double, so fractional text
     * throws NumberFormatException.
     */
    public double getParkingAccuracy()
    {
        return Integer.valueOf(properties.getProperty(decodeString((byte) encodedData[296], (short) 859, (byte) 70), decodeString((byte) encodedData[4], (short) (encodedData[4] | 0x6d3), (byte) encodedData[484])));
    }

    public String getParkingGenericString()
    {
        return properties.getProperty(decodeString((byte) encodedData[543], (short) (encodedData[543] | 0x488), (byte) 70));
    }

    public String getParkingLotsServerAddr()
    {
        return properties.getProperty(decodeString((byte) encodedData[1514], (short) 1413, (byte) 70));
    }

    public String getParkingServerAddr()
    {
        return properties.getProperty(decodeString((byte) encodedData[12], (short) (encodedData[12] | 0x46b), (byte) 70));
    }

    /**
     * Double.valueOf is unboxed on return. The shared default is used when the entry is absent,
     * and it must itself parse as a double or an unset entry throws.
     */
    public double getParkingSpotLat()
    {
        return Double.valueOf(properties.getProperty(decodeString((byte) encodedData[47], (short) (encodedData[47] | 0xe0), (byte) 70), decodeString((byte) encodedData[4], (short) (encodedData[4] | 0x6d3), (byte) encodedData[484])));
    }

    /**
     * (key | 0x2c7) & 0x15e is 0x2e7 & 0x15e, which is 0x46 or seed 70, equal to the literal its
     * neighbours use. The offset key | 0x2c7 is 0x2e7, which is 743.
     */
    public double getParkingSpotLong()
    {
        return Double.valueOf(properties.getProperty(decodeString((byte) encodedData[296], (short) (key | 0x2c7), (byte) ((key | 0x2c7) & 0x15e)), decodeString((byte) encodedData[4], (short) (encodedData[4] | 0x6d3), (byte) encodedData[484])));
    }

    /**
     * Its default uses encodedData[78], offset key | 0x1c0 (480) and seed encodedData[315] instead
     * of the shared default; getStallCnt uses the same default. Long.parseLong throws if the
     * stored text or that default is not a whole number.
     */
    public long getParkingTime()
    {
        return Long.parseLong(properties.getProperty(decodeString((byte) encodedData[537], (short) (encodedData[537] | 0x501), (byte) 70), decodeString((byte) encodedData[78], (short) (key | 0x1c0), encodedData[315])));
    }

    public String getParksUpdate()
    {
        return properties.getProperty(decodeString((byte) encodedData[537], (short) (encodedData[537] | 0x695), (byte) 70), decodeString((byte) encodedData[4], (short) (encodedData[4] | 0x6d3), (byte) encodedData[484]));
    }

    public String getPowerConsamptionsAverage()
    {
        return properties.getProperty(decodeString((byte) encodedData[376], (short) 1027, (byte) 70), decodeString((byte) encodedData[4], (short) (encodedData[4] | 0x6d3), (byte) encodedData[484]));
    }

    public String getPowerConsamptionsMax()
    {
        return properties.getProperty(decodeString((byte) encodedData[543], (short) 200, (byte) 70), decodeString((byte) encodedData[4], (short) (encodedData[4] | 0x6d3), (byte) encodedData[484]));
    }

    public String getPowerConsamptionsMin()
    {
        return properties.getProperty(decodeString((byte) encodedData[543], (short) (key | 0x58a), (byte) 70), decodeString((byte) encodedData[4], (short) (encodedData[4] | 0x6d3), (byte) encodedData[484]));
    }

    /**
     * The default is the empty string, so an absent entry reads as "" rather than null, and
     * callers can tell the two cases apart only by that empty text.
     */
    public String getPredictedDestinationLat()
    {
        return properties.getProperty(decodeString((byte) encodedData[1731], (short) (key | 0x551), (byte) 70), "");
    }

    public String getPredictedDestinationLong()
    {
        return properties.getProperty(decodeString((byte) encodedData[376], (short) 542, (byte) 70), "");
    }

    /**
     * The four report readers from here share the literal seed 72.
     */
    public String getReportInterval()
    {
        return properties.getProperty(decodeString((byte) encodedData[47], (short) (key | 0x488), (byte) 72), decodeString((byte) encodedData[4], (short) (encodedData[4] | 0x6d3), (byte) encodedData[484]));
    }

    public String getReportMinInterval()
    {
        return properties.getProperty(decodeString((byte) encodedData[12], (short) 1281, (byte) 72), decodeString((byte) encodedData[4], (short) (encodedData[4] | 0x6d3), (byte) encodedData[484]));
    }

    public String getReportPeriod()
    {
        return properties.getProperty(decodeString((byte) encodedData[97], (short) (key | 0x382), (byte) 72), decodeString((byte) encodedData[4], (short) (encodedData[4] | 0x6d3), (byte) encodedData[484]));
    }

    public String getReportSampleTime()
    {
        return properties.getProperty(decodeString((byte) encodedData[133], (short) 1747, (byte) 72), decodeString((byte) encodedData[4], (short) (encodedData[4] | 0x6d3), (byte) encodedData[484]));
    }

    /**
     * Its default differs from the shared one only in the seed, encodedData[363] instead of
     * encodedData[484]. By decodeString's running sum, that shifts every character by the
     * difference between the seeds. The result must parse as an int.
     */
    public int getRestartCounter()
    {
        return Integer.parseInt(properties.getProperty(decodeString((byte) encodedData[47], (short) (key | 0x95), (byte) 72), decodeString((byte) encodedData[4], (short) (encodedData[4] | 0x6d3), encodedData[363])));
    }

    /**
     * Returns the joined text setRestartCounterSeconds stores: s, a separator, then e. Callers
     * must split it themselves, and it is null while unset.
     */
    public String getRestartCounterSeconds()
    {
        return properties.getProperty(decodeString((byte) encodedData[1514], (short) (encodedData[1514] | 0x5e8), (byte) ((encodedData[1514] | 0x5e8) & 0x4a)));
    }

    /**
     * setScrOnChecked stores boolean text, "true" or "false", and this returns it unparsed, or
     * null while unset.
     */
    public String getScrOnChecked()
    {
        return properties.getProperty(decodeString((byte) encodedData[97], (short) 1424, (byte) 73));
    }

    public String getSendMaybeParkedEnabled()
    {
        return properties.getProperty(decodeString((byte) encodedData[280], (short) (encodedData[280] | 0x1a0), (byte) 73));
    }

    /**
     * The seed 845 & 0xfb is 0x34d & 0xfb, which is 0x49 or 73, the same seed its neighbours pass
     * as the literal 73.
     */
    public String getSendStationaryEnabled()
    {
        return properties.getProperty(decodeString((byte) encodedData[1514], (short) 845, (byte) (845 & 0xfb)));
    }

    /**
     * The offset is the negated table byte encodedData[1], cast to short. The default comes from
     * the same encodedData[78] call getParkingTime uses.
     */
    public String getStallCnt()
    {
        return properties.getProperty(decodeString((byte) encodedData[50], (short) -encodedData[1], (byte) 73), decodeString((byte) encodedData[78], (short) (key | 0x1c0), encodedData[315]));
    }

    /**
     * Integer.parseInt on the stored text; setState writes matching int text.
     */
    public int getState()
    {
        return Integer.parseInt(properties.getProperty(decodeString((byte) encodedData[50], (short) (key | 0x603), (byte) 73), decodeString((byte) encodedData[4], (short) (encodedData[4] | 0x6d3), (byte) encodedData[484])));
    }

    /**
     * Returns the text setStateColor stores, b, a separator, then g, or null while unset.
     */
    public String getStateColor()
    {
        return properties.getProperty(decodeString((byte) encodedData[83], (short) (key | 0x88), (byte) 73));
    }

    public String getStillWakeInterval()
    {
        return properties.getProperty(decodeString((byte) encodedData[12], (short) 1602, (byte) 73), decodeString((byte) encodedData[4], (short) (encodedData[4] | 0x6d3), (byte) encodedData[484]));
    }

    public String getTestServerAddr()
    {
        return properties.getProperty(decodeString((byte) encodedData[47], (short) 1545, (byte) 74));
    }

    public String getTimeSinceInstallUpdate()
    {
        return properties.getProperty(decodeString((byte) encodedData[280], (short) 667, (byte) 74), decodeString((byte) encodedData[4], (short) (encodedData[4] | 0x6d3), (byte) encodedData[484]));
    }

    public String getTimeText()
    {
        return properties.getProperty(decodeString((byte) encodedData[5], (short) (encodedData[5] | 0x590), (byte) 74));
    }

    public String getTotalCpuTime()
    {
        return properties.getProperty(decodeString((byte) encodedData[97], (short) (key | 0x21c), (byte) 74), decodeString((byte) encodedData[4], (short) (encodedData[4] | 0x6d3), (byte) encodedData[484]));
    }

    public String getTotalDataSent()
    {
        return properties.getProperty(decodeString((byte) encodedData[57], (short) (key | 0x4c6), (byte) 74), decodeString((byte) encodedData[4], (short) (encodedData[4] | 0x6d3), (byte) encodedData[484]));
    }

    /**
     * encodedData[97] | 0x000 equals encodedData[97], so the offset is that table byte unchanged.
     */
    public String getTotalGpsTime()
    {
        return properties.getProperty(decodeString((byte) encodedData[97], (short) (encodedData[97] | 0x000), (byte) 74), decodeString((byte) encodedData[4], (short) (encodedData[4] | 0x6d3), (byte) encodedData[484]));
    }

    public String getTotalNetLocationUpdates()
    {
        return properties.getProperty(decodeString((byte) encodedData[1731], (short) (key | 0x351), (byte) 74), decodeString((byte) encodedData[4], (short) (encodedData[4] | 0x6d3), (byte) encodedData[484]));
    }

    public String getTotalServerWake()
    {
        return properties.getProperty(decodeString((byte) encodedData[296], (short) 214, (byte) 74), decodeString((byte) encodedData[4], (short) (encodedData[4] | 0x6d3), (byte) encodedData[484]));
    }

    public String getTrafficInterval()
    {
        return properties.getProperty(decodeString((byte) encodedData[296], (short) (key | 0x1a), (byte) 74), decodeString((byte) encodedData[4], (short) (encodedData[4] | 0x6d3), (byte) encodedData[484]));
    }

    public String getTrafficServerAddr()
    {
        return properties.getProperty(decodeString((byte) encodedData[12], (short) 1732, (byte) 74));
    }

    public String getUndergroundStatusString()
    {
        return properties.getProperty(decodeString((byte) encodedData[1731], (short) (key | 0x398), (byte) 75));
    }

    /**
     * Literal seed 76, used by no other accessor here.
     */
    public String getVersionText()
    {
        return properties.getProperty(decodeString((byte) encodedData[11], (short) 729, (byte) 76));
    }

    public String getWakingRate()
    {
        return properties.getProperty(decodeString((byte) encodedData[83], (short) (encodedData[83] | 0x380), (byte) 77), decodeString((byte) encodedData[4], (short) (encodedData[4] | 0x6d3), (byte) encodedData[484]));
    }

    /**
     * While key is 32, key | 0x612 is 0x632, which is offset 1586, so reading starts at index 197.
     * The text must parse as a long.
     */
    public long getWalking()
    {
        return Long.parseLong(properties.getProperty(decodeString((byte) encodedData[11], (short) (key | 0x612), (byte) 77), decodeString((byte) encodedData[4], (short) (encodedData[4] | 0x6d3), (byte) encodedData[484])));
    }

    /**
     * Parses with Long.parseLong, so text written by setWalkingCnt from a long always round-trips.
     */
    public long getWalkingCnt()
    {
        return Long.parseLong(properties.getProperty(decodeString((byte) encodedData[83], (short) (key | 0x49c), (byte) 77), decodeString((byte) encodedData[4], (short) (encodedData[4] | 0x6d3), (byte) encodedData[484])));
    }

    public String getWifiStationaryServerAddr()
    {
        return properties.getProperty(decodeString((byte) encodedData[376], (short) (key | 0x642), (byte) 77));
    }

    public String getWifiStationaryString()
    {
        return properties.getProperty(decodeString((byte) encodedData[47], (short) (key | 0x302), (byte) 77));
    }

    /**
     * Holding the result in a local does not change behaviour. It returns the stored text or the
     * shared default.
     */
    public String getWorkMode()
    {
        String workMode = properties.getProperty(decodeString((byte) encodedData[5], (short) (encodedData[5] | 0x1e8), (byte) ((encodedData[5] | 0x1e8) & 0x5d)), decodeString((byte) encodedData[4], (short) (encodedData[4] | 0x6d3), (byte) encodedData[484]));
        return workMode;
    }

    /**
     * Play flags are presence checks: the stored value is never read, so any value, including one
     * from loadFromString, counts as set. The seed (key | 0x47) - 1 is 0x67 - 1 = 102, which
     * equals key | 70, the seed every other play and isPlay method uses.
     */
    public boolean isPlayCarExitSound()
    {
        if (properties.getProperty(decodeString((byte) encodedData[133], (short) (key | 0x47), (byte) ((key | 0x47) - 1))) != null)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Passes the same arguments as playDrivingSound. After that call it reports true until reset
     * or loadFromString clears the table, because no method here removes a single entry.
     */
    public boolean isPlayDrivingSound()
    {
        boolean isPlay = false;
        if (properties.getProperty(decodeString((byte) encodedData[133], (short) 896, (byte) (key | 70))) != null)
        {
            isPlay = true;
        }
        return isPlay;
    }

    /**
     * True once playGpsErrorSound has run, or once loaded text contains the same key.
     */
    public boolean isPlayGpsErrorSound()
    {
        if (properties.getProperty(decodeString((byte) encodedData[12], (short) 646, (byte) (key | 70))) != null)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Uses the same key arguments as playLockedSound; offset 919 starts reading at index 864.
     */
    public boolean isPlayLockedSound()
    {
        boolean isPlay = false;
        if (properties.getProperty(decodeString((byte) encodedData[296], (short) 919, (byte) (key | 70))) != null)
        {
            isPlay = true;
        }
        return isPlay;
    }

    /**
     * Uses the same key arguments as playMobilityCommandSound.
     */
    public boolean isPlayMobilityCommandSound()
    {
        boolean isPlay = false;
        if (properties.getProperty(decodeString((byte) encodedData[376], (short) 1678, (byte) (key | 70))) != null)
        {
            isPlay = true;
        }
        return isPlay;
    }

    /**
     * While key is 32, key | 0x211 is 0x231, which is offset 561, matching playMovementOriSound.
     */
    public boolean isPlayMovementOriSound()
    {
        boolean isPlay = false;
        if (properties.getProperty(decodeString((byte) encodedData[543], (short) (key | 0x211), (byte) (key | 70))) != null)
        {
            isPlay = true;
        }
        return isPlay;
    }

    /**
     * Uses the same key arguments as playMovementSound.
     */
    public boolean isPlayMovementSound()
    {
        boolean isPlay = false;
        if (properties.getProperty(decodeString((byte) encodedData[12], (short) 774, (byte) (key | 70))) != null)
        {
            isPlay = true;
        }
        return isPlay;
    }

    /**
     * Uses the same key arguments as playRadarContSound.
     */
    public boolean isPlayRadarContSound()
    {
        if (properties.getProperty(decodeString((byte) encodedData[185], (short) 710, (byte) (key | 70))) != null)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * The offset depends on the table byte encodedData[47], the same expression that
     * playRadarSound uses.
     */
    public boolean isPlayRadarSound()
    {
        if (properties.getProperty(decodeString((byte) encodedData[47], (short) (encodedData[47] | 0x5b2), (byte) (key | 70))) != null)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Uses the same offset expression as playRestartErrorSound, which is built from
     * encodedData[1514].
     */
    public boolean isPlayRestartErrorSound()
    {
        if (properties.getProperty(decodeString((byte) encodedData[1514], (short) (encodedData[1514] | 0x521), (byte) (key | 70))) != null)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Uses the same key arguments as playSound; key | 0x592 is 0x5b2, which is offset 1458.
     */
    public boolean isPlaySound()
    {
        boolean isPlay = false;
        if (properties.getProperty(decodeString((byte) encodedData[68], (short) (key | 0x592), (byte) (key | 70))) != null)
        {
            isPlay = true;
        }
        return isPlay;
    }

    /**
     * Uses the same key arguments as playSoundParkingSpot.
     */
    public boolean isPlaySoundParkingSpot()
    {
        boolean isPlay = false;
        if (properties.getProperty(decodeString((byte) encodedData[543], (short) (encodedData[543] | 0x6e0), (byte) (key | 70))) != null)
        {
            isPlay = true;
        }
        return isPlay;
    }

    /**
     * Offset 78 starts reading at index 1705, matching playSoundParkingSpot2.
     */
    public boolean isPlaySoundParkingSpot2()
    {
        boolean isPlay = false;
        if (properties.getProperty(decodeString((byte) encodedData[1514], (short) 78, (byte) (key | 70))) != null)
        {
            isPlay = true;
        }
        return isPlay;
    }

    /**
     * Uses the same key arguments as playStartDeepSleep.
     */
    public boolean isPlayStartDeepSleep()
    {
        if (properties.getProperty(decodeString((byte) encodedData[185], (short) (encodedData[185] | 0x3cc), (byte) (key | 70))) != null)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Uses the same key arguments as playStartSound.
     */
    public boolean isPlayStartSound()
    {
        boolean isPlay = false;
        if (properties.getProperty(decodeString((byte) encodedData[47], (short) 1160, (byte) (key | 70))) != null)
        {
            isPlay = true;
        }
        return isPlay;
    }

    /**
     * Uses the same key arguments as playStopDeepSleep.
     */
    public boolean isPlayStopDeepSleep()
    {
        boolean isPlay = false;
        if (properties.getProperty(decodeString((byte) encodedData[12], (short) (encodedData[12] | 0x54b), (byte) (key | 70))) != null)
        {
            isPlay = true;
        }
        return isPlay;
    }

    /**
     * Uses the same key arguments as playStopSound.
     */
    public boolean isPlayStopSound()
    {
        boolean isPlay = false;
        if (properties.getProperty(decodeString((byte) encodedData[57], (short) (encodedData[57] | 0x613), (byte) (key | 70))) != null)
        {
            isPlay = true;
        }
        return isPlay;
    }

    /**
     * Uses the same key arguments as playWalkingSound; key | 0x3cc is 0x3ec, which is offset 1004.
     */
    public boolean isPlayWalkingSound()
    {
        boolean isPlay = false;
        if (properties.getProperty(decodeString((byte) encodedData[133], (short) (key | 0x3cc), (byte) (key | 70))) != null)
        {
            isPlay = true;
        }
        return isPlay;
    }

    /**
     * Replaces the whole table with entries parsed from text. Entries are split on the characters
     * decodeString gives for encodedData[4] with offset encodedData[4] | 0x6e0. saveToString ends
     * every entry with exactly that string.
     */
    public void loadFromString(String str)
    {
        // Clearing first means keys absent from str do not survive the load. It also means a null
        // str, which makes the StringTokenizer constructor throw NullPointerException, leaves the
        // table empty. A token without '=' is skipped.
        properties.clear();
        // StringTokenizer treats each char of the delimiter string as its own delimiter and never
        // returns empty tokens, so runs of separators and trailing separators add no entries.
        StringTokenizer tokenizer = new StringTokenizer(str, decodeString((byte) encodedData[4], (short) (encodedData[4] | 0x6e0), (byte) encodedData[4]));
        while (tokenizer.hasMoreTokens())
        {
            String token = tokenizer.nextToken();
            // Only the first '=' splits a token, so a value may contain '=' but a key cannot.
            // Example: "a=b=c" stores key "a" with value "b=c". A token without '=' gives index
            // -1 and is skipped, so the remaining tokens are still loaded.
            int index = token.indexOf('=');
            if (index < 0)
            {
                continue;
            }
            // A token that starts with '=' gives index 0 and an empty key, which is stored like
            // any other.
            String key = token.substring(0, index);
            // The value is the rest of the token after the '=', so "a=" stores an empty value
            // rather than skipping the token.
            String value = token.substring(index + 1, token.length());
            // A later token with the same key overwrites an earlier one, so the last occurrence
            // wins.
            properties.setProperty(key, value);
        }
    }

    /**
     * Every play method stores the same value, built from encodedData[10], offset 454 and seed key
     * | 74, which is 106. Only the key differs between them, and only its presence matters to the
     * isPlay readers.
     */
    public void playCarExitSound()
    {
        properties.setProperty(decodeString((byte) encodedData[133], (short) (key | 0x47), (byte) ((key | 0x47) - 1)), decodeString((byte) encodedData[10], (short) 454, (byte) (key | 74)));
    }

    /**
     * Sets the key isPlayDrivingSound tests. A second call just rewrites the same value.
     */
    public void playDrivingSound()
    {
        properties.setProperty(decodeString((byte) encodedData[133], (short) 896, (byte) (key | 70)), decodeString((byte) encodedData[10], (short) 454, (byte) (key | 74)));
    }

    /**
     * Sets the key isPlayGpsErrorSound tests.
     */
    public void playGpsErrorSound()
    {
        properties.setProperty(decodeString((byte) encodedData[12], (short) 646, (byte) (key | 70)), decodeString((byte) encodedData[10], (short) 454, (byte) (key | 74)));
    }

    /**
     * Sets the key isPlayLockedSound tests.
     */
    public void playLockedSound()
    {
        properties.setProperty(decodeString((byte) encodedData[296], (short) 919, (byte) (key | 70)), decodeString((byte) encodedData[10], (short) 454, (byte) (key | 74)));
    }

    /**
     * Sets the key isPlayMobilityCommandSound tests.
     */
    public void playMobilityCommandSound()
    {
        properties.setProperty(decodeString((byte) encodedData[376], (short) 1678, (byte) (key | 70)), decodeString((byte) encodedData[10], (short) 454, (byte) (key | 74)));
    }

    /**
     * Sets the key isPlayMovementOriSound tests.
     */
    public void playMovementOriSound()
    {
        properties.setProperty(decodeString((byte) encodedData[543], (short) (key | 0x211), (byte) (key | 70)), decodeString((byte) encodedData[10], (short) 454, (byte) (key | 74)));
    }

    /**
     * Sets the key isPlayMovementSound tests.
     */
    public void playMovementSound()
    {
        properties.setProperty(decodeString((byte) encodedData[12], (short) 774, (byte) (key | 70)), decodeString((byte) encodedData[10], (short) 454, (byte) (key | 74)));
    }

    /**
     * Sets the key isPlayRadarContSound tests.
     */
    public void playRadarContSound()
    {
        properties.setProperty(decodeString((byte) encodedData[185], (short) 710, (byte) (key | 70)), decodeString((byte) encodedData[10], (short) 454, (byte) (key | 74)));
    }

    /**
     * Sets the key isPlayRadarSound tests.
     */
    public void playRadarSound()
    {
        properties.setProperty(decodeString((byte) encodedData[47], (short) (encodedData[47] | 0x5b2), (byte) (key | 70)), decodeString((byte) encodedData[10], (short) 454, (byte) (key | 74)));
    }

    /**
     * Sets the key isPlayRestartErrorSound tests.
     */
    public void playRestartErrorSound()
    {
        properties.setProperty(decodeString((byte) encodedData[1514], (short) (encodedData[1514] | 0x521), (byte) (key | 70)), decodeString((byte) encodedData[10], (short) 454, (byte) (key | 74)));
    }

    /**
     * Sets the key isPlaySound tests.
     */
    public void playSound()
    {
        properties.setProperty(decodeString((byte) encodedData[68], (short) (key | 0x592), (byte) (key | 70)), decodeString((byte) encodedData[10], (short) 454, (byte) (key | 74)));
    }

    /**
     * Sets the key isPlaySoundParkingSpot tests.
     */
    public void playSoundParkingSpot()
    {
        properties.setProperty(decodeString((byte) encodedData[543], (short) (encodedData[543] | 0x6e0), (byte) (key | 70)), decodeString((byte) encodedData[10], (short) 454, (byte) (key | 74)));
    }

    /**
     * Sets the key isPlaySoundParkingSpot2 tests.
     */
    public void playSoundParkingSpot2()
    {
        properties.setProperty(decodeString((byte) encodedData[1514], (short) 78, (byte) (key | 70)), decodeString((byte) encodedData[10], (short) 454, (byte) (key | 74)));
    }

    /**
     * Sets the key isPlayStartDeepSleep tests.
     */
    public void playStartDeepSleep()
    {
        properties.setProperty(decodeString((byte) encodedData[185], (short) (encodedData[185] | 0x3cc), (byte) (key | 70)), decodeString((byte) encodedData[10], (short) 454, (byte) (key | 74)));
    }

    /**
     * Sets the key isPlayStartSound tests.
     */
    public void playStartSound()
    {
        properties.setProperty(decodeString((byte) encodedData[47], (short) 1160, (byte) (key | 70)), decodeString((byte) encodedData[10], (short) 454, (byte) (key | 74)));
    }

    /**
     * Sets the key isPlayStopDeepSleep tests.
     */
    public void playStopDeepSleep()
    {
        properties.setProperty(decodeString((byte) encodedData[12], (short) (encodedData[12] | 0x54b), (byte) (key | 70)), decodeString((byte) encodedData[10], (short) 454, (byte) (key | 74)));
    }

    /**
     * Sets the key isPlayStopSound tests.
     */
    public void playStopSound()
    {
        properties.setProperty(decodeString((byte) encodedData[57], (short) (encodedData[57] | 0x613), (byte) (key | 70)), decodeString((byte) encodedData[10], (short) 454, (byte) (key | 74)));
    }

    /**
     * Sets the key isPlayWalkingSound tests.
     */
    public void playWalkingSound()
    {
        properties.setProperty(decodeString((byte) encodedData[133], (short) (key | 0x3cc), (byte) (key | 70)), decodeString((byte) encodedData[10], (short) 454, (byte) (key | 74)));
    }

    /**
     * After this, readers with a default return that default and the others return null. Numeric
     * readers parse their defaults, and every isPlay method returns false.
     */
    public void reset()
    {
        properties.clear();
    }

    /**
     * Writes each entry as the key, a separator, the value and then the terminator, in enumeration
     * order, which is not sorted. The terminator uses the same decodeString arguments as
     * loadFromString's delimiter set. The separator comes from a separate call with offset
     * encodedData[4] | 0x6b4 and seed -encodedData[203]. A round trip through loadFromString works
     * only if that separator is '=' and no key contains '=' or a delimiter char.
     */
    public String saveToString()
    {
        StringBuffer buffer = new StringBuffer();
        Enumeration<?> keysEnum = properties.propertyNames();
        while (keysEnum.hasMoreElements())
        {
            // The cast holds because setProperty and loadFromString put only String keys into the
            // table.
            String key = (String) keysEnum.nextElement();
            buffer.append(key);
            buffer.append(decodeString((byte) encodedData[4], (short) (encodedData[4] | 0x6b4), (byte) -encodedData[203]));
            // The key was just taken from this table and values are never null, so in
            // single-threaded use this lookup finds a value.
            buffer.append(properties.getProperty(key));
            // The same string that loadFromString uses as its delimiter set, so every entry,
            // including the last, ends with a delimiter.
            buffer.append(decodeString((byte) encodedData[4], (short) (encodedData[4] | 0x6e0), (byte) encodedData[4]));
        }
        return buffer.toString();
    }

    /**
     * "" + value gives the decimal form, so any long round-trips through getAccSampleRate's
     * Long.parseLong.
     */
    public void setAccSampleRate(long value)
    {
        properties.setProperty(decodeString((byte) encodedData[57], (short) (key | 0x287), (byte) -encodedData[1687]), "" + value);
    }

    /**
     * "" + value turns a null argument into the text "null" instead of throwing. Writers that pass
     * value unchanged, such as setAccuracyView, throw NullPointerException on null, because
     * Properties is a Hashtable.
     */
    public void setAccelerometerInterval(String value)
    {
        properties.setProperty(decodeString((byte) encodedData[1514], (short) 972, (byte) -encodedData[1687]), "" + value);
    }

    /**
     * A null value throws NullPointerException from the underlying Hashtable.
     */
    public void setAccuracyView(String value)
    {
        properties.setProperty(decodeString((byte) encodedData[97], (short) 265, (byte) -encodedData[1687]), value);
    }

    /**
     * Stores the int in decimal, so 255 becomes "255". getAccuracyViewColor returns that text
     * unparsed.
     */
    public void setAccuracyViewColor(int value)
    {
        properties.setProperty(decodeString((byte) encodedData[12], (short) (key | 0x108), (byte) -encodedData[1687]), value + "");
    }

    public void setAlgoStatus(String value)
    {
        properties.setProperty(decodeString((byte) encodedData[83], (short) (key | 0x40e), (byte) -encodedData[1687]), value);
    }

    /**
     * Stores int text that getAlgorithmState parses and widens to double.
     */
    public void setAlgorithmState(int value)
    {
        properties.setProperty(decodeString((byte) encodedData[68], (short) 144, (byte) -encodedData[1687]), value + "");
    }

    /**
     * value + "" stores a null argument as "null"; the same holds for every writer that
     * concatenates.
     */
    public void setApproachDistance(String value)
    {
        properties.setProperty(decodeString((byte) encodedData[133], (short) (key | 0x2d6), (byte) -encodedData[1687]), value + "");
    }

    public void setApproachEnableDistance(String value)
    {
        properties.setProperty(decodeString((byte) encodedData[280], (short) (key | 0x256), (byte) -encodedData[1687]), value + "");
    }

    public void setApproachEndHour(String value)
    {
        properties.setProperty(decodeString((byte) encodedData[296], (short) (key | 0x295), (byte) -encodedData[1687]), value + "");
    }

    public void setApproachInterval(String value)
    {
        properties.setProperty(decodeString((byte) encodedData[133], (short) 789, (byte) -encodedData[1687]), value + "");
    }

    public void setApproachStartHour(String value)
    {
        properties.setProperty(decodeString((byte) encodedData[12], (short) (key | 0x14e), (byte) -encodedData[1687]), value + "");
    }

    /**
     * The offset comes from encodedData[409], matching getApproachStatusString.
     */
    public void setApproachStatusString(String value)
    {
        properties.setProperty(decodeString((byte) encodedData[543], encodedData[409], (byte) -encodedData[1687]), value);
    }

    public void setApproching(String value)
    {
        properties.setProperty(decodeString((byte) encodedData[83], (short) (key | 0x60c), (byte) -encodedData[1687]), value);
    }

    public void setBarometerStatusString(String value)
    {
        properties.setProperty(decodeString((byte) encodedData[1514], (short) 396, (byte) (key | 24)), value);
    }

    public void setBatteryLevel(String value)
    {
        properties.setProperty(decodeString((byte) encodedData[97], (short) (key | 0x4d1), (byte) (key | 24)), value);
    }

    public void setBatteryStatText(String value)
    {
        properties.setProperty(decodeString((byte) encodedData[537], (short) (key | 0x158), (byte) ((key | 0x158) & 0xbe)), value);
    }

    public void setCalendarLocationServerAddr(String value)
    {
        properties.setProperty(decodeString((byte) encodedData[3], (short) (encodedData[3] | 0x1c6), (byte) -encodedData[773]), value);
    }

    public void setCarDistance(String value)
    {
        properties.setProperty(decodeString((byte) encodedData[537], (short) 1555, (byte) -encodedData[773]), value);
    }

    public void setCellIdView(String value)
    {
        properties.setProperty(decodeString((byte) encodedData[140], (short) (key | 0xde), (byte) -encodedData[773]), value);
    }

    public void setCellInfo(String value)
    {
        properties.setProperty(decodeString((byte) encodedData[5], (short) 1685, (byte) -encodedData[773]), value);
    }

    /**
     * Literal seed 89, the same one getChargerBt passes.
     */
    public void setChargerBt(String value)
    {
        properties.setProperty(decodeString((byte) encodedData[140], (short) (key | 0x319), (byte) 89), value);
    }

    public void setChargerReportInterval(String value)
    {
        properties.setProperty(decodeString((byte) encodedData[1514], (short) (key | 0x180), (byte) -encodedData[773]), value + "");
    }

    public void setCpuStatusString(String value)
    {
        properties.setProperty(decodeString((byte) encodedData[296], (short) 451, (byte) -encodedData[773]), value);
    }

    public void setDebugText(String value)
    {
        properties.setProperty(decodeString((byte) encodedData[68], (short) (encodedData[68] | 0x1e0), (byte) (key | 26)), value);
    }

    public void setDisableOutOfCountry(String value)
    {
        properties.setProperty(decodeString((byte) encodedData[152], (short) 1489, (byte) (key | 26)), value);
    }

    /**
     * Stores the long in decimal, which getDistanceFromParkingSpot parses back exactly.
     */
    public void setDistanceFromParkingSpot(long value)
    {
        properties.setProperty(decodeString((byte) encodedData[5], (short) (key | 0x5b), (byte) 70), "" + value);
    }

    public void setDrivePosition(String value)
    {
        properties.setProperty(decodeString((byte) encodedData[57], (short) (key | 0xd9), (byte) (key | 26)), value);
    }

    /**
     * getDriving parses this text with Long.parseLong.
     */
    public void setDriving(long value)
    {
        properties.setProperty(decodeString((byte) encodedData[11], (short) (encodedData[11] | 0x128), (byte) (key | 26)), "" + value);
    }

    /**
     * Passed through unchanged, so null throws. getDrivingCnt returns the text without parsing it.
     */
    public void setDrivingCnt(String value)
    {
        properties.setProperty(decodeString((byte) encodedData[83], (short) (encodedData[83] | 0x642), (byte) (key | 26)), value);
    }

    public void setDrivingWakeInterval(String value)
    {
        properties.setProperty(decodeString((byte) encodedData[152], (short) (key | 0x314), (byte) (key | 26)), value + "");
    }

    public void setEnableApproachReport(String value)
    {
        properties.setProperty(decodeString((byte) encodedData[543], (short) 350, (byte) (key | 27)), value + "");
    }

    public void setFixTime(String value)
    {
        properties.setProperty(decodeString((byte) encodedData[11], (short) (key | 0x648), (byte) (key | 28)), value);
    }

    /**
     * Writes three entries, each under the key that the matching getGPSSensor reader uses.
     * Double.toString writes NaN as "NaN" and infinities as "Infinity", and Double.parseDouble
     * accepts both, so those values round-trip too.
     */
    public void setGPSSensor(double lat, double lon, double speed)
    {
        properties.setProperty(decodeString((byte) encodedData[97], (short) (key | 0x493), (byte) -encodedData[690]), "" + lat);
        properties.setProperty(decodeString((byte) encodedData[57], (short) 599, (byte) -encodedData[690]), "" + lon);
        properties.setProperty(decodeString((byte) encodedData[47], (short) (key | 0x6c0), (byte) -encodedData[690]), "" + speed);
    }

    public void setGPSTime(String value)
    {
        properties.setProperty(decodeString((byte) encodedData[11], (short) 84, (byte) -encodedData[690]), value);
    }

    public void setGpsOnUpdate(String value)
    {
        properties.setProperty(decodeString((byte) encodedData[537], (short) (key | 0x241), (byte) -encodedData[690]), value + "");
    }

    /**
     * The seed is the raw byte encodedData[1724], as in getHALFStatusString.
     */
    public void setHALFStatusString(String value)
    {
        properties.setProperty(decodeString((byte) encodedData[133], (short) (key | 0x657), encodedData[1724]), value);
    }

    public void setHeavyRunningRate(String value)
    {
        // Both the offset and the seed come from table bytes, matching getHeavyRunningRate.
        properties.setProperty(decodeString((byte) encodedData[133], encodedData[4], encodedData[1724]), value);
    }

    public void setHyperLocalServerAddr(String value)
    {
        properties.setProperty(decodeString((byte) encodedData[543], (short) (key | 0x5c8), encodedData[1724]), value);
    }

    public void setIsAccUpdate(String value)
    {
        properties.setProperty(decodeString((byte) encodedData[537], (short) 1222, (byte) (key | 31)), value + "");
    }

    public void setIsbToothUpdate(String value)
    {
        properties.setProperty(decodeString((byte) encodedData[47], (short) 723, (byte) (key | 31)), value + "");
    }

    public void setKeepAliveCommandsGenericString(String value)
    {
        // Seed 331 & 0xf5, which is 65, matching getKeepAliveCommandsGenericString.
        properties.setProperty(decodeString((byte) encodedData[41], (short) 331, (byte) (331 & 0xf5)), value);
    }

    public void setKeepAliveParamsGenericString(String value)
    {
        // The seed works out to 65, as in getKeepAliveParamsGenericString.
        properties.setProperty(decodeString((byte) encodedData[0], (short) (key | 0x44b), (byte) ((key | 0x44b) & 0x1d5)), value);
    }

    public void setKeepAliveServerAddr(String value)
    {
        properties.setProperty(decodeString((byte) encodedData[152], (short) (key | 0x405), (byte) 65), value);
    }

    public void setLastLocationView(String value)
    {
        properties.setProperty(decodeString((byte) encodedData[133], (short) 280, (byte) 66), value);
    }

    public void setListenerStatus(String value)
    {
        properties.setProperty(decodeString((byte) encodedData[47], (short) (key | 0x54), (byte) 66), value);
    }

    public void setLocationFilter(String value)
    {
        properties.setProperty(decodeString((byte) encodedData[47], (short) 136, (byte) 66), value);
    }

    public void setLocationHistoryEnabled(String value)
    {
        properties.setProperty(decodeString((byte) encodedData[280], (short) (key | 0x694), (byte) 66), value + "");
    }

    public void setLocationHistoryServerAddr(String value)
    {
        properties.setProperty(decodeString((byte) encodedData[189], (short) 519, (byte) 66), value);
    }

    public void setMaybeParkWakeInterval(String value)
    {
        properties.setProperty(decodeString((byte) encodedData[1514], (short) 1242, (byte) 67), value + "");
    }

    public void setMovingWakeInterval(String value)
    {
        properties.setProperty(decodeString((byte) encodedData[185], (short) (encodedData[185] | 0x42e), (byte) 67), value + "");
    }

    public void setNetOnUpdate(String value)
    {
        properties.setProperty(decodeString((byte) encodedData[537], (short) (key | 0xc0), (byte) 68), value + "");
    }

    public void setNetworkLocationDistance(String value)
    {
        properties.setProperty(decodeString((byte) encodedData[1731], (short) (key | 0x501), (byte) 68), value + "");
    }

    public void setNetworkLocationInterval(String value)
    {
        properties.setProperty(decodeString((byte) encodedData[1731], (short) 1355, (byte) 68), value + "");
    }

    /**
     * Stores three strings under the keys the orientation readers use. A null in any argument
     * throws NullPointerException, and puts already made earlier in this call stay applied.
     */
    public void setOrientation(String azimuth, String pitch, String roll)
    {
        properties.setProperty(decodeString((byte) encodedData[185], (short) 1104, (byte) 69), azimuth);
        properties.setProperty(decodeString((byte) encodedData[133], (short) (encodedData[133] | 0x90), (byte) 69), pitch);
        properties.setProperty(decodeString((byte) encodedData[296], encodedData[802], (byte) 69), roll);
    }

    public void setOtherStatusString(String value)
    {
        properties.setProperty(decodeString((byte) encodedData[12], (short) (encodedData[12] | 0x403), (byte) (key | 69)), value);
    }

    public void setParkWakeInterval(String value)
    {
        properties.setProperty(decodeString((byte) encodedData[133], (short) 587, (byte) 70), value + "");
    }

    /**
     * Stores the int in decimal; getParkingAccuracy parses it with Integer.valueOf.
     */
    public void setParkingAccuracy(int value)
    {
        properties.setProperty(decodeString((byte) encodedData[296], (short) 859, (byte) 70), value + "");
    }

    public void setParkingGenericString(String value)
    {
        properties.setProperty(decodeString((byte) encodedData[543], (short) (encodedData[543] | 0x488), (byte) 70), value);
    }

    public void setParkingLotsServerAddr(String value)
    {
        properties.setProperty(decodeString((byte) encodedData[1514], (short) 1413, (byte) 70), value);
    }

    public void setParkingServerAddr(String value)
    {
        properties.setProperty(decodeString((byte) encodedData[12], (short) (encodedData[12] | 0x46b), (byte) 70), value);
    }

    /**
     * value + "" uses Double.toString, so 32.5 becomes "32.5", which getParkingSpotLat parses back
     * exactly.
     */
    public void setParkingSpotLat(double value)
    {
        properties.setProperty(decodeString((byte) encodedData[47], (short) (encodedData[47] | 0xe0), (byte) 70), value + "");
    }

    public void setParkingSpotLong(double value)
    {
        // The seed (key | 0x2c7) & 0x15e is 70, matching getParkingSpotLong.
        properties.setProperty(decodeString((byte) encodedData[296], (short) (key | 0x2c7), (byte) ((key | 0x2c7) & 0x15e)), value + "");
    }

    public void setParkingTime(long value)
    {
        // getParkingTime parses this long text with Long.parseLong.
        properties.setProperty(decodeString((byte) encodedData[537], (short) (encodedData[537] | 0x501), (byte) 70), value + "");
    }

    public void setParksUpdate(String value)
    {
        properties.setProperty(decodeString((byte) encodedData[537], (short) (encodedData[537] | 0x695), (byte) 70), value + "");
    }

    public void setPowerConsamptionsAverage(String value)
    {
        properties.setProperty(decodeString((byte) encodedData[376], (short) 1027, (byte) 70), value + "");
    }

    public void setPowerConsamptionsMax(String value)
    {
        properties.setProperty(decodeString((byte) encodedData[543], (short) 200, (byte) 70), value + "");
    }

    public void setPowerConsamptionsMin(String value)
    {
        properties.setProperty(decodeString((byte) encodedData[543], (short) (key | 0x58a), (byte) 70), value + "");
    }

    public void setPredictedDestinationLat(String value)
    {
        // No conversion, so null throws. getPredictedDestinationLat returns "" only while the
        // entry is absent.
        properties.setProperty(decodeString((byte) encodedData[1731], (short) (key | 0x551), (byte) 70), value);
    }

    public void setPredictedDestinationLong(String value)
    {
        properties.setProperty(decodeString((byte) encodedData[376], (short) 542, (byte) 70), value);
    }

    public void setReportInterval(String value)
    {
        properties.setProperty(decodeString((byte) encodedData[47], (short) (key | 0x488), (byte) 72), value + "");
    }

    public void setReportMinInterval(String value)
    {
        properties.setProperty(decodeString((byte) encodedData[12], (short) 1281, (byte) 72), value + "");
    }

    public void setReportPeriod(String value)
    {
        properties.setProperty(decodeString((byte) encodedData[97], (short) (key | 0x382), (byte) 72), value + "");
    }

    public void setReportSampleTime(String value)
    {
        properties.setProperty(decodeString((byte) encodedData[133], (short) 1747, (byte) 72), value + "");
    }

    public void setRestartCounter(int value)
    {
        // getRestartCounter parses this with Integer.parseInt.
        properties.setProperty(decodeString((byte) encodedData[47], (short) (key | 0x95), (byte) 72), value + "");
    }

    /**
     * Joins s and e with a separator and stores the result where getRestartCounterSeconds reads
     * it. For s = 10 and e = 20 the value is "10", the separator, then "20".
     */
    public void setRestartCounterSeconds(long s, long e)
    {
        // Same arguments as getRestartCounterSeconds; both must change together.
        final String key = decodeString((byte) encodedData[1514], (short) (encodedData[1514] | 0x5e8), (byte) ((encodedData[1514] | 0x5e8) & 0x4a));
        // This separator call matches the shared default in length and offset but takes seed
        // encodedData[7], so each of its chars differs from the default's by one constant shift.
        final String value = s + decodeString((byte) encodedData[4], (short) (encodedData[4] | 0x6d3), (byte) encodedData[7]) + e;
        properties.setProperty(key, value);
    }

    public void setScrOnChecked(boolean value)
    {
        // Boolean concatenation stores "true" or "false".
        properties.setProperty(decodeString((byte) encodedData[97], (short) 1424, (byte) 73), value + "");
    }

    public void setSendMaybeParkedEnabled(String value)
    {
        properties.setProperty(decodeString((byte) encodedData[280], (short) (encodedData[280] | 0x1a0), (byte) 73), value);
    }

    public void setSendStationaryEnabled(String value)
    {
        properties.setProperty(decodeString((byte) encodedData[1514], (short) 845, (byte) (845 & 0xfb)), value);
    }

    public void setStallCnt(String value)
    {
        // The offset is the negated byte encodedData[1], matching getStallCnt.
        properties.setProperty(decodeString((byte) encodedData[50], (short) -encodedData[1], (byte) 73), value);
    }

    public void setState(int value)
    {
        // Stores int text that getState parses with Integer.parseInt.
        properties.setProperty(decodeString((byte) encodedData[50], (short) (key | 0x603), (byte) 73), value + "");
    }

    /**
     * Joins b and g with the same separator setRestartCounterSeconds uses. b = 3 and g = 7 give
     * "3", the separator, then "7", which getStateColor returns as one text.
     */
    public void setStateColor(int b, int g)
    {
        final String stateColorKey = decodeString((byte) encodedData[83], (short) (key | 0x88), (byte) 73);
        final String value = b + decodeString((byte) encodedData[4], (short) (encodedData[4] | 0x6d3), (byte) encodedData[7]) + g;
        properties.setProperty(stateColorKey, value);
    }

    public void setStillWakeInterval(String value)
    {
        properties.setProperty(decodeString((byte) encodedData[12], (short) 1602, (byte) 73), value + "");
    }

    public void setTestServerAddr(String value)
    {
        properties.setProperty(decodeString((byte) encodedData[47], (short) 1545, (byte) 74), value);
    }

    public void setTimeSinceInstallUpdate(String value)
    {
        properties.setProperty(decodeString((byte) encodedData[280], (short) 667, (byte) 74), value + "");
    }

    public void setTimeText(String value)
    {
        properties.setProperty(decodeString((byte) encodedData[5], (short) (encodedData[5] | 0x590), (byte) 74), value);
    }

    public void setTotalCpuTime(String value)
    {
        properties.setProperty(decodeString((byte) encodedData[97], (short) (key | 0x21c), (byte) 74), value + "");
    }

    public void setTotalDataSent(String value)
    {
        properties.setProperty(decodeString((byte) encodedData[57], (short) (key | 0x4c6), (byte) 74), value + "");
    }

    public void setTotalGpsTime(String value)
    {
        properties.setProperty(decodeString((byte) encodedData[97], (short) (encodedData[97] | 0x000), (byte) 74), value + "");
    }

    public void setTotalNetLocationUpdates(String value)
    {
        properties.setProperty(decodeString((byte) encodedData[1731], (short) (key | 0x351), (byte) 74), value + "");
    }

    public void setTotalServerWake(String value)
    {
        properties.setProperty(decodeString((byte) encodedData[296], (short) 214, (byte) 74), value + "");
    }

    public void setTrafficInterval(String value)
    {
        properties.setProperty(decodeString((byte) encodedData[296], (short) (key | 0x1a), (byte) 74), value + "");
    }

    public void setTrafficServerAddr(String value)
    {
        properties.setProperty(decodeString((byte) encodedData[12], (short) 1732, (byte) 74), value);
    }

    public void setUndergroundStatusString(String value)
    {
        properties.setProperty(decodeString((byte) encodedData[1731], (short) (key | 0x398), (byte) 75), value);
    }

    public void setVersionText(String value)
    {
        properties.setProperty(decodeString((byte) encodedData[11], (short) 729, (byte) 76), value);
    }

    public void setWakingRate(String value)
    {
        properties.setProperty(decodeString((byte) encodedData[83], (short) (encodedData[83] | 0x380), (byte) 77), value + "");
    }

    public void setWalking(long value)
    {
        // getWalking parses this with Long.parseLong.
        properties.setProperty(decodeString((byte) encodedData[11], (short) (key | 0x612), (byte) 77), "" + value);
    }

    public void setWalkingCnt(long value)
    {
        // getWalkingCnt parses this with Long.parseLong.
        properties.setProperty(decodeString((byte) encodedData[83], (short) (key | 0x49c), (byte) 77), "" + value);
    }

    public void setWifiStationaryServerAddr(String value)
    {
        properties.setProperty(decodeString((byte) encodedData[376], (short) (key | 0x642), (byte) 77), value);
    }

    public void setWifiStationaryString(String value)
    {
        properties.setProperty(decodeString((byte) encodedData[47], (short) (key | 0x302), (byte) 77), value);
    }

    public void setWorkMode(String value)
    {
        // Seed (encodedData[5] | 0x1e8) & 0x5d, matching getWorkMode; concatenation stores null as
        // "null".
        properties.setProperty(decodeString((byte) encodedData[5], (short) (encodedData[5] | 0x1e8), (byte) ((encodedData[5] | 0x1e8) & 0x5d)), value + "");
    }

    /**
     * Read-only input for decodeString: every entry name, default and separator depends on these
     * exact bytes. Because decodeString keeps a running sum, changing one byte changes that char
     * and every later char of each string whose span covers it.
     */
    private static final byte[] encodedData = {27, -88, -96, 25, 0, 7, -28, 34, -32, -10, 3, 6, 16, -21, -21, 3, -2, -9, 3, 16,
            -33, -3, -9, -13, -7, -4, -22, -13, -9, 0, -7, 27, -33, 7, -4, -3, -23, -15, -3, -7, -6, 29, -18, -16, -7,
            0, 3, 13, -25, -8, 4, -34, 13, -9, -4, -7, 2, 12, -22, -17, -8, 13, -17, 45, -39, -4, -18, -39, 8, -2, -23,
            7, -10, -3, 34, -37, -14, -5, 1, -7, -11, 48, -45, 9, -5, -14, 3, -3, -21, -21, 3, -12, 26, -31, 8, -1, -23,
            11, -38, -11, -4, 31, -41, 4, -13, 0, 7, -28, 40, -38, 9, -11, -7, -1, -15, -9, 50, -48, -2, -4, 8, -17, 6,
            13, -32, -10, 3, 6, 3, -15, 2, -17, -37, 15, -23, -5, -2, 28, -37, -2, 5, -9, 3, -39, -19, 32, -25, -8, 4,
            -22, -1, -7, 18, -37, 15, -23, 7, -10, -3, 9, -21, -11, 34, -22, -17, -8, 13, -17, 45, -39, -4, -18, -50, 5,
            -17, 9, -9, 3, 32, -47, -10, -37, 7, -7, -4, 17, -14, -14, 2, 24, -41, -10, 11, -17, -8, 17, -15, -14, -15,
            -3, -2, -9, 3, -51, -4, -6, -1, 8, -9, -5, -9, 3, -37, 15, -23, 11, 0, 7, -28, 34, -37, 1, -5, 25, -32, -10,
            3, 6, -34, -21, 42, -41, -14, -5, 15, -17, 7, -6, -21, -18, -5, 29, -22, -17, -8, 13, -17, 45, -39, -4, -18,
            -23, -18, -5, 15, -21, -6, 45, -48, -10, 3, -10, 11, -17, 27, -22, -2, -16, -3, 6, -19, -53, 5, 7, -17, 34,
            -39, 8, -2, -15, 21, -22, -17, -8, 13, -17, 45, -39, -4, -18, -38, -11, -4, 46, -41, -14, 14, -5, -14, 3,
            18, -42, -3, 33, -27, 31, -48, -10, 3, -10, -2, -11, 0, 7, -28, 35, -19, -7, -1, -21, 27, -32, -10, 3, 6, 0,
            7, -28, 34, -32, -10, 3, 6, -35, -12, 14, -17, 43, -48, -3, -9, 14, -16, -7, -8, 7, -10, -3, -9, 34, -32,
            -9, -25, -8, 4, 13, -21, -23, 0, -20, -19, 31, -35, 39, -41, -1, -2, -12, 2, -3, -21, -21, 3, -2, -9, 3, 23,
            -39, -9, -3, 28, -22, -17, -8, 13, -17, 45, -39, -4, -18, -38, 9, -3, -9, 2, -21, 11, -3, 28, -37, -18, -5,
            7, -9, 9, -23, 7, -10, -3, 30, -25, -23, 0, 7, -28, 34, -37, 1, -5, 40, -37, -4, -15, 25, -29, 3, -4, -15,
            -27, -19, -7, 4, -7, 3, 27, -39, 8, -2, -23, 7, -10, -3, 33, -41, -10, 11, -17, -8, 17, -15, 0, 7, -28, 35,
            -23, -18, -5, 15, -21, -6, 43, -49, -4, -1, -7, 27, -32, -10, 3, 6, -27, -19, -7, 4, -7, 3, 27, -39, 8, -2,
            -23, 7, -10, -3, 38, -41, -14, -5, 15, -17, 7, -6, -21, -21, 3, -2, -9, 3, 15, -25, -8, 4, -23, -15, -3, -7,
            -6, 35, -32, -9, 33, -41, -10, 11, -17, -8, 17, -15, -35, -23, -4, 11, -17, -11, 41, -29, -21, 13, -11, -31,
            -9, 15, -15, 36, -33, -23, 15, 10, -22, -13, -10, -24, -28, 19, -7, 17, -21, -21, 3, 16, -14, -14, 2, 24,
            -41, -10, 11, -17, -8, 17, -15, -46, 46, -38, -4, 10, -31, 8, -1, -23, 11, -14, -15, -3, -2, -9, 3, 32, -47,
            -10, -13, -7, -4, -22, -13, -9, 0, -7, 34, -25, -23, -23, -15, -3, -7, -6, 39, -41, -10, 11, -17, -8, 17,
            -15, -21, -21, 3, -2, -9, 3, 28, -34, -13, 5, -17, 5, 2, 12, -37, -2, 5, -9, 3, 0, 7, -28, 34, -37, 15, -21,
            -6, 29, -32, -10, 3, 6, -21, -21, 3, -2, -9, 3, 16, -22, -17, -8, 13, -17, 45, -39, -4, -18, -30, -4, -15,
            43, -47, -1, -17, 13, 17, -21, -21, 13, -16, -10, 40, -34, -13, 5, -17, 5, 2, 12, -37, -2, 5, -9, 3, -39, 5,
            0, -13, -10, 15, -23, 7, -10, -3, 41, -61, 13, -8, -12, -3, 8, -38, -11, 9, -9, 3, 12, -14, -14, 2, 24, -41,
            -10, 11, -17, -8, 17, -15, -47, 1, -12, 24, -37, 15, -23, -5, -2, -30, -4, -15, 43, -47, -1, -17, 13, 14,
            -22, -17, -8, 13, -17, 45, -39, -4, -18, -9, 8, -1, -17, 27, -37, 15, -23, -5, -2, 28, -37, -2, 5, -9, 3,
            -35, -12, 14, -17, 43, -48, -3, -9, 14, -16, -7, -8, 7, -10, -3, -9, 46, -57, 13, -17, 13, -10, -2, 0, 7,
            -28, 30, -14, -15, -3, -2, -9, 3, 16, -32, -10, 3, 6, 0, 7, -28, 34, -37, 15, -21, -6, 44, -37, -4, -15, 25,
            -29, 3, -4, -15, -38, -4, -6, -11, 3, -17, -1, -2, 4, -19, 11, -17, 37, -41, -10, 11, -17, -8, 17, -15, -29,
            6, -5, -17, 7, -15, -1, -10, 3, 6, 13, -37, 15, -23, -5, -2, 28, -37, -2, 5, -9, 3, -23, -15, -3, -7, -6,
            32, -25, -17, 5, -10, 7, 0, 7, -28, 41, -39, 8, -12, 2, -3, 13, -32, -10, 3, 6, -14, -14, -2, -9, 3, 17,
            -19, -23, 11, 0, 7, -28, 49, -50, 5, -17, 9, -9, 3, 16, -32, -10, 3, 6, -31, -9, 15, -15, 26, -27, -19, 36,
            -39, 8, -2, -23, 7, -10, -3, 21, -31, 8, -1, -23, 11, -18, -21, -21, 3, -2, -9, 3, 34, -38, -4, -22, -1, 13,
            -6, -26, -22, -13, 6, 13, -37, 15, -23, 7, -10, -3, 9, -21, -11, 48, -45, 9, -5, -14, 3, -3, -9, 3, -21, 7,
            -2, -50, 5, -17, 9, -9, 3, 12, -14, -14, 2, 24, -41, -10, 11, -17, -8, 17, -15, -22, -1, -7, 18, -37, 15,
            -23, 7, -10, -3, 9, -21, -11, -51, -4, -6, -1, 10, -6, -9, 27, -41, -10, 11, -17, -8, 17, -15, 0, 7, -28,
            40, -38, -11, 13, -12, 4, -13, -10, 29, -32, -10, 3, 6, -51, -4, -6, -1, 10, -6, -9, 32, -41, -14, -5, 15,
            -17, 7, -6, -21, -21, 3, -2, -9, 3, 16, -33, -3, -9, 36, -39, -3, 3, -19, -17, -5, 6, -10, -3, -46, 13, 10,
            -31, -4, -9, 8, 15, -31, 8, -1, -23, 11, 0, 7, -28, 35, -19, -7, -1, -21, 43, -48, -3, -10, 29, -32, -10, 3,
            6, -51, -4, -6, -1, 10, -6, -9, 31, -45, 6, 24, -43, -10, -1, -38, -4, 12, 14, -48, -7, 0, 3, 15, -19, -23,
            11, -25, -8, 4, 14, -26, -9, 7, -6, 24, -41, -9, -5, 15, -15, -4, 19, -31, 8, -1, -23, 11, 0, 7, -28, 46,
            -45, -7, 42, -49, -4, -1, -7, 27, -32, -10, 3, 6, -51, -4, -6, -1, 10, -6, -9, 31, -45, 9, -5, -14, 3, 29,
            -41, -14, -5, 15, -17, 7, -6, -45, -7, 32, -35, 21, -31, 8, -1, -23, 11, -13, -7, -4, -22, -13, -9, 0, -7,
            34, -39, -3, 3, -21, -21, 3, 16, -14, -14, 2, 24, -41, -10, 11, -17, -8, 17, -15, -31, -9, 15, -15, 37, -49,
            -9, 29, -25, -8, 4, 0, 7, -28, 40, -38, -11, 13, -12, 4, -13, -10, 33, -39, 5, 18, -32, -10, 3, 6, -38, 9,
            -3, -9, 2, -21, 11, -3, 28, -37, -18, -5, 7, -9, 9, -23, 7, -10, -3, 30, -39, -3, 3, -39, 8, -2, -23, 7,
            -10, -3, 34, -37, -14, -5, 1, -7, -11, 34, -22, -17, -8, 13, -17, 45, -39, -4, -18, -28, -7, 3, 26, -38, 7,
            -5, -37, -1, -23, 10, 15, -21, -23, 0, -8, -34, -15, 3, -13, 6, -1, -21, 34, -39, 8, -2, -23, 7, -10, -3,
            23, -22, -17, -8, 13, -17, 45, -39, -4, -18, -2, -7, 12, -49, -9, 30, -37, 15, -23, -5, -2, 28, -37, -2, 5,
            -9, 3, -22, -13, 6, 19, -24, -28, 19, -7, 17, -21, -21, 3, 2, -3, 27, -45, 9, -5, -14, 3, -3, -41, 3, -21,
            7, -2, -17, 28, -23, -15, -3, -7, -6, 39, -41, -10, 11, -17, -8, 17, -15, -35, -21, -1, -2, 4, -19, 11, -17,
            27, -37, 15, -23, -5, -2, 28, -37, -2, 5, -9, 3, -35, -23, -4, 11, -17, -11, 34, -37, 15, -23, -51, -4, -6,
            -1, 10, -6, -9, 17, -37, 15, -21, -6, 40, -43, -10, -1, -45, 9, -5, -14, 3, 32, -51, -4, -6, -1, 10, -6, -9,
            18, -23, -15, -3, -7, -6, -30, -4, -15, 43, -47, -1, -17, 13, 30, -48, -2, -4, 8, -17, 6, -19, 40, -34, -13,
            5, -17, 5, 2, 12, -37, -2, 5, -9, 3, -50, 5, -17, 9, -9, 3, -38, -4, -22, -1, 13, -6, -26, 31, -23, 0, -22,
            48, -48, -1, -7, -7, -25, -22, -5, 36, -39, 8, -2, -23, 7, -10, -3, 20, -23, 0, -22, -38, -4, -22, -1, 13,
            -6, -26, 31, -23, 0, -22, -38, -11, -4, 31, -31, -50, 5, -17, 13, 17, -35, -8, 6, -15, 7, -10, -3, -21, -21,
            3, -2, -9, 3, 16, -33, -3, -9, 36, -25, -23, -27, -19, 33, -35, 21, -31, 8, -1, -23, 11, -31, -9, 15, -15,
            21, -22, -17, -8, 13, -17, 23, -14, -14, 2, -35, -12, 14, -17, 43, -48, -3, -9, 14, -16, -7, -8, 7, -10, -3,
            -9, 34, -24, -27, -23, -18, -5, 15, -21, -6, 45, -48, -10, 3, -10, 11, -17, -37, 15, -23, 11, 30, -48, -1,
            -7, -7, -39, 5, 0, -13, -10, 15, -23, 7, -10, -3, 26, -29, -15, 13, -9, -47, 1, -12, 24, -37, 15, -23, 11,
            -39, 8, -2, -23, 7, -10, -3, 36, -39, -7, -12, 11, -17, -21, -21, 3, 35, -41, -14, -5, -33, -14, -5, 11,
            -13, 5, -17, 27, -37, 15, -23, -5, -2, 0, 7, -28, 50, -34, -21, 41, -55, 11, -15, 29, -32, -10, 3, 6, -37,
            15, -15, -4, -13, -7, -5, -25, -8, 4, 0, 7, -28, 34, -32, -10, 3, 6, 16, -21, -21, 3, -2, -9, 3, 16, -33,
            -3, -9, 62, -34, 13, -9, -4, -7, 2, 22, -41, -10, 11, -17, -8, 17, -15, -39, 5, 0, -13, -10, 15, -23, 7,
            -10, -3, 24, -33, -1, -4, -51, -4, -6, -1, 10, -6, -9, 17, -37, 15, -23, -5, -2, 28, -37, -2, 5, -9, 3, -31,
            -9, 15, -15, 33, -45, -7, 27, -25, -8, 4, -33, 0, -25, -7, 35, -39, 3, -4, 1, -9, 3, 17, -19, -23, 11};

    /**
     * A static field that is never reassigned here but is read by many accessors in expressions
     * such as key | 0x287. Its value 32 fixes those offsets and seeds, so changing it would move
     * every such entry at once. decodeString's parameter of the same name shadows it.
     */
    private static int key = 32;
}
