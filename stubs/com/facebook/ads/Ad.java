/* Stand-in for the Facebook Audience Network Ad type. */
package com.facebook.ads;

public interface Ad {
}
