/*
 * Shared by the channel SDK stand-ins in stubs/: the SDKs and their servers cannot be had here.
 * Sign-in answers with a local account; every pay answers unpaid. Only a test's own call changes
 * the switches below.
 */
package standin;

import java.util.UUID;

public final class LocalChannel {
    /** Pay requests answer paid instead of unpaid. */
    public static boolean paid = false;
    /** The user cancels sign-in. */
    public static boolean loginCancelled = false;
    /** The user confirms the SDK's exit dialog instead of staying in the game. */
    public static boolean exitConfirmed = false;
    /** The SDK's init reports a failure. */
    public static boolean initFailed = false;

    private static int orders = 0;

    private LocalChannel() {
    }

    /** The local account of one SDK: a fixed uid and name, a new session token each sign-in. */
    public static final class Account {
        public final String uid;
        public final String name;
        public final String token;

        Account(String uid, String name, String token) {
            this.uid = uid;
            this.name = name;
            this.token = token;
        }
    }

    public static Account signIn(String sdk) {
        return new Account(sdk + "_10001", "Player10001", UUID.randomUUID().toString().replace("-", ""));
    }

    /** A new order number of the SDK's server, unique in this run. */
    public static synchronized String newOrderId(String sdk) {
        return sdk + "_" + System.currentTimeMillis() + "_" + (++orders);
    }

    /** Puts the switches back to their defaults. */
    public static void reset() {
        paid = false;
        loginCancelled = false;
        exitConfirmed = false;
        initFailed = false;
    }
}
