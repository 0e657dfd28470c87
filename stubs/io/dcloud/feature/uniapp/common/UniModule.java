// Stand-in for the uni-app runtime, which no registry serves: the base class of a native module.
package io.dcloud.feature.uniapp.common;

import android.content.Intent;

import io.dcloud.feature.uniapp.UniSDKInstance;

public abstract class UniModule {
    /**
     * Set by the runtime when it creates the module for a page.
     */
    public UniSDKInstance mUniSDKInstance;

    /**
     * The runtime hands the page Activity's results to its modules.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * The runtime hands the page Activity's permission answers to its modules.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
