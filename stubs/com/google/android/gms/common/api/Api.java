// Stand-in: in-process replacement for Play services' Wearable data layer (see README).
package com.google.android.gms.common.api;

/** An API a client can be built with. Only a token here: the client does not look at it. */
public final class Api {
}
