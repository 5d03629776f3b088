package com.velrovo.scandinavianfittingsflanges;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * Base of every fragment kept in AppMainListActivity's stacks: mActivity is the activity it is
 * attached to, and onBackPressed returns true when the fragment handled back itself.
 */
public class BaseFragment extends Fragment {
	public AppMainListActivity mActivity;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mActivity = (AppMainListActivity) context;
	}

	public boolean onBackPressed() {
		return false;
	}

	/** The dialog a person search shows when it finds no one. */
	public void showNoResults() {
		showTryAgain("No results found");
	}

	/** The dialog a wrong login, project or catalog password shows. */
	public void showLoginFailed() {
		showTryAgain("Login Failed!");
	}

	private void showTryAgain(String title) {
		new AlertDialog.Builder(getActivity())
				.setTitle(title)
				.setMessage("Please try again")
				.setPositiveButton(android.R.string.yes, null)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.show();
	}
}
