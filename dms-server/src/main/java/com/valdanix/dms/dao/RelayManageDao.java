/*
 * JPA repository over RelayManage rows, each linking one device id and name to a project code and
 * demand code pair. Its queries read or remove all rows of a pair, remove or re-point a single
 * device within a pair, and list one row per distinct pair for the scheduled refresh.
 */
package com.valdanix.dms.dao;

import com.valdanix.dms.entity.RelayManage;
import com.valdanix.util.jpa.BaseRepository;

import java.util.List;

import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface RelayManageDao extends BaseRepository<RelayManage, Long> {

    @Modifying
    @Query("delete from RelayManage where projectCode=:projectCode and demandCode=:demandCode ")
    void deleteByProjectCodeAndDemandCode(@Param("projectCode")String projectCode, @Param("demandCode")String demandCode);

    @Query(" from RelayManage where projectCode=:projectCode and demandCode=:demandCode ")
    List<RelayManage> getByProjectCodeAndDemandCode(@Param("projectCode")String projectCode, @Param("demandCode")String demandCode);

    /**
     * Grouping by both codes yields one row per pair; callers read only its codes and device type.
     */
    @Query(" from RelayManage group by projectCode,demandCode ")
    List<RelayManage> getByProjectCodeAndDemandCodeGroup();

    @Modifying
    @Query("delete from RelayManage where projectCode=:projectCode and demandCode=:demandCode and deviceId=:deviceId")
    void deleteByProjectCodeAndDemandCodeAndDeviceId(@Param("projectCode")String projectCode,
                                          @Param("demandCode") String demandCode,@Param("deviceId") String deviceId);

    /**
     * Changes only deviceId and leaves deviceName as it was, which is the field process matches on
     * during its next run.
     */
    @Modifying
    @Query("update RelayManage set deviceId=:deviceNewId where projectCode=:projectCode and demandCode=:demandCode and deviceId=:deviceId")
    void updateByDeviceId(@Param("projectCode")String projectCode,
                                          @Param("demandCode") String demandCode,@Param("deviceId") String deviceId,
                                          @Param("deviceNewId") String deviceNewId);




}
