package com.jallero.trade;

import android.os.Parcel;
import android.os.Parcelable;

public class ApkInfo implements Parcelable {
	private String apkPath;
	private String changeLog;
	private String versionName;
	private int versionCode;

	public ApkInfo() {
	}

	private ApkInfo(Parcel in) {
		apkPath = in.readString();
		changeLog = in.readString();
		versionName = in.readString();
		versionCode = in.readInt();
	}

	public String getApkPath() {
		return apkPath;
	}

	public void setApkPath(String apkPath) {
		this.apkPath = apkPath;
	}

	public String getChangeLog() {
		return changeLog;
	}

	public void setChangeLog(String changeLog) {
		this.changeLog = changeLog;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(apkPath);
		dest.writeString(changeLog);
		dest.writeString(versionName);
		dest.writeInt(versionCode);
	}

	public static final Parcelable.Creator<ApkInfo> CREATOR = new Parcelable.Creator<ApkInfo>() {
		@Override
		public ApkInfo createFromParcel(Parcel in) {
			return new ApkInfo(in);
		}

		@Override
		public ApkInfo[] newArray(int size) {
			return new ApkInfo[size];
		}
	};
}
