/*
 * Carries one payment option: its numeric id, its display name, whether it is paid online, and a
 * payment sum held as a String, so the sum must be parsed before any arithmetic.
 */
package com.jallero.trade;

public class PayMethod {

	private int paymentId;
	private String paymentSum;
	private boolean online;
	private String paymentName;
	
	public int getPaymentId() {
		return paymentId;
	}
	public void setPaymentId(int payment_id) {
		this.paymentId = payment_id;
	}
	public String getPaymentSum() {
		return paymentSum;
	}
	public void setPaymentSum(String payment_sum) {
		this.paymentSum = payment_sum;
	}
	public boolean isOnline() {
		return online;
	}
	public void setOnline(boolean is_online) {
		this.online = is_online;
	}
	public String getPaymentName() {
		return paymentName;
	}
	public void setPaymentName(String payment_name) {
		this.paymentName = payment_name;
	}
	
}
