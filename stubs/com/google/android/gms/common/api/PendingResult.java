// Stand-in: in-process replacement for Play services' Wearable data layer (see README).
package com.google.android.gms.common.api;

/** The result of a call, either waited for or delivered to a callback on the main thread. */
public interface PendingResult<R> {
    /**
     * Returns the result. The in-process layer has it at once, so this never blocks; as in the
     * real layer, it throws IllegalStateException on the main thread.
     */
    R await();

    /** Posts the result to the callback on the main looper; it never runs inside this call. */
    void setResultCallback(ResultCallback<? super R> callback);
}
