/*
 * Stand-in for the OpenFeint SDK: part of a small local game network used because the real
 * OpenFeint service cannot be had.
 */
package com.openfeint.api;

import com.openfeint.api.resource.CurrentUser;

/** Told about logins; OpenFeint.initialize calls it on the caller's thread. */
public abstract class OpenFeintDelegate {
    public abstract void userLoggedIn(CurrentUser currentUser);
}
