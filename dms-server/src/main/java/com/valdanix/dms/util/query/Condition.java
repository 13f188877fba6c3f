/*
 * Holds one query criterion as a mutable bean of a field key, an operator string and an untyped
 * value, set through either constructor or the setters. The nested Operate enum pairs each
 * operator key with its symbol text and a description.
 */
package com.valdanix.dms.util.query;

/**
 * 描述: 条件
 */
public class Condition {

	private String code;		// 键值
	private String operate;		// 操作符
	private Object value;		// 数值

	/**
	 * Leaves all three fields null until the setters are called.
	 */
	public Condition() {

	}

	public Condition(String code, String operate, Object value) {
		this.code = code;
		this.operate = operate;
		this.value = value;
	}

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

	public enum Operate {
		IS("IS", "is", "是"),
		ISNOT("ISNOT", "is not", "不是"),
		EQ("EQ", "=", "等于"),
		NEQ("NEQ", "!=", "不等于"),
		IN("IN", "IN", "在某个范围"),
		NIN("NIN", "NOT IN", "不在某个范围"),
		GT("GT", ">", "大于"),
		LT("LT", "<", "小于"),
		GTE("GTE", ">=", "大于等于"),
		LTE("LTE", "<=", "小于等于"),
		LIKE("LIKE", "LIKE", "模糊匹配"),
		LLIKE("LLIKE", "LLIKE", "模糊匹配开始"),
		RLIKE("RLIKE", "RLIKE", "模糊匹配结束");

		/**
		 * Key and desc have no getters, so outside this enum only value is readable.
		 */
		String key;
		String value;
		String desc;

		Operate(String key, String value, String desc) {
			this.key = key;
			this.value = value;
			this.desc = desc;
		}
		/**
		 * Returns the symbol text, such as ">=" for GTE or "NOT IN" for NIN.
		 */
		public String getValue() {
			return value;
		}
	}
}
