/*
 * Stand-in for the AdMob mediation adapter (com.google.ads.mediation.admob.AdMobAdapter), which no
 * registry here serves. The game only names its class as the key of an AdRequest's network extras.
 */
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
