/*
 * Keeps parking statistics as string key/value pairs in one Properties object, which can be saved
 * to or loaded from a file under external storage, or turned into and back from a string. Each
 * parking place's fields are stored under keys made of a base key followed by the place's index.
 * Its per-day, per-length and per-hour arrays add a separator and the element position to that
 * key. Every key, the directory and file names, the charset name and the default values are built
 * by decodeString from slices of one shared byte table. Each read helper must build exactly the
 * same key as its write helper, or stored values cannot be found again.
 */
package fenronor.pd.service.data;

import fenronor.pd.service.ParkingDB.ParkingPlaceData;

import android.os.Environment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.Properties;

/**
 * All state lives in the properties field, and nothing reaches disk until SaveToFile is called.
 */
public class ParkingData
{
   /**
    * These sizes set how many array elements getParkingData reads and setParkingData writes per
    * place, so the ParkingPlaceData arrays must be at least this long.
    */
   private final static int HOURS_PER_DAY = 24;
   private final static int DAYS_PER_WEEK = 7;
   private final static int LENGTHS_COUNT = 10;

   static final String KEY_PREFIX = null;
   static final String KEY_SUFFIX = null;
   public static final String PARKING_COUNTER       = null;
   public static final String PARKING_DETECTED      = null;
   public static final String PARKING_PLACE_LAT     = null;
   public static final String PARKING_PLACE_LONG    = null;
   public static final String PARKING_PLACE_DAY     = null;
   public static final String PARKING_PLACE_HOURS   = null;
   public static final String PARKING_PLACE_TOTAL   = null;
   public static final String PARKING_PLACE_LENGTH  = null;
   public static final String PARKING_PLACE_NUMBER  = null;
   public static final String PARKING_CURRENT_INDEX      = null;
   public static final String PARKING_CURRENT_START_HOUR = null;
   public static final String PARKING_CURRENT_START_TIME = null;
   /**
    * Source bytes for decodeString. Changing any entry changes the keys that are built from it,
    * and values saved under the old keys stop matching.
    */
   private static final byte[] ENCODED_STRINGS = { 41, -108, -90, -26, -3, -8, -7, -7, 43, -10, -7, -20, 2, -1, -43, 10, 10, -14, -9,
         -2, -14, -37, 30, -17, -6, 12, 43, -10, -7, -20, 2, -1, -43, 10, 10, -14, -9, -2, -14, -27, 26, -26, 10, -5,
         -39, 14, -3, -15, -13, 14, 12, 26, 10, 10, -14, -9, -2, -14, -42, 22, 12, -26, -58, 63, -3, -11, 22, 17,
         -49, 16, -29, 10, 10, -14, -9, -2, -14, -45, 44, -39, 13, -6, 3, -39, 22, -8, -2, -28, 43, 6, -20, -1, 1,
         -15, -63, 61, -21, 6, -3, -20, -13, -5, -61, 28, -8, -14, 18, 2, -14, 6, -19, -32, 16, -29, 10, 10, -14, -9,
         -2, -14, -45, 44, -39, 13, -6, 3, -39, 22, -8, -2, -28, 10, 10, -14, -9, -2, -14, -30, 21, -18, -5, -5, -41,
         37, -1, -14, -1, -22, 6, 43, -10, -7, -20, 2, -1, -43, 10, 10, -14, -9, -2, -14, -27, 26, -26, 10, -5, -51,
         32, -1, -10, 10, 10, -14, -9, -2, -14, -42, 26, 8, -22, -9, 10, -22, -8, 32, -15, -18, -4, 6, 28, -8, -14,
         -15, 32, -1, -10, -42, 16, -29, 10, 10, -14, -9, -2, -14, -45, 44, -39, 13, -6, 3, -39, 22, -8, -2, -28, -8,
         -21, -32, 4, 20, -2, -26, 4, -35, 10, 10, -14, -9, -2, -14, 5, -57, 44, -39, 13, -6, 3, -39, 22, -8, -2, 22,
         17, -49, 16, -29, 10, 10, -14, -9, -2, -14, -45, 44, -39, 13, -6, 3, -39, 22, -8, -2, 43, -10, -7, -20, 2,
         -1, -43, 10, 10, -14, -9, -2, -14, -27, 26, -26, 10, -5, -51, 32, -1, -10, -26, 14, 12, -28, 32, -1, -10,
         -42, 16, -29, 10, 10, -14, -9, -2, -14, -45, 44, -39, 13, -6, 3, -39, 22, -8, -2, 43, -10, -7, -20, 2, -1,
         -43, 10, 10, -14, -9, -2, -14, -27, 26, -26, 10, -5, -39, 14, -3, -15, 18, 2, -14, 6, -19, -32, 16, -29, 10,
         10, -14, -9, -2, -14, -45, 44, -39, 13, -6, 3, -39, 22, -8, -2, 20, -2, -26, 4, -35, 10, 10, -14, -9, -2,
         -14, 5, -57, 44, -39, 13, -6, 3, -39, 22, -8, -2, -28 };
   /**
    * Masked with 0xBC to give the start value for the charset-name decode used by SaveToFile,
    * loadFromString and saveToString. Because it is a mutable static, changing it changes that
    * charset for every instance.
    */
   private static int charsetSeed = 106;
   // State counters advanced by the helpers; they do not affect any result.
   private static int flowState = 0;
   private static int flowCounter = 1;
   /**
    * Directory part of the storage path. ReadFromFile and SaveToFile both append the same decoded
    * file-name piece to it, so they read and write one file.
    */
   File parkingFile = new File(Environment.getExternalStorageDirectory() + decodeString((byte) ENCODED_STRINGS[12], (byte) -ENCODED_STRINGS[47], (short) 270));
   /**
    * Load calls merge into this table: keys from the input overwrite matching keys, and all other
    * entries stay.
    */
   Properties properties = new Properties();

   public ParkingData()
   {
   }

   /**
    * Must build the same key as writeLongitude. A missing key passes null to Float.valueOf, which
    * throws NullPointerException.
    */
   private float readLongitude(int index)
   {
      String parkKeyLong = decodeString((byte) (ENCODED_STRINGS[168] - 1), (byte) ENCODED_STRINGS[220], (short) 168) + Integer.toString(index);
      return Float.valueOf(this.properties.getProperty(parkKeyLong));
   }

   // Builds a string from ENCODED_STRINGS: each output byte is the previous one plus the next table byte plus 7.
   private static String decodeString(int startValue, byte lengthMinusOne, int offset)
   {
      // The first byte is startValue + 45, and reading begins at table[358 - offset]. For example,
      // startValue 2 and offset 300 give a first byte of 47, and the next byte is 47 + table[58] +
      // 7, with each sum wrapping to a byte.
      int value = startValue + 45;
      // A lengthMinusOne below -1 makes the array allocation throw. The table is read from
      // table[358 - offset] for length - 1 entries, so offset and length must keep those reads
      // inside the table.
      int length = lengthMinusOne + 1;
      byte[] table = ENCODED_STRINGS;
      int position = 358 - offset;
      byte[] result = new byte[length];
      int lastIndex = length - 1;
      int index = 0;

      if (table == null)
      {
         flowState = (flowCounter + 75) % 128;
         value = position + lastIndex + 7;
         position++;
      }

      while (true)
      {
         // The byte is stored before the end check, so a length of 1 returns just the start byte
         // and reads nothing from the table.
         result[index] = (byte) value;
         if (index == lastIndex)
         {
            // With a high byte of 0, each char is the byte's value as 0 to 255. Interning means
            // that equal decoded keys are the same String instance.
            return new String(result, 0).intern();
         }
         index++;
         byte delta = table[position];
         flowState = (flowCounter + 109) % 128;
         value = delta + value + 7;
         position++;
      }
   }

   /**
    * Key is the decoded base plus the index with no separator, built with the same arguments as in
    * readTotalParkings.
    */
   private void writeTotalParkings(int index, int total)
   {
      String parkKeyTotalHours = decodeString((byte) -ENCODED_STRINGS[44], (byte) (ENCODED_STRINGS[59] + 1), (short) (ENCODED_STRINGS[92] - 1)) + Integer.toString(index);
      this.properties.setProperty(parkKeyTotalHours, Integer.toString(total));
   }

   /**
    * Writes count entries keyed base + index + separator + i. The count must not exceed
    * lengths.length.
    */
   private void writeLengths(int index, int[] lengths, int count)
   {
      byte keySeed = (byte) (ENCODED_STRINGS[168] - 1);
      String parkKeyHoursOfDays = decodeString(keySeed, (byte) (keySeed & 0x79), (short) 252) + Integer.toString(index);

      for (int i = 0; i < count; i++)
      { 
         flowState = (flowCounter + 17) % 128;
         byte separatorSize = (byte) (ENCODED_STRINGS[92] - 1);
         String parkKeyHoursOfDay = parkKeyHoursOfDays + decodeString((byte) 50, separatorSize, (short) (separatorSize | 0x162)) + Integer.toString(i);
         this.properties.setProperty(parkKeyHoursOfDay, Integer.toString(lengths[i]));
      }
   }

   /**
    * Uses the same key as writeStartHour (offset 94). Because a missing key gives Integer.valueOf
    * a null, it throws NumberFormatException.
    */
   private int readStartHour(int index)
   {
      byte keySeed = ENCODED_STRINGS[59];
      String parkKeyStartTime = decodeString(keySeed, (byte) (keySeed + 1), (short) 94) + Integer.toString(index);
      return Integer.valueOf(this.properties.getProperty(parkKeyStartTime));
   }

   /**
    * Float.toString output parses back to the same float in readLatitude.
    */
   private void writeLatitude(int index, float latitude)
   {
      byte keySeed = (byte) (ENCODED_STRINGS[168] - 1);
      byte keySize = ENCODED_STRINGS[82];
      String parkKeyLat = decodeString(keySeed, keySize, (short) (keySize | 0x44)) + Integer.toString(index);
      this.properties.setProperty(parkKeyLat, Float.toString(latitude));
   }

   private void writeStartHour(int index, int startHour)
   {
      byte keySeed = ENCODED_STRINGS[59];
      String parkKeyStartTime = decodeString(keySeed, (byte) (keySeed + 1), (short) 94) + Integer.toString(index);
      this.properties.setProperty(parkKeyStartTime, Integer.toString(startHour));
   }

   /**
    * Same key pattern as writeLengths, but with its own base key; readHour must keep the matching
    * arguments.
    */
   private void writeHours(int index, int[] hours, int count)
   {
      byte keySeed = (byte) -ENCODED_STRINGS[39];
      String parkKeyHoursOfDays = decodeString(keySeed, (byte) (keySeed - 4), (short) 164) + Integer.toString(index);

      for (int i = 0; i < count; i++)
      { 
         byte separatorSize = (byte) (ENCODED_STRINGS[92] - 1);
         String parkKeyHoursOfDay = parkKeyHoursOfDays + decodeString((byte) 50, separatorSize, (short) (separatorSize | 0x162)) + Integer.toString(i);
         this.properties.setProperty(parkKeyHoursOfDay, Integer.toString(hours[i]));
         flowState = (flowCounter + 1) % 128;
      }
   }

   /**
    * Builds base + index + separator in one step, then adds the day. This equals the key writeDays
    * builds from base + index and then separator + i.
    */
   private int readDay(int index, int day)
   {
      byte separatorSize = (byte) (ENCODED_STRINGS[92] - 1);
      String parkKeyDaysOfWeek = decodeString((byte) (ENCODED_STRINGS[59] + 1), (byte) ENCODED_STRINGS[59], (short) 292) + Integer.toString(index) + decodeString((byte) 50, separatorSize, (short) (separatorSize | 0x162));
      String parkKeyDayOfWeek = parkKeyDaysOfWeek + Integer.toString(day);
      return Integer.valueOf(this.properties.getProperty(parkKeyDayOfWeek));
   }

   /**
    * Offset 332 gives a different key from the start-hour key at offset 94, even though both
    * decodes start from the same seed byte.
    */
   private long readStartTime(int index)
   {
      byte keySeed = ENCODED_STRINGS[59];
      String parkKeyStartTime = decodeString(keySeed, (byte) (keySeed + 1), (short) 332) + Integer.toString(index);
      return Long.valueOf(this.properties.getProperty(parkKeyStartTime));
   }

   /**
    * For example, index 2 writes seven keys, base + "2" + separator + "0" through base + "2" +
    * separator + "6".
    */
   private void writeDays(int index, int[] days, int count)
   {
      String parkKeyDaysOfWeek = decodeString((byte) (ENCODED_STRINGS[59] + 1), (byte) ENCODED_STRINGS[59], (short) 292) + Integer.toString(index);

      for (int i = 0; i < count; i++)
      {
         flowCounter = (flowState + 81) % 128;
         byte separatorSize = (byte) (ENCODED_STRINGS[92] - 1);
         String parkKeyDayOfWeek = parkKeyDaysOfWeek + decodeString((byte) 50, separatorSize, (short) (separatorSize | 0x162)) + Integer.toString(i);
         this.properties.setProperty(parkKeyDayOfWeek, Integer.toString(days[i]));
         flowCounter = (flowState + 113) % 128;
      }
   }

   /**
    * Must mirror writeTotalParkings' arguments exactly. A missing key throws
    * NumberFormatException.
    */
   private int readTotalParkings(int index)
   {
      String parkKeyTotalHours = decodeString((byte) -ENCODED_STRINGS[44], (byte) (ENCODED_STRINGS[59] + 1), (short) (ENCODED_STRINGS[92] - 1)) + Integer.toString(index);
      return Integer.valueOf(this.properties.getProperty(parkKeyTotalHours));
   }

   /**
    * dayOfWeek here runs over the length slots 0 to 9 that writeLengths wrote, not over weekdays.
    */
   private int readLength(int index, int dayOfWeek)
   {
      byte keySeed = (byte) (ENCODED_STRINGS[168] - 1);
      byte separatorSize = (byte) (ENCODED_STRINGS[92] - 1);
      String parkKeyLengthsOfDays = decodeString(keySeed, (byte) (keySeed & 0x79), (short) 252) + Integer.toString(index) + decodeString((byte) 50, separatorSize, (short) (separatorSize | 0x162));
      String parkKeyLengthOfDay = parkKeyLengthsOfDays + Integer.toString(dayOfWeek);
      return Integer.valueOf(this.properties.getProperty(parkKeyLengthOfDay));
   }

   /**
    * Same decode arguments as writeLatitude, so both use the same key.
    */
   private float readLatitude(int index)
   {
      byte keySeed = (byte) (ENCODED_STRINGS[168] - 1);
      byte keySize = ENCODED_STRINGS[82];
      String parkKeyLat = decodeString(keySeed, keySize, (short) (keySize | 0x44)) + Integer.toString(index);
      return Float.valueOf(this.properties.getProperty(parkKeyLat));
   }

   /**
    * Reads one of the 24 hour slots; hourOfDay must match a position that writeHours wrote.
    */
   private int readHour(int index, int hourOfDay)
   {
      byte keySeed = (byte) -ENCODED_STRINGS[39];
      byte separatorSize = (byte) (ENCODED_STRINGS[92] - 1);
      String parkKeyHoursOfDays = decodeString(keySeed, (byte) (keySeed - 4), (short) 164) + Integer.toString(index) + decodeString((byte) 50, separatorSize, (short) (separatorSize | 0x162));
      String parkKeyHoursOfDay = parkKeyHoursOfDays + Integer.toString(hourOfDay);
      return Integer.valueOf(this.properties.getProperty(parkKeyHoursOfDay));
   }

   /**
    * Long.toString keeps the full value, which readStartTime parses back with Long.valueOf.
    */
   private void writeStartTime(int index, long startTime)
   {
      byte keySeed = ENCODED_STRINGS[59];
      String parkKeyStartTime = decodeString(keySeed, (byte) (keySeed + 1), (short) 332) + Integer.toString(index);
      this.properties.setProperty(parkKeyStartTime, Long.toString(startTime));
   }

   /**
    * Merges the file into the current properties instead of replacing them, so keys missing from
    * the file keep their in-memory values.
    */
   public void ReadFromFile()
   {
      InputStream inputStream = null;

      try
      {
         // Properties.load on a byte stream reads ISO 8859-1 with escape sequences.
         inputStream = new FileInputStream(parkingFile.toString() + decodeString((byte) ENCODED_STRINGS[12], (byte) -ENCODED_STRINGS[47], (short) 307));
         properties.load(inputStream);
         flowCounter = (flowState + 99) % 128;
      }
      catch (UnsupportedEncodingException e)
      {

      }
      catch (FileNotFoundException e)
      {

      }
      catch (IOException e)
      {

      }
      finally
      {
         // The stream stays null when the file could not be opened.
         if (inputStream != null)
         {
            // close is guarded because it runs even when the open failed, and its failures are
            // also dropped.
            try
            {
               inputStream.close();
            }
            catch (UnsupportedEncodingException e)
            {

            }
            catch (FileNotFoundException e)
            {

            }
            catch (IOException e)
            {

            }
         }
      }
   }

   /**
    * Writes the saveToString text to the file in the decoded charset. Every failure is dropped
    * without a signal to the caller.
    */
   public void SaveToFile()
   {
      // The mkdirs result is not checked. If the directory still does not exist, the
      // FileOutputStream constructor throws FileNotFoundException, which is caught, so nothing is
      // written.
      if(!parkingFile.exists() || !parkingFile.isDirectory()) {
         parkingFile.mkdirs();
      }

      try
      {
         // If the decoded charset name is not supported, UnsupportedEncodingException is thrown
         // here and caught below.
         OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(parkingFile.toString() + decodeString((byte) ENCODED_STRINGS[12], (byte) -ENCODED_STRINGS[47], (short) 307)), decodeString((byte) (charsetSeed & 0xBC), (byte) ENCODED_STRINGS[220], (short) (ENCODED_STRINGS[220] | 0x89)));

         try
         {
            out.write(saveToString());
         }
         finally
         {
            // Closing in finally flushes the writer's buffer and releases the file even when write
            // throws.
            out.close();
         }
      }
      catch (UnsupportedEncodingException e)
      {
      }
      catch (FileNotFoundException e)
      {
      }
      catch (IOException e)
      {
      }
   }

   /**
    * The second decoded string is the default used when the key is absent. It goes through
    * Integer.valueOf too, so it must be numeric text.
    */
   public int getCurrentParkingIndex()
   {
      byte keySize = ENCODED_STRINGS[106];
      byte defaultSeed = ENCODED_STRINGS[82];
      byte defaultSize = (byte) (defaultSeed - 3);
      return Integer.valueOf(this.properties.getProperty(decodeString(ENCODED_STRINGS[59], keySize, (short) (keySize | 0x14C)), decodeString(defaultSeed, defaultSize, (short) (defaultSize | 0x162))));
   }

   /**
    * Same pattern as getCurrentParkingIndex, with its own key and default, and with the key length
    * equal to the seed byte.
    */
   public int getCurrentParkingStartHour()
   {
      byte keySeed = ENCODED_STRINGS[59];
      return Integer.valueOf(this.properties.getProperty(decodeString(keySeed, keySeed, (short) 209), decodeString((byte) (ENCODED_STRINGS[92] - 1), (byte) ENCODED_STRINGS[220], (short) 354)));
   }

   /**
    * Unlike the two getters above, no default is given here, so an unset key throws
    * NumberFormatException.
    */
   public long getCurrentParkingStartTime()
   {
      byte keySeed = ENCODED_STRINGS[59];
      return Long.valueOf(this.properties.getProperty(decodeString(keySeed, keySeed, (short) 46)));
   }

   /**
    * For one index this does 5 scalar lookups plus 7 + 10 + 24 array lookups, which is 46 keys.
    * Any missing key throws, leaving parkingData partly filled. The same object it was given is
    * returned.
    */
   public ParkingPlaceData getParkingData(int index, ParkingPlaceData parkingData)
   {
      parkingData.ParkingLat = readLatitude(index);
      parkingData.ParkingLong = readLongitude(index);
      parkingData.CurrentParkingStartTime = readStartTime(index);
      parkingData.CurrentParkingStartHour = readStartHour(index);
      parkingData.TotalParkingsAtThisSpot = readTotalParkings(index);

      for (int ij = 0; ij < DAYS_PER_WEEK; ij++)
      {
    	  parkingData.DayOfParkingAtThisSpot[ij] = readDay(index, ij);
      }

      for (int ik = 0; ik < LENGTHS_COUNT; ik++)
      {
    	  parkingData.LengthOfParkingAtThisSpot[ik] = readLength(index, ik);
      }

      for (int li = 0; li < HOURS_PER_DAY; li++)
      {
    	  parkingData.HourOfParkingAtThisSpot[li] = readHour(index, li);
      }

      return parkingData;
   }

   /**
    * Boolean.valueOf yields true only for "true" in any letter case, so the default and any other
    * stored text read as false.
    */
   public boolean getParkingDetected()
   {
      byte defaultSeed = ENCODED_STRINGS[82];
      byte defaultSize = (byte) (defaultSeed - 3);
      return Boolean.valueOf(this.properties.getProperty(decodeString((byte) -ENCODED_STRINGS[225], (byte) ENCODED_STRINGS[45], (short) 187), decodeString(defaultSeed, defaultSize, (short) (defaultSize | 0x162))));
   }

   /**
    * Shares its key seed with the parking-detected key but uses a different length and offset, so
    * the two keys differ.
    */
   public int getParkingPlaceCounter()
   {
      byte defaultSeed = ENCODED_STRINGS[82];
      byte defaultSize = (byte) (defaultSeed - 3);
      return Integer.valueOf(this.properties.getProperty(decodeString((byte) -ENCODED_STRINGS[225], (byte) ENCODED_STRINGS[106], (short) 227), decodeString(defaultSeed, defaultSize, (short) (defaultSize | 0x162))));
   }

   /**
    * Encodes the text with the decoded charset, then loads the bytes as ISO 8859-1. A null data
    * throws NullPointerException before the try body can catch anything.
    */
   public void loadFromString(String data)
   {
      try
      {
         properties.load(new ByteArrayInputStream(data.getBytes(decodeString((byte) (charsetSeed & 0xBC), (byte) ENCODED_STRINGS[220], (short) (ENCODED_STRINGS[220] | 0x89)))));
      }
      catch (UnsupportedEncodingException e)
      {

      }
      catch (IOException e)
      {

      }
   }

   /**
    * store writes a comment line for the empty comment and a timestamp line before the entries.
    * Entry order follows the hash table, not insertion order.
    */
   public String saveToString()
   {
      String res = new String("");

      ByteArrayOutputStream stream = new ByteArrayOutputStream();

      try
      {
         // If store or the charset conversion fails, res keeps its initial empty value and that is
         // returned.
         properties.store(stream, "");
         res = stream.toString(decodeString((byte) (charsetSeed & 0xBC), (byte) ENCODED_STRINGS[220], (short) (ENCODED_STRINGS[220] | 0x89)));
      }
      catch (UnsupportedEncodingException e)
      {

      }
      catch (IOException e)
      {

      }

      return res;
   }

   /**
    * Uses the same decode arguments as getCurrentParkingIndex, so the getter reads back this
    * value.
    */
   public void setCurrentParkingIndex(int index)
   {
      byte keySize = ENCODED_STRINGS[106];
      properties.setProperty(decodeString(ENCODED_STRINGS[59], keySize, (short) (keySize | 0x14C)), Integer.toString(index));
   }

   public void setCurrentParkingStartHour(int startHour)
   {
      byte keySeed = ENCODED_STRINGS[59];
      properties.setProperty(decodeString(keySeed, keySeed, (short) 209), Integer.toString(startHour));
   }

   /**
    * Writes the key that getCurrentParkingStartTime reads, which has no default there.
    */
   public void setCurrentParkingStartTime(long startTime)
   {
      byte keySeed = ENCODED_STRINGS[59];
      properties.setProperty(decodeString(keySeed, keySeed, (short) 46), Long.toString(startTime));
   }

   /**
    * Writes all 46 keys for this index, overwriting any values stored at that index before. The
    * array lengths must be at least the three count constants.
    */
   public void setParkingData(ParkingPlaceData parkingData, int index)
   {
      writeLatitude(index, parkingData.ParkingLat);
      writeLongitude(index, parkingData.ParkingLong);
      writeStartTime(index, parkingData.CurrentParkingStartTime);
      writeStartHour(index, parkingData.CurrentParkingStartHour);
      writeTotalParkings(index, parkingData.TotalParkingsAtThisSpot);
      writeDays(index, parkingData.DayOfParkingAtThisSpot, DAYS_PER_WEEK);
      writeLengths(index, parkingData.LengthOfParkingAtThisSpot, LENGTHS_COUNT);
      writeHours(index, parkingData.HourOfParkingAtThisSpot, HOURS_PER_DAY);
   }

   /**
    * Stores "true" or "false", which getParkingDetected parses back.
    */
   public void setParkingDetected(boolean parkingDetected)
   {
      properties.setProperty(decodeString((byte) -ENCODED_STRINGS[225], (byte) ENCODED_STRINGS[45], (short) 187), Boolean.toString(parkingDetected));
   }

   /**
    * Stored as decimal text that getParkingPlaceCounter parses with Integer.valueOf.
    */
   public void setParkingPlaceCounter(int counter)
   {
      properties.setProperty(decodeString((byte) -ENCODED_STRINGS[225], (byte) ENCODED_STRINGS[106], (short) 227), Integer.toString(counter));
   }

   /**
    * Same decode arguments as readLongitude, so both use one key per index.
    */
   private void writeLongitude(int index, float longitude)
   {
      String parkKeyLong = decodeString((byte) (ENCODED_STRINGS[168] - 1), (byte) ENCODED_STRINGS[220], (short) 168) + Integer.toString(index);
      this.properties.setProperty(parkKeyLong, Float.toString(longitude));
   }
}
