/*
 * TestEvent that adds an error code and a failure reason. toString puts every field, including the
 * inherited id, time, type, stage counts and trigger, on one line for logging.
 */
package com.pelmelix.sdk.core;

public class TestErrorEvent extends TestEvent {
    public int errorCode;
    public String reason;

    public TestErrorEvent(long id, long timestamp, int testType, int errorCode, String reason, int stageCount, int currentStage, int trigger) {
        super(id, timestamp, testType, stageCount, currentStage, trigger);
        this.errorCode = errorCode;
        this.reason = reason;
    }

    @Override
    public String toString() {
        return "TestErrorEvent: ID - " + id + ", Time: " + time + ", Test Type - " + testType + ", Error code: " + errorCode +
                ", Reason: " + reason + ", Number of Stages - " + numberOfStages + ", Current Stage - " + currentStage + "Test Trigger: " + trigger + ".";
    }
}
