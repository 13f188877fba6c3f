/*
 * Links tenants to devices. Each device id is saved as its own DeviceTenant row through
 * DeviceTenantDao. Links can be deleted by row id, by tenant, by device, or by both together.
 * Reads return DeviceTenantDto copies made with Spring's BeanUtils.copyProperties, which copies
 * properties that share a name and have a compatible type. Every method hands straight to the DAO,
 * with no state kept between calls.
 */
package com.valdanix.dms.service.impl;

import com.valdanix.dms.dao.DeviceTenantDao;
import com.valdanix.dms.dto.DeviceTenantDto;
import com.valdanix.dms.entity.DeviceTenant;
import com.valdanix.dms.service.IDeviceTenantService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DeviceTenantServiceImpl implements IDeviceTenantService {
    @Autowired
    private DeviceTenantDao dao;

    @Override
    public void add(String tenantId, List<String> deviceIdList) {
        for (String deviceId : deviceIdList) {
            DeviceTenant deviceTenant = new DeviceTenant();
            deviceTenant.setCreateTime(System.currentTimeMillis());
            deviceTenant.setUpdateTime(System.currentTimeMillis());
            deviceTenant.setTenantId(tenantId);
            deviceTenant.setDeviceId(deviceId);
            dao.save(deviceTenant);
        }
    }

    @Override
    public void deleteByIdList(List<String> idList) {
        for (String id : idList) {
            dao.deleteById(Long.parseLong(id));
        }
    }

    @Override
    public void deleteByTenantIdAndDeviceId(String tenantId, String deviceId) {
        dao.deleteByTenantIdAndDeviceId(tenantId, deviceId);
    }

    @Override
    public void deleteByTenantId(String tenantId) {
        dao.deleteByTenantId(tenantId);
    }

    @Override
    public void deleteByDeviceId(String deviceId) {
        dao.deleteByDeviceId(deviceId);
    }

    @Override
    public List<DeviceTenantDto> getByDeviceId(String deviceId) {
        List<DeviceTenant> deviceTenants = dao.getByDeviceId(deviceId);
        List<DeviceTenantDto> deviceTenantDtoList = new ArrayList<>();

        for (DeviceTenant deviceTenant : deviceTenants) {
            DeviceTenantDto deviceTenantDto = new DeviceTenantDto();
            BeanUtils.copyProperties(deviceTenant, deviceTenantDto);
            deviceTenantDtoList.add(deviceTenantDto);
        }

        return deviceTenantDtoList;
    }

    @Override
    public List<DeviceTenantDto> getByTenantId(String tenantId) {
        List<DeviceTenant> deviceTenants = dao.getByTenantId(tenantId);
        List<DeviceTenantDto> deviceTenantDtoList = new ArrayList<>();

        for (DeviceTenant deviceTenant : deviceTenants) {
            DeviceTenantDto deviceTenantDto = new DeviceTenantDto();
            BeanUtils.copyProperties(deviceTenant, deviceTenantDto);
            deviceTenantDtoList.add(deviceTenantDto);
        }

        return deviceTenantDtoList;
    }

    @Override
    public List<DeviceTenantDto> getByDeviceType(String deviceType) {
        List<DeviceTenant> deviceTenants = dao.getByDeviceType(deviceType);
        List<DeviceTenantDto> deviceTenantDtoList = new ArrayList<>();

        for (DeviceTenant deviceTenant : deviceTenants) {
            DeviceTenantDto deviceTenantDto = new DeviceTenantDto();
            BeanUtils.copyProperties(deviceTenant, deviceTenantDto);
            deviceTenantDtoList.add(deviceTenantDto);
        }

        return deviceTenantDtoList;
    }
}
