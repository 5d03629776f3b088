package com.velrovo.scandinavianfittingsflanges.AdapterViews;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * One row of DepAdapter. dptObj holds the whole result array, since DepAdapter reads the row type
 * from it by position. A "dpt" header keeps its department name in lastName.
 */
public class DepResults {
	private JSONArray dptObj = null;
	private String lastName = "";
	private String firstName = "";
	private String occupation = "";
	private String sms = "";
	private String email = "";
	private String call = "";

	/**
	 * One entry per row of array: ["dpt", name] or ["cpl", lastName, firstName, occupation,
	 * mobile, email, phone]. A row that fails to parse is skipped.
	 */
	public static ArrayList<DepResults> fromArray(JSONArray array) {
		ArrayList<DepResults> results = new ArrayList<DepResults>();
		for (int i = 0; i < array.length(); i++) {
			try {
				JSONArray row = array.getJSONArray(i);
				DepResults dr = new DepResults();
				dr.setDptObj(array);
				dr.setLastName(row.getString(1));
				if (row.getString(0).equals("cpl")) {
					dr.setFirstName(row.getString(2));
					dr.setOccupation(row.getString(3));
					dr.setSms(row.getString(4));
					dr.setEmail(row.getString(5));
					dr.setCall(row.getString(6));
				}
				results.add(dr);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return results;
	}

	public JSONArray getDptObj() {
		return dptObj;
	}

	public void setDptObj(JSONArray dptObj) {
		this.dptObj = dptObj;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getOccupation() {
		return occupation;
	}

	public void setOccupation(String occupation) {
		this.occupation = occupation;
	}

	public String getSms() {
		return sms;
	}

	public void setSms(String sms) {
		this.sms = sms;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getCall() {
		return call;
	}

	public void setCall(String call) {
		this.call = call;
	}
}
