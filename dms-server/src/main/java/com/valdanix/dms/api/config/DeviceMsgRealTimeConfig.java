/*
 * Binds the properties under device.msg.realtime into a Spring configuration bean that holds one
 * Boolean flag and one URL string, through plain getters and setters.
 */
package com.valdanix.dms.api.config;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConfigurationProperties(prefix="device.msg.realtime")
public class DeviceMsgRealTimeConfig {

    /**
     * Starts false, so the flag is off unless the property is set.
     */
    private Boolean upMsgToAli = false;
    private String dmsUrl;

    public Boolean getUpMsgToAli() {
        return upMsgToAli;
    }

    public void setUpMsgToAli(Boolean upMsgToAli) {
        this.upMsgToAli = upMsgToAli;
    }

    public String getDmsUrl() {
        return dmsUrl;
    }

    public void setDmsUrl(String dmsUrl) {
        this.dmsUrl = dmsUrl;
    }
}
