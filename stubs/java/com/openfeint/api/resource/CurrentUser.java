/*
 * Stand-in for the OpenFeint SDK: part of a small local game network used because the real
 * OpenFeint service cannot be had.
 */
package com.openfeint.api.resource;

import java.io.File;

/** The logged-in player of this device. */
public class CurrentUser extends User {
    /** Where this player's network data is kept; null keeps it in memory only. */
    final File dataDir;

    /**
     * Used by OpenFeint at login: takes the identity saved in dataDir, or makes up a new one and
     * saves it there.
     */
    public CurrentUser(File dataDir) {
        this(LocalNetwork.identity(dataDir), dataDir);
    }

    private CurrentUser(String[] idAndName, File dataDir) {
        super(idAndName[0], idAndName[1]);
        this.dataDir = dataDir;
    }
}
