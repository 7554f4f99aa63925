/*
 * Marker interface with no methods, used to tag feedback views.
 */
package app.feedback.view;

public interface FeedBackTag {
}
