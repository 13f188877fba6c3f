/*
 * Exposes HTTP endpoints under /dms/dispatch/manage to register, replace, remove and list the
 * devices tied to a project code and demand code pair. The add and update handlers check that both
 * codes and the device map are present before calling the service. All four handlers catch any
 * exception from the service, log it, and return its message as a failure Result rather than
 * letting it become an error response.
 */
package com.valdanix.dms.controller;

import com.alibaba.fastjson.JSON;
import com.google.common.base.Strings;
import com.valdanix.dms.dto.RelayManageDto;
import com.valdanix.dms.service.IRelayManageService;
import com.valdanix.dto.Result;

import org.apache.commons.collections4.MapUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/dms/dispatch/manage")
public class RelayManageController {
    private Logger logger = LoggerFactory.getLogger(RelayManageController.class);
    @Autowired
    private IRelayManageService relayManageService;

    @RequestMapping(value = "add", method = RequestMethod.POST)
    public Result<?> add(@RequestBody RelayManageDto relayManageDto) {
        // Serialises the whole body with fastjson for the log, so every device id and name in the
        // map is written on each call.
        logger.info("the Method[add] receive relayManageDto is [{}]", JSON.toJSONString(relayManageDto));
        // Checks stop at the first missing field, so a body lacking both codes reports only
        // projectCode.
        if (Strings.isNullOrEmpty(relayManageDto.getProjectCode())) {
            return Result.newFaild("projectCode 不能为空。");
        }
        if (Strings.isNullOrEmpty(relayManageDto.getDemandCode())) {
            return Result.newFaild("demandCode 不能为空。");
        }
        // Map keys become device ids and values become device names; an empty map would leave add
        // with nothing to store.
        if (MapUtils.isEmpty(relayManageDto.getDeviceIdName())) {
            return Result.newFaild("deviceIdName 不能为空。");
        }
        // The service is transactional with rollback on any exception, so database changes made
        // before a failure are undone, and the exception message goes back to the caller.
        try {
            relayManageService.add(relayManageDto);
        } catch (Exception e) {
            logger.warn(e.toString(), e);
            return Result.newFaild(e.getMessage());
        }
        return Result.newSuccess();
    }

    /**
     * The service deletes every stored row for the pair and re-adds from this map, so the map must
     * hold the full device set and not only the changed entries.
     */
    @RequestMapping(value = "update", method = RequestMethod.POST)
    public Result<?> update(@RequestBody RelayManageDto relayManageDto) {
        logger.info("the Method[update] receive relayManageDto is [{}]", JSON.toJSONString(relayManageDto));
        if (Strings.isNullOrEmpty(relayManageDto.getProjectCode())) {
            return Result.newFaild("projectCode 不能为空。");
        }
        if (Strings.isNullOrEmpty(relayManageDto.getDemandCode())) {
            return Result.newFaild("demandCode 不能为空。");
        }
        if (MapUtils.isEmpty(relayManageDto.getDeviceIdName())) {
            return Result.newFaild("deviceIdName 不能为空。");
        }

        try {
            relayManageService.update(relayManageDto);
        } catch (Exception e) {
            logger.warn(e.toString(), e);
            return Result.newFaild(e.getMessage());
        }
        return Result.newSuccess();
    }

    @RequestMapping(value = "delete", method = RequestMethod.GET)
    public Result<?> delete(@RequestParam String projectCode, @RequestParam String demandCode) {
        logger.info("the Method[delete] receive projectCode is [{}],demandCode [{}]", projectCode, demandCode);
        try {
            relayManageService.delete(projectCode, demandCode);
        } catch (Exception e) {
            logger.warn(e.toString(), e);
            return Result.newFaild(e.getMessage());
        }
        return Result.newSuccess();
    }

    /**
     * Returns the stored device id to name map for the pair; a pair with no rows gives an empty
     * map inside a success Result.
     */
    @RequestMapping(value = "queryDeviceIdName", method = RequestMethod.GET)
    public Result<?> queryDeviceIdName(@RequestParam String projectCode, @RequestParam String demandCode) {
        logger.info("the Method[queryDeviceIdName] receive projectCode is [{}],demandCode [{}]", projectCode, demandCode);
        try {
            return Result.newSuccess(relayManageService.queryDeviceIdName(projectCode, demandCode));
        } catch (Exception e) {
            logger.warn(e.toString(), e);
            return Result.newFaild(e.getMessage());
        }
    }


}
