/*
 * Displayable building search result that exposes building id and name and has its own match test
 * in equalsBuild.
 */
package com.calriria.agent.common.model;

import com.calriria.agent.common.callback.IDisplay;

public interface IBuildSearch extends IDisplay {
    boolean equalsBuild(IBuildSearch search);

    String getBuildId();
    String getBuildName();
}
