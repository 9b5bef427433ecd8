/*
 * Single-method callback through which the preference fragment asks its host to start a purchase.
 */
package com.zalvenor.wordsclock.activity;

public interface Buyer {
    void buyApp();
}
