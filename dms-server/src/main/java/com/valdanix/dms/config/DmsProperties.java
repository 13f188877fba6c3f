/*
 * Holds four Boolean switches bound from properties under the dms prefix. The class carries no
 * @Configuration or @Component, so it becomes a bean only when it is registered separately, for
 * example through @EnableConfigurationProperties or a properties scan.
 */
package com.valdanix.dms.config;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * dms的配置
 *
 */
@ConfigurationProperties(prefix="dms")
public class DmsProperties {

	/**
	 * None of the fields has a default, so each stays null until its property is bound, and
	 * unboxing an unset one to boolean throws NullPointerException.
	 */
	private Boolean statisticsEnabled;
	private Boolean msgDbSaveEnabled;
	private Boolean latestMsgDbSaveEnabled;
	private Boolean disabledConnectionFind;

	public Boolean getStatisticsEnabled() {
		return statisticsEnabled;
	}

	public void setStatisticsEnabled(Boolean statisticsEnabled) {
		this.statisticsEnabled = statisticsEnabled;
	}

	public Boolean getMsgDbSaveEnabled() {
		return msgDbSaveEnabled;
	}

	public void setMsgDbSaveEnabled(Boolean msgDbSaveEnabled) {
		this.msgDbSaveEnabled = msgDbSaveEnabled;
	}

	public Boolean getLatestMsgDbSaveEnabled() {
		return latestMsgDbSaveEnabled;
	}

	public void setLatestMsgDbSaveEnabled(Boolean latestMsgDbSaveEnabled) {
		this.latestMsgDbSaveEnabled = latestMsgDbSaveEnabled;
	}

	public Boolean getDisabledConnectionFind() {
		return disabledConnectionFind;
	}

	public void setDisabledConnectionFind(Boolean disabledConnectionFind) {
		this.disabledConnectionFind = disabledConnectionFind;
	}
}
