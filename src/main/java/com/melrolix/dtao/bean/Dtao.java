/*
 * Serializable bean that is passed between screens as an Intent extra. AlixActivity reads it under
 * the key dtao to build its order string. It holds order fields (subject, body, total_fee,
 * out_trade_no), a paymode, the fields appid, noncestr, packageValue, partnerid, prepayid,
 * timestamp and sign, and a cars string. Every field has a plain getter and setter with no checks.
 */
package com.melrolix.dtao.bean;

import java.io.Serializable;

/**
 * 页面传来的订单、支付和购物车数据
 */
public class Dtao implements Serializable {
	/**
	 * A fixed version id keeps the serialized form stable when the extra is read back.
	 */
	private static final long serialVersionUID = 1L;

	private String subject;
	private String body;
	/**
	 * The amount is kept as text and goes into the order string unchanged, for example 0.01.
	 */
	private String total_fee;
	private String out_trade_no;
	/**
	 * This is a primitive, so it is 0 when never set.
	 */
	private int paymode;
	private String appid;
	private String noncestr;
	/**
	 * Named packageValue because package is a Java keyword.
	 */
	private String packageValue;
	private String partnerid;
	private String prepayid;
	private String timestamp;
	private String sign;
	private String cars;

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getTotal_fee() {
		return total_fee;
	}

	public void setTotal_fee(String total_fee) {
		this.total_fee = total_fee;
	}

	public String getOut_trade_no() {
		return out_trade_no;
	}

	public void setOut_trade_no(String out_trade_no) {
		this.out_trade_no = out_trade_no;
	}

	public int getPaymode() {
		return paymode;
	}

	public void setPaymode(int paymode) {
		this.paymode = paymode;
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getNoncestr() {
		return noncestr;
	}

	public void setNoncestr(String noncestr) {
		this.noncestr = noncestr;
	}

	public String getPackageValue() {
		return packageValue;
	}

	public void setPackageValue(String packageValue) {
		this.packageValue = packageValue;
	}

	public String getPartnerid() {
		return partnerid;
	}

	public void setPartnerid(String partnerid) {
		this.partnerid = partnerid;
	}

	public String getPrepayid() {
		return prepayid;
	}

	public void setPrepayid(String prepayid) {
		this.prepayid = prepayid;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getCars() {
		return cars;
	}

	public void setCars(String cars) {
		this.cars = cars;
	}
}
