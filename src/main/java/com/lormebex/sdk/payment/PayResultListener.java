/*
 * A contract for forwarding a payment flow's activity results, with one static slot for the
 * listener in use.
 */
package com.lormebex.sdk.payment;

import android.content.Intent;

public abstract class PayResultListener {
	public static PayResultListener current;

	public abstract void handleActivityResult(int requestCode, int resultCode, Intent data);

	public abstract void release();
}
