/*
 * Stand-in for Album 2.0.x's Action (com.yanzhenjie.album): the answer of a pick, with the request
 * code the pick was started with.
 */
package com.yanzhenjie.album;

public interface Action<T> {
    void onAction(int requestCode, T result);
}
