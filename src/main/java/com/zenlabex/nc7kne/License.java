package com.zenlabex.nc7kne;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.Properties;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * License is class for license of PathQuick.
 *
 * package private
 */
class License {
	// Constants
	private static final String TAG
		= "License";

	private static final int OS_TYPE_ANDROID
		= 0;
	
	private static final String LICENSE_FILE_NAME
		= "NC7000NE_ClientLicense.dat";

	// Variables
	private static boolean sLibLoaded = false;
	
	/**
	 * Constructor.
	 */
	private License() {
		// NOP
	}

	/**
	 * Check license. <br>
	 * (Check the license information saved in the DB) <br>
	 * 1. License information exists. <br>
	 * 2. Package name matches this application. <br>
	 * 3. License is not expired. <br>
	 * 
	 * @param context a context
	 * @return Date Expiration date, or null if there is none
	 * @exception LicenseException
	 */
	static Date checkLicense(Context context)
		throws LicenseException {
		// Logged on entry before any argument check, so a null context shows up in the trace as
		// "null".
		LLog.v(TAG, "[in] checkLicense(" + context + ")");
		
		// The native library must be loaded before CLicense.getValue can be reached, so every
		// public entry point loads it lazily first.
		if (!sLibLoaded) {
			loadLibrary();
		}
		
		if (context == null) {
			throw new IllegalArgumentException();
		}
		
		Date expiration = null;
		LicenseDatabaseHelper licenseDb = null;
		try {
			/*
			 * Get the expiration date of PathQuick  from DB
			 */
			licenseDb = new LicenseDatabaseHelper(context);
			LicenseInfo licenseInfo
				= licenseDb.getLicenseInfo();
			if (licenseInfo == null) {
				throw new LicenseException();
			}
			ApplicationInfo applicationInfo = context.getApplicationInfo();
			// The stored record is bound to one package; a record written under a different
			// package name is refused.
			if (!licenseInfo.getPkgName().equals(applicationInfo.packageName)) {
				throw new InvalidPackageException();
			}
			// An expiration of 0 means the license never expires, so the time comparison applies
			// only to non-zero values.
			if ((licenseInfo.getExpirationDate() != 0L)
					&& (System.currentTimeMillis() > licenseInfo.getExpirationDate())) {
				throw new LicenseExpiredException();
			}
			if (licenseInfo.getExpirationDate() != 0L) {
				expiration = new Date(licenseInfo.getExpirationDate());
			}
		} catch (LicenseException e) {
			// LicenseException is rethrown unchanged so callers can tell the specific cause; any
			// other failure, such as a database error, becomes a plain LicenseException.
			throw e;
		} catch (Exception e) {
			throw new LicenseException();
		} finally {
			if (licenseDb != null) {
				licenseDb.close();
			}
		}
		
		LLog.v(TAG, "[out] checkLicense returns " + expiration + ".");
		
		return expiration;
	}

	/**
	 * ClientLicense file first time activate.
	 * @param packageName
	 * @param versionName
	 * @param versionCode
	 * @param md5hash
	 * @return byte[] a 128 bytes encrypted activate info.
	 * @exception LicenseException fail to activate
	 * @exception IOException can't open client license file
	 */
	private static byte[] firstTimeActivate(Context context
			, LicenseDatabaseHelper licenseDb, AssetManager assetManager, LicenseInfo licenseInfo, String licenseCode
			, String packageName, String versionName, int versionCode
			, String md5hash)
		throws LicenseException, IOException {
		LLog.v(TAG, "[in] firstTimeActivate(" + context + ","
				+ licenseDb + "," + assetManager + "," + licenseInfo + ","
				+ licenseCode + "," + packageName + "," + versionName + ","
				+ versionCode + "," + md5hash + ")");
		// Null means the caller has not hashed the license asset yet; the hash is stored with the
		// record and compared after a version change.
		if (md5hash == null) {
			md5hash = getMd5hash(context, assetManager);
		}
		
		byte[] response = null; // Return value
		
		// Read client license file
		int licenseSize;
		byte[] licenseData = null;
		InputStream fIn = null;
		try {
			// Get length of file
			AssetFileDescriptor assetFd
				= assetManager.openFd(LICENSE_FILE_NAME);
			// The buffer is sized from the asset's declared length, cast to int.
			licenseData = new byte[(int)assetFd.getLength()];
			fIn = assetFd.createInputStream();
			// Read file data to buffer
			int result;
			licenseSize = 0;
			while (true) {
				result = fIn.read(licenseData, 0, licenseData.length);
				if (result < 0) {
					// EOF
					break;
				}
				// Read data
				licenseSize += result;
			}
		} catch (IOException e) {
			// Any read failure surfaces as FileNotFoundException, which is still an IOException
			// for the caller.
			throw new FileNotFoundException("Fail to read client license file.");
		} finally {
			/*
			 * Close the file stream
			 */
			if (fIn != null) {
				fIn.close();
			}
		}
		
		/*
		 * Check license file 
		 */
		long licenseResult
			= CLicense.checkLicenseFile(licenseData, licenseSize, packageName);
		// A non-negative result is the expiration in seconds (0 = none); negative values are CLFR_
		// error codes.
		if (licenseResult >= 0L) {
			/*
			 * Save license information to the DB
			 */
			LicenseInfo wLicenseInfo = new LicenseInfo();
			// Seconds to milliseconds to match System.currentTimeMillis(), e.g. 100 becomes
			// 100000; 0 stays 0 and keeps meaning no expiration.
			wLicenseInfo.setExpirationDate(licenseResult * 1000L);
			wLicenseInfo.setPkgName(packageName);
			wLicenseInfo.setVersionCode(versionCode);
			wLicenseInfo.setVersionName(versionName);
			wLicenseInfo.setMd5hash(md5hash);
			// The record is saved before the activate info is built, so it stays saved even if the
			// native step below throws.
			licenseDb.setLicenseInfo(wLicenseInfo);
			/*
			 * Get activate info from native.
			 * Maximum Package name length is 64 byte.
			 */
			String packageNameForNC = packageName;
			// The parameter block has exactly 64 bytes for the package name, so longer names are
			// cut to 64 chars.
			if (packageName.length() > 64) {
				packageNameForNC = packageName.substring(0, 64);
			}
			byte[] activeInfoData = new byte[128];
			int result = CLicense.getActiveInfoBytes(activeInfoData
					, activeInfoData.length, true, OS_TYPE_ANDROID, licenseCode, packageNameForNC, 0L);
			// Fewer than 4 bytes covers the negative GAIBR_ codes; exactly 4 means a 4-byte error
			// code was written to the start of the buffer.
			if (result < 4) {
				// Invalid result
				throw new LicenseException();
			} else if (result != activeInfoData.length) {
				// Byte 0 is the error category (1 = parameter, 2 = encryption), byte 1 the
				// parameter that failed; 2 is the activate code.
				if (activeInfoData[0] == 1) {
					// Unknown parameter error
					if (activeInfoData[1] == 2) {
						// Buffer error or length error.
						throw new IllegalArgumentException("Fail to create activate info.");
					} else {
						throw new LicenseException("Native parameter error-"
								+ activeInfoData[1] + ".");
					}
				} else if (activeInfoData[0] == 2) {
					// Encrypt error.
					throw new LicenseException("Fail to decrypt.");
				}
			}
			/*
			 * Set response data
			 */
			response = activeInfoData;
		} else {
			/*
			 * No valid client license file
			 */
			switch ((int)licenseResult) {
			case (int) CLicense.CLFR_NO_LICENSE_APP:
				throw new InvalidPackageException("Has no license.");
			case (int) CLicense.CLFR_LICENSE_EXPIRED:
				throw new LicenseExpiredException("License expired.");

			case (int) CLicense.CLFR_INVALID_PARAMETER_BUFFER:
			case (int) CLicense.CLFR_INVALID_PARAMETER_LENGTH:
			case (int) CLicense.CLFR_INVALID_PARAMETER_APP_INFO:
				throw new LicenseException("Native parameter error("
						+ licenseResult + ").");

			case (int) CLicense.CLFR_FAIL_TO_ALLOCATE_DECRYPT_BUFFER:
				throw new LicenseException("Fail to allocate decrypt buffer.");
			case (int) CLicense.CLFR_FAIL_TO_DECRYPT:
				throw new LicenseException("Fail to decrypt.");
			case (int) CLicense.CLFR_FAIL_TO_PARSE:
				throw new LicenseException("Fail to parse file.");

			case (int) CLicense.CLFR_FAIL_TO_PARSE_EXPIRATION_DATE_FORMAT:
			case (int) CLicense.CLFR_FAIL_TO_PARSE_UNKNOWN_FIELD:
				throw new LicenseException("Invalid format client license file(" + licenseResult + ").");

			// CLFR_UNKNOWN_ERROR and any unlisted code reach here, and the method then returns
			// null.
			default:
				// Other results return null
				break;
			}
		}
		
		LLog.v(TAG, "[out] firstTimeActivate returns " + response);
		
		return response;
	}

	/**
	 * get activate info.
	 * @param context a context
	 * @param activateCode
	 * @return byte[] a 128 bytes encrypted activate info.
	 * @exception LicenseException fail to activate
	 * @exception IOException can't open client license file
	 */
	static byte[] getActivateInfo(Context context, String activateCode)
		throws LicenseException, IOException {
		LLog.v(TAG, "[in] getActivateInfo(" + context + "," + activateCode + ")");
		
		// Both arguments are checked before the library is loaded, unlike checkLicense and
		// registActivateResult.
		if ((context == null) || (activateCode == null)) {
			throw new IllegalArgumentException();
		}
		if (!sLibLoaded) {
			loadLibrary();
		}
		
		byte[] response = null; // Return value
		LicenseDatabaseHelper licenseDb = null;
		try {
			licenseDb = new LicenseDatabaseHelper(context);
			LicenseInfo licenseInfo = licenseDb.getLicenseInfo();
			/*
			 * Get package and version info
			 */
			ApplicationInfo applicationInfo = context.getApplicationInfo();
			PackageInfo packageInfo
				= context.getPackageManager().getPackageInfo(applicationInfo.packageName, 0);
			String packageName = applicationInfo.packageName;
			String versionName = packageInfo.versionName;
			int versionCode = packageInfo.versionCode;
			// No stored record means this is the first activation, so the license asset is
			// decrypted and validated.
			if (licenseInfo == null) {
				/*
				 * First time getting activate info
				 */
				response = firstTimeActivate(context
						, licenseDb, context.getAssets(), licenseInfo, activateCode, packageName, versionName, versionCode, null);
			} else {
				/*
				 * Second time or after getting activate info
				 */
				if ((licenseInfo.getVersionCode() != versionCode)
						|| !licenseInfo.getVersionName().equals(versionName)) {
					/*
					 * Version changed
					 */
					AssetManager assetManager = context.getAssets(); 
					// After an app update the asset is hashed again; an unchanged hash means the
					// stored record is still valid and the license file need not be decrypted
					// again.
					String md5hash = getMd5hash(context, assetManager);
					if (!licenseInfo.getMd5hash().equals(md5hash)) {
						/*
						 * Update version
						 */
						response = firstTimeActivate(context, licenseDb
								, assetManager, licenseInfo, activateCode, packageName
								, versionName, versionCode, md5hash);
					} else {
						/*
						 * Same MD5hash, same license file
						 */
						response = secondTimeActivate(context
								, licenseDb, activateCode, licenseInfo, packageName);
					}
				} else {
					/*
					 * Same version
					 */
					response = secondTimeActivate(context
							, licenseDb, activateCode, licenseInfo, packageName);
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			LLog.e(TAG, "caught exception", e);
			throw new LicenseException("Fail to get package info.");
		} finally {
			if (licenseDb != null) {
				licenseDb.close();
			}
		}
		
		LLog.v(TAG, "[out] getActivateInfo returns " + response);
		
		return response;
	}

	/**
	 * Get the MD5 hash code of the client license file
	 * @param assetManager
	 * @return String a 32 bytes md5 hash code converted binary to hex string.
	 * @throws IOException 
	 */
	private static String getMd5hash(Context context, AssetManager assetManager)
		throws LicenseException, IOException {
		LLog.v(TAG, "[in] getMd5hash(" + context + "," + assetManager + ")");
		
		String response;
		InputStream fIn = null;
		try {
			// Create message digest by md5
			MessageDigest md5;
			try {
				md5 = MessageDigest.getInstance("MD5");
			} catch (NoSuchAlgorithmException e) {
				throw new LicenseException("Fail to init message digest by \"MD5\".");
			}

			// Open the client license file
			try {
				fIn = assetManager.open(LICENSE_FILE_NAME, AssetManager.ACCESS_BUFFER);
			} catch (IOException e) {
				throw new FileNotFoundException("Fail to open client license file.");
			}
			// Read file data to buffer
			int result;
			byte[] buffer = new byte[4096];
			while (true) {
				result = fIn.read(buffer, 0, buffer.length);
				if (result < 0) {
					// EOF
					break;
				}
				// Update buffer
				md5.update(buffer, 0, result);
			}
			byte[] hashArray = md5.digest();

			StringBuilder hashStr = new StringBuilder();
			for (int i = 0; i < hashArray.length; i++) {
				// Prefixing "00" and keeping the last two chars gives two hex digits per byte:
				// byte 5 gives "005" -> "05", byte -102 gives "ffffff9a" -> "9a".
				String temp = "00" + Integer.toHexString((int)hashArray[i]);
				hashStr.append(temp.substring(
						temp.length() - 2));
			}
			response = hashStr.toString();
		} finally {
			if(fIn != null) {
				fIn.close();
			}
		}
		
		LLog.v(TAG, "[out] getMd5hash returns " + response);
		
		return response;
	}

	/**
	 * Load QueickPath Library for check the valid of the license.
	 * 
	 */
	private static void loadLibrary() {
		LLog.v(TAG, "[in] loadLibrary()");
		
		// Checked again here so a direct call does not load the library twice.
		if (!sLibLoaded) {
			// Load library
			System.loadLibrary("pathquick");
			sLibLoaded = true;
		}
		
		LLog.v(TAG, "[out] loadLibrary");
	}

	/**
	 * Register activation result.
	 * @param context a context
	 * @param activateCode
	 * @param result activation result info. 16 bytes.
	 * @throws LicenseException fail to regist
	 */
	static void registActivateResult(Context context, String activateCode, byte[] result)
		throws LicenseException {
		// The hex dump is built only when debug logging is on.
		if (LLog.LLDEBUG) {
			// Log the result as hex string
			StringBuilder hexStr = new StringBuilder();
			for (byte b : result) {
				// Masking gives 0..255 and a leading "0" pads to two digits, e.g. -1 -> "ff", 5 ->
				// "05".
				int value = b & 0xff;
				if (value < 16) {
					hexStr.append("0");
				}
				hexStr.append(Integer.toHexString(value));
			}
			LLog.v(TAG, "[in] registActivateResult(" + context + "," + activateCode + ",0x" + hexStr.toString() + ")");
		}
		
		if (!sLibLoaded) {
			loadLibrary();
		}
		
		// The activate code must be exactly 16 chars and the result exactly 16 bytes.
		if ((context == null) || (activateCode == null) || (activateCode.length() != 16)
				|| (result == null) || (result.length != 16)) {
			throw new IllegalArgumentException();
		}
		
		// Result code 0x00000001 leaves the database untouched, so the stored status and time stay
		// as they were.
		if ((result[0] == (byte)0x00) && (result[1] == (byte)0x00) && (result[2] == (byte)0x00) && (result[3] == (byte)0x01)) {
			/*
			 * Result code 0x00000001. Do nothing.
			 */
		} else {
			/*
			 * Save the result to DB.
			 */
			LicenseDatabaseHelper licenseDb = null;
			try {
				licenseDb = new LicenseDatabaseHelper(context);
				LicenseMgt licenseMgt = licenseDb.getLicenseMgt(activateCode);
				// A new record starts with status 0 (not yet activated) before the result below
				// overwrites it.
				if (licenseMgt == null) {
					licenseMgt = new LicenseMgt();
					licenseMgt.setLicenseCode(activateCode);
					licenseMgt.setLicenseStatus(0);
				} else {
					if (!licenseMgt.getLicenseCode().equals(activateCode)) {
						throw new IllegalArgumentException("Unmatch license code.");
					}
				}
				long lastAuthTime = 0L;
				// Codes 0x90000000 and 0x90000001 both mean failure; secondTimeActivate refuses
				// status 2 from then on.
				if ((result[0] == (byte)0x90) && (result[1] == (byte)0x00) && (result[2] == (byte)0x00) && (result[3] == (byte)0x00)
						|| (result[0] == (byte)0x90) && (result[1] == (byte)0x00) && (result[2] == (byte)0x00) && (result[3] == (byte)0x01)) {
					/*
					 * Activate failed.
					 */
					licenseMgt.setLicenseStatus(2); // activate failed
				} else if ((result[0] == (byte)0x00) && (result[1] == (byte)0x00) && (result[2] == (byte)0x00) && (result[3] == (byte)0x00)) {
					/*
					 * Activate OK.
					 */
					licenseMgt.setLicenseStatus(1); // activate OK
					// Bytes 4-11: last authentication time (big endian)
					for(int i = 0 ; i < 8 ; i++) {
						// Bytes 4-11 are read big-endian; e.g. seven 0x00 bytes followed by 0x2C
						// give 44.
						lastAuthTime <<= 8;
						// The 0xFF mask stops sign extension, so byte 0x90 adds 144 instead of a
						// negative value.
						lastAuthTime |= (0x00000000000000FFL & result[4 + i]);
					}
				} else {
					throw new LicenseException("Unknown result code.");
				}
				// On failure the stored time is reset to 0, because only the OK branch fills it.
				licenseMgt.setLastAuthTime(lastAuthTime);
				licenseDb.setLicenseMgt(licenseMgt);
			} catch (IllegalArgumentException e) {
				// IllegalArgumentException and LicenseException pass through unchanged; everything
				// else becomes a plain LicenseException after logging.
				throw e;
			} catch (LicenseException e) {
				throw e;
			} catch (Exception e) {
				LLog.e(TAG, "caught exception", e);
				throw new LicenseException();
			} finally {
				if (licenseDb != null) {
					licenseDb.close();
				}
			}
		}
		
		LLog.v(TAG, "[out] registActivateResult.");
	}

	/**
	 * Second or after test.
	 * 
	 * @param context a context
	 * @param activateCode
	 * @param info license info in db.
	 * @param packageName
	 * @return 128bytes of encrypted active info.
	 * @exception LicenseException fail to activate
	 */
	private static byte[] secondTimeActivate(Context context
			, LicenseDatabaseHelper licenseDb, String activateCode, LicenseInfo licenseInfo, String packageName)
		throws LicenseException {
		LLog.v(TAG, "[in] secondTimeActivate(" + context + ","
				+ licenseDb + "," + activateCode + "," + licenseInfo + "," + packageName + ")");
		
		// The same package and expiration rules as checkLicense are applied to the stored record.
		if (!licenseInfo.getPkgName().equals(packageName)) {
			// invalid package
			throw new InvalidPackageException();
		} else if ((licenseInfo.getExpirationDate() != 0L) && (System.currentTimeMillis() > licenseInfo.getExpirationDate())) {
			// License expired.
			throw new LicenseExpiredException();
		}
		
		// Check activation status in DB.
		LicenseMgt licenseMgt = licenseDb.getLicenseMgt(activateCode);
		// With no management record the request is a first activation with a last authentication
		// time of 0.
		boolean isFirstTime = false;
		long lastAuthTime = 0L;
		String packageNameForNC = packageName;
		
		if (licenseMgt == null) {
			// no record => first time activation
			isFirstTime = true;

			// Maximum Package name length is 64 byte.
			if (packageName.length() > 64) {
				packageNameForNC = packageName.substring(0, 64);
			}
		} else {
			// Status 2 (activation failed) is final; no new activate info is produced for this
			// code.
			if (licenseMgt.getLicenseStatus() == 2) {
				// activate failed => not first time activation
				// Ng status.
				throw new LicenseException("Status ng.");
			}
			// Status 0 is still treated as a first activation but passes along the time saved in
			// the record.
			if (licenseMgt.getLicenseStatus() == 0) {
				// first time status.
				isFirstTime = true;

				// Maximum Package name length is 64 byte.
				if (packageName.length() > 64) {
					packageNameForNC = packageName.substring(0, 64);
				}

				// Get previous authentication time saved in DB.
				lastAuthTime = licenseMgt.getLastAuthTime();
			} else {
				// 2nd time and later.
				isFirstTime = false;

				// Maximum Package name length is 64 byte.
				if (packageName.length() > 64) {
					packageNameForNC = packageName.substring(0, 64);
				}

				// Get previous successful authentication time for second time activation.
				lastAuthTime = licenseMgt.getLastAuthTime();
			}
		}
		
		/*
		 * Get activate info from native
		 */
		byte[] activeInfo = new byte[128];
		int result = CLicense.getActiveInfoBytes(activeInfo
				, activeInfo.length, isFirstTime, OS_TYPE_ANDROID, activateCode, packageNameForNC, lastAuthTime);
		// Same 4-byte error layout as in firstTimeActivate.
		if (result < 4) {
			// Invalid result
			throw new LicenseException();
		} else if (result != activeInfo.length) {
			if (activeInfo[0] == 1) {
				// Unknown parameter error
				if (activeInfo[1] == 2) {
					// Buffer error or length error.
					throw new IllegalArgumentException("Fail to create activate info.");
				} else {
					throw new LicenseException("Native parameter error-"
							+ activeInfo[1] + ".");
				}
			} else if (activeInfo[0] == 2) {
				// Encrypt error.
				throw new LicenseException("Fail to decrypt.");
			}
		}

		LLog.v(TAG, "[out] secondTimeActivate returns " + activeInfo);
		
		return activeInfo;
	}
	
	/**
	 * Inner class of ClientLicense.
	 * 
	 */
	private static class CLicense {
		// Constants of check client license file result
		static final int CLFR_NO_LICENSE_APP = -1;
		static final int CLFR_LICENSE_EXPIRED = -2;
		static final int CLFR_INVALID_PARAMETER_BUFFER = -11;
		static final int CLFR_INVALID_PARAMETER_LENGTH = -12;
		static final int CLFR_INVALID_PARAMETER_APP_INFO = -13;
		static final int CLFR_FAIL_TO_ALLOCATE_DECRYPT_BUFFER = -21;
		static final int CLFR_FAIL_TO_DECRYPT = -22;
		static final int CLFR_FAIL_TO_PARSE = -23;
		static final int CLFR_FAIL_TO_PARSE_EXPIRATION_DATE_FORMAT = -24;
		static final int CLFR_FAIL_TO_PARSE_UNKNOWN_FIELD = -25;
		static final int CLFR_UNKNOWN_ERROR = -999;

		// Constants of get active info bytes result
		static final int GAIBR_PARAMETER_BUFFER_LENGTH_ERROR = -2;
		/**
		 * Returned before the buffer can be written; both values are below 4, which callers treat
		 * as invalid.
		 */
		static final int GAIBR_PARAMETER_OUT_BUFFER_ERROR = -1;

		/**
		 * Get param value from NDK side(PathQuick library).
		 * @param id
		 * @param buf
		 * @return length of the value written to buf, negative on error
		 */
		private static native int getValue(int id, byte[] buf, int size);

		/**
		 * Get activate information.
		 * @param buffer to write activate info.
		 * @param first first time test.
		 * @param deviceId a device id.
		 * @param activateCode
		 * @param packageName
		 * @return active info bytes.
		 */
		static int getActiveInfoBytes(byte[] buffer, int bufferLength
				, boolean first, int deviceId, String activateCode
				, String packageName, long secondAfterSt) {
			// Any return below 128 means failure; a return of 4 means bytes 0-3 hold a
			// category/detail error code.
			if (buffer == null) {
				return GAIBR_PARAMETER_OUT_BUFFER_ERROR;
			}
			if ((bufferLength < 128) || (buffer.length != bufferLength)) {
				return GAIBR_PARAMETER_BUFFER_LENGTH_ERROR;
			}
			// deviceId must be 0..5; it takes the low bits of the first parameter byte.
			if ((deviceId < 0) || (deviceId > 5)) {
				buffer[0] = 1;
				buffer[1] = 1;
				buffer[2] = 0;
				buffer[3] = 0;
				return 4;
			}
			// Only the first 16 bytes of the activate code are used; shorter codes are refused.
			if ((activateCode == null) || (activateCode.getBytes().length < 16)) {
				buffer[0] = 1;
				buffer[1] = 2;
				buffer[2] = 0;
				buffer[3] = 0;
				return 4;
			}
			// The package name limit is checked in encoded bytes, not chars, to fit its 64-byte
			// slot.
			if ((packageName == null) || (packageName.getBytes().length <= 0)
					|| (packageName.getBytes().length > 64)) {
				buffer[0] = 1;
				buffer[1] = 3;
				buffer[2] = 0;
				buffer[3] = 0;
				return 4;
			}
			
			// 112-byte plaintext layout: [0] flags, [1-3] zero, [4-19] activate code, [20-27] last
			// auth time, [28-91] package name zero-padded, [92-111] zero.
			byte[] paramBuffer = new byte[112];
			// bit0 - bit6 : machine_id (value:0 - value:5 )
			// bit7 : first_activation(1=first, 0=otherwise)
			paramBuffer[0] = (byte) ((first ? 0x80 : 0)
					+ (deviceId & 0x0F));
			// bit0 - bit23 : for future use
			paramBuffer[1] = 0; // 0 for future use. 
			paramBuffer[2] = 0; // 0 for future use. 
			paramBuffer[3] = 0; // 0 for future use. 
			// 16 byte
			byte[] activationCodeBytes
				= activateCode.getBytes();
			for (int i = 0; i < 16; i++) {
				// Set activate code
				paramBuffer[i + 4] = (byte)((i < activationCodeBytes.length)
								? activationCodeBytes[i] : 0);
			}
			// Set the last authentication time.
			System.arraycopy(ByteBuffer.allocate(Long.SIZE/8).putLong(secondAfterSt).array(), 0, paramBuffer, 20, Long.SIZE/8);

			// 64 byte
			byte[] packageNameBytes = packageName.getBytes(); 
			for (int i = 0; i < 64; i++) {
				// Set package name
				paramBuffer[i + 28] = (byte)((i < packageNameBytes.length)
								? packageNameBytes[i] : 0);
			}
			for(int i = 92; i < 112  ; i++) {
				// Zero fill the rest.
				paramBuffer[i] = 0;
			}
			
			/*
			 * Get data from native
			 */
			String algorithm;
			String algType;
			byte[] block = new byte[256];
			int result;
			/*
			 * Get key for encrypt
			 */
			result = getValue(0, block, block.length);
			if (result < 0) {
				// Fail to get key
				buffer[0] = 2;
				buffer[1] = 0;
				buffer[2] = 0;
				// The native error code is stored in byte 3 (low 8 bits).
				buffer[3] = (byte) result;
				return 4;
			}
			/*
			 * Generate encrypt key
			 */
			byte[] keyBytes = new byte[result];
			for (int i = 0; i < result; i++) {
				keyBytes[i] = block[i];
			}
			/*
			 * Get algorithm for encrypt
			 */
			result = getValue(2, block, block.length);
			if (result < 0) {
				// Fail to get algorithm
				buffer[0] = 2;
				buffer[1] = 0;
				buffer[2] = 0;
				buffer[3] = (byte) result;
				return 4;
			}
			algorithm = new String(block, 0, result);
			/*
			 * Get algType for encrypt
			 */
			result = getValue(3, block, block.length);
			if (result < 0) {
				// Fail to get algType
				buffer[0] = 2;
				buffer[1] = 0;
				buffer[2] = 0;
				buffer[3] = (byte) result;
				return 4;
			}
			algType = new String(block, 0, result);

			/*
			 * Encrypt
			 */
			try {
				Cipher cipher = Cipher.getInstance(algorithm);
				cipher.init(Cipher.ENCRYPT_MODE
						, new SecretKeySpec(keyBytes, algType));
				byte[] cryptedBuffer
					= cipher.doFinal(paramBuffer);
				// Check the size of encrypted data.
				if (cryptedBuffer.length != 128) {
					// Encrypt error.
					buffer[0] = 2;
					buffer[1] = 0;
					buffer[2] = 0;
					buffer[3] = (byte)cryptedBuffer.length;
					return 4;
				} else {
					// Set buffer.
					for (int i = 0; i < cryptedBuffer.length; i++) {
						buffer[i] = cryptedBuffer[i];
					}
					return cryptedBuffer.length;
				}
			} catch (NoSuchAlgorithmException e) {
				buffer[0] = 2;
				buffer[1] = 0;
				buffer[2] = 0;
				buffer[3] = 0;
				return 4;
			} catch (NoSuchPaddingException e) {
				buffer[0] = 2;
				buffer[1] = 0;
				buffer[2] = 0;
				buffer[3] = 0;
				return 4;
			} catch (InvalidKeyException e) {
				buffer[0] = 2;
				buffer[1] = 0;
				buffer[2] = 0;
				buffer[3] = 0;
				return 4;
			} catch (IllegalBlockSizeException e) {
				buffer[0] = 2;
				buffer[1] = 0;
				buffer[2] = 0;
				buffer[3] = 0;
				return 4;
			} catch (BadPaddingException e) {
				buffer[0] = 2;
				buffer[1] = 0;
				buffer[2] = 0;
				buffer[3] = 0;
				return 4;
			}
		}

		/**
		 * Check client license file.
		 * @param buffer
		 * @param length
		 * @param packageName
		 * @return expiration date in seconds (0 = no expiration), or a negative CLFR_ error code
		 */
		static long checkLicenseFile(byte[] buffer, int length
				, String packageName) {
			// This stays the result if either property is missing or the properties cannot be
			// read.
			long ret = CLFR_FAIL_TO_PARSE;
			
			// Argument check
			if (buffer == null) {
				return CLFR_INVALID_PARAMETER_BUFFER;
			}
			// Input shorter than 48 bytes is refused before any decryption.
			if ((length < 48) || (buffer.length < length)) {
				return CLFR_INVALID_PARAMETER_LENGTH;
			}
			// A package name over 64 chars is refused here before any decryption.
			if ((packageName == null) || (packageName.length() > 64)) {
				return CLFR_INVALID_PARAMETER_APP_INFO;
			}

			String algorithm;
			String algType;
			/*
			 * Get key for decrypt
			 */
			byte[] block = new byte[256];
			// Id 1 is the decryption key; the algorithm and key type (ids 2 and 3) are shared with
			// getActiveInfoBytes.
			int result = getValue(1, block, block.length);
			if (result < 0) {
				// Fail to get key
				return CLFR_FAIL_TO_DECRYPT;
			}
			byte[] keyBytes = new byte[result];
			for (int i = 0; i < result; i++) {
				keyBytes[i] = block[i];
			}
			/*
			 * Get algorithm for decrypt
			 */
			result = getValue(2, block, block.length);
			if (result < 0) {
				// Fail to get algorithm
				return CLFR_FAIL_TO_DECRYPT;
			}
			algorithm = new String(block, 0, result);
			/*
			 * Get algType for decrypt
			 */
			result = getValue(3, block, block.length);
			if (result < 0) {
				// Fail to get algType
				return CLFR_FAIL_TO_DECRYPT;
			}
			algType = new String(block, 0, result);

			/*
			 * Decrypt client license file data
			 */
			byte[] file = new byte[length];
			for (int i = 0; i < length; i++) {
				file[i] = buffer[i];
			}

			InputStream inStream = null;
			try {
				// Decrypt
				Cipher cipher = Cipher.getInstance(algorithm);
				cipher.init(Cipher.DECRYPT_MODE
						, new SecretKeySpec(keyBytes, algType));
				  byte[] decryptedBuffer
					= cipher.doFinal(file);

				/*
				 * Get the properties in the file
				 * PACKAGE_NAME
				 * LICENSE_CLIENT_EXPIRATION
				 */
				Properties clientlicence = new Properties();
				inStream = new ByteArrayInputStream(decryptedBuffer);
				// The decrypted bytes are read as a Java properties file.
				clientlicence.load(inStream);
				inStream.close();

				String packageNameInFile = clientlicence.getProperty("PACKAGE_NAME");
				String expirationInFile = clientlicence.getProperty("LICENSE_CLIENT_EXPIRATION");
				
				if ((packageNameInFile != null) && (expirationInFile != null)) {
					/*
					 * Package name check
					 */
					if (!packageNameInFile.equals(packageName)) {
						// No license
						ret = CLFR_NO_LICENSE_APP;
					} else {
						/*
						 * Expiration check
						 */
						try {
							long expirationDate = Long.parseLong(expirationInFile);
							// The file holds seconds, so it is multiplied by 1000 before comparing
							// with the clock; 0 never expires.
							if ((expirationDate != 0L)
									&& ((expirationDate
											* 1000L) < System.currentTimeMillis())) {
								// Expired
								ret = CLFR_LICENSE_EXPIRED;
							} else {
								// Return expiration date(second)
								ret = expirationDate;
							}
						} catch (NumberFormatException e) {
							// Invalid format expiration date
							ret = CLFR_FAIL_TO_PARSE_EXPIRATION_DATE_FORMAT;
						}
					}
				}
			} catch (NoSuchAlgorithmException e) {
				// Fail to get algorithm
				ret = CLFR_FAIL_TO_DECRYPT;
			} catch (NoSuchPaddingException e) {
				// Fail to get algorithm
				ret = CLFR_FAIL_TO_DECRYPT;
			} catch (InvalidKeyException e) {
				// Fail to decrypt
				ret = CLFR_FAIL_TO_DECRYPT;
			} catch (IllegalBlockSizeException e) {
				// Fail to decrypt
				ret = CLFR_FAIL_TO_DECRYPT;
			} catch (BadPaddingException e) {
				// Fail to decrypt
				ret = CLFR_FAIL_TO_DECRYPT;
			} catch (IOException e) {
				// Fail to read the properties. Return the current result.
			} finally {
				if (inStream != null) {
					try {
						inStream.close();
					} catch (IOException e) {
						// NOP
					}
				}
			}

			return ret;
		}
	}
}
