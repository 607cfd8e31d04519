package com.pelmelix.sdk.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.CellInfo;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyDisplayInfo;

import androidx.annotation.RequiresApi;

import java.util.List;
import java.util.concurrent.Executor;

/**
 * Telephony listener of one subscription (SIM). Hands every signal strength, cell info, cell
 * location, service state and display info change to the {@link NetworkMonitoringController},
 * which keeps the per-subscription state (keyed by subscription id) and makes the signal records.
 */
@SuppressWarnings("deprecation")
public class SubscriberPhoneStateListener extends PhoneStateListener {
    public final int subscriptionId;
    public final int simSlot;
    /** Whether it was registered with location permission (cell info) and phone state. */
    public boolean listening;
    public boolean serviceActive;

    /** Callbacks run on the telephony binder thread that delivers them. */
    public final Executor callbackExecutor;
    public TelephonyCallback displayInfoCallback;

    public final NetworkMonitoringController controller;

    public SubscriberPhoneStateListener(Context context, int subscriptionId, int simSlot) {
        this(context, subscriptionId, simSlot, Runnable::run);
    }

    public SubscriberPhoneStateListener(Context context, int subscriptionId, int simSlot, Executor executor) {
        super(executor);
        this.subscriptionId = subscriptionId;
        this.simSlot = simSlot;
        this.callbackExecutor = executor;
        this.controller = NetworkMonitoringController.getInstance(context);
    }

    @Override
    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
        controller.storeSignalStrength(subscriptionId, signalStrength);
    }

    @Override
    public void onCellInfoChanged(List<CellInfo> cellInfo) {
        if (cellInfo != null) {
            controller.storeCellInfo(subscriptionId, cellInfo);
        }
    }

    @Override
    public void onCellLocationChanged(CellLocation location) {
        if (location != null) {
            controller.storeCellTowerInfo(subscriptionId, new CellTowerInfo(location));
        }
    }

    @Override
    public void onServiceStateChanged(ServiceState serviceState) {
        controller.storeServiceState(subscriptionId, serviceState);
        controller.saveNoNetworkState(subscriptionId, serviceState);
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onDisplayInfoChanged(TelephonyDisplayInfo displayInfo) {
        controller.storeDisplayInfo(subscriptionId, displayInfo);
    }

    /**
     * The API 31 way of hearing display info (5G icon) changes; kept in displayInfoCallback so it
     * can be unregistered.
     */
    @RequiresApi(api = Build.VERSION_CODES.S)
    public TelephonyCallback createDisplayInfoCallback() {
        displayInfoCallback = new DisplayInfoCallback();
        return displayInfoCallback;
    }

    @RequiresApi(api = Build.VERSION_CODES.S)
    public class DisplayInfoCallback extends TelephonyCallback implements TelephonyCallback.DisplayInfoListener {
        @Override
        public void onDisplayInfoChanged(TelephonyDisplayInfo telephonyDisplayInfo) {
            controller.storeDisplayInfo(subscriptionId, telephonyDisplayInfo);
        }
    }

    @Override
    public String toString() {
        return "SubscriberPhoneStateListener{sub=" + subscriptionId + ", slot=" + simSlot + "}";
    }
}
