/*
 * Gathers two kinds of traffic data. collectWifiRecord builds a WifiInfoSample from the connected
 * Wi-Fi link, the last known location and non-mobile byte deltas, and buffers it in records until
 * flush inserts the buffered records into a DatabaseHelper2. recordSample turns cumulative
 * counters into deltas against trafficState and files accepted ones in the static samplesByType
 * lists, which drainSamples sums and clears per type. collectSample runs the two in turn, and
 * getInstance creates and returns the one instance.
 */
package com.pelmelix.sdk.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.SparseArray;

import com.pelmelix.sdk.vo.LocationEx;

import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class NetworkDataUtility {
    /**
     * Copy-on-write, so flush iterates a snapshot while collectWifiRecord may still add samples.
     */
    public CopyOnWriteArrayList<WifiInfoSample> records = new CopyOnWriteArrayList<>();
    public WeakReference<Context> contextRef;
    public LocationCollector locationProvider = null;
    public TrafficCounters trafficState; // represents current state for everything relating to traffic

    public boolean hasFlushed = false;
    public static NetworkDataUtility instance = null;

    public static AppLogger logger = AppLogger.getMainLogger();
    //ArrayList for Mobile Samples
    public static SparseArray<ArrayList<CellLocationInfo>> samplesByType = new SparseArray<>();
    // Sample with a negative delta, kept to be compared with the next one
    public static CellLocationInfo previousSample = null;

    public NetworkDataUtility(Context context) throws Exception {
        // instance is set only by getInstance after this constructor returns, so the check stops
        // later direct construction, not the first one.
        if (instance != null) {
            throw new Exception("This is a singleton.  Only one instance should be created.");
        }
        this.contextRef = new WeakReference<>(context.getApplicationContext());
        this.locationProvider = LocationCollector.getInstance();

        trafficState = new TrafficCounters();
    }

    /**
     * Get the singleton instance
     * @return the singleton instance
     */
    public synchronized static NetworkDataUtility getInstance(Context context) {
        // If construction throws, the error is logged, null is returned and the next call tries
        // again.
        if (instance == null) {
            try {
                instance = new NetworkDataUtility(context);
            } catch (Exception e) {
                logger.error("NetworkDataUtility", "Error - "+e.getMessage());
                e.printStackTrace();
            }
        }
        return instance;
    }

    public void resetState() {
        trafficState.reset();
    }

    public  void collectWifiRecord() {
        // Code to get location and signal strength
        WifiInfoSample sample = null;
        ConnectivityManager connectivityManager = (ConnectivityManager) M2SdkController.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = null;
        if(connectivityManager != null)
            netInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        if (!(netInfo == null)) {
            if (netInfo.isConnected()) {
                WifiManager wifiManager = (WifiManager) M2SdkController.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = null;
                if(wifiManager != null)
                    wifiInfo = wifiManager.getConnectionInfo();
                if (wifiInfo != null) {
                    String SSID = wifiInfo.getSSID();
                    if (SSID != null && !TextUtils.isEmpty(SSID)) {
                        sample = new WifiInfoSample();
                        int ip = wifiInfo.getIpAddress();
                        // Writing the int little-endian puts its low byte first: the int
                        // 0x0501A8C0 becomes bytes C0 A8 01 05, which getByAddress reads as
                        // 192.168.1.5.
                        ByteBuffer buffer = ByteBuffer.allocate(4);
                        buffer.order(ByteOrder.LITTLE_ENDIAN);
                        buffer.putInt(ip);
                        try {
                            InetAddress addr = InetAddress.getByAddress(buffer.array());
                            sample.ipAddress = addr.getHostAddress();
                        } catch (Exception ex) {
                            sample.ipAddress = String.valueOf(wifiInfo.getIpAddress());
                        }
                        sample.connectionSpeed = wifiInfo.getLinkSpeed();
                        sample.wifiSignalStrength = wifiInfo.getRssi();
                        for (ScanResult scanresult : wifiManager.getScanResults()) {
                            // contains also matches when getSSID wraps the name in quotes, and an
                            // empty scan SSID matches anything, so the BSSID check is what picks
                            // the connected access point; the last match wins.
                            if (SSID.contains(scanresult.SSID)) {
                                if (scanresult.BSSID.equals(wifiInfo.getBSSID())) {
                                    sample.ssid = scanresult.SSID;
                                    sample.wifiBandFrequency = scanresult.frequency;
                                }
                            }
                        }
                        LocationEx location = locationProvider.collectLastKnownLocation(contextRef.get());
                        lastLocation = locationProvider.chooseBetterLocation(location, lastLocation);

                        // The sample takes its fields from the fresh fix, not from the chosen
                        // lastLocation, so with no fresh fix they stay unset even when
                        // lastLocation exists.
                        if (lastLocation != null && location != null) {
                            sample.locationTimeStamp = location.getTime();
                            sample.latitude = location.getLatitude();
                            sample.longitude = location.getLongitude();
                            sample.accuracy = location.getAccuracy();
                            sample.locationProvider = location.getProvider();
                        }

                        long now = System.currentTimeMillis();
                        sample.timeStamp = now;
                        long mobileRx = TrafficStats.getMobileRxBytes();
                        long mobileTx = TrafficStats.getMobileTxBytes();
                        // Wi-Fi traffic is estimated as total device bytes minus mobile bytes.
                        long rx = TrafficStats.getTotalRxBytes() - mobileRx;
                        long tx = TrafficStats.getTotalTxBytes() - mobileTx;

                        // Deltas are taken only when records already holds a sample, so the first
                        // sample after start, or after a flush empties the buffer, leaves dataRx
                        // and dataTx unset. Example: lastRxBytes 1000 and rx 1500 give dataRx 500.
                        if (records.size() != 0) {
                            sample.dataRx = rx - lastRxBytes;
                            sample.dataTx = tx - lastTxBytes;
                        }
                        lastRxBytes = rx;
                        lastTxBytes = tx;
                        records.add(sample);
                    }
                }
            }
        }
    }

    /**
     * A null store leaves the buffered records in place. Otherwise every record is inserted and
     * removed from the buffer; a sample added meanwhile stays for the next flush.
     */
    public void flush(DatabaseHelper2 store) {
        // Same monitor as recordSample and drainSamples, but collectWifiRecord takes no lock and
        // can add records during the loop.
        synchronized (this) {
            if (store != null) {
                ArrayList<WifiInfoSample> flushed = new ArrayList<>();
                for (WifiInfoSample record : records) {
                    store.insert(record);
                    flushed.add(record);
                }

                records.removeAll(flushed); // clear out stored records, free memory

                hasFlushed = true;
            }
        }
    }

    /**
     * Baseline counters for collectWifiRecord's deltas, separate from the baseline in
     * trafficState.
     */
    public long lastRxBytes;              // last recorded rx byte count
    public long lastTxBytes;              // last recorded tx byte count
    public LocationEx lastLocation = null;

    public void setConnectionType(int type) {
        trafficState.connectionType = type;
    }


    /**
     * Computes the delta against trafficState's baseline, then updates the baseline and totals and
     * files accepted deltas under the current connection type; the returned sample is the raw
     * delta whether or not it was accepted.
     */
    public synchronized CellLocationInfo recordSample(long tx, long rx) {
        // The delta is taken before any branch, so while the baseline is zero it equals the raw
        // counters.
        CellLocationInfo sample = new CellLocationInfo(trafficState.connectionType, tx - trafficState.lastTxBytes, rx - trafficState.lastRxBytes);

        // With no baseline yet nothing is accumulated; the counters become the baseline only when
        // both are positive.
        if (trafficState.lastRxBytes == 0 || trafficState.lastTxBytes == 0) {
            if (rx > 0 && tx > 0) {
                trafficState.lastTxBytes = tx;
                trafficState.lastRxBytes = rx;
            }
        } else {

            // A negative reading clears the baseline, so the next positive pair starts over in the
            // branch above.
            if (rx < 0 || tx < 0) {
                trafficState.lastTxBytes = 0;
                trafficState.lastRxBytes = 0;
            } else if (sample.txBytes < 0 || sample.rxBytes < 0) {
                // Negative delta: keep the sample to compare it with the next one
                previousSample = sample;
                // For example, baseline tx 5000 and reading 200 give delta -4800; the sample is
                // saved and 200 becomes the new baseline.
                trafficState.lastTxBytes = tx;
                trafficState.lastRxBytes = rx;

            } else {
                // A saved negative delta is folded into the next delta that exceeds its size in
                // both directions: a tx delta of 5800 against a saved -4800 is recorded as 1000.
                // Otherwise the saved sample waits for a later call.
                if (previousSample != null &&
                        sample.txBytes > Math.abs(previousSample.txBytes) &&
                        sample.rxBytes > Math.abs(previousSample.rxBytes)) {

                    sample.txBytes += previousSample.txBytes;
                    sample.rxBytes += previousSample.rxBytes;
                    previousSample = null;
                }

                trafficState.sessionTxBytes += sample.txBytes;
                trafficState.sessionRxBytes += sample.rxBytes;

                // Type 0 deltas also count toward the mobile totals.
                if (trafficState.connectionType == 0) {
                    trafficState.mobileTxBytes += sample.txBytes;
                    trafficState.mobileRxBytes += sample.rxBytes;
                }

                ArrayList<CellLocationInfo> samples = null;
                try {
                    samples = samplesByType.get(sample.type);
                } catch (Exception e) { }
                if (samples == null) {
                    samples = new ArrayList<>();
                    samplesByType.put(sample.type, samples);
                }
                samples.add(sample);
                trafficState.lastTxBytes = tx;
                trafficState.lastRxBytes = rx;
            }
        }

        return sample;
    }

    public CellLocationInfo collectSample() {
        // Get Stats
        TrafficStatsReader reader = TrafficStatsReader.getInstance();
        // Counters are recorded under the current connection type but only type 0 is drained, so
        // deltas filed under another type stay buffered.
        long mobileTx = reader.getTxBytes();
        long mobileRx = reader.getRxBytes();

        // Record the current counters
        recordSample(mobileTx, mobileRx);

        // Finalize sample
        return drainSamples(0);
    }

    /**
     * Sums and clears the buffered deltas of one type, returning a new zero-delta sample when none
     * exist; deltas of 100 and 250 give 350.
     */
    public final synchronized CellLocationInfo drainSamples(int type) {
        ArrayList<CellLocationInfo> samples = null;
        try {
            samples = samplesByType.get(type);
        } catch (Exception e) { }
        CellLocationInfo avg = new CellLocationInfo(type, 0, 0);
        if (samples != null) {
            // Sum up and clear
            for (int i = 0; i < samples.size(); i++) {
                avg.txBytes += samples.get(i).txBytes;
                avg.rxBytes += samples.get(i).rxBytes;
            }
            samples.clear();
        }
        return avg;
    }
}
