package config;

/** An observer of a live data source. */
public interface SourceObserver {
}
