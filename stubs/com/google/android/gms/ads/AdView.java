/*
 * Stand-in for the Google Mobile Ads SDK's AdView (that SDK is not served here): MainFragment
 * only declares a field of this type.
 */
package com.google.android.gms.ads;

/**
 * A plain class here; the SDK's AdView is a ViewGroup.
 */
public class AdView {
}
