package com.valdanix.dms.constants;

/**
 * Field names used as query or document keys.
 */
public class FieldConstants {

	public final static String DEVICE_ID = "deviceId";
	public final static String DEVICE_TYPE = "deviceType";
	public final static String STATISTIC_TIME = "statisticTime";
	/**
	 * These two are mutable statics, unlike the constants above.
	 */
	public static String tagIndexNamedds = "tag_dds";
	public static String tagIndexNamedys = "tag_dys";
	
}
