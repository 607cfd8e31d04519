package com.fenronor.jedai.core.api;

import android.util.JsonWriter;

import com.fenronor.jedai.common.JedAIApi;
import com.fenronor.jedai.common.trip.TripModel;
import com.fenronor.jedai.core.config.ConfigListener;
import com.fenronor.jedai.core.config.JedAISDKConfig;
import com.fenronor.jedai.core.reporter.IScheduledReportsInventory;
import com.fenronor.jedai.core.reporter.ReportIDCreator;

import java.util.List;

/**
 * Internal extension of the Jedai API.
 */
public interface JedAIApiInternal extends JedAIApi {

    /**
     * write all current Jedai engine report meta data
     *
     * @param writer target json writer
     */
    void writeReportMetaData(JsonWriter writer);

    /**
     * registers a scheduled reports inventory
     *
     * @param jedAIScheduledReport - the scheduled reports inventory
     */
    void addReportsInventory(IScheduledReportsInventory jedAIScheduledReport);

    /**
     * cancels a report
     *
     * @param callbackId the id of the report to cancel
     */
    void cancelReport(String callbackId);

    /**
     * get the report id creator
     *
     * @return ReportIDCreator the report id creator
     */
    ReportIDCreator getReportIDCreator();

    /**
     * schedules one report for sending with an id
     *
     * @param reportId the report id
     */
    void scheduleReport(String reportId);

    /**
     * registers new sdk config listener
     */
    void addConfigListener(ConfigListener configListener);

    /**
     * removes sdk config listener
     */
    void removeConfigListener(ConfigListener configListener);

    /**
     * returns trips in time range
     *
     * @param startTime start of the time range
     * @param endTime   end of the time range
     * @return a list of trip models that represent the trips in that range
     */
    List<TripModel> getTripsByRange(long startTime, long endTime);

    /**
     * force a config update
     */
    void forceConfigUpdate();

    JedAISDKConfig getCurrentConfig();

    /**
     * force immediate report sending
     */
    void forceReportSend();

    /**
     * forces a flight recalculation in time range
     *
     * @param startTime start of the time range
     * @param endTime   end of the time range
     */
    void forceFlightRecalculation(long startTime, long endTime);
}
