package toggles;

/** Says which of two runnables runs. */
public final class FlagHolder {

    public boolean flagged;
}
