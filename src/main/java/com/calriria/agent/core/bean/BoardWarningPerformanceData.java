/*
 * Serializable warning summary holding a single group made of a module code, a count and the
 * agents it lists by name, organisation and entry time.
 */
package com.calriria.agent.core.bean;

import java.io.Serializable;
import java.util.List;

public class BoardWarningPerformanceData implements Serializable {
    public EarlyWarnInfoBean earlyWarnInfo;

    public static class EarlyWarnInfoBean {
        /**
         * The number is a separate field, not computed from the agents list, so the two can
         * differ.
         */
        public Integer number;
        public String module; //ENTER 入职预警 PENDING 待首单 PERFORMANCE 零业绩预警 LEAVE 离职预警

        public List<AgentsBean> agents;

        public static class AgentsBean {
            public String id;
            public String agentName;
            public String ownerCuId;
            public String entryTime;
            public String orgName;

        }
    }
}
