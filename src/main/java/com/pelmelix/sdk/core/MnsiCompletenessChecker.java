/*
 * Decides whether a SignalRecord holds enough to build an mnsi. It checks, in this order, that the
 * record has tower info, a cell id suited to its network type, a dbm reading suited to its signal
 * network type, and a latitude and longitude. At the first failure it stores a short reason code
 * in failureReason, writes the subscriber's collected log lines through AppLogger and submits that
 * reason with ErrorReportSubmitter, then returns false. Per-subscriber log lines live in a static
 * SparseArray shared by every instance, and addLog and getLogs create a subId's list on first use.
 */
package com.pelmelix.sdk.core;

import android.content.Context;
import android.util.SparseArray;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/***
 *
 * This class check if required info to create an mnsi are available.
 */
public class MnsiCompletenessChecker {


    /**
     * Logs collected per subscriber
     */
    public static SparseArray<CopyOnWriteArrayList<String>> subscriberLogs = new SparseArray<>();

    /**
     * Passed to every error report submitted by isComplete.
     */
    public Context context;
    /**
     * Used for logging status
     */
    public final String logTag = "mnsi_auto_checker_log";

    public MnsiCompletenessChecker(Context context){
        this.context = context;
    }

    /**
     * Only the failure paths write this, so after isComplete returns true it still holds the
     * reason from the last failure on this instance, or "" if there has been none.
     */
    public String failureReason = "";

    /**
     * Returns true only if every check passes; each call appends one line to the subId's log, so
     * repeated calls grow that list until clearLog empties it.
     */
    public boolean isComplete(int subId, SignalRecord record){

        addLog(subId, "mnsi_auto_checker_log checkMNSICompleteness");

        ErrorReportSubmitter errorReportSubmitter = new ErrorReportSubmitter();

        // hasValidCellId reads record.towerInfo without its own null test, so this check must
        // stay ahead of it.
        if(record != null && record.towerInfo !=null) {

            // Check CID
            if (!hasValidCellId(record)){
                // Writes out the subscriber's collected lines before the report, so the debug log
                // shows what came before this failure.
                logSubscriber(subId);
                // Submit error report
                errorReportSubmitter.submitErrorReport(context, failureReason);
                return false;
            }

            // Check DBM
            if (!hasValidDbm(record)){
                logSubscriber(subId);
                errorReportSubmitter.submitErrorReport(context, failureReason);
                return false;
            }
            // Check Location Info
            if (record.latitude == null || record.longitude  == null){
                // Only null is tested, so coordinates of 0.0 pass.
                logSubscriber(subId);
                failureReason = "missing_location_mnsi_checker";
                errorReportSubmitter.submitErrorReport(context, failureReason);
                return false;
            }

            AppLogger.getMainLogger().debug(logTag, "checkMNSICompleteness Pass SimSlot " + subId);
            return true;
        } else {
            logSubscriber(subId);
            // A null record gives "missing_record_mnsi_checker", and a record whose towerInfo is
            // null gives "missing_towerInfo_mnsi_checker".
            failureReason = record == null ? "missing_record_mnsi_checker" : "missing_towerInfo_mnsi_checker";
            errorReportSubmitter.submitErrorReport(context, failureReason);
            return false;
        }
    }

    /**
     * Log all for the subscriberId
     * @param subId
     */
    public final void logSubscriber(int subId){

        AppLogger mainLogger = AppLogger.getMainLogger();
        // getLogs creates an empty list for a subId it has not seen, so such a subId logs nothing
        // rather than hitting the null branch.
        List<String> currentLogs = getLogs(subId);
        if(currentLogs != null){
            for(String s: currentLogs){
                mainLogger.debug(logTag, "Subscriber " + subId + " " + s);
            }
        }
    }


    /**
     * Checks that the dbm for the record's network type is present, setting failureReason otherwise
     */
    public final boolean hasValidDbm(SignalRecord record) {
        // record.dbm is required for every type; a null or empty signal network type fails with
        // the same reason as a missing dbm, so the reason code cannot tell these cases apart.
        if (record.dbm == null || record.getSignalNetworkType() == null || record.getSignalNetworkType().equals("")) {
            failureReason = "missing_dbm_mnsi_checker";
            return false;
        }

        // Reads getSignalNetworkType while hasValidCellId reads getNetworkType, so the two checks
        // can classify the same record differently; the types listed here, compared ignoring case,
        // require wcdmaDbm in the else branch.
        if(!(record.getSignalNetworkType().equalsIgnoreCase("hspa")      ||
                record.getSignalNetworkType().equalsIgnoreCase("hspap")    ||
                record.getSignalNetworkType().equalsIgnoreCase("ehrpd")    ||
                record.getSignalNetworkType().equalsIgnoreCase("evdo_a")   ||
                record.getSignalNetworkType().equalsIgnoreCase("evdo_b")   ||
                record.getSignalNetworkType().equalsIgnoreCase("evdo_o")   ||
                record.getSignalNetworkType().equalsIgnoreCase("hsupa")    ||
                record.getSignalNetworkType().equalsIgnoreCase("hsdpa")    ||
                record.getSignalNetworkType().equalsIgnoreCase("umts")     ||
                record.getSignalNetworkType().equalsIgnoreCase("td_scdma"))){

            // Among the remaining types, this group requires gsmDbm, cdma and 1xrtt included; any
            // type outside every list passes once record.dbm is set.
            if(record.getSignalNetworkType().equalsIgnoreCase("cdma") ||
                    record.getSignalNetworkType().equalsIgnoreCase("edge")     ||
                    record.getSignalNetworkType().equalsIgnoreCase("iden")     ||
                    record.getSignalNetworkType().equalsIgnoreCase("gprs")     ||
                    record.getSignalNetworkType().equalsIgnoreCase("1xrtt")    ||
                    record.getSignalNetworkType().equalsIgnoreCase("gsm")){

                if(record.gsmDbm == null){
                    failureReason = "missing_gsmDbm_mnsi_checker";
                    return false;
                }

            } else if(record.getSignalNetworkType().equalsIgnoreCase("nr")){
                if(record.nrDbm == null){
                    failureReason = "missing_nrDbm_mnsi_checker";
                    return false;
                }
            } else if(record.getSignalNetworkType().equalsIgnoreCase("lte")){
                // For example, type "LTE" with lteDbm null is not in the first list, the gsm group
                // or nr, but matches lte ignoring case, so it fails with
                // "missing_lteDbm_mnsi_checker".
                if(record.lteDbm == null){
                    failureReason = "missing_lteDbm_mnsi_checker";
                    return false;
                }
            }
        } else {
            if (record.wcdmaDbm == null){
                failureReason = "missing_wcdmaDbm_mnsi_checker";
                return false;
            }
        }

        return true;
    }


    /**
     * Add a log at the end of the list, create a list if none
     *
     * @param subId
     * @param log
     */
    public static void addLog(int subId, String log){
        // Creates the subscriber's list on first use; later calls for the same subId append to
        // that list.
        if(subscriberLogs.get(subId) == null){
            subscriberLogs.put(subId, new CopyOnWriteArrayList<String>());
        }

        if(subscriberLogs.get(subId) != null){
            subscriberLogs.get(subId).add(log);
        }
    }

    /**
     * Clear the list of a subscriber
     * @param subId
     */
    public static void clearLog(int subId){
        // Empties the list in place and keeps the entry; for a subId not seen before, getLogs
        // first creates an empty list, so l is non-null.
        List<String> l = getLogs(subId);
        if(l != null)
            l.clear();
    }

    /**
     * Get the list of a subscriber, create a list if none
     * @param subId
     */
    public static List<String> getLogs(int subId){
        // Returns the list stored in the map itself, so changes made by a caller show up in later
        // dumps by logSubscriber.
        if(subscriberLogs.get(subId) == null){
            subscriberLogs.put(subId, new CopyOnWriteArrayList<String>());
        }

        return subscriberLogs.get(subId);
    }

    /**
     * Checks that the cell id for the record's network type is present, setting failureReason otherwise
     */
    public final boolean hasValidCellId(SignalRecord record){
        // Precondition: record.towerInfo is non-null, which isComplete checks before calling.
        // A type outside every group below passes.
        if (record.getNetworkType() == null || record.getNetworkType().equals("")) {
            failureReason = "missing_networkType_mnsi_checker";
            return false;
        }

        // The 3G group here and the 2G group below both require towerInfo.cid and differ only in
        // the reason code they set.
        if(record.getNetworkType().equalsIgnoreCase("hspa") ||
                record.getNetworkType().equalsIgnoreCase("hspap") ||
                record.getNetworkType().equalsIgnoreCase("ehrpd") ||
                record.getNetworkType().equalsIgnoreCase("evdo_a") ||
                record.getNetworkType().equalsIgnoreCase("evdo_b") ||
                record.getNetworkType().equalsIgnoreCase("evdo_o") ||
                record.getNetworkType().equalsIgnoreCase("hsupa") ||
                record.getNetworkType().equalsIgnoreCase("hsdpa") ||
                record.getNetworkType().equalsIgnoreCase("umts") ||
                record.getNetworkType().equalsIgnoreCase("td_scdma")){

            if (record.towerInfo.cid == null) {
                failureReason = "missing_3GcID_network_mnsi_checker";
                return false;
            }

        } else if(record.getNetworkType().equalsIgnoreCase("cdma") ||
                record.getNetworkType().equalsIgnoreCase("edge") ||
                record.getNetworkType().equalsIgnoreCase("iden") ||
                record.getNetworkType().equalsIgnoreCase("gprs") ||
                record.getNetworkType().equalsIgnoreCase("1xrtt") ||
                record.getNetworkType().equalsIgnoreCase("gsm")){

            if(record.towerInfo.cid == null){
                failureReason = "missing_2GcID_voiceNetwork_mnsi_checker";
                return false;
            }

        } else if(record.getNetworkType().equalsIgnoreCase("nr")){
            // nr requires towerInfo.nci, and lte below requires towerInfo.lteCi, instead of cid.
            if(record.towerInfo.nci == null){
                failureReason = "missing_5GcID_voiceNetwork_mnsi_checker";
                return false;
            }
        } else if(record.getNetworkType().equalsIgnoreCase("lte")){
            if(record.towerInfo.lteCi == null){
                failureReason = "missing_4GcID_voiceNetwork_mnsi_checker";
                return false;
            }
        }

        return true;
    }

}
