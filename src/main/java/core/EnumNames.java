package core;

import camera2.EnumOrdinals;

/** Names of the states stored as ints. */
public final class EnumNames {

    private static final String[] SESSION_STATES =
            {"NOT_INITIALIZED", "INITIALIZING", "PENDING_RELEASE", "READY", "RELEASED"};

    public static String sessionStateName(int value) {
        return SESSION_STATES[EnumOrdinals.ordinal(value)];
    }
}
