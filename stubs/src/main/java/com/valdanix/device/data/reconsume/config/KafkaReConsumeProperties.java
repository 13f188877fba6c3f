// Stand-in for the maker's re-consume library: what a data consumer needs to reach Kafka.
package com.valdanix.device.data.reconsume.config;

public class KafkaReConsumeProperties {
    private String bootstrapServers;
    private String groupId;

    public String getBootstrapServers() {
        return bootstrapServers;
    }

    public void setBootstrapServers(String bootstrapServers) {
        this.bootstrapServers = bootstrapServers;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
