package com.velrovo.scandinavianfittingsflanges;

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
}
