/** Stand-in for Carbon's ShadowGenerator (not served by the registry): describes the shadow a view casts at an elevation, from its current size and (for a ShadowView) its outline. */
package carbon.shadow;

import android.view.View;

public class ShadowGenerator {

    private ShadowGenerator() {
    }

    public static Shadow generateShadow(View view, float elevation) {
        ShadowShape shape = view instanceof ShadowView ? ((ShadowView) view).getShadowShape() : ShadowShape.RECT;
        return new Shadow(elevation, shape, view.getWidth(), view.getHeight());
    }
}
