/*
 * Keeps the RelayManage table and device-owner bindings in step, using the demand code as owner id
 * for every bind and unbind. add, update and delete change rows and bindings together for one pair
 * inside a transaction that rolls back on any exception. process reconciles a pair with remote
 * vehicle lists: it asks the OMS service which URLs serve the project and device type, loads all
 * of them, maps car code to device code, then unbinds and deletes rows whose name is gone or
 * rebinds and re-points rows whose device id changed.
 */
package com.valdanix.dms.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.valdanix.device.util.rest.RestTemplateUtils;
import com.valdanix.dms.dao.RelayManageDao;
import com.valdanix.dms.dto.RelayManageDto;
import com.valdanix.dms.entity.RelayManage;
import com.valdanix.dms.service.IRelayManageService;
import com.valdanix.dto.Result;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(rollbackFor = Exception.class)
public class RelayManageService  implements IRelayManageService{
    private static final Logger logger = LoggerFactory.getLogger(RelayManageService.class);
    /**
     * Base URL of the OMS service; process appends a path and query directly, so the value must
     * end with a slash.
     */
    @Value("${dms.omsUrl:http://203.0.113.10:8002/oms/}")
    private String omsUrl;

    @Autowired
    private DeviceOwnerServiceImpl deviceOwnerService;
    @Autowired
    private RelayManageDao relayManageDao;
    @Override
    public void add(RelayManageDto relayManageDto) {
        List<RelayManage> relayManages = Lists.newArrayList();
        Map<String,String> deviceIdName = relayManageDto.getDeviceIdName();
        // One row per map entry, each copying the DTO's matching properties; bind runs per device
        // before saveAll, so a bind failure throws before anything is saved.
        deviceIdName.forEach((key,value)->{
            RelayManage relayManage = new RelayManage();
            BeanUtils.copyProperties(relayManageDto,relayManage);
            // Two separate clock reads, so create and update times can differ by a millisecond.
            relayManage.setCreateTime(System.currentTimeMillis());
            relayManage.setUpdateTime(System.currentTimeMillis());
            relayManage.setDeviceId(key);
            relayManage.setDeviceName(value);
            relayManages.add(relayManage);
            //  绑定设备
            bind(relayManageDto.getDemandCode(),key);
        });

        relayManageDao.saveAll(relayManages);
    }

    /**
     * Replaces rather than merges: devices absent from the new map lose their binding and row, and
     * devices kept are unbound, bound again and saved with fresh timestamps.
     */
    @Override
    public void update(RelayManageDto relayManageDto) {
        //  先删除(解除绑定),再更新
        delete(relayManageDto.getProjectCode(),relayManageDto.getDemandCode());
        add(relayManageDto);
    }

    @Override
    public void delete(String projectCode, String demandCode) {
        // Rows are read first so each stored device can be unbound before the bulk delete removes
        // them.
        relayManageDao.getByProjectCodeAndDemandCode(projectCode,demandCode).forEach(relayManage -> unbind(demandCode,relayManage.getDeviceId()));
        relayManageDao.deleteByProjectCodeAndDemandCode(projectCode,demandCode);
    }

    @Override
    public Map<String, String> queryDeviceIdName(String projectCode, String demandCode) {
        // Keyed by device id, so if a pair holds the same id twice the last row read wins.
        List<RelayManage> relayManages = relayManageDao.getByProjectCodeAndDemandCode(projectCode,demandCode);
        Map<String,String> deviceIdNames = Maps.newHashMap();
        relayManages.forEach(relayManage -> deviceIdNames.put(relayManage.getDeviceId(),relayManage.getDeviceName()));
        return deviceIdNames;
    }

    @Override
    public List<RelayManage> getByProjectCodeAndDemandCodeGroup() {
        return relayManageDao.getByProjectCodeAndDemandCodeGroup();
    }

    @Override
    public void process(RelayManage model) {
        // Example: with omsUrl ending in /oms/, project P1 and type T, this yields
        // .../oms/device_management/queryUrlByTenantCode?tenantCode=P1&deviceType=T.
        String url = omsUrl+"device_management/queryUrlByTenantCode?tenantCode="+model.getProjectCode()+"&deviceType="+model.getDeviceType();
        Result<List<String>> result = RestTemplateUtils.getFromAcs(url);
        // A non-zero rc or an empty URL list ends the run before any row is read, so a failed
        // lookup unbinds nothing.
        if(result.getRc() != 0 || CollectionUtils.isEmpty(result.getRet())){
            return;
        }

        List<Map<String, Object>> dataMapList = load(result.getRet());
        // load returns null when any URL fails, which also ends the run here.
        if(CollectionUtils.isEmpty(dataMapList)){
            return;
        }
        Map<String,String> carNoDeviceId = Maps.newHashMap();
        // Entries without carCode are skipped; a later entry with the same carCode overwrites an
        // earlier one.
        for (Map<String, Object> map : dataMapList){
            String carCode = (String)map.get("carCode");
            String deviceCode = (String)map.get("deviceCode");
            if(carCode == null){
                continue;
            }
            carNoDeviceId.put(carCode,deviceCode);
        }
        List<RelayManage> comparison = relayManageDao.getByProjectCodeAndDemandCode(model.getProjectCode(),model.getDemandCode());
        comparison.forEach(relayManageOne -> {
           // The stored device name is matched against carCode. Example: a row named A1 with id D1
           // and a remote entry A1→D2 takes the rebind branch, while no A1 entry, or one with a
           // null deviceCode, takes the delete branch.
           String deviceId =  carNoDeviceId.get(relayManageOne.getDeviceName());
            if(deviceId == null){
                //  如果恢复的车辆信息中没有对比的车辆,此车辆就需要解除绑定并删除
                unbind(relayManageOne.getDemandCode(),relayManageOne.getDeviceId());
                relayManageDao.deleteByProjectCodeAndDemandCodeAndDeviceId(relayManageOne.getProjectCode(),relayManageOne.getDemandCode(),relayManageOne.getDeviceId());
            }else if (!deviceId.equals(relayManageOne.getDeviceId())){
                //  如果uuid发生变换,就更新数据库,并且解绑原来的uuid,绑定新的uuid
                unbind(relayManageOne.getDemandCode(),relayManageOne.getDeviceId());
                bind(relayManageOne.getDemandCode(),deviceId);
                // Matches on the old device id within the pair, which is still stored at this
                // point because the update runs last.
                relayManageDao.updateByDeviceId(relayManageOne.getProjectCode(),relayManageOne.getDemandCode(),relayManageOne.getDeviceId(),deviceId);
            }
        });

    }

    private void unbind(String ownerId,String deviceId){
        deviceOwnerService.unBindDevice(ownerId, Lists.newArrayList(deviceId));
    }
    private void bind(String ownerId,String deviceId){
        deviceOwnerService.bindDevice(ownerId, deviceId);
    }
    /**
     * All or nothing: data from every URL is merged, and any URL that throws or returns nothing
     * makes the whole result null.
     */
    private List<Map<String, Object>> load(List<String> urlList) {
        List<Map<String, Object>> dataList = Lists.newArrayList();
        for (String url : urlList) {
            JSONObject jo = null;
            try {
                jo = RestTemplateUtils.get(url);
            } catch (Exception e) {
                logger.warn("exception on url:{}", url, e);
            }
            if (jo == null) {
                //  有一个地址取不到车辆信息时不做对比, 以免把仍有效的车辆解绑删除
                return null;
            }
            dataList.addAll((List<Map<String, Object>>)jo.get("data"));
        }
        return dataList;
    }

}
