/*
 * Bundles the manager data board's separate results, each kept in its own ReturnResult wrapper.
 * houseData and customerData share one payload type.
 */
package com.calriria.agent.core.bean;

import com.calriria.agent.service.network.ReturnResult;

import java.util.List;

public class ManagerDataBoardAllData {
    public ReturnResult<List<BoardRankingPerformanceData>> rankingList;
    public ReturnResult<List<BoardWarningPerformanceData>> warningDataList;
    public ReturnResult<BoardAgentBrokersData> agentBrokersData;
    public ReturnResult<BoardPerformanceData> performanceData;
    public ReturnResult<BoardWarningPerformanceData> rankingData;
    public ReturnResult<BoardHouseCustomerData> houseData;
    public ReturnResult<BoardHouseCustomerData> customerData;


}
