/*
 * Resolves one padding setting of a component into four per-side pixel values, read from the
 * component's attributes.
 */
package com.fenvitor.player.library.ui.engine;

public class Padding {

  private int
      padding,
      paddingLeft,
      paddingTop,
      paddingRight,
      paddingBottom;

  /**
   * The padding argument is an attribute key prefix. The base key falls back to defaultPadding
   * converted from dp, and each side key, such as prefix_left, falls back to the base. Example:
   * with only the base key set, all four sides equal it.
   */
  public Padding(UIComponent component, String padding, int defaultPadding) {
    this.padding = component.getUIAttributePixelValue(padding, Util.convertDpToPixel(defaultPadding));
    this.paddingLeft = component.getUIAttributePixelValue(padding + "_left", this.padding);
    this.paddingTop = component.getUIAttributePixelValue(padding + "_top", this.padding);
    this.paddingRight = component.getUIAttributePixelValue(padding + "_right", this.padding);
    this.paddingBottom = component.getUIAttributePixelValue(padding + "_bottom", this.padding);
  }

  public int getPaddingTop() {
    return paddingTop;
  }

  public int getPaddingBottom() {
    return paddingBottom;
  }

  public int getPaddingLeft() {
    return paddingLeft;
  }

  public int getPaddingRight() {
    return paddingRight;
  }
}
