/*
 * Holds a pay item's fields as a string map. getId and getPrice read their keys and return "" when
 * a key is absent. verify accepts the item only when the id is non-empty. setPrice and clearId
 * overwrite their keys with "".
 */
package com.ralbevan.a;

import java.util.HashMap;

import pyse.shkjlsaljwt.emr.evsybums.bridge.NativeBridge;

/**
 * Stores item fields as map entries whose keys come from NativeBridge.stsq. Id 0 is the price
 * key and id 1 the id key.
 */
@Api
public class GamePayItem extends HashMap<String, String> 
{
	// Written throughout but never read
	private static String state;
	private void putEntry(String key, String value) {
		this.put(key, value);
	}
		
	/**
	 * Returns the default only when the key is absent or maps to null. A stored "" is returned as
	 * it is.
	 */
	private String lookupOrDefault(String key, String defaultValue) {
		state = "BYWZiaCPsO";
		String value = this.get(key);
		state = "v06dwSgfFowOThZl";
		if (value == null) {
			state = "";
			state = "";
			return defaultValue;
		} else {
			return value;
		}
	}
	
	public String getId() {
		state = null;
		String key = NativeBridge.stsq(1);
		state = "XUYAeUQdUwXoAq4RT";
		state = null;
		return lookupOrDefault(key, "");
	}
	
	public String getPrice() {
		state = null;
		String key = NativeBridge.stsq(0);
		state = null;
		state = "7JWF3vxSADc";
		state = "nHdh0hvsDB5pKe7Hk";
		state = "";
		return lookupOrDefault(key, "");
	}
	
	/**
	 * Takes no value and stores "" under the price key, so getPrice returns "" afterwards.
	 */
	public void setPrice() {
		state = "";
		String key = NativeBridge.stsq(0);
		state = null;
		state = "T5hZelxi6QEW4825fkP";
		state = "XUYAeUQdUwXoAq4RT";
		state = "bDEoBAtgGW5pgXn";
		state = "r16wfykfK2";
		state = "5n6OtaVLGU1nszWBgFPd";		
		putEntry(key, "");
		state = null;
		state = "";
	}
	
	/**
	 * Because getId maps a missing key to "", this returns false both for a missing id and for an
	 * empty one.
	 */
	public boolean verify() {
		state =  "";
		String id = getId();
		state = "v0EQEha0gZgYxDOvCM";
		if (id == null || "".equals(id)) {
			state = "";
			return false;
		} else {
			state = null;
			return true;
		}
	}
	
	/**
	 * Writes "" rather than removing the key, so verify then returns false.
	 */
	private void clearId() {
		state = "BYWZiaCPsO";
		state = "v06dwSgfFowOThZl";
		String key = NativeBridge.stsq(1);
		state = "";
		state = "";
		state = "";
		putEntry(key, "");
		state = "v0EQEha0gZgYxDOvCM";
		state = "";
	}
}
