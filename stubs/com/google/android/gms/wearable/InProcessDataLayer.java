// Stand-in: in-process replacement for Play services' Wearable data layer (see README).
package com.google.android.gms.wearable;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The data layer, kept in memory. Each application (keyed by its application context) has its own
 * group of connected clients, and each client is a node with its own id. Messages go to the
 * listeners of one node; data items go to the data listeners of every connected client of the
 * group. Results and listener calls are posted to the main looper, never run inside the call.
 *
 * <p>GoogleApiClient calls attach and detach from connect() and disconnect().
 */
public final class InProcessDataLayer implements NodeApi, MessageApi, DataApi {
    static final InProcessDataLayer INSTANCE = new InProcessDataLayer();

    private static final Object lock = new Object();
    private static int nextNodeNumber = 1;
    /** State of every client that has connected or added a listener. */
    private static final Map<GoogleApiClient, Peer> peers = new WeakHashMap<GoogleApiClient, Peer>();
    /** Connected nodes of each application. */
    private static final Map<Context, List<Peer>> groups = new WeakHashMap<Context, List<Peer>>();

    private InProcessDataLayer() {
    }

    /** A client's node: its id, its listeners, and the group it is connected to (or null). */
    private static final class Peer implements Node {
        final String id;
        final List<DataListener> dataListeners = new ArrayList<DataListener>();
        final List<MessageListener> messageListeners = new ArrayList<MessageListener>();
        List<Peer> group;

        Peer(String id) {
            this.id = id;
        }

        @Override
        public String getId() {
            return id;
        }
    }

    private static final class Item implements DataItem {
        final Uri uri;
        final DataMap dataMap;

        Item(Uri uri, DataMap dataMap) {
            this.uri = uri;
            this.dataMap = dataMap;
        }

        @Override
        public Uri getUri() {
            return uri;
        }
    }

    /** A result that is ready at once; callbacks still run later, on the main looper. */
    private static final class ReadyResult<R> implements PendingResult<R> {
        private final R result;

        ReadyResult(R result) {
            this.result = result;
        }

        /** Like the real layer, refuses to block the main thread. */
        @Override
        public R await() {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                throw new IllegalStateException("await must not be called on the main thread");
            }
            return result;
        }

        @Override
        public void setResultCallback(final ResultCallback<? super R> callback) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(result);
                }
            });
        }
    }

    public static void attach(Context appContext, GoogleApiClient client) {
        synchronized (lock) {
            Peer peer = peerOf(client);
            if (peer.group != null) {
                return;
            }
            List<Peer> group = groups.get(appContext);
            if (group == null) {
                group = new ArrayList<Peer>();
                groups.put(appContext, group);
            }
            group.add(peer);
            peer.group = group;
        }
    }

    public static void detach(GoogleApiClient client) {
        synchronized (lock) {
            Peer peer = peerOf(client);
            if (peer.group != null) {
                peer.group.remove(peer);
                peer.group = null;
            }
        }
    }

    static DataMap dataMapOf(DataItem item) {
        return ((Item) item).dataMap;
    }

    @Override
    public PendingResult<GetConnectedNodesResult> getConnectedNodes(GoogleApiClient client) {
        final List<Node> nodes = new ArrayList<Node>();
        synchronized (lock) {
            Peer self = peerOf(client);
            if (self.group != null) {
                for (Peer peer : self.group) {
                    if (peer != self) {
                        nodes.add(peer);
                    }
                }
            }
        }
        GetConnectedNodesResult result = new GetConnectedNodesResult() {
            @Override
            public List<Node> getNodes() {
                return Collections.unmodifiableList(nodes);
            }
        };
        return new ReadyResult<GetConnectedNodesResult>(result);
    }

    @Override
    public void sendMessage(GoogleApiClient client, String nodeId, final String path, final byte[] data) {
        final List<MessageListener> listeners = new ArrayList<MessageListener>();
        synchronized (lock) {
            Peer self = peerOf(client);
            // A client that is not connected has its message dropped without a word; the real
            // sendMessage returns a PendingResult carrying a status.
            if (self.group == null) {
                return;
            }
            for (Peer peer : self.group) {
                if (peer.id.equals(nodeId)) {
                    listeners.addAll(peer.messageListeners);
                }
            }
        }
        final MessageEvent event = new MessageEvent() {
            @Override
            public String getPath() {
                return path;
            }

            @Override
            public byte[] getData() {
                return data;
            }
        };
        post(new Runnable() {
            @Override
            public void run() {
                for (MessageListener listener : listeners) {
                    listener.onMessageReceived(event);
                }
            }
        });
    }

    @Override
    public void addListener(GoogleApiClient client, MessageListener listener) {
        synchronized (lock) {
            List<MessageListener> listeners = peerOf(client).messageListeners;
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    @Override
    public void removeListener(GoogleApiClient client, MessageListener listener) {
        synchronized (lock) {
            peerOf(client).messageListeners.remove(listener);
        }
    }

    @Override
    public void putDataItem(GoogleApiClient client, PutDataRequest request) {
        final List<DataListener> listeners = new ArrayList<DataListener>();
        final Item item;
        synchronized (lock) {
            Peer self = peerOf(client);
            if (self.group == null) {
                return;
            }
            for (Peer peer : self.group) {
                listeners.addAll(peer.dataListeners);
            }
            // The item is not stored: only listeners registered at this moment receive it, and
            // unlike the real layer no result is returned and the item cannot be read back later.
            item = new Item(Uri.parse("wear://" + self.id + request.path), request.dataMap);
        }
        final DataEvent event = new DataEvent() {
            @Override
            public int getType() {
                return TYPE_CHANGED;
            }

            @Override
            public DataItem getDataItem() {
                return item;
            }
        };
        post(new Runnable() {
            @Override
            public void run() {
                // Each put reaches the listeners even when its data equals the last put on that
                // path, whereas the real layer calls onDataChanged only when an item's data
                // changes.
                for (DataListener listener : listeners) {
                    listener.onDataChanged(new DataEventBuffer(Collections.singletonList(event)));
                }
            }
        });
    }

    @Override
    public void addListener(GoogleApiClient client, DataListener listener) {
        synchronized (lock) {
            List<DataListener> listeners = peerOf(client).dataListeners;
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    @Override
    public void removeListener(GoogleApiClient client, DataListener listener) {
        synchronized (lock) {
            peerOf(client).dataListeners.remove(listener);
        }
    }

    @Override
    public PendingResult<GetFdForAssetResult> getFdForAsset(GoogleApiClient client, final Asset asset) {
        // The client argument is ignored and the bytes come straight from the asset in memory, so
        // this works even for a client that never connected.
        GetFdForAssetResult result = new GetFdForAssetResult() {
            @Override
            public InputStream getInputStream() {
                return new ByteArrayInputStream(asset.getData());
            }
        };
        return new ReadyResult<GetFdForAssetResult>(result);
    }

    /** Must be called holding the lock. */
    private static Peer peerOf(GoogleApiClient client) {
        Peer peer = peers.get(client);
        if (peer == null) {
            // Ids run node-1, node-2 and on, in the order clients are first seen, and a Peer
            // offers no display name or nearby flag as real nodes do.
            peer = new Peer("node-" + nextNodeNumber++);
            peers.put(client, peer);
        }
        return peer;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
