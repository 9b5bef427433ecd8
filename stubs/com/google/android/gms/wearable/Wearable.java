// Stand-in: in-process replacement for Play services' Wearable data layer (see README).
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Api;

/** Entry points of the data layer. All three APIs are served by the in-process layer. */
public final class Wearable {
    public static final Api API = new Api();
    public static final NodeApi NodeApi = InProcessDataLayer.INSTANCE;
    public static final MessageApi MessageApi = InProcessDataLayer.INSTANCE;
    public static final DataApi DataApi = InProcessDataLayer.INSTANCE;

    private Wearable() {
    }
}
