// Stand-in for Stetho (com.facebook.stetho:stetho), the Chrome DevTools debug bridge, which no registry here
// serves: there is no DevTools host to talk to, so initialising it does nothing.
package com.facebook.stetho;

import android.content.Context;

public final class Stetho {

    public static void initializeWithDefaults(Context context) {
    }
}
