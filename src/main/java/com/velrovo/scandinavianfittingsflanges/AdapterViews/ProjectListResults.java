package com.velrovo.scandinavianfittingsflanges.AdapterViews;

/**
 * One project (or catalog) row: its name and "true"/"false" for whether it needs a password.
 */
public class ProjectListResults {
	private String name = "";
	private String loginList = "";

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLoginList() {
		return loginList;
	}

	public void setLoginList(String loginList) {
		this.loginList = loginList;
	}
}
