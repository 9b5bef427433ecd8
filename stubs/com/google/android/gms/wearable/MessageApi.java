// Stand-in: in-process replacement for Play services' Wearable data layer (see README).
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;

public interface MessageApi {
    interface MessageListener {
        void onMessageReceived(MessageEvent messageEvent);
    }

    /** Delivers the message to the listeners of the node's client; unknown nodes are ignored. */
    void sendMessage(GoogleApiClient client, String nodeId, String path, byte[] data);

    /** Listens for messages sent to this client's node; may be called before connect(). */
    void addListener(GoogleApiClient client, MessageListener listener);

    void removeListener(GoogleApiClient client, MessageListener listener);
}
