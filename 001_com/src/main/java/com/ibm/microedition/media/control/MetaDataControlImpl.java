/*
 * Serves a fixed two-entry metadata table filled in the constructor; getKeys lists its keys and
 * getKeyValue looks one up.
 */
package com.ibm.microedition.media.control;

import com.ibm.microedition.media.MsgJSR135Reference;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.media.control.MetaDataControl;

/**
 * Implementation of <code>javax.microedition.media.control<code>
 * Impl class for <code>javax.microedition.media.control.MetaDataControl</code>
 * 
 */
public class MetaDataControlImpl  implements MetaDataControl{

	private Hashtable table = new Hashtable();
	
	
	public MetaDataControlImpl(){
		table.put("Key1", "Value1");
		table.put("Key2", "Value2");
	}
	 public  String[] getKeys() {
		// The array is filled from the Hashtable key enumeration, so the key order need not follow
		// the order of the put calls.
		String[] results = new String[table.size()];
		
		Enumeration enumeration = table.keys();
		
		int k = 0;
		while(enumeration.hasMoreElements()){
			results[k] = (String) enumeration.nextElement();
			k++;
		}
		
		return results;
	} 
	 
	 public  String getKeyValue(String key){
		// The null check comes first because Hashtable.containsKey(null) throws
		// NullPointerException; a null key and an unknown key both end in
		// IllegalArgumentException.
		if (key!= null && table.containsKey(key)){
			return (String) table.get(key);
		} else {
			throw new IllegalArgumentException(MsgJSR135Reference.getString("MetaDataControlImpl.IllegalKey"));
		}	
	 }
}
