/*
 * Serves a paged message-log query at GET /dms/getMsgLogs. It validates the time range and the
 * paging values, then passes every filter to MsgLogServiceImpl and wraps the returned QueryResult
 * in a success Result.
 */
package com.valdanix.dms.controller;

import com.valdanix.dms.entity.MsgLog;
import com.valdanix.dms.service.impl.MsgLogServiceImpl;
import com.valdanix.dto.QueryResult;
import com.valdanix.dto.Result;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/dms")
public class MsgLogController {
    private static final Logger logger = LoggerFactory.getLogger(MsgLogController.class);

    @Autowired
    MsgLogServiceImpl msgLogService;


    @RequestMapping(value = "/getMsgLogs", method = RequestMethod.GET)
    public Result<QueryResult<MsgLog>> getMsgLogs(String deviceType, String deviceCode,
                                                  String msgType,
                                                  Long beginTime, Long endTime,
                                                  Integer pageIndex,
                                                  Integer pageSize) {
        // The value logged as deviceId is the deviceCode parameter.
        logger.info("getMsgLogs - deviceType:{},deviceId:{},msgType:{},beginTime:{},endTime:{},pageIndex:{},pageSize:{}]", deviceType, deviceCode, msgType, beginTime, endTime, pageIndex, pageSize);
        // Both bounds must be present and non-zero, and begin must be strictly before end. For
        // example, begin=1000, end=1000 fails, and so do begin=0, end=5000.
        if (beginTime == null || endTime == null || beginTime >= endTime || beginTime == 0 || endTime == 0) {
            return Result.newFaild("无效的时间参数");
        }

        // Zero or negative values are rejected, so pages are counted from 1 at this layer. For
        // example, pageIndex=0 fails.
        if (pageIndex == null || pageSize == null || pageIndex <= 0 || pageSize <= 0) {
            return Result.newFaild("无效的分页参数");
        }

        // deviceType, deviceCode and msgType are not checked and may be null. There is no
        // try/catch, so service exceptions propagate to Spring.
        QueryResult<MsgLog> qr = msgLogService.getMsgLogs(deviceType, deviceCode, msgType,
                beginTime, endTime, pageIndex, pageSize);
        return Result.newSuccess(qr);
    }
}
