/*
 * Callback that receives the list of owner extension records after a customer query.
 */
package com.calriria.agent.house.callback;

import com.calriria.agent.house.bean.HouseModelWrapper;

import java.util.List;

/**
 *
 * 获取集合信息
 */
public interface IHouseOwnerInterface {
    void afterQueryCustomer(List<HouseModelWrapper.HouseDetailOwnerDto.OwnerExtDto> list);
}
