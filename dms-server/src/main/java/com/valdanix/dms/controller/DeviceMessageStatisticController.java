/*
 * Provides two POST endpoints for message counts: a paged query driven by a QueryCondition body
 * and a statistics query driven by a StatisticsCriteria body. Both log the body as JSON with
 * fastjson and delegate to the injected IDeviceMessageStatistic. Exceptions raised inside the try
 * blocks reach the caller as a failure Result instead of propagating.
 */
package com.valdanix.dms.controller;

import com.alibaba.fastjson.JSON;
import com.valdanix.device.util.query.QueryCondition;
import com.valdanix.dms.dto.StatisticsCriteria;
import com.valdanix.dms.service.IDeviceMessageStatistic;
import com.valdanix.dms.util.ParamUtil;
import com.valdanix.dto.QueryResult;
import com.valdanix.dto.Result;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/dms/msg/count")
public class DeviceMessageStatisticController {
    private static final Logger logger = LoggerFactory.getLogger(DeviceMessageStatisticController.class);

    @Autowired
    IDeviceMessageStatistic deviceMessageStatistic;

    @RequestMapping(value = "/getPage", method = RequestMethod.POST)
    public Result<?> getPage(@RequestBody QueryCondition condition){
        Result<?> result = null;

        logger.info("statistics getPage - criteria: {}", JSON.toJSONString(condition));

        try {
            QueryResult<?> queryResult = deviceMessageStatistic.getPage(condition);
            result = Result.newSuccess(queryResult);
        } catch (IllegalArgumentException e) {
            logger.warn(e.toString(),e);
            result = Result.newFaild(e.getMessage());
        } catch (Exception e) {
            logger.error(e.toString(),e);
            result = Result.newFaild(e.toString());
        }

        return result;
    }
    
    @RequestMapping(value = "/getStatistics", method = RequestMethod.POST)
    public Result<?> getStatistics(@RequestBody StatisticsCriteria criteria){
        Result<?> result = null;

        logger.info("getStatistics - criteria: {}", JSON.toJSONString(criteria));
        try {
            // The time check runs before the query, so if it throws, the service is never called.
            // An IllegalArgumentException from it lands in the warn branch below.
            ParamUtil.checkTime(criteria);
            QueryResult<?> queryResult = deviceMessageStatistic.getStatistics(criteria);
            result = Result.newSuccess(queryResult);
        } catch (IllegalArgumentException e) {
            logger.warn(e.toString(),e);
            result = Result.newFaild(e.getMessage());
        } catch (Exception e) {
            logger.error(e.toString(),e);
            result = Result.newFaild(e.toString());
        }

        return result;
    }
    
    
}
