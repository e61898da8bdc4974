package com.jallero.trade;

import android.os.Parcel;
import android.os.Parcelable;

public class PayWay implements Parcelable {
	private int payID;
	private String payName;

	public PayWay() {
	}

	private PayWay(Parcel in) {
		payID = in.readInt();
		payName = in.readString();
	}

	public int getPayID() {
		return payID;
	}

	public void setPayID(int payID) {
		this.payID = payID;
	}

	public String getPayName() {
		return payName;
	}

	public void setPayName(String payName) {
		this.payName = payName;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(payID);
		dest.writeString(payName);
	}

	public static final Parcelable.Creator<PayWay> CREATOR = new Parcelable.Creator<PayWay>() {
		@Override
		public PayWay createFromParcel(Parcel in) {
			return new PayWay(in);
		}

		@Override
		public PayWay[] newArray(int size) {
			return new PayWay[size];
		}
	};
}
