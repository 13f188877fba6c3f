/*
 * Contract for keeping device bindings per project and demand code: add, replace, delete and query
 * a pair, list distinct pairs, and reconcile one pair against remote data.
 */
package com.valdanix.dms.service;

import com.valdanix.dms.dto.RelayManageDto;
import com.valdanix.dms.entity.RelayManage;

import java.util.List;
import java.util.Map;

public interface IRelayManageService {

    void add(RelayManageDto relayManageDto);

    void update(RelayManageDto relayManageDto);

    void delete(String projectCode,String demandCode);

    Map<String,String> queryDeviceIdName(String projectCode,String demandCode);

    List<RelayManage> getByProjectCodeAndDemandCodeGroup();

    void process(RelayManage relayManage);
}
