/*
 * Keeps the latest message per device and message code in MongoDB as one document whose id joins
 * the two as deviceId_msgCode. save upserts that document while keeping its first createTime; find
 * reads by the same id through the repository and splits the id back into deviceId and msgCode for
 * the returned DTO.
 */
package com.valdanix.dms.mongo.dao;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.valdanix.dms.dto.DeviceMsgRealTimeDto;
import com.valdanix.dms.mongo.model.DeviceMsgRealTime;

import java.util.List;
import java.util.Map;

import org.bson.Document;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.Update;
import org.springframework.data.mongodb.core.query.UpdateDefinition;
import org.springframework.stereotype.Repository;

@Repository
public class DeviceMsgRealTimeDao {
    private static final Logger logger = LoggerFactory.getLogger(DeviceMsgRealTimeDao.class);

    @Autowired
    private IDeviceMsgRealTimeMongoRepository dao;
    @Autowired
    private MongoTemplate mongoTemplate;


    private String getId(String deviceId, String msgCode) {
        return deviceId + "_" + msgCode;
    }

    /**
     * Splits at the last underscore, so a deviceId may contain underscores but a msgCode must not:
     * "dev_01_temp" gives deviceId "dev_01" and msgCode "temp". An id with no underscore makes
     * substring(0, -1) throw.
     */
    private void setById(DeviceMsgRealTimeDto dto, String id) {
        int index = id.lastIndexOf("_");
        String deviceId = id.substring(0, index);
        String msgCode = id.substring(index + 1);
        dto.setDeviceId(deviceId);
        dto.setMsgCode(msgCode);
    }

    /**
     * 保存如果存在,则更新字段
     *
     * @param dto
     */
    public void save(DeviceMsgRealTimeDto dto) {
        long startTime = System.currentTimeMillis();
        DeviceMsgRealTime model = new DeviceMsgRealTime();
        BeanUtils.copyProperties(dto, model);
        model.setId(getId(dto.getDeviceId(), dto.getMsgCode()));
        // Both times get the same value, but on an existing record only updateTime changes, since
        // getUpdate writes createTime on insert only.
        model.setCreateTime(System.currentTimeMillis());
        model.setUpdateTime(model.getCreateTime());
        // Matches on the composite id: inserts when no document has it, otherwise updates that
        // document in place.
        mongoTemplate.upsert(getQuery(model), getUpdate(model), DeviceMsgRealTime.class);
        logger.debug("save - msg to realtime table mongo cost {}", System.currentTimeMillis() - startTime);
    }

    private Query getQuery(DeviceMsgRealTime model) {
        Criteria criteria = new Criteria();
        criteria.and("id").is(model.getId());
        return Query.query(criteria);
    }

    private UpdateDefinition getUpdate(DeviceMsgRealTime model) {
        Document document = new Document();
        mongoTemplate.getConverter().write(model, document);
        // Every converted field is written except id and createTime, which is written only when
        // the record is inserted, so an existing record keeps its original creation time.
        return Update.fromDocument(document, "id", "createTime").setOnInsert("createTime", model.getCreateTime());
    }

    /**
     * 查找
     *
     * @param deviceId
     * @param msgCode
     * @return
     */
    public DeviceMsgRealTimeDto find(String deviceId, String msgCode) {
        // A missing document yields null after a warning instead of an exception.
        DeviceMsgRealTime model = dao.findById(getId(deviceId, msgCode)).orElse(null);
        if (model == null) {
            logger.warn("no record in db. deviceId:{} msgCode:{}", deviceId, msgCode);
            return null;
        }
        return model2Dto(model);
    }

    private DeviceMsgRealTimeDto model2Dto(DeviceMsgRealTime model) {
        DeviceMsgRealTimeDto dto = new DeviceMsgRealTimeDto();
        BeanUtils.copyProperties(model, dto);
        // deviceId and msgCode are taken from the id, overwriting whatever copyProperties copied.
        setById(dto, model.getId());
        return dto;
    }

    /**
     * 获取指定设备的实时消息
     *
     * @param deviceIds
     * @param msgCodes
     * @return
     */
    public Map<String, List<DeviceMsgRealTimeDto>> find(List<String> deviceIds,
                                                        List<String> msgCodes) {
        // One lookup per device and code, so 3 devices with 4 codes cost 12 queries; each device
        // gets an entry (an empty list if nothing matched), and a repeated deviceId replaces its
        // earlier entry.
        Map<String, List<DeviceMsgRealTimeDto>> deviceMap = Maps.newHashMap();
        for (String deviceId : deviceIds) {
            List<DeviceMsgRealTimeDto> dtoList = Lists.newArrayList();
            for (String msgCode : msgCodes) {
                DeviceMsgRealTimeDto dto = find(deviceId, msgCode);
                if (dto == null) {
                    continue;
                }
                dtoList.add(dto);
            }
            deviceMap.put(deviceId, dtoList);
        }
        return deviceMap;
    }
}
