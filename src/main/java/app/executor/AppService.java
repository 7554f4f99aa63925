package app.executor;

/**
 * Marker interface for services.
 */
public interface AppService {}
