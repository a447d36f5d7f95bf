package camera2;

/** Int states are ordinal + 1, 0 meaning none. */
public final class EnumOrdinals {

    public static int ordinal(int value) {
        if (value == 0) {
            throw new NullPointerException("No state");
        }
        return value - 1;
    }
}
