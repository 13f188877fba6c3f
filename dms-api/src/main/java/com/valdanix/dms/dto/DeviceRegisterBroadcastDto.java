/*
 * Holds one device registration change and the kind of change, for broadcasting; the no-argument
 * constructor and setters allow the fields to be filled one at a time.
 */
package com.valdanix.dms.dto;

/**
 * 设备注册信息变更的广播内容：注册信息及其操作类型
 */
public class DeviceRegisterBroadcastDto {
    /**
     * These strings spell the same words as the Operate constant names, for code that works with
     * raw text instead of the enum.
     */
    public static final String OPERATE_ADD = "add";
    public static final String OPERATE_UPDATE = "update";
    public static final String OPERATE_DELETE = "delete";

    public enum Operate {
        add, update, delete
    }

    private DeviceRegisterInfoDto register;
    private Operate operate;

    public DeviceRegisterBroadcastDto() {
    }

    /**
     * Stores both references as given; neither is checked for null.
     */
    public DeviceRegisterBroadcastDto(DeviceRegisterInfoDto registerInfo, Operate operate) {
        this.register = registerInfo;
        this.operate = operate;
    }

    public DeviceRegisterInfoDto getRegister() {
        return register;
    }

    public void setRegister(DeviceRegisterInfoDto register) {
        this.register = register;
    }

    public Operate getOperate() {
        return operate;
    }

    public void setOperate(Operate operate) {
        this.operate = operate;
    }
}
