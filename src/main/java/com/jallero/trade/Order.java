package com.jallero.trade;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Order {
	private final String fingerPrint = UUID.randomUUID().toString().replace("-", "");
	private int deliverId;
	private int shippingId;
	private int payId;
	private int invoiceId;

	public void setDeliverId(int deliverId) {
		this.deliverId = deliverId;
	}

	public String toJSONString() throws JSONException {
		JSONObject order = new JSONObject();
		order.put("deliverId", deliverId);
		order.put("shippingId", shippingId);
		order.put("payId", payId);
		order.put("invoiceId", invoiceId);
		return order.toString();
	}

	public String getFingerPrint() {
		return fingerPrint;
	}

	public static class OrderDelivery {
		private int deliveryId;
		private String consignee;
		private int provinceId;
		private String provinceName;
		private int cityId;
		private String cityName;
		private int districtId;
		private String districtName;
		private String street;
		private String tel;
		private String mobile;
		private String email;
		private String zipCode;

		public int getDeliveryId() {
			return deliveryId;
		}

		public void setDeliveryId(int deliveryId) {
			this.deliveryId = deliveryId;
		}

		public String getConsignee() {
			return consignee;
		}

		public void setConsignee(String consignee) {
			this.consignee = consignee;
		}

		public int getProvinceId() {
			return provinceId;
		}

		public void setProvinceId(int provinceId) {
			this.provinceId = provinceId;
		}

		public String getProvinceName() {
			return provinceName;
		}

		public void setProvinceName(String provinceName) {
			this.provinceName = provinceName;
		}

		public int getCityId() {
			return cityId;
		}

		public void setCityId(int cityId) {
			this.cityId = cityId;
		}

		public String getCityName() {
			return cityName;
		}

		public void setCityName(String cityName) {
			this.cityName = cityName;
		}

		public int getDistrictId() {
			return districtId;
		}

		public void setDistrictId(int districtId) {
			this.districtId = districtId;
		}

		public String getDistrictName() {
			return districtName;
		}

		public void setDistrictName(String districtName) {
			this.districtName = districtName;
		}

		public String getStreet() {
			return street;
		}

		public void setStreet(String street) {
			this.street = street;
		}

		public String getTel() {
			return tel;
		}

		public void setTel(String tel) {
			this.tel = tel;
		}

		public String getMobile() {
			return mobile;
		}

		public void setMobile(String mobile) {
			this.mobile = mobile;
		}

		public String getEmail() {
			return email;
		}

		public void setEmail(String email) {
			this.email = email;
		}

		public String getZipCode() {
			return zipCode;
		}

		public void setZipCode(String zipCode) {
			this.zipCode = zipCode;
		}
	}

	public static class OrderInvoice {
		private int invoiceID = -1;
		private int invoiceType;
		private int invoiceTitleID;
		private String title;
		private String content;

		public int getInvoiceType() {
			return invoiceType;
		}

		public void setInvoiceType(int invoiceType) {
			this.invoiceType = invoiceType;
		}

		public int getInvoiceTitleID() {
			return invoiceTitleID;
		}

		public void setInvoiceTitleID(int invoiceTitleID) {
			this.invoiceTitleID = invoiceTitleID;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public int getInvoiceID() {
			return invoiceID;
		}

		public void setInvoiceID(int invoiceID) {
			this.invoiceID = invoiceID;
		}
	}
}
