/*
 * Stand-in for the ad network's ad, as its listeners receive it. No ad is ever made here.
 */
package com.startapp.android.publish.adsCommon;

/**
 * Has no members, unlike the library's Ad, which offers getErrorMessage.
 */
public class Ad {
}
