/** Stand-in for Carbon's ShadowView (not served by the registry): a view that keeps its own elevation and translationZ and can give the Shadow they make. */
package carbon.shadow;

public interface ShadowView {
    float getElevation();

    void setElevation(float elevation);

    float getTranslationZ();

    void setTranslationZ(float translationZ);

    ShadowShape getShadowShape();

    Shadow getShadow();

    void invalidateShadow();
}
