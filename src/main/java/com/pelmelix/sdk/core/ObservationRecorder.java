/*
 * Records what SdkCallback delivers so it can be inspected later. Five callbacks store their
 * argument in a field and set a matching has-flag, onStop sets finished, and the three
 * numeric-sample callbacks plus onCycleComplete do nothing. Flags are only ever set to true here,
 * and each field keeps just the latest value, which the next call overwrites.
 */
package com.pelmelix.sdk.core;

public class ObservationRecorder implements SdkCallback {

    /**
     * Events fields
     **/
    public BandwidthTestData secondRecord;
    public BandwidthTestData firstRecord;
    public NetworkDiagnosticLog serviceState;
    public CellInfo2 primaryRecord;
    public String stringValue;
    public int intValue;
    public boolean finished = false;
    public boolean hasPrimaryRecord = false;
    public boolean hasSecondRecord = false;
    public boolean hasFirstRecord = false;
    public boolean hasServiceState = false;
    public boolean hasStringEvent = false;


    @Override
    public void onSignalUpdate(double first, int second, int third, double fourth) {}

    @Override
    public void onSdkEvent(CellInfo2 event) {
        this.primaryRecord = event;
        this.hasPrimaryRecord = true;

    }

    @Override
    public void onSignalLost(BandwidthTestData record) {
        // onSignalLost fills firstRecord while onSignalSample fills secondRecord, so the two
        // fields share a type but come from different callbacks.
        this.firstRecord = record;
        this.hasFirstRecord = true;
    }

    @Override
    public void onStatusChanged(String lfState, int code, boolean flag) {
        // The flag argument is not kept; hasStringEvent covers both stringValue and intValue.
        this.hasStringEvent = true;
        this.stringValue = lfState;
        this.intValue = code;
    }

    @Override
    public void onSampleRecorded(int first, long second, long third, double fourth) {

    }

    @Override
    public void onStorageInfo(NetworkDiagnosticLog state) {
        this.serviceState = state;
        this.hasServiceState = true;
    }

    @Override
    public void onTrafficUpdate(double first, double second, double third, double fourth) {

    }

    @Override
    public void onCycleComplete() {

    }

    @Override
    public void onSignalSample(BandwidthTestData testData) {
        this.secondRecord = testData;
        this.hasSecondRecord = true;
    }

    @Override
    public void onStop() {
        this.finished = true;
    }
}
