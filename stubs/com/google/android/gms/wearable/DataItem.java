// Stand-in: in-process replacement for Play services' Wearable data layer (see README).
package com.google.android.gms.wearable;

import android.net.Uri;

/** A data item; its Uri is wear://<node id><path>. */
public interface DataItem {
    Uri getUri();
}
