/*
 * Declares native entry points, implemented outside Java, that receive country, purchase,
 * record-saving and login data.
 */
package com.dortero.zplusgame;

public class socialMediaNative {
	public static native void setCountry(String country);
	public static native void finishbuy(String buydata);
	public static native void saveRecord();
	public static native void didRegister(String id, String name, String image,String data, String sn, int size);
}
