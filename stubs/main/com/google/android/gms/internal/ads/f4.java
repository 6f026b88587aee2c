package com.google.android.gms.internal.ads;

import android.util.Log;

/**
 * Stand-in for the Google Mobile Ads SDK's internal error logger, which can't be had here: it logs
 * the message and the cause.
 */
public class f4 {
	public static void s0(String message, Throwable cause) {
		Log.e("Ads", message, cause);
	}
}
