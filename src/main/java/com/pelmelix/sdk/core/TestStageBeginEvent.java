package com.pelmelix.sdk.core;

/**
 * An Event which describes the start of a stage of a test.
 *
 */
public class TestStageBeginEvent extends TestEvent {
    /**
     * These fields hide the fields of the same names in TestEvent, which TestStageEndEvent reads.
     * The constructor sets both copies to the same values, so keep them in step when either
     * changes.
     */
    public int trigger;
    public long maxDataSize;
    public int numberOfStages;
    public int currentStage;

    /**
     * Creates a TestStageBeginEvent object
     * @param id The ID of the test
     * @param timeStamp The time stamp of the event
     * @param test The integer code representing the type of test
     * @param trigger The integer code representing what trigger started the test
     * @param dataSize The maximum data size that the test will use
     * @param numberOfStages The number of stages in the test
     * @param currentStage The current stage
     */
    public TestStageBeginEvent(int id, long timeStamp, int test, int trigger, long dataSize, int numberOfStages, int currentStage) {
        // TestEvent receives the stage data but not the data size, which is held only here in
        // maxDataSize.
        super(id, timeStamp, test, numberOfStages, currentStage, trigger);
        this.trigger = trigger;
        maxDataSize = dataSize;
        this.numberOfStages = numberOfStages;
        this.currentStage = currentStage;
    }

    /**
     * Overrides Object.toString()
     * @return A string description of the test stage start and the data
     */
    public String toString(){
        return "TestStageBeginEvent: " + "ID - " + id + ", Time: " + time +
                ", Test Type - " + testType + ", Max Data Size: " + maxDataSize +
                ", Trigger: " + trigger + ", Number of Stages - "
                + numberOfStages + ", Current Stage - " + currentStage + ".";
    }
}
