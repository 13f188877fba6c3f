/*
 * Sends DAS messages through Kafka into a running DMS and checks what comes out: cached device and
 * node status, connection logs, real-time records, message logs, routing of commands to node and
 * type topics, data forwarded to a mocked SDS service and republished, and hourly statistics.
 * Kafka delivery is asynchronous, so most checks poll with await or a Mockito timeout before they
 * assert.
 */
package com.valdanix.dms.deploy;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.ArgumentMatchers.argThat;
import static org.mockito.Mockito.timeout;
import static org.mockito.Mockito.verify;

import com.alibaba.fastjson.JSONObject;
import com.valdanix.das.DasTopic;
import com.valdanix.das.msg.DasConnectionMsg;
import com.valdanix.das.msg.DeviceConnectionMsg;
import com.valdanix.das.msg.DeviceDataMsg;
import com.valdanix.das.msg.DeviceMsg;
import com.valdanix.dms.DmsKafkaTopics;
import com.valdanix.dms.entity.DeviceMessageStatistic;
import com.valdanix.dms.util.DateUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * DAS messages put on Kafka, and what DMS makes of them.
 */
class DasMessageTest extends DmsTestBase {
    private final String type = uniqueId("T");
    /**
     * The device id DMS derives is the type joined with 001, the id that fromDevice sets.
     */
    private final String device = type + "001";
    private final String node = uniqueId("n");
    /**
     * The window starts one minute before the test instance is made, so rows written during the
     * test fall inside it.
     */
    private final long begin = System.currentTimeMillis() - 60000;

    @AfterEach
    void clean() {
        jdbc.update("delete from device_connection_log where device_id = ?", device);
        jdbc.update("delete from das_connection_log where node_id = ?", node);
        // Both status keys are cleared, because connecting writes the device status and also
        // reaches the node's status entry.
        redis.delete(List.of("dms:device:status:" + device, "dms:das:status:" + node));
        cleanMessagesOf(type);
    }

    /**
     * Sets the source type, the fixed id 001, the code and the current time on the given message,
     * and returns it for chaining.
     */
    private <T extends DeviceMsg> T fromDevice(T msg, String msgCode) {
        msg.setSourceDeviceType(type);
        msg.setSourceDeviceId("001");
        msg.setMsgCode(msgCode);
        msg.setTimestamp(System.currentTimeMillis());
        return msg;
    }

    private void connect(boolean connected) throws Exception {
        DeviceConnectionMsg msg = fromDevice(new DeviceConnectionMsg(), null);
        msg.setDasNodeId(node);
        msg.setConnected(connected);
        sendToDms(msg);
        // Polls until the cached status shows the requested state, since the message is handled
        // asynchronously after sending.
        await(() -> {
            JSONObject status = get("/dms/getDeviceStatus", "deviceId", device).getJSONObject("ret");
            return status != null && status.getBooleanValue("connected") == connected;
        });
    }

    private JSONObject window(String url, String... filters) throws Exception {
        List<String> params = new ArrayList<>(List.of(filters));
        // The window runs from begin to one minute after now, page 1 of size 10, and is appended
        // after the caller's filters.
        params.addAll(List.of("beginTime", String.valueOf(begin), "endTime", String.valueOf(System.currentTimeMillis() + 60000),
                "pageIndex", "1", "pageSize", "10"));
        return get(url, params.toArray(new String[0])).getJSONObject("ret");
    }

    @Test
    void deviceConnectionGivesStatusNodeSetAndLogAndNodeDisconnectClearsTheSet() throws Exception {
        connect(true);
        assertThat(get("/dms/getDeviceStatus", "deviceId", device).getJSONObject("ret").getString("nodeId")).isEqualTo(node);
        // The second id has no cached status, so the batch holds only the connected device.
        assertThat(get("/dms/getDeviceStatusBatch", "deviceIds", device, "deviceIds", type + "999").getJSONArray("ret")).hasSize(1);
        assertThat(get("/dms/getDasStatus", "nodeId", node).getJSONObject("ret").getJSONArray("onlineDeviceIdSet")).containsExactly(device);
        JSONObject logs = window("/dms/getDeviceConnectionLogsByDeviceId", "deviceId", device);
        assertThat(logs.getLongValue("totalCount")).isEqualTo(1);
        assertThat(logs.getJSONArray("list").getJSONObject(0).getString("nodeId")).isEqualTo(node);
        // With no msgCode, the real-time record is kept under the type's name and reads back split as it was stored.
        await(() -> get("/dms/getMsgByDeviceIdAndMsgCode", "deviceId", device, "msgCode", "DEVICECONNECTION").getJSONObject("ret") != null);
        JSONObject realTime = get("/dms/getMsgByDeviceIdAndMsgCode", "deviceId", device, "msgCode", "DEVICECONNECTION").getJSONObject("ret");
        assertThat(realTime.getString("deviceId")).isEqualTo(device);
        assertThat(realTime.getString("msgCode")).isEqualTo("DEVICECONNECTION");

        // connected is never set on this node message, and the test expects its log row to read
        // false and the node status to be cleared.
        DasConnectionMsg down = fromDevice(new DasConnectionMsg(), null);
        down.setDasNodeId(node);
        sendToDms(down);
        await(() -> get("/dms/getDasStatus", "nodeId", node).get("ret") == null);
        JSONObject dasLogs = window("/dms/getDasConnectionLogsByNodeId", "nodeId", node);
        assertThat(dasLogs.getJSONArray("list").getJSONObject(0).getBooleanValue("connected")).isFalse();
    }

    @Test
    void cleanConnectionLogRemovesOnlyRowsOlderThanTheSetting() throws Exception {
        long day = 24L * 3600 * 1000;
        // day is a long, so 31 * day, 2,678,400,000 ms, does not overflow int.
        jdbc.update("insert into device_connection_log (device_id, node_id, connected, create_time) values (?, ?, 1, ?)", device, node, System.currentTimeMillis() - 31 * day);
        jdbc.update("insert into device_connection_log (device_id, node_id, connected, create_time) values (?, ?, 0, ?)", device, node, System.currentTimeMillis() - 29 * day);

        assertThat(get("/dms/cleanConnectionLog").getIntValue("rc")).isZero();
        // Only the row that is 29 days old, the one stored with connected 0, is expected to
        // survive the clean.
        assertThat(jdbc.queryForList("select connected from device_connection_log where device_id = ?", Boolean.class, device)).containsExactly(false);
    }

    @Test
    void messagesAreLoggedAndSendMsgGoesToTheNodeOnlyWhileConnected() throws Exception {
        sendToDms(fromDevice(new DeviceMsg(), "report"));
        // A plain DeviceMsg is expected to appear once in the message log, with type MSG.
        await(() -> window("/dms/getMsgLogs", "deviceType", type, "deviceCode", device, "msgType", "MSG").getLongValue("totalCount") == 1);

        connect(true);
        DeviceMsg command = new DeviceMsg();
        command.setSourceDeviceType("APP");
        command.setSourceDeviceId("app1");
        command.setTargetDeviceType(type);
        command.setTargetDeviceId("001");
        // A unique code for each command lets readTopic pick out this message among earlier ones.
        command.setMsgCode(uniqueId("move-"));
        assertThat(postJson("/dms/sendMsg", command).getIntValue("rc")).isZero();
        // While the device is connected, the command is expected on both the node's topic and the
        // type's topic.
        assertThat(readTopic(DasTopic.getDasNodeTopic(node), command.getMsgCode())).hasSize(1);
        assertThat(readTopic(DasTopic.getDasTopic(type), command.getMsgCode())).hasSize(1);

        connect(false);
        command.setMsgCode(uniqueId("stop-"));
        assertThat(postJson("/dms/sendMsg", command).getIntValue("rc")).isZero();
        assertThat(readTopic(DasTopic.getDasTopic(type), command.getMsgCode())).hasSize(1);
        // Once the device is disconnected, the command still reaches the type topic but no longer
        // the node topic.
        assertThat(readTopic(DasTopic.getDasNodeTopic(node), command.getMsgCode())).isEmpty();
    }

    @Test
    void deviceDataReachesSdsIsRepublishedStoredAsRealTimeAndCounted() throws Exception {
        DeviceDataMsg data = fromDevice(new DeviceDataMsg(), uniqueId("data-"));
        data.setParams(Map.of("temp", 21.5));
        sendToDms(data);

        // Waits up to 30 seconds for the mocked SDS call that carries this device's single temp
        // factor.
        verify(sdsApiService, timeout(30000)).addData(argThat(d -> d.getDeviceCode().equals(device)
                && d.getDeviceFactorDataList().size() == 1 && d.getDeviceFactorDataList().get(0).getDeviceFactorCode().equals("temp")));
        assertThat(readTopic(DmsKafkaTopics.getTopicWhenPublish(type, "001"), data.getMsgCode())).hasSize(1);
        await(() -> get("/dms/getMsgByDeviceIdAndMsgCode", "deviceId", device, "msgCode", data.getMsgCode()).getJSONObject("ret") != null);
        assertThat(get("/dms/getMsgByDeviceIdAndMsgCode", "deviceId", device, "msgCode", data.getMsgCode())
                .getJSONObject("ret").getJSONObject("paramMap").getDouble("temp")).isEqualTo(21.5);
        Long hour = DateUtil.getHourFirst();
        // The statistic row is keyed by device id, an underscore and the start of the current hour
        // in milliseconds, and is read back with that hour.
        DeviceMessageStatistic statistic = statisticDao.queryById(device + "_" + hour, hour);
        assertThat(statistic.getHourCount()).isEqualTo(1);
    }
}
