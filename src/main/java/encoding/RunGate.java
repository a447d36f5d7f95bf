package encoding;

/** Says which of two runnables runs. */
public final class RunGate {

    public boolean enabled;
}
