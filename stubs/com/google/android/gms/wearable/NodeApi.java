// Stand-in: in-process replacement for Play services' Wearable data layer (see README).
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.List;

public interface NodeApi {
    interface GetConnectedNodesResult {
        List<Node> getNodes();
    }

    /** The nodes of the other connected clients of the same application. */
    PendingResult<GetConnectedNodesResult> getConnectedNodes(GoogleApiClient client);
}
