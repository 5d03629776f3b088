package com.velrovo.scandinavianfittingsflanges.JsonData;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads urls[0] and parses the body as a JSON object. Callers wait for it with execute(url).get(),
 * or take its "JsonData" array through jsonData.
 * Any failure is printed and gives an empty object, so callers take their JSONException branch.
 */
public class JSONLoadTask extends AsyncTask<String, Void, JSONObject> {

	/**
	 * Waits for url's answer and returns its "JsonData" array. When the load or the array fails,
	 * the failure is printed and onFailure is returned.
	 */
	public static JSONArray jsonData(String url, JSONArray onFailure) {
		try {
			return new JSONLoadTask().execute(url).get().getJSONArray("JsonData");
		} catch (InterruptedException | ExecutionException | JSONException e) {
			e.printStackTrace();
			return onFailure;
		}
	}

	@Override
	protected JSONObject doInBackground(String... urls) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			StringBuilder builder = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				builder.append(line).append("\n");
			}
			reader.close();
			connection.disconnect();
			return new JSONObject(builder.toString());
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return new JSONObject();
	}
}
