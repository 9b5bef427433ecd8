// Stand-in: in-process replacement for Play services' Wearable data layer (see README).
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.io.InputStream;

public interface DataApi {
    interface DataListener {
        void onDataChanged(DataEventBuffer dataEvents);
    }

    interface GetFdForAssetResult {
        /** The asset's bytes. */
        InputStream getInputStream();
    }

    /** Hands the item to the data listeners of every connected client of the application. */
    void putDataItem(GoogleApiClient client, PutDataRequest request);

    /** Listens for data items put by any connected client; may be called before connect(). */
    void addListener(GoogleApiClient client, DataListener listener);

    void removeListener(GoogleApiClient client, DataListener listener);

    PendingResult<GetFdForAssetResult> getFdForAsset(GoogleApiClient client, Asset asset);
}
