/*
 * Every thirty minutes, fetches one row per project and demand code pair and runs the service's
 * reconciliation on each in turn.
 */
package com.valdanix.dms.task;

import com.valdanix.dms.entity.RelayManage;
import com.valdanix.dms.service.IRelayManageService;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class RelayManageTask {
    private static final Logger logger = LoggerFactory.getLogger(RelayManageTask.class);
    @Autowired
    private IRelayManageService relayManageService;
    /**
     * Fires at minutes 0 and 30 of every hour.
     */
    @Scheduled(cron = "0 0/30 * * * ? ")
    private void run(){
        logger.info("begin run refresh relay manage job ---->");
        List<RelayManage> relayManages  = relayManageService.getByProjectCodeAndDemandCodeGroup();
        if(CollectionUtils.isEmpty(relayManages)){
            return;
        }

        // A failing pair is logged and skipped so the rest still run; each process call goes
        // through the transactional service, so only that pair's database changes roll back.
        for (RelayManage relayManage : relayManages) {
            try {
                relayManageService.process(relayManage);
            } catch (Exception e) {
                logger.error(e.toString(),e);
            }
        }

    }
}
