/*
 * At application startup under the "ali" profile, registers every device owner ID from the
 * database in the multi-topic owner cache, and does this only once across restarts. A Boolean flag
 * in the central cache records that the pass is done. start() runs the pass once and logs any
 * failure instead of rethrowing it. The stop methods do nothing.
 */
package com.valdanix.dms.task;

import com.google.common.collect.Sets;
import com.valdanix.dms.cache.DeviceOwnerMultiTopicCache;
import com.valdanix.dms.entity.DeviceOwner;
import com.valdanix.dms.service.impl.DeviceOwnerServiceImpl;
import com.valdanix.util.redis.ICentralCacheService;

import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.SmartLifecycle;
import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
@Profile("ali")
public class CacheMultiTopicDeviceOwnerTask implements SmartLifecycle {
    private static final Logger logger = LoggerFactory.getLogger(CacheMultiTopicDeviceOwnerTask.class);

    /**
     * 设备 owner 已缓存为 mps 多 topic 的标记
     */
    private static final String CCS_KEY_CACHED = "dms:device:owner:multiTopic:cached";

    @Autowired
    private ICentralCacheService ccs;

    @Autowired
    private DeviceOwnerServiceImpl deviceOwnerService;

    @Autowired
    private DeviceOwnerMultiTopicCache deviceOwnerMultiTopicCache;

    @Override
    public int getPhase() {
        // Spring starts lower phases first, so this phase-1 bean starts after the phase-0
        // owner-to-Redis move task.
        return 1;
    }

    @Override
    public boolean isAutoStartup() {
        return true;
    }

    @Override
    public void start() {
        logger.info("start, try to cache device owner with multi mps topic");
        // Any failure here is logged and swallowed, so it does not abort context startup; the pass
        // is simply retried on the next start.
        try {
            run();
        } catch (Exception e) {
            logger.error(e.toString(), e);
        }
    }

    @Override
    public boolean isRunning() {
        return false;
    }

    @Override
    public void stop() {
    }

    @Override
    public void stop(Runnable callback) {
    }

    private void run() {
        Boolean cached = ccs.getObject(CCS_KEY_CACHED, Boolean.class);
        // A missing key gives null, and null is treated as "not yet cached".
        if (cached != null && cached) {
            logger.warn("run, has been cached, no need to do again");
            return;
        }
        List<DeviceOwner> list = deviceOwnerService.findAll();
        if (CollectionUtils.isEmpty(list)) {
            logger.warn("run, no device owner records in mysql");
            return;
        }
        // The set collapses owners that have several devices, so each owner is put once; three
        // records for two owners yield two puts.
        Set<String> ownerIdSet = Sets.newHashSet();
        for (DeviceOwner item : list) {
            ownerIdSet.add(item.getOwnerId());
        }
        for (String item : ownerIdSet) {
            deviceOwnerMultiTopicCache.put(item);
        }
        // The flag is written only after every put succeeds. If a put throws, the flag stays unset
        // and the next startup repeats the whole pass.
        ccs.putObject(CCS_KEY_CACHED, true);
        logger.info("run, all device owners cached to be as mps multi topic");
    }
}
