/*
 * Both lookups scan a map's entries for an exact key match, stop at the first hit, and on any
 * exception log a warning and return their fallback value.
 */
package com.velrovo.scandinavianfittingsflanges.JsonData;

import android.util.Log;

import java.util.Map;

/*
 * Static helpers for looking up values in nested configuration maps
 */

public class ConfigHelper {
	
	static public String GetValue(String key , Map<String, Object> dict)
	{
		   // Fallback is an empty string when the key is absent or the lookup throws, for example
		   // on a null value.
		   String rv = "";
		   try 
		   {
				for (Map.Entry<String, Object> entry :  dict.entrySet())
				{
					if(key.equals(entry.getKey()))
					{
						rv = entry.getValue().toString();
						break;
					}
				}
			} 
		   catch (Exception ex) 
		   {
				Log.w("DICT" , ex);
			}
			return rv;
	}
	
	@SuppressWarnings("unchecked")
	static public Map<String ,  Object> GetDictForKey(String key , Map<String ,  Object> dict)
	{
		
		 Map<String ,  Object> dictRet = null;
			try 
			{
				for (Map.Entry<String, Object> entry : dict.entrySet())
				{
					if(key.equals(entry.getKey()))
					{
						// A value that is not a Map fails this cast; the exception is caught and
						// null is returned, the same as for a missing key.
						dictRet = (Map<String, Object>) entry.getValue();
						break;
					}
				}
			} 
		   catch (Exception ex) 
		   {
				Log.w("DICT" , ex);
			}
			return dictRet;
	}
	
	

}
