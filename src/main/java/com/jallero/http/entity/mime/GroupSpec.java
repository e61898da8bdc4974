package com.jallero.http.entity.mime;

public class GroupSpec {
	private int groupId;
	private String groupName;
	private String groupPrivilegePsrice;
	private int isDefault;
	private int stock;

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupPrivilegePsrice() {
		return groupPrivilegePsrice;
	}

	public void setGroupPrivilegePsrice(String groupPrivilegePsrice) {
		this.groupPrivilegePsrice = groupPrivilegePsrice;
	}

	public int getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(int isDefault) {
		this.isDefault = isDefault;
	}

	public int getStock() {
		return stock;
	}

	public void setStock(int stock) {
		this.stock = stock;
	}
}
