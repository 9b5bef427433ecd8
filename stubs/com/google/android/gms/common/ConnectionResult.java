// Stand-in: in-process replacement for Play services' Wearable data layer (see README).
package com.google.android.gms.common;

/**
 * Why a connection failed. The in-process layer always connects, so none is ever created; the
 * type exists for OnConnectionFailedListener.
 */
public final class ConnectionResult {
    private ConnectionResult() {
    }
}
