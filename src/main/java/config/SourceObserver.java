package config;

import androidx.lifecycle.Observer;

/** An observer of a live data source. */
public interface SourceObserver extends Observer<Object> {
}
