package lib.core.app.user.view.contract;

/**
 * Marker contract of the new sign-in screen; it declares nothing.
 */
public interface LoginView {
}
