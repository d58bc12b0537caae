/*
 * Holds only the plan id passed to its constructor.
 */
package com.calriria.agent.core.bean;

public class IncrRecordWithCount {
    public String planId;

    public IncrRecordWithCount(String planId) {
        this.planId = planId;
    }
}
