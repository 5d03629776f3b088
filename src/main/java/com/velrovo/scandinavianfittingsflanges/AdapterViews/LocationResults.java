/*
 * Plain holder of five address strings, each starting as an empty string so an unset field reads
 * as "" rather than null. The setters store whatever they are given, null included.
 */
package com.velrovo.scandinavianfittingsflanges.AdapterViews;

/**
 * One office row of LocationAdapter: name, address, postal code, area and country.
 */
public class LocationResults {
	private String name = "";
	private String address = "";
	private String postal = "";
	private String area = "";
	private String country = "";

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPostal() {
		return postal;
	}

	public void setPostal(String postal) {
		this.postal = postal;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}
}
