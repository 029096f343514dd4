/*
 * Listener that ConnectivityUtils calls when a link change leaves the network failing its VPN or
 * proxy check.
 */
package com.gl.reonlinegame.cheatdetector;

public interface NetworkCallback {

    void openVpn();

}
