/*
 * Contract for a view that holds and reports a boolean valid state.
 */
package carbon.widget;

public interface ValidStateView {
    void setValid(boolean valid);
    boolean isValid();
}
