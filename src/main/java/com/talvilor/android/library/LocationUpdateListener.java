package com.talvilor.android.library;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;

import java.lang.ref.WeakReference;

final class LocationUpdateListener implements LocationListener {
  private int updateCount;
  private final WifiScanCache infoSink;
  private final LocationSample locationSink;
  private final WeakReference contextRef;
  
  LocationUpdateListener(Context context, WifiScanCache infoSink, LocationSample locationSink) {
    this.updateCount = 0;
    this.locationSink = locationSink;
    this.infoSink = infoSink;
    this.contextRef = new WeakReference(context);
  }
  
  private void handleLocation(Location l) {
    // Stops listening after a few updates, or once a fix is accurate enough
    if(updateCount > 4) {
      try {
        LocationManagerHelper.getInstance((Context)contextRef.get())
          .removeListener((LocationListener) this);
      } catch (Throwable t3) {
        
      }
    } else {
      updateCount += 1;
      boolean coarse = l.getProvider().equals(LocationManager.NETWORK_PROVIDER) && l.getAccuracy() <= 2500.0F;
      boolean fine = l.getProvider().equals(LocationManager.GPS_PROVIDER) && l.getAccuracy() <= 20.0F;
      
      if(fine || coarse) {
        try {
          Context context = (Context) contextRef.get();
          LocationManagerHelper.getInstance(context)
            .removeListener((LocationListener) this);
          new com.talvilor.android.library.LocationStore(context).saveLocation(l);
          float altitude = 0.0F;
          if(Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1)
            altitude = l.getVerticalAccuracyMeters();
          locationSink.setTimestampMillis(l.getTime());
          locationSink.setBearing(l.getBearing());
          locationSink.setSpeed(l.getSpeed());
          locationSink.setAccuracy(l.getAccuracy());
          locationSink.setVerticalAccuracy(altitude);
          locationSink.setLatitude(l.getLatitude());
          locationSink.setLongitude(l.getLongitude());
          locationSink.setProvider(l.getProvider());
          infoSink.saveRecord(locationSink);
          
          // Record expires one week after the fix
          LocationRecord record = 
              new LocationRecord(l, l.getTime() + 604800000L, altitude);          
          new com.talvilor.android.library.ScanResultStore(context).requestScan(record);
          
        } catch(Throwable t2) {
        
        }
      }
    }
  }
  
  @Override
  public final void onFlushComplete(int requestCode) {}
  @Override
  public final void onLocationChanged(final Location location) {
    BackgroundExecutor.execute(() -> handleLocation(location));
  }
  
  @Override
  public final void onProviderDisabled(String s) {

  }
  
  @Override
  public final void onProviderEnabled(String s) {

  }
  
  @Override
  public final void onStatusChanged(String s, int requestId, Bundle bundle) {

  }
}
