/*
 * Keeps a menu item's int type and a boxed name resource id that may be null; neither can change
 * after construction.
 */
package com.telletia.dao;

public class SettingsMenuItem {
	private int type;
	private Integer nameResourceId;
	
	public SettingsMenuItem(int type, Integer nameResourceId) {
		this.type = type;
		this.nameResourceId = nameResourceId;
	}
	
	public int getType() {
		return type;
	}
	public Integer getNameResourceId() {
		return nameResourceId;
	}
}
