// Stand-in for the maker's DAS library: the names of the Kafka topics that DAS nodes read what
// DMS sends them from, one a device type (every node) and one a node.
package com.valdanix.das;

public class DasTopic {

    public static String getDasTopic(String deviceType) {
        return "dms2das_" + deviceType;
    }

    public static String getDasNodeTopic(String nodeId) {
        return "dms2das_node_" + nodeId;
    }
}
