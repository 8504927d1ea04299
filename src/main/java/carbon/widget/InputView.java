/*
 * Input view contract: a valid-state view that can run validation and manage validation listeners.
 */
package carbon.widget;

public interface InputView extends ValidStateView {
    void validate();
    void addOnValidateListener(OnValidateListener onValidateListener);
    void removeOnValidateListener(OnValidateListener onValidateListener);
    void clearOnValidateListeners();
}
