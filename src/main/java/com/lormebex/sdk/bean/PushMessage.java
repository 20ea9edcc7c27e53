/*
 * Holds one pulled push message: its id, title, text and the server's interval.
 */
package com.lormebex.sdk.bean;

public class PushMessage {
	public int id;
	public long interval;
	public String title;
	public String content;
}
