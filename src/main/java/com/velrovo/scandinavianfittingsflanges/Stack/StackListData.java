/*
 * Lazily created single instance that holds the current list item, a fragment stack and loaded
 * JSON data, so different screens can share them.
 */
package com.velrovo.scandinavianfittingsflanges.Stack;

import android.support.v4.app.Fragment;

import java.io.Serializable;
import java.util.Stack;

import org.json.JSONObject;

public class StackListData implements Serializable{

	
	private static StackListData instance = null;
	private String currentListItem;
	/**
	 * Null until setStacks is called; callers must set it before using getStacks.
	 */
	private Stack<Fragment> stacks;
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
		// Created on first use and reused afterwards; the private constructor blocks other
		// instances.
		if (instance == null)
			instance = new StackListData();
		return instance;
	}

	public String getCurrentListItem()
	{
		return currentListItem;
	}

	public Stack<Fragment> getStacks()
	{
		return stacks;
	}

	public void setCurrentListItem(String currentListItem)
	{
		this.currentListItem = currentListItem;
	}

	public void setStacks(Stack<Fragment> stacks)
	{
		this.stacks = stacks;
	}


	
}
