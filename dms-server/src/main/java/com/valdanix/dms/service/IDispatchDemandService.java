/*
 * Contract for dispatch demands; the device service uses its lookups by id and by code to move
 * between the two keys.
 */
package com.valdanix.dms.service;

import com.valdanix.dms.dto.DispatchDemandDto;
import com.valdanix.dms.util.query.QueryCriteria;
import com.valdanix.dto.QueryResult;

/**
 * 类
 * <p/>
 * 发布记录Service
 */
public interface IDispatchDemandService {

    public void save(DispatchDemandDto dto);

    public QueryResult<DispatchDemandDto> findPage(QueryCriteria criteria);

    public void deleteById(Long id);

    public DispatchDemandDto findById(Long id);
    
    DispatchDemandDto getDemand(String demandCode);
}
