// Stand-in: in-process replacement for Play services' Wearable data layer (see README).
package com.google.android.gms.wearable;

/** A change to a data item. */
public interface DataEvent {
    int TYPE_CHANGED = 1;

    int getType();

    DataItem getDataItem();
}
