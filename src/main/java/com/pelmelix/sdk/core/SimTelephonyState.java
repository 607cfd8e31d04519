/*
 * Keeps the telephony state for one SIM subscription: its slot, whether it is the default SIM, a
 * TelephonyManager, and the newest display info, cell info, signal strength, service state, cell
 * location and tower info stored in its public fields. getTelephonyManager creates that manager
 * lazily. It rebuilds the manager when the phone-state permission result changes, and scopes it to
 * the subscription when it can. updateNetworkFlags turns a TelephonyDisplayInfo into the carrier
 * aggregation and NR flags. The two describe methods print the stored fields as newline-separated
 * text, and describeWithLocation adds a location and the service state.
 */
package com.pelmelix.sdk.core;

import android.content.Context;
import android.os.Build;
import android.telephony.CellInfo;
import android.telephony.CellLocation;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyDisplayInfo;
import android.telephony.TelephonyManager;

import androidx.annotation.RequiresApi;

import com.pelmelix.sdk.vo.LocationEx;

import java.util.Iterator;
import java.util.List;

/**
 * Class that abstracts a SIM Slot and relevant attributes
 */
public class SimTelephonyState {

    // Represents the subscription Id associated with this
    public int subscriptionId;

    // The sim slot for a particular sim id
    public int simSlot;

    // Indicates whether this state is the one representing the default sim
    public boolean isDefaultSim = false;

    // Indicates if the TM for this sim state is instantiated with the Subscription ID
    public boolean usesSubscriptionId = false;

    // The TelephonyManager for a given sim state
    public TelephonyManager telephonyManager = null;

    // - Telephony Display Info
    public TelephonyDisplayInfo newestTelephonyDisplayInfo = null;

    public SignalRecord previousMnsiRecord = null;
    /**
     * The newest* fields are written from outside this class and stay null until then. The
     * describe methods print null for any that are unset.
     */
    public List<CellInfo> newestCellInfo = null;
    public SignalStrength newestSignalStrength = null;
    /**
     * Printed only by describeWithLocation, not by toString.
     */
    public ServiceState newestServiceState = null;
    /**
     * Not included in either description.
     */
    public CellLocation newestCellLocation = null;

    public CellTowerInfo newestCellTowerInfo = null;

    // Flags derived from the newest TelephonyDisplayInfo
    public Boolean usingCarrierAggregation = null;
    /**
     * Both flags stay null until updateNetworkFlags runs. After it returns, each flag is always
     * true or false, because every branch sets both.
     */
    public Boolean nrActive = null;

    /**
     * Leaves telephonyManager null, so the first getTelephonyManager call creates it.
     */
    public SimTelephonyState(int subscriptionId, int simSlot) {
        this.subscriptionId = subscriptionId;
        this.simSlot = simSlot;
    }

    /**
     * Returns the cached manager unless none exists yet or the current phone-state permission
     * result differs from the one the manager was built under. For example, if the permission was
     * missing on the first call and granted later, the stored false differs from true, so the next
     * call fetches the system manager again and records true.
     */
    public TelephonyManager getTelephonyManager(Context context) {
        if (telephonyManager == null || usesSubscriptionId != PermissionChecker.hasPhoneState(context)) {
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            usesSubscriptionId = PermissionChecker.hasPhoneState(context);
            // With the permission granted on API 24 (N) or later, the manager is narrowed with
            // createForSubscriptionId. When subscriptionId is Integer.MAX_VALUE, or the API level
            // is below N, the default manager is kept even though usesSubscriptionId is true.
            if (usesSubscriptionId && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (subscriptionId != Integer.MAX_VALUE) {
                    telephonyManager = telephonyManager.createForSubscriptionId(subscriptionId);
                }
            }
        }
        return telephonyManager;
    }

    @Override
    public String toString() {
        // Writes one label=value line per field. Object fields print null when unset, and the
        // manager is reported only as a null check.
        StringBuilder description = new StringBuilder();

        description.append("subscriber=");
        description.append(subscriptionId);
        description.append("\n");
        description.append("simSlot=");
        description.append(simSlot);
        description.append("\n");
        description.append("isDefaultSim=");
        description.append(isDefaultSim);
        description.append("\n");
        description.append("telephonyManagerForSubscriber null=");
        description.append(telephonyManager == null);
        description.append("\n");
        description.append("newestTelephonyDisplayInfo=");
        description.append(newestTelephonyDisplayInfo == null ? null : newestTelephonyDisplayInfo.toString());
        description.append("\n");
        description.append("prevMnsiRecord=");
        description.append(previousMnsiRecord == null ? null : previousMnsiRecord.toString());
        description.append("\n");
        description.append("newestCellInfo size =");
        // Prints null rather than 0 when no list is stored, so a missing list and an empty list
        // (size 0) read differently. Each CellInfo then gets its own indented line.
        description.append(newestCellInfo == null ? null : newestCellInfo.size());
        description.append("\n");
        if (newestCellInfo != null) {
            Iterator<CellInfo> it = newestCellInfo.iterator();
            while (it.hasNext()) {
                CellInfo info = it.next();
                description.append("                  " + info.toString());
                description.append("\n");
            }
        }
        description.append("newestSignalStrength=");
        description.append(newestSignalStrength == null ? null : newestSignalStrength.toString());
        description.append("\n");
        description.append("newestCellTowerInfo=");
        description.append(newestCellTowerInfo == null ? null : newestCellTowerInfo.toString());
        description.append("\n");
        return description.toString();
    }

    /**
     * Uses the same layout as toString, with the given location inserted after the subscriber and
     * the service state added before the signal strength. A null location prints as null.
     */
    public String describeWithLocation(LocationEx location) {
        StringBuilder description = new StringBuilder();

        description.append("subscriber=");
        description.append(subscriptionId);
        description.append("\n");
        description.append("newestLocation=");
        description.append(location == null ? null : location.toString());
        description.append("\n");
        description.append("simSlot=");
        description.append(simSlot);
        description.append("\n");
        description.append("isDefaultSim=");
        description.append(isDefaultSim);
        description.append("\n");
        description.append("telephonyManagerForSubscriber null=");
        description.append(telephonyManager == null);
        description.append("\n");
        description.append("newestTelephonyDisplayInfo=");
        description.append(newestTelephonyDisplayInfo == null ? null : newestTelephonyDisplayInfo.toString());
        description.append("\n");
        description.append("prevMnsiRecord=");
        description.append(previousMnsiRecord == null ? null : previousMnsiRecord.toString());
        description.append("\n");
        description.append("newestCellInfo size =");
        description.append(newestCellInfo == null ? null : newestCellInfo.size());
        description.append("\n");
        if (newestCellInfo != null) {
            Iterator<CellInfo> it = newestCellInfo.iterator();
            while (it.hasNext()) {
                CellInfo info = it.next();
                description.append("                  " + info.toString());
                description.append("\n");
            }
        }
        description.append("newestServiceState=");
        description.append(newestServiceState == null ? null : newestServiceState.toString());
        description.append("\n");
        description.append("newestSignalStrength=");
        description.append(newestSignalStrength == null ? null : newestSignalStrength.toString());
        description.append("\n");
        description.append("newestCellTowerInfo=");
        description.append(newestCellTowerInfo == null ? null : newestCellTowerInfo.toString());
        description.append("\n");
        return description.toString();
    }

    /**
     * TelephonyDisplayInfo only exists from Android R onward. Both flags are cleared first and
     * then set from the network type and override type.
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    public void updateNetworkFlags(TelephonyDisplayInfo newestTelephonyDisplayInfo) {
        this.usingCarrierAggregation = null;
        this.nrActive = null;
        // On LTE or IWLAN the override type decides the flags. No override gives false for both,
        // and unknown overrides also give false for both.
        if (newestTelephonyDisplayInfo.getNetworkType() == TelephonyManager.NETWORK_TYPE_LTE
                || newestTelephonyDisplayInfo.getNetworkType() == TelephonyManager.NETWORK_TYPE_IWLAN) {
            if (newestTelephonyDisplayInfo.getOverrideNetworkType()
                    == TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NONE) {
                this.usingCarrierAggregation = false;
                this.nrActive = false;
            } else if (newestTelephonyDisplayInfo.getOverrideNetworkType()
                    == TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_LTE_ADVANCED_PRO
                    || newestTelephonyDisplayInfo.getOverrideNetworkType()
                    == TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_LTE_CA) {
                // LTE carrier aggregation and LTE Advanced Pro overrides set only
                // usingCarrierAggregation.
                this.usingCarrierAggregation = true;
                this.nrActive = false;
            } else if (newestTelephonyDisplayInfo.getOverrideNetworkType()
                    == TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_NSA_MMWAVE
                    || newestTelephonyDisplayInfo.getOverrideNetworkType()
                    == TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_NSA
                    || newestTelephonyDisplayInfo.getOverrideNetworkType()
                    == TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_ADVANCED) {
                // An NR override on an LTE or IWLAN network counts as both aggregation and NR. For
                // example, LTE with OVERRIDE_NETWORK_TYPE_NR_NSA yields
                // usingCarrierAggregation=true and nrActive=true.
                this.usingCarrierAggregation = true;
                this.nrActive = true;
            } else {
                this.usingCarrierAggregation = false;
                this.nrActive = false;
            }
        } else if (newestTelephonyDisplayInfo.getNetworkType() == TelephonyManager.NETWORK_TYPE_NR) {
            this.usingCarrierAggregation = false;
            this.nrActive = true;
        } else {
            this.usingCarrierAggregation = false;
            this.nrActive = false;
        }
    }

}
