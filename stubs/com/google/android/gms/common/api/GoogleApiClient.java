// Stand-in: in-process replacement for Play services' Wearable data layer (see README).
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.wearable.InProcessDataLayer;

import java.util.ArrayList;
import java.util.List;

/**
 * A client of the in-process data layer. connect() joins the layer of the client's application
 * straight away, so the client is never left connecting and never fails.
 */
public class GoogleApiClient {
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final Context appContext;
        private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();

        public Builder(Context context) {
            Context app = context.getApplicationContext();
            appContext = app != null ? app : context;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            this.callbacks.add(callbacks);
            return this;
        }

        /** Accepted but never called: connecting to the in-process layer cannot fail. */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        /** Accepted and ignored: the only API there is is the Wearable one. */
        public Builder addApi(Api api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(appContext, callbacks);
        }
    }

    private final Context appContext;
    private final List<ConnectionCallbacks> callbacks;
    private boolean connected;

    private GoogleApiClient(Context appContext, List<ConnectionCallbacks> callbacks) {
        this.appContext = appContext;
        this.callbacks = new ArrayList<ConnectionCallbacks>(callbacks);
    }

    /** Joins the application's data layer; does nothing when already connected. */
    public void connect() {
        if (connected) {
            return;
        }
        connected = true;
        InProcessDataLayer.attach(appContext, this);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!connected) {
                    return;
                }
                for (ConnectionCallbacks callback : callbacks) {
                    callback.onConnected(null);
                }
            }
        });
    }

    /** Leaves the data layer: other clients stop seeing this node. */
    public void disconnect() {
        if (!connected) {
            return;
        }
        connected = false;
        InProcessDataLayer.detach(this);
    }

    public boolean isConnected() {
        return connected;
    }

    /** Always false: connect() completes before it returns. */
    public boolean isConnecting() {
        return false;
    }
}
