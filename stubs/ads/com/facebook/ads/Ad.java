// Stand-in for the Facebook Audience Network SDK: an ad object passed back to listeners.
package com.facebook.ads;

public interface Ad {
}
