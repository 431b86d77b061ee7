// Stand-in for the PushPole push service: there is no push server here, so initialize does
// nothing.
package com.pushpole.sdk;

import android.content.Context;

public class PushPole {
    private PushPole() {
    }

    public static void initialize(Context context, boolean showDialog) {
    }
}
