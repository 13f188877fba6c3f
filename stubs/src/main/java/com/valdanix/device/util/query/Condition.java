// Stand-in for the maker's query helpers: one filter, a field code, an operate such as EQ or GTE
// and a value.
package com.valdanix.device.util.query;

public class Condition {
    private String code;
    private String operate;
    private Object value;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getOperate() {
        return operate;
    }

    public void setOperate(String operate) {
        this.operate = operate;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
