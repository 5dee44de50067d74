/*
 * Stand-in for Google's ad SDK (play-services-ads): the AdMob adapter class that names the network
 * of an ad request's extras.
 */
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
