// Stand-in for React Native's bridge (the host program, not rebuilt here).
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();
}
