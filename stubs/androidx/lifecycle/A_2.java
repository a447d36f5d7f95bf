// Stand-in for the lifecycle library's live data, which no registry serves as a jar.
package androidx.lifecycle;

import config.SourceObserver;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class A_2 {

    public final Set<SourceObserver> observers = new CopyOnWriteArraySet<>();

    public void e(SourceObserver observer) {
        observers.add(observer);
    }

    public void i(SourceObserver observer) {
        observers.remove(observer);
    }
}
