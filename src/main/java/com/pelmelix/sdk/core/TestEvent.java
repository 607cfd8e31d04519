package com.pelmelix.sdk.core;

/**
 * Base of the network diagnostic test events: which test (id), when, what type of test, how many
 * stages it has, which stage it is at and what triggered it.
 */
public class TestEvent {
    public long id;
    public long time;
    public int testType;
    public int numberOfStages;
    public int currentStage;
    public int trigger;

    public TestEvent(long id) {
        this.id = id;
        this.time = System.currentTimeMillis();
    }

    public TestEvent(long id, long time, int testType, int numberOfStages, int currentStage, int trigger) {
        this.id = id;
        this.time = time;
        this.testType = testType;
        this.numberOfStages = numberOfStages;
        this.currentStage = currentStage;
        this.trigger = trigger;
    }
}
