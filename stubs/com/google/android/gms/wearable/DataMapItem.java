// Stand-in: in-process replacement for Play services' Wearable data layer (see README).
package com.google.android.gms.wearable;

/** The DataMap view of a data item. */
public final class DataMapItem {
    private final DataMap dataMap;

    private DataMapItem(DataMap dataMap) {
        this.dataMap = dataMap;
    }

    public static DataMapItem fromDataItem(DataItem item) {
        return new DataMapItem(InProcessDataLayer.dataMapOf(item));
    }

    public DataMap getDataMap() {
        return dataMap;
    }
}
