package results;

/** The caller's result of a Dart call. */
public interface MethodResult {

    void success(Object result);

    void error(Throwable error);
}
