// Stand-in for IronSource's IntegrationHelper: there is nothing to validate.
package com.ironsource.mediationsdk.integration;

import android.app.Activity;

public final class IntegrationHelper {
    public static void validateIntegration(Activity activity) {
    }
}
