// Stand-in for the Wazzapps SDK (an ad service that is not served here): what MainActivity implements.
package org.wazzapps.sdk;

public interface WazzTrackedActivity {
    String getActivityName();
}
