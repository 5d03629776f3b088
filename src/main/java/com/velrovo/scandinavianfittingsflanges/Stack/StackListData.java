package com.velrovo.scandinavianfittingsflanges.Stack;

import android.support.v4.app.Fragment;

import java.io.Serializable;
import java.util.Stack;

import org.json.JSONObject;

public class StackListData implements Serializable{

	
	private static StackListData userInstance = null;
	private String sCurrenlistItem;
	private Stack<Fragment> sStacks;
	 private JSONObject fileData;
	 
	 public JSONObject getFileData() 
	 {
		return fileData;
	 }
		
	 public void setFileData(JSONObject fileData) {
		this.fileData = fileData;
	 }


	private StackListData()
	{

	}

	public static StackListData getInstance()
	{
		if (userInstance == null)
			userInstance = new StackListData();
		return userInstance;
	}

	public String getSCurrenlistItem()
	{
		return sCurrenlistItem;
	}

	public Stack<Fragment> getsStacks()
	{
		return sStacks;
	}

	public void setSCurrenlistItem(String currentListItem)
	{
		sCurrenlistItem = currentListItem;
	}

	public void setsStacks(Stack<Fragment> stacks)
	{
		sStacks = stacks;
	}


	
}
