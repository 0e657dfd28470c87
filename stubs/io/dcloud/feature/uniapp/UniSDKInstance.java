// Stand-in for the uni-app runtime, which no registry serves: the page instance a module runs in.
package io.dcloud.feature.uniapp;

import android.content.Context;

public class UniSDKInstance {
    private final Context context;

    public UniSDKInstance(Context context) {
        this.context = context;
    }

    /**
     * The page's Activity.
     */
    public Context getContext() {
        return context;
    }
}
