// Stand-in for React Native's bridge (the host program, not rebuilt here): the answer to one
// JavaScript call.
package com.facebook.react.bridge;

public interface Promise {
    void resolve(Object value);

    void reject(String code, String message);
}
