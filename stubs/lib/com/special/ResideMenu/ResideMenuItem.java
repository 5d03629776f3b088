// Stand-in for the ResideMenu library's menu item: a row with an icon and a title.
package com.special.ResideMenu;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ResideMenuItem extends LinearLayout {

	public ResideMenuItem(Context context, int icon, String title) {
		super(context);
		// Builds the row in code here, where the library inflates its own item layout resource.
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		int pad = (int) (10 * getResources().getDisplayMetrics().density);
		setPadding(0, pad, pad, pad);
		setClickable(true);
		ImageView iv = new ImageView(context);
		iv.setImageResource(icon);
		int size = (int) (30 * getResources().getDisplayMetrics().density);
		addView(iv, new LayoutParams(size, size));
		TextView tv = new TextView(context);
		tv.setText(title);
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(18);
		tv.setPadding(pad, 0, 0, 0);
		addView(tv);
	}
}
