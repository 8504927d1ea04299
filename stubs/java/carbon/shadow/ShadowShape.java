/** Stand-in for Carbon's ShadowShape (not served by the registry): the outline a shadow follows. */
package carbon.shadow;

public enum ShadowShape {
    RECT,
    ROUND_RECT,
    CIRCLE
}
