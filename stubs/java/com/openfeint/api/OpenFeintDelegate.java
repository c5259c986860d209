/*
 * Stand-in for the OpenFeint SDK: part of a small local game network used because the real
 * OpenFeint service cannot be had.
 */
package com.openfeint.api;

import com.openfeint.api.resource.CurrentUser;
import com.openfeint.api.resource.User;

/** Told about logins and logouts; OpenFeint calls it on the caller's thread. */
public abstract class OpenFeintDelegate {
    public abstract void userLoggedIn(CurrentUser currentUser);

    public void userLoggedOut(User user) {
    }
}
