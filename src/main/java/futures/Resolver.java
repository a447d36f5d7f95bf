package futures;

/** Arranges for a new future's Completer to complete. */
public interface Resolver {

    void attachCompleter(Completer completer) throws Exception;
}
