/*
 * One method, so a host can close any such view without knowing its type.
 */
package com.calriria.agent.common.callback;

/**
 * A popup or panel view that its host can ask to hide.
 */
public interface ViewBaseAction {

    void hide();
}
