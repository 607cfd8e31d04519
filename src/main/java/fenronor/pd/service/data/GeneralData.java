/*
 * Keeps one shared in-memory key-value store of typed settings and saves it to a private app file.
 * The file name, the charset and a log message are rebuilt at run time from a byte table by
 * decode. Callers get the shared object from getInstance, call ReadFromFile to merge the file's
 * entries in, and read and write values through the typed getters and setters, which all store
 * text. SaveToFile then writes everything back. The static FileOperation flag is true while a read
 * or save is running. I/O and parse failures are swallowed, so a missing or broken file leaves the
 * current values as they are.
 */
package fenronor.pd.service.data;

import fenronor.pd.service.NotificationLogManager;
import fenronor.pd.service.ServiceLoggingSettings;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Properties;

public class GeneralData {
	/**
	 * Lookup table for decode, filled once by the static initializer before any method can run.
	 */
	private static byte[] encodedBytes;
	
	Properties properties = new Properties();
	
	private static GeneralData instance = null;
	
	public static boolean FileOperation =false;
	
	static {
		initBytes();
	}
	
	private GeneralData(Context context){
		FileOperation =false;
	}
	
	/**
	 * Lazily created; the context is used only on the first call, and later calls return the same
	 * object whatever context they pass.
	 */
	public static GeneralData getInstance(Context context){
		if(instance == null){
			instance = new GeneralData(context);
		}
		return instance;
	}
	
	public static boolean isPrefsExists(Context context){
		// The file name's table position and length come from entry 41; ReadFromFile and
		// SaveToFile repeat these three lines, so all three methods resolve the same name.
		byte startIndex = (byte) (encodedBytes[41] - 1);
		byte endIndex = (byte) (startIndex + 4);
		
		// getFileStreamPath only resolves the name against the app's private files directory;
		// nothing is opened here.
		File file = context.getFileStreamPath(decode(startIndex, endIndex, (byte) (endIndex - 4)).intern());
		
		if(file == null)
			return false;
		if (!file.exists()) {
			return false;
		}
		
		
		return true;
	}
	

    // Decodes a string from encodedBytes: each byte is the previous one plus the table entry plus 2.
    private static String decode(short index, int length, int value) {
        // Parameters are scaled into the table: for example index 1 and length 3 start reading at
        // position 6 and produce 23 - 6 = 17 bytes.
        int current = value * 2 + 71;
        int position = index * 2 + 4;
        int size = 23 - length * 2;
        byte[] source = encodedBytes;
        byte[] result = new byte[size];
        int last = size - 1;
        int i = 0;
        if (source == null) {
            current = last + position + 2;
            position++;
        }
        while (true) {
            result[i] = (byte) current;
            if (i++ == last) {
                // The hibyte-0 String constructor maps each byte straight to a char in 0..255, so
                // the result does not depend on the platform charset.
                return new String(result, 0);
            }
            // The sum is computed as an int and truncated to a byte by the cast when stored on the
            // next pass.
            current = source[position] + current + 2;
            position++;
        }
    }

    private static void initBytes() {
        encodedBytes = new byte[] { 34, 60, 71, 19, 28, 7, -11, 11, -19, 9, -42, 27, 17, -21, -53, 68, 2, -6, -3, -16, -27, 9, 25, -11, 9, -17, -71, 49, 31, -21, 17, -17, -35, 27, 17, -21, -67, 82, -7, -81, 68, 1, 1, -9 };
    }


	 public void ReadFromFile(Context context) {
			
	
			 try {
				 FileOperation=true;
				 
		 			byte startIndex = (byte) (encodedBytes[41] - 1);
		 					byte endIndex = (byte) (startIndex + 4);
		 					FileInputStream fis = context.openFileInput(decode(startIndex, endIndex, (byte) (endIndex - 4)).intern());
				 try {
			        
					// get the properties from the file
		            Properties loaded = new Properties();
		            // Loading into a separate object and then calling putAll merges the two: keys
		            // only in memory survive, and keys in the file overwrite them.
		            loaded.load(fis);
		            properties.putAll(loaded);
	
		         } catch (Exception e) {
	
		         } finally {
		            // close the stream
		            try {
		               fis.close();
		            } catch (IOException e) {
		            }
		            FileOperation=false;
		         }
				 
			 } catch (FileNotFoundException e) {
				 // A missing file, as on first run, just leaves the in-memory values untouched.
				 FileOperation=false;
	         }
	         
	         
	      }

	      public void SaveToFile(Context context) {
	 			try {
	 				FileOperation = true;
	 				
	 				byte startIndex = (byte) (encodedBytes[41] - 1);
	 				byte endIndex = (byte) (startIndex + 4);
	 				FileOutputStream fos = context.openFileOutput(decode(startIndex, endIndex, (byte) (endIndex - 4)).intern(), Context.MODE_PRIVATE);
	 				try {
	 					// getBytes here uses the platform default charset.
	 					fos.write(saveToString().getBytes());
	 					
	 					byte messageLength = (byte) (encodedBytes[41] - 1);
	 					// Logs only after the write has succeeded.
	 					NotificationLogManager.getInstance().log(ServiceLoggingSettings.LogType.GENERAL, new Object[] { decode((byte) encodedBytes[9], messageLength, (byte) (messageLength | 8)).intern() });
	 				} finally {
	 					fos.close();
	 					FileOperation = false;
	 				}
	 			} catch (UnsupportedEncodingException e) {
				} catch (FileNotFoundException e) {
				} catch (IOException e) {
	 			}
	 			
	 			// Needed because if openFileOutput fails, control skips the inner finally and
	 			// would otherwise leave the flag true.
	 			FileOperation = false;
	 		}

	      public void loadFromString(String input) {
			try {
				// Properties.load(InputStream) always reads ISO 8859-1 with escapes, and adds to
				// existing entries rather than replacing them.
				properties.load(new ByteArrayInputStream(input.getBytes(decode((byte) encodedBytes[5], (byte) encodedBytes[9], (byte) encodedBytes[5]).intern())));
			} catch (UnsupportedEncodingException e) {
			} catch (IOException e) {
			}
		}

		public String saveToString() {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			try {
				// store writes a comment line and a timestamp line before the entries.
				properties.store(baos, "");

				return baos.toString(decode((byte) encodedBytes[5], (byte) encodedBytes[9], (byte) encodedBytes[5]).intern());

			} catch (UnsupportedEncodingException e) {
			} catch (IOException e) {
			}

			// Returned when storing or encoding fails.
			return "";
		}

	      
	      public boolean getBoolean(String key){
	         // A missing key gives null and so false; any text other than "true", ignoring case,
	         // is also false.
	         return Boolean.valueOf(properties.getProperty(key));
	      }
	      
	      public boolean getBoolean(String key, boolean defaultValue){
	         try{
	        	 // The default applies only when the key is absent; a present value other than
	        	 // "true" yields false, not the default.
	        	 defaultValue = Boolean.parseBoolean(properties.getProperty(key, Boolean.toString(defaultValue)));
	         } catch (Exception e){  
	         }
	         return defaultValue; 
	      }
	      
	   
	      
	      public Double getDouble(String key){
	         // Throws NullPointerException for a missing key and NumberFormatException for bad
	         // text; use the overload with a default to avoid both.
	         return Double.valueOf(properties.getProperty(key));
	      }
	      
	      public Double getDouble(String key, double defaultValue){
	         try{
	        	 // A malformed value lands in the catch, and the passed default is returned.
	        	 defaultValue = Double.parseDouble(properties.getProperty(key, Double.toString(defaultValue)));
	         }catch (Exception e){   
	         }
	         return defaultValue;       
	      }
	      
	   
	      
	      public Float getFloat(String key){
	         return Float.valueOf(properties.getProperty(key));
	      }
	      
	      public Float getFloat(String key, float defaultValue){
	         try{
	        	 defaultValue = Float.parseFloat(properties.getProperty(key, Float.toString(defaultValue)));
	         } catch (Exception e){  
	         }
	         return defaultValue;       
	      }
	      
	 
	      
	      public int getInt(String key){
	         // A missing or non-numeric value throws NumberFormatException.
	         return Integer.valueOf(properties.getProperty(key));
	      }
	      
	   
	      
	  
	      
	      public int getInt(String key, int defaultValue){
	         try{
	        	defaultValue = Integer.parseInt(properties.getProperty(key, Integer.toString(defaultValue)));
	         } catch (Exception e){ 
	         }
	         return defaultValue;       
	      }
	      
	  
	      
	      public long getLong(String key){
	         return Long.valueOf(properties.getProperty(key));
	      }
	      
	  
	      
	      public long getLong(String key, long defaultValue){
	         try{
	        	 defaultValue = Long.parseLong(properties.getProperty(key, Long.toString(defaultValue)));
	         } catch (Exception e){
	         }
	         return defaultValue;       
	      }
	      
	    
	      
	   
	      
	      public String getString(String key, String defaultValue ){
	         // The value is looked up twice: once to test it for null and once to return it.
	         return properties.getProperty(key)!=null ? properties.getProperty(key) : defaultValue;
	      }

	      public void setBoolean(String key, boolean value ){
	         properties.setProperty(key,Boolean.toString(value)); 
	      }
	      public void setDouble(String key, Double value ){
	         // Unboxing a null value throws NullPointerException.
	         properties.setProperty(key,Double.toString(value)); 
	      }
	      public void setFloat(String key, Float value ){
	         properties.setProperty(key,Float.toString(value)); 
	      }
	      public void setInt(String key, int value ){
	         properties.setProperty(key,Integer.toString(value)); 
	      }
	      public void setLong(String key, long value ){
	         properties.setProperty(key,Long.toString(value)); 
	      }
	    
	      public void setString(String key, String value ){
	         // Properties rejects a null value with NullPointerException.
	         properties.setProperty(key, value); 
	      }
	   }
