// Stand-in for React Native's bridge (the host program, not rebuilt here).
package com.facebook.react.bridge;

import java.util.HashMap;

public interface ReadableMap {
    /** Nested arrays and maps come back as ArrayList and HashMap, every number as Double. */
    HashMap<String, Object> toHashMap();
}
