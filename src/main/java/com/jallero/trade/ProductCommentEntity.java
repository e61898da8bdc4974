package com.jallero.trade;

public class ProductCommentEntity {
	private String name;
	private String content;
	private String star;
	private String time;
	private String usage;
	private String disease;
	private String cycle;

	public String getName() {
		return name;
	}

	public String getContent() {
		return content;
	}

	public String getStar() {
		return star;
	}

	public String getTime() {
		return time;
	}

	public String getUsage() {
		return usage;
	}

	public String getDisease() {
		return disease;
	}

	public String getCycle() {
		return cycle;
	}
}
