package com.talvilor.android.library;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;
import android.location.Location;
import android.os.Build;

import java.lang.ref.WeakReference;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

final class LocationStore {

    private final LocationTable store;

    private final WeakReference contextRef;

    LocationStore(Context context) {
        this.contextRef = new WeakReference(context);
        this.store = AppComponents.getInstance(context).getLocationTable();
    }

    final void saveLocation(Location location) {
        try {
            Context context = (Context) this.contextRef.get();
            Object cryptoInstance = Crypto.INSTANCE;
            SecretKeySpec encryptionKey = new EncryptionKeyStore(context).loadKey();

            if (encryptionKey != null) {
                float verticalSignal = 0.0f;

                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) verticalSignal = location.getVerticalAccuracyMeters();

                // One week after the fix time
                long future = location.getTime() + 604800000;

                // Rows are only stored while the table holds fewer than 5000
                final long currentRecords = store.helper.countRows(LocationTable.tableName, LocationTable.idColumn);
                if (currentRecords < 5000) {
                    insertRecord(location, verticalSignal, future, encryptionKey);
                }

                SettingsStore.getInstance(context).updateLocation(new LocationRecord(location, future, verticalSignal));
            }
        } catch (Throwable ex) {
            //ignore
        }
    }

    private void insertRecord(Location location, float verticalSignal, long future, SecretKeySpec encryptionKey)
            throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Object cryptoInstance = Crypto.INSTANCE;
        LocationTable table = this.store;
        String encryptedTime = Crypto.aesEncrypt(String.valueOf(location.getTime()), encryptionKey);
        long time = location.getTime();
        String encryptedLatitude = Crypto.aesEncrypt(String.valueOf(location.getLatitude()), encryptionKey);
        String encryptedLongitude = Crypto.aesEncrypt(String.valueOf(location.getLongitude()), encryptionKey);
        String encryptedBearing = Crypto.aesEncrypt(String.valueOf(location.getBearing()), encryptionKey);
        String encryptedSpeed = Crypto.aesEncrypt(String.valueOf(location.getSpeed()), encryptionKey);
        String encryptedAccuracy = Crypto.aesEncrypt(String.valueOf(location.getAccuracy()), encryptionKey);
        String encryptedVertical = Crypto.aesEncrypt(String.valueOf(verticalSignal), encryptionKey);
        String encryptedProvider = Crypto.aesEncrypt(String.valueOf(location.getProvider()), encryptionKey);
        SessionInfo record = new SessionInfo(null, encryptedTime, future, time, encryptedLatitude, encryptedLongitude,
                encryptedBearing, encryptedSpeed, encryptedAccuracy, encryptedVertical, encryptedProvider);
        ContentValues values = new ContentValues();
        String id = UUID.randomUUID().toString();
        values.put(LocationTable.idColumn, id);
        values.put(LocationTable.expiryColumn, Long.valueOf(record.getExpiryTime()));
        values.put(LocationTable.timeColumn, Long.valueOf(record.getTime()));
        values.put(LocationTable.latitudeColumn, record.getEncryptedLatitude());
        values.put(LocationTable.longitudeColumn, record.getEncryptedLongitude());
        values.put("", record.getEncryptedBearing());
        values.put("", record.getEncryptedSpeed());
        values.put(LocationTable.accuracyColumn, record.getEncryptedAccuracy());
        values.put(LocationTable.verticalAccuracyColumn, record.getEncryptedVerticalAccuracy());
        values.put("", record.getEncryptedTime());
        values.put("", record.getEncryptedProvider());
        SQLiteOpenHelper helper = table.helper;
        helper.getWritableDatabase().insert(LocationTable.tableName, null, values);
        record.setId(id);
    }

    final LocationRecord findSample(long start) {
        try {
            SessionInfo row = store.findByTime(start);
            if (row != null) {
                Object cryptoInstance = Crypto.INSTANCE;
                Context context = (Context) contextRef.get();
                SecretKeySpec encryptionKey = new EncryptionKeyStore(context).loadKey();
                if (encryptionKey != null) {
                    return new LocationRecord(row.getId(), Long.parseLong(new String(Crypto.aesDecrypt(row.getEncryptedTime(), encryptionKey))), Double.parseDouble(new String(Crypto.aesDecrypt(row.getEncryptedLatitude(), encryptionKey))), Double.parseDouble(new String(Crypto.aesDecrypt(row.getEncryptedLongitude(), encryptionKey))), Float.parseFloat(new String(Crypto.aesDecrypt(row.getEncryptedBearing(), encryptionKey))), Float.parseFloat(new String(Crypto.aesDecrypt(row.getEncryptedSpeed(), encryptionKey))), Float.parseFloat(new String(Crypto.aesDecrypt(row.getEncryptedAccuracy(), encryptionKey))), Float.parseFloat(new String(Crypto.aesDecrypt(row.getEncryptedVerticalAccuracy(), encryptionKey))), new String(Crypto.aesDecrypt(row.getEncryptedProvider(), encryptionKey)));
                }
            }
        } catch (Throwable ignored) {
            return null;
        }

        return null;
    }

    final LinkedList loadAllSamples() {
        LinkedList<LocationRecord> list = new LinkedList<>();
        try {
            Object cryptoInstance = Crypto.INSTANCE;
            Context context = (Context) contextRef.get();
            SecretKeySpec encryptionKey = new EncryptionKeyStore(context).loadKey();
            if (encryptionKey != null) {
                LinkedList<SessionInfo> allRecords = store.listAll();
                Iterator<SessionInfo> it = allRecords.iterator();
                while (it.hasNext()) {
                    SessionInfo row = it.next();
                    list.add(new LocationRecord(row.getId(), Long.parseLong(new String(Crypto.aesDecrypt(row.getEncryptedTime(), encryptionKey))), Double.parseDouble(new String(Crypto.aesDecrypt(row.getEncryptedLatitude(), encryptionKey))), Double.parseDouble(new String(Crypto.aesDecrypt(row.getEncryptedLongitude(), encryptionKey))), Float.parseFloat(new String(Crypto.aesDecrypt(row.getEncryptedBearing(), encryptionKey))), Float.parseFloat(new String(Crypto.aesDecrypt(row.getEncryptedSpeed(), encryptionKey))), Float.parseFloat(new String(Crypto.aesDecrypt(row.getEncryptedAccuracy(), encryptionKey))), Float.parseFloat(new String(Crypto.aesDecrypt(row.getEncryptedVerticalAccuracy(), encryptionKey))), new String(Crypto.aesDecrypt(row.getEncryptedProvider(), encryptionKey))));
                }
            }
        } catch (Throwable ignored) {
            return list;
        }

        return list;
    }

    final void dropTable() {
        final SQLiteOpenHelper helper = store.helper;
        final String createStatement = LocationTable.createTableSql;

        final String dropStatement = String.format("DROP TABLE %s", LocationTable.tableName);
        helper.getWritableDatabase().execSQL(dropStatement);
        helper.getWritableDatabase().execSQL(createStatement);
    }
}
