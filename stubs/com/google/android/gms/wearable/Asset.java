// Stand-in: in-process replacement for Play services' Wearable data layer (see README).
package com.google.android.gms.wearable;

/** A blob attached to a data item. Read it back with DataApi.getFdForAsset. */
public final class Asset {
    private final byte[] data;

    private Asset(byte[] data) {
        this.data = data;
    }

    public static Asset createFromBytes(byte[] assetData) {
        return new Asset(assetData);
    }

    byte[] getData() {
        return data;
    }
}
