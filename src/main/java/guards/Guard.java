package guards;

/** Runs critical sections. */
public interface Guard {

    void runCriticalSection(Runnable section);
}
