/*
 * Manages the device rows attached to a dispatch demand and keeps device ownership, keyed by
 * demand code, in step with them through IDeviceOwnerService. Writes run in a transaction rolled
 * back on any exception, and rows are flushed before binding or unbinding. Paged reads use the
 * JDBC DAO, which joins in demand fields; per-demand reads copy JPA entities into DTOs.
 */
package com.valdanix.dms.service;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.valdanix.dms.dao.DispatchDemandDeviceJdbcDao;
import com.valdanix.dms.dao.IDispatchDemandDeviceDao;
import com.valdanix.dms.dto.DispatchDemandDeviceDto;
import com.valdanix.dms.dto.DispatchDemandDevicesDto;
import com.valdanix.dms.dto.DispatchDemandDto;
import com.valdanix.dms.entity.DispatchDemandDevice;
import com.valdanix.dms.util.query.QueryCriteria;
import com.valdanix.dto.QueryResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 类
 * <p/>
 * 发布记录明细Service实现
 */
@Service
public class DispatchDemandDeviceServiceImpl implements IDispatchDemandDeviceService {
    private Logger logger = LoggerFactory.getLogger(DispatchDemandDeviceServiceImpl.class);

    @Autowired
    private IDispatchDemandDeviceDao dao;
    
    @Autowired
    private DispatchDemandDeviceJdbcDao jdbcDao;
    
    @Autowired
    private IDispatchDemandService demandService;
    
    @Autowired
    private IDeviceOwnerService deviceOwnerService;
    
    @Override
	public QueryResult<DispatchDemandDeviceDto> findPage(QueryCriteria criteria) {
    	return jdbcDao.findPage(criteria);
    }

    /**
     * Returns null rather than an empty list when the demand has no rows; each entity is copied
     * into a DTO by matching property names.
     */
    @Override
    public List<DispatchDemandDeviceDto> findByDemandId(Long demandId) {
        List<DispatchDemandDevice> modelList = dao.findByDemandId(demandId);
        
        if (CollectionUtils.isEmpty(modelList)) {
            return null;
        }

        List<DispatchDemandDeviceDto> dtoList = Lists.newArrayList();
        for (DispatchDemandDevice model : modelList) {
            DispatchDemandDeviceDto dto = new DispatchDemandDeviceDto();
            BeanUtils.copyProperties(model, dto);
            dtoList.add(dto);
        }
        return dtoList;
    }


    /**
     * The demand is resolved by code first, so an unknown code fails with IllegalArgumentException
     * before any row is written. Only device id and name come from the input; each row gets its
     * own create time, with update time equal to it. Rows are flushed before dmsBind so that
     * insert errors surface and roll back before any ownership is bound.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void add(DispatchDemandDevicesDto dto) {
        long time = System.currentTimeMillis();

        DispatchDemandDto demandDto = getDemand(dto.getDemandCode());
        if (demandDto == null) {
            throw new IllegalArgumentException("demandCode对应的需求记录不存在");
        }
        Long demandId = demandDto.getId();

        List<DispatchDemandDevice> deviceModelList = new ArrayList<>();
        List<String> deviceIdList = new ArrayList<>();
        for (DispatchDemandDeviceDto deviceDto : dto.getDeviceList()) {
        	DispatchDemandDevice deviceModel = new DispatchDemandDevice();
            deviceModel.setCreateTime(System.currentTimeMillis());
            deviceModel.setUpdateTime(deviceModel.getCreateTime());
            deviceModel.setDemandId(demandId);

            deviceModel.setDeviceId(deviceDto.getDeviceId());
            deviceModel.setDeviceName(deviceDto.getDeviceName());
            deviceModelList.add(deviceModel);
            deviceIdList.add(deviceModel.getDeviceId());
        }

        dao.saveAll(deviceModelList);
        dao.flush();

        logger.info("add end. cost[{}]", System.currentTimeMillis() - time);

        dmsBind(dto.getDemandCode(), deviceIdList);
    }

    private DispatchDemandDto getDemand(String demandCode) {
        return demandService.getDemand(demandCode);
    }


    /**
     * The old device id is captured before the setters overwrite it because rebindOnUpdate needs
     * it; an unknown id throws IllegalArgumentException.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void update(DispatchDemandDeviceDto dto) {
    	DispatchDemandDevice model = dao.findById(dto.getId()).orElseThrow(() -> new IllegalArgumentException("id对应的记录不存在"));
        String oldDeviceId = model.getDeviceId();

        model.setUpdateTime(System.currentTimeMillis());
        model.setDeviceId(dto.getDeviceId());
        model.setDeviceName(dto.getDeviceName());

        dao.saveAndFlush(model);
        logger.info("update - updated record to db, {}", JSON.toJSONString(model));

        rebindOnUpdate(model.getDemandId(), oldDeviceId, model.getDeviceId());
    }

    /**
     * Does nothing when the id is unchanged; otherwise a change from A to B under demand code X
     * unbinds A from X and binds B to X.
     */
    private void rebindOnUpdate(Long demandId, String oldDeviceId, String deviceId) {
        if (oldDeviceId.equals(deviceId)) {
            return;
        }
        logger.info("rebindOnUpdate - deviceId updated from {} to {}", oldDeviceId, deviceId);

        DispatchDemandDto demandDto = demandService.findById(demandId);
        deviceOwnerService.unBindDevice(demandDto.getDemandCode(), Collections.singletonList(oldDeviceId));
        logger.info("rebindOnUpdate - unbind demandCode:{} deviceId:{}", demandDto.getDemandCode(), oldDeviceId);

        deviceOwnerService.bindDevice(demandDto.getDemandCode(), deviceId);
        logger.info("rebindOnUpdate - bind demandCode:{} deviceId:{}", demandDto.getDemandCode(), deviceId);
    }
    
    /**
     * Rows are deleted one by one, and their device ids are grouped by demand so that unbinding
     * runs once per demand: rows (1, A), (1, B) and (2, C) give {1=[A, B], 2=[C]}. A missing id
     * makes get() throw, which rolls back the transaction.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void delete(List<Long> idList) {
    	Map<Long, List<String>> demandDeviceMap = new HashMap<>();
    	List<String> deviceIdList = null;
    	
        for (Long id : idList) {
        	DispatchDemandDevice model = dao.findById(id).get();
            dao.delete(model);
            
            deviceIdList = demandDeviceMap.get(model.getDemandId());
            if (deviceIdList == null) {
            	deviceIdList = new ArrayList<>();
            	demandDeviceMap.put(model.getDemandId(), deviceIdList);
            }
            deviceIdList.add(model.getDeviceId());
        }
        
        unbindOnDelete(demandDeviceMap);
    }

    /**
     * Each demand id is mapped back to its code because ownership is keyed by code.
     */
    private void unbindOnDelete(Map<Long, List<String>> demandDeviceMap) {
        for (Map.Entry<Long, List<String>> entry : demandDeviceMap.entrySet()) {
            DispatchDemandDto demandDto = demandService.findById(entry.getKey());
            dmsUnbind(demandDto.getDemandCode(), entry.getValue());
        }
    }

    /**
     * Old rows are batch-deleted and unbound before add inserts and binds the new list. Because
     * add is called on this object rather than through the Spring proxy, it joins this
     * transaction.
     */
    @Override
	@Transactional(rollbackFor = Exception.class)
	public void emptyAndReplace(DispatchDemandDevicesDto dto) {
		DispatchDemandDto demand = getDemand(dto.getDemandCode());
		if (demand == null) {
			throw new IllegalArgumentException("demandCode对应的需求记录不存在");
		}

		List<DispatchDemandDevice> modelList = dao.findByDemandId(demand.getId());
		dao.deleteInBatch(modelList);
		logger.info("emptyAndReplace - deleted. demand:{} devices:{}", JSON.toJSONString(demand), JSON.toJSONString(modelList));

		// unbind old
		List<String> deviceIdList = modelList.stream().map(DispatchDemandDevice::getDeviceId).collect(Collectors.toList());
		dmsUnbind(demand.getDemandCode(), deviceIdList);
		
		// 发布新记录
		add(dto);
		
		logger.info("emptyAndReplace - added records. demand:{} items:{}", JSON.toJSONString(demand), dto.getDeviceList().size());
	}
    
    /**
     * Binds devices one at a time, logging the elapsed time; an empty list only logs.
     */
    private void dmsBind(String demandCode, List<String> deviceIdList) {
        long time = System.currentTimeMillis();
        logger.info("dmsBind - start. demandCode:{} deviceIdList:{}", demandCode, JSON.toJSONString(deviceIdList));

        for (String deviceId : deviceIdList) {
            deviceOwnerService.bindDevice(demandCode, deviceId);
        }

        logger.info("dmsBind - end, cost[{}]. demandCode:{} deviceIdList:{}", System.currentTimeMillis() - time, demandCode, JSON.toJSONString(deviceIdList));
    }
    /**
     * Unlike dmsBind, this passes the whole list in one unBindDevice call.
     */
    private void dmsUnbind(String demandCode, List<String> deviceIdList) {
        long time = System.currentTimeMillis();
        logger.info("dmsUnbind - start. demandCode:{} deviceIdList:{}", demandCode, JSON.toJSONString(deviceIdList));

        deviceOwnerService.unBindDevice(demandCode, deviceIdList);

        logger.info("dmsUnbind - end cost[{}]. demandCode:{} deviceIdList:{}", System.currentTimeMillis() - time, demandCode, JSON.toJSONString(deviceIdList));
    }
}
