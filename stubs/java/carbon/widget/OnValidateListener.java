/** Stand-in for Carbon's OnValidateListener (not served by the registry): told the result of an InputView's validation. */
package carbon.widget;

public interface OnValidateListener {
    void onValidate(boolean valid);
}
