/*
 * Stores and aggregates DeviceMessageStatistic documents in MongoDB, picking the collection from a
 * timestamp through ColNameUtil. Reads by id, page queries and saves go through getAndEnsureIndex,
 * which creates two compound indexes when a collection is not yet known to exist; existedColSet
 * remembers confirmed collections so later calls skip the server check. getStatistics builds a
 * match, project, group and regroup pipeline, runs it once to count groups, then appends sort,
 * skip and limit and runs it again for the page.
 */
package com.valdanix.dms.mongo.dao;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Sets;
import com.mongodb.BasicDBObject;
import com.valdanix.device.util.query.SortInfo;
import com.valdanix.dms.constants.FieldConstants;
import com.valdanix.dms.dto.StatisticsCriteria;
import com.valdanix.dms.entity.DeviceMessageStatistic;
import com.valdanix.dms.util.ColNameUtil;
import com.valdanix.dms.util.MultiConditionQueryUtil;
import com.valdanix.dto.QueryResult;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.bson.Document;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.aggregation.Aggregation;
import org.springframework.data.mongodb.core.aggregation.AggregationOperation;
import org.springframework.data.mongodb.core.aggregation.AggregationResults;
import org.springframework.data.mongodb.core.aggregation.Field;
import org.springframework.data.mongodb.core.aggregation.Fields;
import org.springframework.data.mongodb.core.aggregation.GroupOperation;
import org.springframework.data.mongodb.core.aggregation.ProjectionOperation;
import org.springframework.data.mongodb.core.index.CompoundIndexDefinition;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.stereotype.Repository;

@Repository
public class DeviceMessageStatisticDao {
    private static final Logger logger = LoggerFactory.getLogger(DeviceMessageStatisticDao.class);

    private static final String DAY = "Day";
    private static final String HOUR = "Hour";

    @Autowired
    private MongoTemplate mongoTemplate;

    /**
     * Concurrent set since the singleton repository may be called concurrently; only positive
     * answers are cached, so a missing collection is asked about again on every call.
     */
    private Set<String> existedColSet = Sets.newConcurrentHashSet();

    private boolean isCollectionExisted(String colName) {
        if (existedColSet.contains(colName)) {
            return true;
        }
        // Names are never removed from the set, so a collection dropped after caching still counts
        // as existing.
        boolean exists = mongoTemplate.collectionExists(colName);
        if (exists) {
            existedColSet.add(colName);
            return true;
        }
        return false;
    }

    public String getColName(Long time) {
        return ColNameUtil.getStatisticColName(time);
    }

    /**
     * Even a read goes through getAndEnsureIndex, so looking up a time with no collection yet
     * creates its indexes first.
     */
    public DeviceMessageStatistic queryById(String id, Long time) {
        String colName = getAndEnsureIndex(time);
        return mongoTemplate.findById(id, DeviceMessageStatistic.class, colName);
    }

    public void save(DeviceMessageStatistic entity) {
        String colName = getAndEnsureIndex(entity.getStatisticTime());
        mongoTemplate.save(entity, colName);
    }

    public List<DeviceMessageStatistic> getPage(Query query, Long time) {
        String colName = getAndEnsureIndex(time);

        return mongoTemplate.find(query, DeviceMessageStatistic.class,
                colName);
    }

    /**
     * Uses getColName directly, so counting never triggers index creation; the long count is cast
     * to int.
     */
    public int getCount(Query query, Long time) {
        return (int) mongoTemplate.count(query, getColName(time));
    }

    public QueryResult<?> getStatistics(StatisticsCriteria sc, Long time) {
        String colName = getColName(time);
        List<AggregationOperation> operationList = new ArrayList<>();
        // 构建筛选条件
        List<Criteria> criteriaList = MultiConditionQueryUtil.getCriteriaList(sc.getFilterPropertyMap());
        Criteria criteria = new Criteria().andOperator(criteriaList.toArray(new Criteria[0]));
        operationList.add(Aggregation.match(criteria));

        // At least one group field is required: groupFieldArr[0] is read below, and an empty list
        // throws ArrayIndexOutOfBoundsException.
        String[] groupFieldArr = sc.getGroupFieldList().toArray(new String[0]);
        // 处理第一级
        List<String> projectFieldList = new ArrayList<>(sc.getGroupFieldList());
        projectFieldList.add("hourCount");
        ProjectionOperation project = Aggregation.project(projectFieldList.toArray(new String[0]));
        project = projectAddTimeFields(project, "statisticTime");
        operationList.add(project);
        // 处理第二级
        GroupOperation group = Aggregation.group(groupFieldArr)
                .count().as("totalCount")
                .sum("hourCount").as("totalHourCount");
        // Each set of equal group-field values gets totalCount (its document count) and
        // totalHourCount (summed hourCount); with several fields _id is a sub-document of them,
        // with one it is the bare value.
        operationList.add(group);

        ImmutableMap.Builder<Object, Object> builder = ImmutableMap.builder()
                .put("totalCount", "$totalCount")
                .put("totalHourCount", "$totalHourCount");
        // Starts at 1 because the first group field becomes the key of the outer group; the rest
        // are carried into each pushed entry from _id.
        for (int i=1; i<groupFieldArr.length; i++) {
            builder.put(groupFieldArr[i], "$_id." + groupFieldArr[i]);
        }

        // 按第一个分组字段再次分组
        Fields fields = null;
        // Example with groupFieldList [deviceType, deviceId]: the outer key is read from
        // $_id.deviceType and each data entry holds totalCount, totalHourCount and deviceId; with
        // only [deviceType] the key is $_id itself.
        if (groupFieldArr.length == 1) {
            fields = Fields.from(Fields.field(groupFieldArr[0], "$_id"));
        } else {
            fields = Fields.from(Fields.field(groupFieldArr[0], "$_id."+groupFieldArr[0]));
        }
        // The map is converted with fastjson and pushed, so each outer group collects one entry
        // per inner group in its data array.
        GroupOperation group2 = Aggregation.group(fields).push(JSON.toJSON(builder.build())).as("data");
        operationList.add(group2);

        // Moves _id back under the first group field's name and drops _id, giving documents like
        // {deviceType, data:[...]}.
        ProjectionOperation project2 = Aggregation.project("data")
                .andInclude(Fields.from(Fields.field(groupFieldArr[0], "$_id"))).andExclude("_id");
        operationList.add(project2);
        // 获取总数
        Aggregation aggregation = Aggregation.newAggregation(operationList).withOptions(Aggregation.newAggregationOptions().allowDiskUse(true).build());
        long timeStart = System.currentTimeMillis();
        AggregationResults<BasicDBObject> results = mongoTemplate.aggregate(aggregation, colName, BasicDBObject.class);
        // The total is the number of distinct first-field values after filtering, counted before
        // sort and paging are appended.
        int totalCount = results.getMappedResults().size();
        logger.info("statistics totalCount[{}] cost[{}]. aggregation: {}", totalCount, System.currentTimeMillis()-timeStart, aggregation);

        // 加上排序
        for (SortInfo item : sc.getSortValueMap()) {
            // item.getSort() is upper-cased, so asc or DESC both work; any other word makes
            // valueOf throw IllegalArgumentException. Sort codes name fields of the final
            // documents.
            Sort sort = Sort.by(Sort.Direction.valueOf(item.getSort().toUpperCase()), item.getCode());
            operationList.add(Aggregation.sort(sort));
        }
        // 加上分页
        long skip = sc.getPageIndex() * sc.getPageSize();
        // Example: pageIndex 2 with pageSize 20 skips 40 groups and returns groups 41 to 60.
        operationList.add(Aggregation.skip(skip));
        operationList.add(Aggregation.limit(sc.getPageSize()));


        // The whole pipeline, matching and grouping included, runs a second time with sort and
        // paging appended; timeStart is not reset, so the next log's cost covers both runs.
        aggregation = Aggregation.newAggregation(operationList).withOptions(Aggregation.newAggregationOptions().allowDiskUse(true).build());
        results = mongoTemplate.aggregate(aggregation, colName, BasicDBObject.class);
        logger.info("statistics pageList size[{}] cost[{}]. aggregation: {}", results.getMappedResults().size(), System.currentTimeMillis()-timeStart, aggregation);

        return new QueryResult<>(results.getMappedResults(), totalCount);
    }

    /**
     * The name is not added to the cache here; the next call confirms the collection on the server
     * and caches it then.
     */
    public String getAndEnsureIndex(Long time) {
        String colName = getColName(time);
        if (isCollectionExisted(colName)) {
            return colName;
        }
        ensureIndex(colName);
        return colName;
    }

    /**
     * Each index is built in its own try block, so a failure of the first still lets the second be
     * attempted; failures are only logged, never rethrown.
     */
    private void ensureIndex(String colName) {
        logger.info("ensureIndex - collection[{}] with statisticIndex, start", colName);
        long time = System.currentTimeMillis();

        try {
            // Document keeps insertion order, which fixes the compound key order: deviceId, then
            // statisticTime, both ascending.
            Document indexOptions = new Document();
            indexOptions.put("deviceId", 1);
            indexOptions.put("statisticTime", 1);
            CompoundIndexDefinition indexDefine = new CompoundIndexDefinition(indexOptions);
            indexDefine.background();
            indexDefine.named(FieldConstants.DEVICE_ID_INDEX_NAME);
            mongoTemplate.indexOps(colName).ensureIndex(indexDefine);
        } catch (Exception e) {
            logger.error(String.format("创建tag的索引失败，异常信息：%s", e.getMessage()),e);
        }

        try {
            Document indexOptions = new Document();
            indexOptions.put("deviceType", 1);
            indexOptions.put("statisticTime", 1);
            CompoundIndexDefinition indexDefine = new CompoundIndexDefinition(indexOptions);
            indexDefine.background();
            indexDefine.named(FieldConstants.DEVICE_TYPE_INDEX_NAME);
            mongoTemplate.indexOps(colName).ensureIndex(indexDefine);
        } catch (Exception e) {
            logger.error(String.format("创建tag的索引失败，异常信息：%s", e.getMessage()),e);
        }
        logger.info("ensureIndex - collection[{}] with deviceGpsTimeIndex, cost[{}]", colName, System.currentTimeMillis()-time);
    }

    /**
     * Each expression adds the epoch date (parameter [0]), 28800000 ms (eight hours) and the
     * field's millisecond value to get a date, then takes its day of month or hour, projected as
     * timeField plus "Day" or "Hour".
     */
    private ProjectionOperation projectAddTimeFields(ProjectionOperation project, String timeField) {
        String dateExpression = "{$add:{[0],28800000,'$"+timeField+"'}";
        return project.andExpression("{$dayOfMonth:" + dateExpression + "}}", new Object[]{new Date(0)}).as(timeField+DAY)
                .andExpression("{$hour:" + dateExpression + "}}", new Object[]{new Date(0)}).as(timeField+HOUR);
    }
}
