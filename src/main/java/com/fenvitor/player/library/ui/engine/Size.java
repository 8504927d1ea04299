/*
 * Parses a size text into one of several kinds and converts it to pixels against the parent size
 * or the opposite dimension.
 */
package com.fenvitor.player.library.ui.engine;

public class Size {
  private Type type;
  private int value;
  private int ratioMultiplier;
  private int ratioDivider;

  /**
   * The checks run in order, so any text containing x is a weight. The unit is the last character:
   * "2x" is weight 2, "50%" is 50 percent, "16/9" is ratio 16 over 9, and "40" is 40 dp. Text that
   * does not parse throws NumberFormatException.
   */
  public Size(String size) {
    if (size.contains("x")) {
      type = Type.WEIGHT;
      value = Integer.parseInt(size.substring(0, size.length() - 1));
    } else if (size.contains("%")) {
      type = Type.PERCENT;
      value = Integer.parseInt(size.substring(0, size.length() - 1));
    } else if (size.contains("/")) {
      type = Type.RATIO;
      ratioMultiplier = Integer.parseInt(size.substring(0, size.indexOf('/')));
      ratioDivider = Integer.parseInt(size.substring(size.indexOf('/') + 1, size.length()));
    } else if (size.equals("wrap")) {
      type = Type.WRAP;
    } else {
      type = Type.VALUE;
      value = Integer.parseInt(size);
    }
  }

  public Type getType() {
    return type;
  }

  public int getValue() {
    return value;
  }

  public int getRatioMultiplier() {
    return ratioMultiplier;
  }

  public int getRatioDivider() {
    return ratioDivider;
  }

  /**
   * Example: 50 percent of a 400 pixel parent gives 200. WRAP, WEIGHT and RATIO give 0 here.
   */
  public int calculateReportedToParent(int parentSize){
    return  getType() == Type.VALUE ? Util.convertDpToPixel(getValue()) :
            getType() == Type.PERCENT ? (getValue()*parentSize)/100 :
            getType() == Type.VALUE_PIXEL ?  getValue()  : 0;
  }
  public int calculateReportedToOposite(int oppositeSize){
    // Example: 16/9 with an opposite size of 90 gives 160. Integer division truncates, and a
    // divider of 0 throws.
    return  getType() == Type.RATIO ? (ratioMultiplier*oppositeSize)/ratioDivider : 0;
  }

  public void setValue(int value) {
    // An explicit value is taken as pixels, so it is no longer converted from dp.
    this.type = Type.VALUE_PIXEL;
    this.value = value;
  }

  @Override
  public String toString() {
    return getType() + "->" + getValue();
  }

  public enum Type {
    VALUE,
    PERCENT,
    RATIO,
    WEIGHT,
    WRAP,
    VALUE_PIXEL
  }
}
