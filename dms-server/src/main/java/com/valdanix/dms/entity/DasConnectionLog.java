/*
 * JPA entity with one row per DAS node connect or disconnect event, holding the node id, the
 * connected flag and the creation time. DasConnectionLogServiceImpl filters these rows by nodeId
 * and by a createTime range, and sorts its pages by createTime.
 */
package com.valdanix.dms.entity;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;

/**
 * Connect or disconnect of a DAS node.
 */
@Entity
public class DasConnectionLog {
    /**
     * Left null on new rows; the database assigns it through an identity column on insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private String nodeId;
    private boolean connected;
    private Long createTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }
}
