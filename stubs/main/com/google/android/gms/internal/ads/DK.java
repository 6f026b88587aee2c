package com.google.android.gms.internal.ads;

/**
 * Stand-in for a type inside the Google Mobile Ads SDK, which can't be had here. The app only
 * passes it through as a map value.
 */
public class DK {
}
