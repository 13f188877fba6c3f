/*
 * Pairs a DAS node id, fixed at construction, with a mutable set of device ids reported online on
 * that node.
 */
package com.valdanix.dms.dto;

import java.util.Set;

/**
 * Devices currently online on one DAS node.
 */
public class DasStatus {
    private String nodeId;
    /**
     * Null until setOnlineDeviceIdSet is called; the getter hands out the stored set itself, not a
     * copy.
     */
    private Set<String> onlineDeviceIdSet;

    public DasStatus(String nodeId) {
        this.nodeId = nodeId;
    }

    public String getNodeId() {
        return nodeId;
    }

    public Set<String> getOnlineDeviceIdSet() {
        return onlineDeviceIdSet;
    }

    public void setOnlineDeviceIdSet(Set<String> onlineDeviceIdSet) {
        this.onlineDeviceIdSet = onlineDeviceIdSet;
    }
}
