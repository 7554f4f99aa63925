/*
 * Marker interface implemented by DataUrlSaver; it declares no methods.
 */
package com.torravel.foreign.system.view.widget.gallery;

public interface DataUrlSink {
}
