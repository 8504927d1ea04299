/** Stand-in for Carbon's Shadow (not served by the registry): the shadow of a view at a total elevation (px): its outline and its size. */
package carbon.shadow;

public class Shadow {
    public final float elevation;
    public final ShadowShape shape;
    public final int width;
    public final int height;

    public Shadow(float elevation, ShadowShape shape, int width, int height) {
        this.elevation = elevation;
        this.shape = shape;
        this.width = width;
        this.height = height;
    }
}
