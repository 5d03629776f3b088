/*
 * Nine distinct string keys, one per side-menu entry of the main activity, which uses them as keys
 * of its per-entry fragment stacks and compares them with equals to tell clicked entries apart.
 */
package com.velrovo.scandinavianfittingsflanges;

public class AppConstants {
	   public static final String ListViewItem_0 = "listItem_0_identifier";
	   public static final String ListViewItem_1 = "listItem_1_identifier";
	   public static final String ListViewItem_2 = "listItem_2_identifier";
	   public static final String ListViewItem_3 = "listItem_3_identifier";
	   public static final String ListViewItem_4 = "listItem_4_identifier";
	   public static final String ListViewItem_5 = "listItem_5_identifier";
	   public static final String ListViewItem_6 = "listItem_6_identifier";
	   public static final String ListViewItem_7 = "listItem_7_identifier";
	   public static final String ListViewItem_8 = "listItem_8_identifier";
}
