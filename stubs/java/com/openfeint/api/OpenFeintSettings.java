/*
 * Stand-in for the OpenFeint SDK: part of a small local game network used because the real
 * OpenFeint service cannot be had.
 */
package com.openfeint.api;

import java.util.Map;

public class OpenFeintSettings {
    /** The game's name, used in log lines; the local network needs no key, secret, ID or options. */
    final String name;

    public OpenFeintSettings(String name, String key, String secret, String id, Map<String, Object> options) {
        this.name = name;
    }
}
