/*
 * At startup, copies each owner–device binding from the database into Redis once, and keeps a flag
 * in the central cache so later restarts skip the copy. With phase 0 it starts before the phase-1
 * multi-topic caching task. start() runs the copy and logs any exception rather than propagating
 * it. The stop callbacks and isRunning do no work.
 */
package com.valdanix.dms.task;

import com.valdanix.dms.entity.DeviceOwner;
import com.valdanix.dms.service.DeviceOwnerRedisService;
import com.valdanix.dms.service.impl.DeviceOwnerServiceImpl;
import com.valdanix.util.redis.ICentralCacheService;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.SmartLifecycle;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
public class MoveDeviceOwner2RedisTask implements SmartLifecycle {
    private static final Logger logger = LoggerFactory.getLogger(MoveDeviceOwner2RedisTask.class);

    @Autowired
    private DeviceOwnerServiceImpl deviceOwnerService;

    @Autowired
    private DeviceOwnerRedisService deviceOwnerRedisService;

    @Autowired
    private ICentralCacheService ccs;

    /**
     * 设备 owner 记录已迁移到 redis 的标记
     */
    private static final String CCS_KEY_MOVED = "dms:device:owner:moved";

    @Override
    public boolean isAutoStartup() {
        return true;
    }

    @Override
    public void stop(Runnable callback) {
    }

    @Override
    public void start() {
        logger.info("start, try to move device owner records from mysql to redis");
        try {
            run();
        } catch (Exception e) {
            logger.error(e.toString(), e);
        }
    }

    @Override
    public void stop() {
    }

    @Override
    public boolean isRunning() {
        return false;
    }

    @Override
    public int getPhase() {
        // Phase 0 makes Spring start this task before the phase-1 multi-topic cache task.
        return 0;
    }

    private void run() {
        Boolean moved = ccs.getObject(CCS_KEY_MOVED, Boolean.class);
        // An absent flag (null) counts as "not moved", so the first run proceeds.
        if (moved != null && moved) {
            logger.warn("run, no need to move.");
            return;
        }
        List<DeviceOwner> list = deviceOwnerService.findAll();
        if (CollectionUtils.isEmpty(list)) {
            logger.warn("run, no device owner records in mysql");
            return;
        }
        // Records are not deduplicated, since each one carries its own owner/device pair; an owner
        // with two devices gets two bindDevice calls.
        for (DeviceOwner item : list) {
            deviceOwnerRedisService.bindDevice(item.getOwnerId(), item.getDeviceId());
        }
        // The flag is set only after every binding is written. An exception midway leaves it
        // unset, so the next start rebinds all records.
        ccs.putObject(CCS_KEY_MOVED, true);
        logger.info("run, all device owner records moved from mysql to redis");
    }
}
