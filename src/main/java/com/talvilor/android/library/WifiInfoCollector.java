package com.talvilor.android.library;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Base64;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

final class WifiInfoCollector {
  
  private final WeakReference contextRef;
  private final ConnectionState settings;
  private final DeviceReport report;
  
  WifiInfoCollector(Context context, ConnectionState settings) {
    this.report = new DeviceReport();
    contextRef = new WeakReference(context);
    this.settings = settings;
  }  
  
  final DeviceReport collect(boolean checkNetId) {
    WifiManager wifi = (WifiManager) ((Context)contextRef.get()).getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    try {
      if(settings.canReadNetworkState()) {
        boolean connected = false;
        ConnectivityManager connManager = (ConnectivityManager)((Context)contextRef.get()).getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        connected = networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
        report.setWifiConnected(connected ? 1 : 0);
      }
    } catch(Throwable t) {
      report.setWifiConnected(-1);
    }

    // The Wi-Fi state is read through a WifiManager method looked up by reflection
    try {
      if(settings.canReadWifiState()) {
        boolean enabled = (boolean) wifi.getClass()
            .getDeclaredMethod(new String(new byte[] {}), new Class[0])
            .invoke(wifi, new Object[0]);
        report.setWifiEnabled(enabled == true ? 1 : 0);        
      } else
        report.setWifiEnabled(-1);
    } catch(Throwable t2) {
      report.setWifiEnabled(-1);
    }

    if(checkNetId) {
      String netId = com.talvilor.android.library.NetworkAddresses.NO_ADDRESS;

      if(settings.canReadWifiState() && (settings.hasFineLocationPermission() || settings.hasCoarseLocationPermission())) {
      
        WifiInfo wifiInfo = wifi.getConnectionInfo();
        
        try {
          report.setRssi(wifiInfo.getRssi());
        } catch(Throwable t) {
          report.setRssi(0);
        }
        
        try {
          String ssid = wifiInfo.getSSID();
          if(ssid != null && !ssid.isEmpty()) {
            String ssidStr = ssid.replace(new String(new byte[] {}), new String(new byte[0]));
            String formatStr = new String(new byte[] {});
            if(ssidStr.equalsIgnoreCase(formatStr) == false) {
              report.setSsid(Base64.encodeToString(ssidStr.getBytes(), Base64.NO_WRAP));
            }
          }
        } catch(Throwable t) {
          
        }
        try {
          netId = wifiInfo.getBSSID();
          if(netId != null &&!netId.trim().isEmpty() && !netId.equalsIgnoreCase(com.talvilor.android.library.NetworkAddresses.EMPTY_VALUE) && !netId.equalsIgnoreCase(com.talvilor.android.library.NetworkAddresses.NO_ADDRESS)) {
            report.setBssid(netId.toUpperCase(Locale.ENGLISH));
          }
        } catch(Throwable t) {
          
        }
        
        // Falls back to the interface's own address when WifiInfo hides the MAC address
        try {
          netId = wifiInfo.getMacAddress();
          if(netId == null || netId.trim().isEmpty() || netId.equalsIgnoreCase(com.talvilor.android.library.NetworkAddresses.EMPTY_VALUE) || netId.equals(com.talvilor.android.library.NetworkAddresses.NO_ADDRESS)) {
            netId = com.talvilor.android.library.NetworkAddresses.getDeviceId();
            if(netId != null && !netId.trim().isEmpty() && !netId.equalsIgnoreCase(com.talvilor.android.library.NetworkAddresses.EMPTY_VALUE) && !netId.equals(com.talvilor.android.library.NetworkAddresses.NO_ADDRESS)) {
              report.setMacAddress(netId);
            }
          } else {
            report.setMacAddress(netId);
          }
        } catch(Throwable t) {
          
        }
      }
      
      try {
        String ipv4 = null;
        String ipv6 = null;
        if(report.getWifiConnected() == 1) {
          ipv4 = com.talvilor.android.library.NetworkAddresses.getIpv4AddressFallback();
          ipv6 = com.talvilor.android.library.NetworkAddresses.getIpv6AddressFallback();
        } else {
          ipv4 = com.talvilor.android.library.NetworkAddresses.getIpv4Address();
          ipv6 = com.talvilor.android.library.NetworkAddresses.getIpv6Address();                
        }
        if(ipv4 != null && ipv4.trim().length() > 0)
          report.setIpv4Address(ipv4);
        if(ipv6 != null && ipv6.trim().length() > 0)
          report.setIpv6Address(ipv6);
      } catch(Throwable t) {
      
      }
      
      try {
        report.setDeviceData(new DeviceDataProvider((Context)contextRef.get()).getData());
      } catch(Throwable t) {
      
      }
      
      try {
        report.setRecentRecords(new com.talvilor.android.library.ScanResultStore((Context)contextRef.get()).loadRecentRecords());
      } catch(Throwable t) {
      
      }
      
      try {
        report.setCachedRecords(new com.talvilor.android.library.WifiScanCache((Context)contextRef.get()).loadRecords());
      } catch(Throwable t) {
      
      }
    }
      
    return report;
  }

  final void shiftTimestamps(long adjustment) {
    List deviceSamples = report.getDeviceSamples();
    if(deviceSamples != null) {
      for(DeviceInfo sample : (List<DeviceInfo>) deviceSamples)
        sample.setTimestamp(sample.getTimestamp() + adjustment);
    }
    
    if(report.getLocationSamples() != null) {
      for(LocationSample sample : (List<LocationSample>) report.getLocationSamples())
        sample.setTimestampMillis(sample.getTimestampMillis() + adjustment);
    }
  }
}
