// Stand-in: in-process replacement for Play services' Wearable data layer (see README).
package com.google.android.gms.wearable;

/** A message received from another node. */
public interface MessageEvent {
    String getPath();

    byte[] getData();
}
