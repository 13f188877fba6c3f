// Stand-in for the client of the maker's DSS data storage service: the raw factor values of one
// device at a time.
package com.valdanix.platform.dss.dto;

import java.util.LinkedHashMap;
import java.util.Map;

public class FactorsRawData {
    private Long datetime;
    private String deviceCode;
    private Map<String, Object> values = new LinkedHashMap<>();

    public Long getDatetime() {
        return datetime;
    }

    public void setDatetime(Long datetime) {
        this.datetime = datetime;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public Map<String, Object> getValues() {
        return values;
    }

    public void addValue(String code, Object value) {
        values.put(code, value);
    }
}
