/*
 * Marker interface with no methods; it only tags implementing types.
 */
package b.e.d.measure;

public interface MeasureMarker {
}
