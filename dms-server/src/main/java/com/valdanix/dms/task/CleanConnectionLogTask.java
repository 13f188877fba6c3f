/*
 * Deletes device connection log rows by id range once a day at midnight, as set by the Spring cron
 * expression. run times the work and logs any exception, so a failed run ends there and the next
 * day's run still happens. run0 passes the DAO a cutoff of now minus the configured number of days
 * and gets back the lowest and highest ids to clean. It then calls batchDeleteById with rising
 * upper bounds, 1000 ids apart.
 */
package com.valdanix.dms.task;

import com.alibaba.fastjson.JSON;
import com.valdanix.dms.dao.DeviceConnectionLogDao;

import org.joda.time.LocalDateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * 删除N天前的设备上下线记录数据
 *
 * 每天凌晨0点执行, 按id分批删除, 每批 1000条数据.
 */
@Component
public class CleanConnectionLogTask {
    private final Logger logger = LoggerFactory.getLogger(CleanConnectionLogTask.class);

    @Autowired
    private DeviceConnectionLogDao deviceConnectionLogDao;

    @Value("${dms.clean.connectionLog.days}")
    private Integer days;

    @Scheduled(cron = "0 0 0 * * ?")
    public void run() {
        logger.info("clean device_connection_log start, days:{}", days);
        long time = System.currentTimeMillis();

        try {
            run0();
            logger.info("clean device_connection_log end, cost:{}", (System.currentTimeMillis() - time));
        } catch (Exception e) {
            logger.error("clean device_connection_log exception, cost:{}", (System.currentTimeMillis() - time), e);
        }

    }

    private void run0() {
        // The cutoff is in epoch milliseconds, taken from local time. For example, days=30 gives
        // the moment exactly thirty days before now.
        long time = LocalDateTime.now().minusDays(days).toDate().getTime();
        Object[] idArr = (Object[]) deviceConnectionLogDao.queryNeedCleanedLogIds(time);
        logger.info("clean device_connection_log, needCleanedLogIds:{}", JSON.toJSONString(idArr));

        // The query must return a two-element array of [min, max]. Any other shape, or a null
        // bound, ends the run without deleting anything.
        if (idArr == null || idArr.length != 2 || idArr[0] == null || idArr[1] == null) {
            return;
        }
        long min = ((Number) idArr[0]).longValue();
        long max = ((Number) idArr[1]).longValue();
        logger.info("clean device_connection_log, id: {} ~ {}", min, max);

        int idLength = 1000;
        // Each call passes only an upper id bound. With min=1 and max=2500, the bounds are 1000,
        // 2000, then 2500. The last one is clamped to max, so no bound above max is ever sent.
        for (long id = min; id <= max; id += idLength) {
            if (id + idLength - 1 > max) {
                deviceConnectionLogDao.batchDeleteById(max);
            } else {
                deviceConnectionLogDao.batchDeleteById(id + idLength - 1);
            }

        }

    }

}
