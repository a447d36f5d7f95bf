package hooks;

/** Told how a future completed. */
public interface Callback {

    void onSuccess(Object value);

    void onFailure(Throwable throwable);
}
