package com.jallero.trade;

public class Shake {
	private int userId;
	private int showId;
	private String showType;
	private String showText;
	private String showImg;
	private String applyId;
	private double showAmount;
	private long createTime;
	private int deal;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getShowId() {
		return showId;
	}

	public void setShowId(int showId) {
		this.showId = showId;
	}

	public String getShowType() {
		return showType;
	}

	public void setShowType(String showType) {
		this.showType = showType;
	}

	public String getShowText() {
		return showText;
	}

	public void setShowText(String showText) {
		this.showText = showText;
	}

	public String getShowImg() {
		return showImg;
	}

	public void setShowImg(String showImg) {
		this.showImg = showImg;
	}

	public String getApplyId() {
		return applyId;
	}

	public void setApplyId(String applyId) {
		this.applyId = applyId;
	}

	public double getShowAmount() {
		return showAmount;
	}

	public void setShowAmount(double showAmount) {
		this.showAmount = showAmount;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setDeal(int deal) {
		this.deal = deal;
	}
}
