package config;

/** The session config builder. */
public final class ConfigBuilder extends BaseConfigBuilder {
}
