/*
 * Empty marker interface that declares no methods for implementers.
 */
package d.g.a.callback;

public interface BaseCallback {
}
