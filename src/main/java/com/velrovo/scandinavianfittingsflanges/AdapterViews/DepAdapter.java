/*
 * Feeds a list view with two kinds of rows built from a list of DepResults: plain department
 * headers and contact rows with SMS, email and phone buttons. getView reads each row's type from
 * that row's own JSON data, inflates a fresh layout for the type, and fills it from the same
 * DepResults entry. The contact buttons capture the row's trimmed numbers and address when the
 * view is built. Their listeners act on those captured values and start activities through the
 * inflater's context, which must be an AppMainListActivity.
 */
package com.velrovo.scandinavianfittingsflanges.AdapterViews;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.velrovo.scandinavianfittingsflanges.AppMainListActivity;
import com.velrovo.scandinavianfittingsflanges.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class DepAdapter extends BaseAdapter {

	/**
	 * Static, so every DepAdapter shares one list: constructing a new adapter replaces the data
	 * seen by all earlier instances.
	 */
	private static ArrayList<DepResults> departmentArrayList;

	private LayoutInflater mInflater;

	/**
	 * Stores the given list by reference. The inflater's context later serves both as the parent
	 * activity for fonts and as the context for starting intents.
	 */
	public DepAdapter(Context context, ArrayList<DepResults> results) {
		departmentArrayList = results;
		mInflater = LayoutInflater.from(context);

	}

	public int getCount() {
		return departmentArrayList.size();
	}

	public Object getItem(int position) {
		return departmentArrayList.get(position);
	}

	/**
	 * The row index doubles as the id, so an id names a position, not a particular entry.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * convertView is never reused: each call inflates a new layout for the row type. A type other
	 * than "dpt" or "cpl" leaves the passed view untouched apart from the tag.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {

		// The type is element 0 of the inner array at this row's index inside the row's JSON data;
		// for position 2 it reads getDptObj()[2][0]. A JSONException is only printed, which leaves
		// rowType null.
		JSONArray collectionOfEmp = departmentArrayList.get(position).getDptObj();
		String rowType = null;
		try {
			rowType = collectionOfEmp.getJSONArray(position).get(0).toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// A new holder is made on every call; it is attached as the tag but never read back by
		// this adapter.
		ViewHolder holder = new ViewHolder();
		
		if(rowType.equals("dpt")){
			convertView = mInflater.inflate(R.layout.dpt_cell, null);

			final TextView loginRequired = (TextView) convertView
					.findViewById(R.id.login_text);
			// Department rows share the cell layout that has a login label, but here the label is
			// always hidden.
			loginRequired.setVisibility(View.INVISIBLE);

			holder.txtName = (TextView) convertView.findViewById(R.id.dpt_text);

			AppMainListActivity parentActivity = (AppMainListActivity) mInflater
					.getContext();
			parentActivity.setFontForTxt(holder.txtName);
			holder.txtName.setText(departmentArrayList.get(position)
					.getLastName());
			
			// setTextSize takes scaled pixels, so names show at 16sp on tablets and at 14sp on
			// other devices.
			if (AppMainListActivity.isTablet(mInflater.getContext())) {
				holder.txtName.setTextSize(16);
			} else {
				holder.txtName.setTextSize(14);
			}
		}
		else if(rowType.equals("cpl")){
			convertView = mInflater.inflate(R.layout.cpl_cell, null);

			holder.txtName = (TextView) convertView.findViewById(R.id.lastName_txt);
			holder.txtOccupation = (TextView) convertView.findViewById(R.id.occ_txt);

			AppMainListActivity parentActivity = (AppMainListActivity) mInflater
					.getContext();
			parentActivity.setFontForTxt(holder.txtName);
			parentActivity.setFontForTxt(holder.txtOccupation);
			// These values are trimmed once here. The listeners below close over these final
			// copies, so a later change to the entry does not reach a row that is already built.
			final String mobileNumber = departmentArrayList.get(position)
					.getSms().trim();
			final String emailAddress = departmentArrayList.get(position)
					.getEmail().trim();
			final String phoneNumber = departmentArrayList.get(position)
					.getCall().trim();
			
			final Button smsButton = (Button) convertView
					.findViewById(R.id.sms_button);
			final Button emailButton = (Button) convertView
					.findViewById(R.id.email_button);
			final Button phoneButton = (Button) convertView
					.findViewById(R.id.phone_button);
			 // An empty mobile number swaps the SMS button to its disabled image. The button stays
			 // clickable, and its listener ignores the tap. The phone button is disabled only when
			 // both numbers are empty.
			 if (mobileNumber.equals("")) {
				smsButton.setBackgroundResource(R.mipmap.ic_button_sms_false);
			}
			if (phoneNumber.equals("")) {
				if (mobileNumber.equals("")) {
					phoneButton
							.setBackgroundResource(R.mipmap.ic_button_phone_false);
				}
			}
			else if (phoneNumber.equals("")
					&& (mobileNumber.equals(""))) {
				smsButton.setBackgroundResource(R.mipmap.ic_button_sms_false);
				phoneButton
						.setBackgroundResource(R.mipmap.ic_button_phone_false);
			}
			// An empty address only swaps the image; the email listener still ignores the tap.
			if (emailAddress.equals("")) {
				emailButton
						.setBackgroundResource(R.mipmap.ic_button_email_false);
			}
			// ************************ SMS **************************//
			smsButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (!(mobileNumber.equals(""))) {
						// An ACTION_VIEW intent with the SMS MIME type and the "address" extra
						// opens a messaging app prefilled with the mobile number.
						Intent sendIntent = new Intent(Intent.ACTION_VIEW);
						sendIntent.putExtra("address", mobileNumber);
						sendIntent.setType("vnd.android-dir/mms-sms");
						System.out.println("Sms Button CLicked"
								+ departmentArrayList.get(position).getSms()
										.trim());
						mInflater.getContext().startActivity(sendIntent);
					}

				}
			});
			// ********************** SMS **************************//

			// ******************* EMAIL ************************//
			emailButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (!(emailAddress.equals(""))) {
						// A mailto URI limits the chooser to apps that handle email. The subject
						// extra is left empty.
						Intent emailIntent = new Intent(Intent.ACTION_SENDTO,
								Uri.fromParts("mailto", emailAddress, null));
						emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
						mInflater.getContext().startActivity(
								Intent.createChooser(emailIntent,
										"Send email..."));
					}

				}
			});
			// ******************* Email ************************//
			// ********************** Phone ********************//
			phoneButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {

					// The dialog lists only the numbers present. "Phone" alone means no mobile,
					// "Mobile" alone means no phone, both present gives two entries, and neither
					// gives a "not available" entry that calls no one.
					CharSequence[] items;
					if (mobileNumber.equals("") && !phoneNumber.equals("")) {
						items = new CharSequence[1];
						items[0] = "Phone";
					} else if (phoneNumber.equals("") && !mobileNumber.equals("")) {
						items = new CharSequence[1];
						items[0] = "Mobile";
					} else if (phoneNumber.equals("")
							&& (mobileNumber.equals(""))) {
						items = new CharSequence[1];
						items[0] = "Sorry, this person is not available.";
					} else {
						items = new CharSequence[2];
						items[0] = "Phone";
						items[1] = "Mobile";
					}
					// The call below is chosen by the tapped list index, not by its label, so the
					// branches there must mirror the label choices above.
					new AlertDialog.Builder(mInflater.getContext())
							.setTitle("Call:")
							.setItems(items,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int item) {
											Intent intent = null;
											switch (item) {
											case 0:
												// Entry 0 is "Mobile" when only the phone number is
												// empty, so it dials the mobile number. Otherwise it
												// dials the phone number, if there is one.
												if (phoneNumber.equals("") && !mobileNumber.equals("")) {
													// ACTION_CALL places the call directly instead of
													// opening the dialer first.
													intent = new Intent(
															Intent.ACTION_CALL);
													intent.setData(Uri
															.parse("tel:"
																	+ mobileNumber));
													mInflater.getContext()
													.startActivity(
															intent);
												} else if (!phoneNumber.equals("")) {
													intent = new Intent(
															Intent.ACTION_CALL);
													intent.setData(Uri
															.parse("tel:"
																	+ phoneNumber));
													mInflater.getContext()
													.startActivity(
															intent);
												}

												break;

											// Index 1 exists only in the two-entry dialog, where
											// it is "Mobile".
											case 1:
												intent = new Intent(
														Intent.ACTION_CALL);
												intent.setData(Uri
														.parse("tel:"
																+ mobileNumber));
												mInflater.getContext()
												.startActivity(intent);
											}

										}
									}).setIcon(android.R.drawable.ic_dialog_dialer)
							.show();
				}
			});
			// ********************* Phone ********************//
			holder.txtName.setText(departmentArrayList.get(position)
					.getLastName()
					+ " " + departmentArrayList.get(position).getFirstName());
			// Department rows show only the last name, but contact rows set the name field above
			// to the last name, a space, then the first name.
			holder.txtOccupation.setText(departmentArrayList.get(position)
					.getOccupation());

		}

			// This tag is set on whichever view the branches above produced.
			convertView.setTag(holder);

		return convertView;
	}

	/**
	 * Holds the text views found in a built row; txtOccupation is filled only for contact rows.
	 */
	static class ViewHolder {
		TextView txtName;
		
		TextView txtOccupation;
	}

}
