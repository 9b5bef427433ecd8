// Stand-in: in-process replacement for Play services' Wearable data layer (see README).
package com.google.android.gms.common.api;

/** Receives a result on the main thread. */
public interface ResultCallback<R> {
    void onResult(R result);
}
