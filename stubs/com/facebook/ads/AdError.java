// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which is not served here:
// only the members this app calls. A load hands a placeholder ad to the listener.
package com.facebook.ads;

/** Stand-in: the stand-in never fails, so no error is ever made. */
public class AdError {
}
