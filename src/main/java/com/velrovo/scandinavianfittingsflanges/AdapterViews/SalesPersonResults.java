package com.velrovo.scandinavianfittingsflanges.AdapterViews;

/**
 * One text row: a contact's name for SalesPersonAdapter, a company name for ContactAdapter.
 */
public class SalesPersonResults {
	private String salesPerson = "";

	public String getSalesPerson() {
		return salesPerson;
	}

	public void setSalesPerson(String salesPerson) {
		this.salesPerson = salesPerson;
	}
}
