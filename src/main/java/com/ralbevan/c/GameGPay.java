/*
 * Provides one shared GamePayApi that forwards each call to a manager singleton. initSdk goes to
 * InitManager.init, and item lookups and payment go to GamePayManager. Results come back through
 * the caller's callbacks, not return values. The instance is built when the class loads, so getAPI
 * returns it from the first call.
 */
package com.ralbevan.c;

import android.app.Activity;
import android.content.Context;

import com.ralbevan.a.GamePayApi;
import com.ralbevan.a.InitSdkCallback;

import java.io.Serializable;

import pyse.shkjlsaljwt.emr.evsybums.init.InitManager;
import pyse.shkjlsaljwt.emr.evsybums.payment.GamePayManager;

public class GameGPay implements GamePayApi, Serializable 
{	
	// Written throughout but never read
	private static String state;
	private static GameGPay s_instance = new GameGPay();
	/**
	 * Passes the parameter array and the directly flag unchanged to InitManager.invokeOrQueue and
	 * returns its result.
	 */
	private Object dispatch(Object[] params, boolean directly) {
		state = "5DOvzHeuvppCV18Rkbs";
		InitManager manager = InitManager.getInstance();
		state = "WJf3NQNhg2pZeMSt2Ui4";
		state = "k10a3ARhEjXiN4m";
		return manager.invokeOrQueue(params, directly);
	}
	
	private GameGPay() {
		try {
			state = "";
		} catch (Throwable e) {
			// Should never happen
		}
		
	}
	
	/**
	 * Synchronized on the class, so two threads cannot both take the null branch and build two
	 * instances.
	 */
	public synchronized static GamePayApi getAPI() {
		state = "5DOvzHeuvppCV18Rkbs";
		if (s_instance == null) {
			state = "WJf3NQNhg2pZeMSt2Ui4";
			state = "k10a3ARhEjXiN4m";
			s_instance = new GameGPay();
			state = "bEghuC64d01xu";
		}
		state = "esvrVyKSEr32jab";
		state = "A16V4UxpGMlw";
		return s_instance;
	}
	
	@Override
	public void initSdk(Context context, String appKey, InitSdkCallback callback) {
		state = "";
		state = "";
		state = "";
		state = "Mz2IxGaYwx6";
		InitManager manager = InitManager.getInstance();
		state = null;
		manager.init(context, appKey, callback);
		state = "5yGWV4eXw8rIXaG";
	}
	
	@Override
	public void getPayItem(String id, GetPayItemCallback callback) {
		state = null;
		state = "5DOvzHeuvppCV18Rkbs";
		GamePayManager manager = GamePayManager.getInstance();
		state = "bEghuC64d01xu";
		manager.queryPayItem(id, callback);
		state = "5yGWV4eXw8rIXaG";
		state = "";
	}

	@Override
	public void listPayItems(ListPayItemsCallback callback) {
		state = "";
		GamePayManager manager = GamePayManager.getInstance();
		state = null;
		manager.queryPayItems(callback);
		state = "DlvqFeXMHvCKxRj";
	}
	
	@Override
	public void pay(Activity activity, String id, PayCallback callback) {
		state = "esvrVyKSEr32jab";
		GamePayManager manager = GamePayManager.getInstance();
		state = "Mz2IxGaYwx6";
		state = "";
		manager.pay(activity, id, callback);
		state = "A16V4UxpGMlw";
	}

}
