package com.valdanix.dms;

/**
 * Kafka topics that DMS publishes device messages to.
 */
public class DmsKafkaTopics {

    private static final String TOPIC_PREFIX = "dms_data_";

    /**
     * One topic a device type, e.g. dms_data_AGV; the device id is the message key.
     */
    public static String getTopicWhenPublish(String deviceType, String deviceId) {
        // deviceId takes no part in the name, and a null deviceType yields "dms_data_null".
        return TOPIC_PREFIX + deviceType;
    }
}
