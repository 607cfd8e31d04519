package com.pelmelix.sdk.core;

/**
 * An Event which describes the end of a stage of a test.
 *
 */
public class TestStageEndEvent extends TestEvent {

    /**
     * Creates a TestStageEndEvent object
     * @param id The ID of the test
     * @param timeStamp The time stamp of the event
     * @param test The integer code representing the type of test
     * @param numberOfStages The number of stages in the test
     * @param currentStage The current stage that just completed
     * @param trigger The integer code representing what trigger started the test
     */
    public TestStageEndEvent(long id, long timeStamp, int test, int numberOfStages, int currentStage, int trigger) {
        // All values go to TestEvent, since this class declares no fields, and toString reads them
        // from there. The id here is a long, while TestStageBeginEvent takes an int.
        super(id, timeStamp, test, numberOfStages, currentStage, trigger);
    }

    /**
     * Overrides Object.toString()
     * @return A string description of the test stage end and the data
     */
    public String toString(){
        return "TestStageEndEvent: " + "ID - " + id + ", Time: " + time +
                ", Test Type - " + testType + ", Number of Stages - " + numberOfStages +
                ", Current Stage - " + currentStage + ", Test trigger: " + trigger + ".";
    }
}
