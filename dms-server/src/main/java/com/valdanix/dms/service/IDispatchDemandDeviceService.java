/*
 * Contract for reading and changing the devices under a dispatch demand: bulk additions and
 * replacements name the demand by code, while updates and deletions name rows by id.
 */
package com.valdanix.dms.service;

import com.valdanix.dms.dto.DispatchDemandDeviceDto;
import com.valdanix.dms.dto.DispatchDemandDevicesDto;
import com.valdanix.dms.util.query.QueryCriteria;
import com.valdanix.dto.QueryResult;

import java.util.List;

/**
 * 类
 * <p/>
 * 发布记录明细Service
 */
public interface IDispatchDemandDeviceService {
	public QueryResult<DispatchDemandDeviceDto> findPage(QueryCriteria criteria); 
	
    public List<DispatchDemandDeviceDto> findByDemandId(Long demandId);

    public void add(DispatchDemandDevicesDto dto);

    public void update(DispatchDemandDeviceDto dto);

    public void delete(List<Long> idList);

	public void emptyAndReplace(DispatchDemandDevicesDto dto);

}
