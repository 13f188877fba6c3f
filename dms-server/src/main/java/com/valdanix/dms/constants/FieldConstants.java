package com.valdanix.dms.constants;

/**
 * Field names used as query or document keys.
 */
public class FieldConstants {

	public final static String DEVICE_ID = "deviceId";
	public final static String DEVICE_TYPE = "deviceType";
	public final static String STATISTIC_TIME = "statisticTime";
	/**
	 * Names of the statistics indexes on deviceId and on deviceType, each with statisticTime.
	 */
	public final static String DEVICE_ID_INDEX_NAME = "tag_dds";
	public final static String DEVICE_TYPE_INDEX_NAME = "tag_dys";
	
}
