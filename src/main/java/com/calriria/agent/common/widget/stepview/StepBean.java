/*
 * Holds one step's label and states for HorizontalStepsViewIndicator. The indicator reads state
 * for the icon, the completed run and single-line colour, and reads the two text states for
 * two-line labels.
 */
package com.calriria.agent.common.widget.stepview;

/**
 * One step of a step view: its name and state, 1 completed, 2 needing attention (current or
 * refused), 3 not reached. A name "A#B" is drawn on two lines whose colours follow textState1 and
 * textState2 (same values as state).
 */
public class StepBean {

    private String name;
    private int state;
    private int textState1;
    private int textState2;

    public StepBean(String name, int state) {
        // Both text states default to the step state, so a two-line label is coloured like its
        // step.
        this(name, state, state, state);
    }

    public StepBean(String name, int state, int textState1, int textState2) {
        this.name = name;
        this.state = state;
        this.textState1 = textState1;
        this.textState2 = textState2;
    }

    public String getName() {
        return name;
    }

    public int getState() {
        return state;
    }

    public int getTextState1() {
        return textState1;
    }

    public int getTextState2() {
        return textState2;
    }
}
