// Stand-in: in-process replacement for Play services' Wearable data layer (see README).
package com.google.android.gms.wearable;

/** A connected client of the data layer. */
public interface Node {
    String getId();
}
