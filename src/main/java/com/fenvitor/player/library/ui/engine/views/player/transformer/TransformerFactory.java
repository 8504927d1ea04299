package com.fenvitor.player.library.ui.engine.views.player.transformer;

import android.view.View;

/**
 * Makes the transformers that scale the player's views on slide.
 */
public class TransformerFactory {

    /**
     * A transformer that scales how the view is drawn; its layout stays as it is.
     *
     * @param fromTopLeft true to keep the view's top left corner in place, false to scale around
     *                    its centre
     * @param view        the view to scale
     * @param target      a view whose size the scaled view should reach at updateScale(1), or
     *                    null to set the factors with the setters. Both views must be laid out.
     */
    public Transformer getTransformer(final boolean fromTopLeft, final View view, View target) {
        Transformer transformer = new Transformer() {
            @Override
            protected void applyScale(float xScale, float yScale) {
                if (fromTopLeft) {
                    view.setPivotX(0);
                    view.setPivotY(0);
                } else {
                    view.setPivotX(view.getWidth() / 2f);
                    view.setPivotY(view.getHeight() / 2f);
                }
                view.setScaleX(xScale);
                view.setScaleY(yScale);
            }
        };

        if (target != null && view.getWidth() > 0 && view.getHeight() > 0) {
            transformer.setXScaleFactor((float) target.getWidth() / view.getWidth());
            transformer.setYScaleFactor((float) target.getHeight() / view.getHeight());
        }
        return transformer;
    }
}
