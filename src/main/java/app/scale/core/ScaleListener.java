package app.scale.core;

/**
 * Marks a decoder that a ScaleSession can hold.
 */
public interface ScaleListener {
}
