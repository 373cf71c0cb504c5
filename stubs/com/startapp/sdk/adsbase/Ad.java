// Stand-in for the StartApp SDK (see README): an ad, as handed to its listener.
package com.startapp.sdk.adsbase;

public class Ad {
}
