/*
 * Marker view type that adds nothing to the BaseView contract of context, progress and toasts.
 */
package galletec.syvonix.base;

public interface AppView extends BaseView {
}
