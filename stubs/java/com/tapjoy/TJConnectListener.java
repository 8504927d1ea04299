/** Stand-in for Tapjoy's TJConnectListener (not served by the registry): the result of Tapjoy.connect. */
package com.tapjoy;

public interface TJConnectListener {
    void onConnectSuccess();

    void onConnectFailure();
}
