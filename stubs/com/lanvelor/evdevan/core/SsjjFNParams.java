// Stand-in for the channel SDK, which cannot be had here; named string values sent to and
// returned from invoke calls, kept in the order they were added.
package com.lanvelor.evdevan.core;

import java.util.LinkedHashMap;
import java.util.Map;

public class SsjjFNParams {
    final Map<String, String> map = new LinkedHashMap<>();

    public void add(String key, String value) {
        map.put(key, value);
    }

    public String get(String key) {
        return map.get(key);
    }

    @Override
    public String toString() {
        return map.toString();
    }
}
