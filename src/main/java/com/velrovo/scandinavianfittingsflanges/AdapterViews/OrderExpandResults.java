/*
 * Carries one order line's display values: several text fields, a screen width and two JSON
 * arrays. Every text field starts as an empty string, so its getter returns "" rather than null
 * until a setter stores something else. The arrays start as null and the width starts as 0.
 */
package com.velrovo.scandinavianfittingsflanges.AdapterViews;

import org.json.JSONArray;

public class OrderExpandResults {
	private String descriptionString = "";
	private String qtyOrdString = "";
	private String qtyDelString = "";
	private String cddString = "";
	private String eddString = "";
	private String statusString = "";
	/**
	 * Stays 0 until set, so any size computed as a fraction of it is 0 as well.
	 */
	private int screenWidth;
	private String itemNumberString = "";
	/**
	 * Both arrays are stored and returned by reference, so a change made through a getter's result
	 * shows up in this object too.
	 */
	private JSONArray heatObj = null;
	private JSONArray groupObject = null;

	public String getDescriptionString() {
		return descriptionString;
	}

	public void setDescriptionString(String descriptionString) {
		this.descriptionString = descriptionString;
	}

	public String getQtyOrdString() {
		return qtyOrdString;
	}

	public void setQtyOrdString(String qtyOrdString) {
		this.qtyOrdString = qtyOrdString;
	}

	public String getQtyDelString() {
		return qtyDelString;
	}

	public void setQtyDelString(String qtyDelString) {
		this.qtyDelString = qtyDelString;
	}

	public String getCddString() {
		return cddString;
	}

	public void setCddString(String cddString) {
		this.cddString = cddString;
	}

	public String getEddString() {
		return eddString;
	}

	public void setEddString(String eddString) {
		this.eddString = eddString;
	}

	public String getStatusString() {
		return statusString;
	}

	public void setStatusString(String statusString) {
		this.statusString = statusString;
	}

	public JSONArray getHeatObj() {
		return heatObj;
	}

	public void setHeatObj(JSONArray heatObj) {
		this.heatObj = heatObj;
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	public String getItemNumberString() {
		return itemNumberString;
	}

	public void setItemNumberString(String itemNumberString) {
		this.itemNumberString = itemNumberString;
	}

	public JSONArray getGroupObject() {
		return groupObject;
	}

	public void setGroupObject(JSONArray groupObject) {
		this.groupObject = groupObject;
	}
}
