package com.jallero.core;

import java.util.LinkedHashMap;
import java.util.Map;

public class Entity {
	private String tableName;
	private Map<String, Object> fields = new LinkedHashMap<String, Object>();

	public Entity(String tableName) {
		this.tableName = tableName;
	}

	public String getTableName() {
		return tableName;
	}

	public Map<String, Object> getFields() {
		return fields;
	}

	public void setFieldValue(String field, Object value) {
		fields.put(field, value);
	}

	public Object getFieldValue(String field) {
		return fields.get(field);
	}
}
