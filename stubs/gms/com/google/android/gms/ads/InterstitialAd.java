// Stand-in for Google's ad service, which is not served here and is not rebuilt.
// FragmentCategory only declares a field of this type.
package com.google.android.gms.ads;

/**
 * Empty, unlike Google's class, which loads and shows ads.
 */
public class InterstitialAd {
}
