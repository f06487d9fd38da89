/*
 * Wraps one View with its position, size, margins and flex settings. The Raw accessors read and
 * write the stored fields directly, while getLeft, getTop, getWidth, getHeight, the margin
 * getters, setWidth and setHeight map main and cross axes onto them by the shared config's
 * orientation, so in vertical mode width reads and writes the stored height. The orientation is
 * read on every call, so changing it on the shared config reinterprets values already stored.
 */
package app.flexbox;

import android.view.View;

public class FlexItem {
  private final View view;

  private int left;
  private int top;
  private int height;
  private int width;

  private int mainStartMargin;
  private int crossStartMargin;

  private int mainEndMargin;
  private int crossEndMargin;

  private final FlexConfig config;

  private boolean wrapBefore;
  private int alignSelf;

  /**
   * A negative value means no basis; the default 0 counts as a basis of 0, so getItemRatio uses 0
   * rather than the config ratio.
   */
  private float flexBasis;

  public FlexItem(final FlexConfig config, final View view) {
    this.config = config;
    this.view = view;
  }

  public int getAlignSelf() {
    return alignSelf;
  }

  public int getHeightRaw() {
    return height;
  }

  public int getLeftRaw() {
    return left;
  }

  /**
   * Layout writes the main position into left and the cross position into top; in vertical mode
   * this swaps them back to screen coordinates.
   */
  public int getLeft() {
    return config.getOrientation() == FlexConfig.ORIENTATION_HORIZONTAL ? left
      : top;
  }

  public int getTop() {
    return config.getOrientation() == FlexConfig.ORIENTATION_HORIZONTAL ? top
      : left;
  }

  public int getWidth() {
    return config.getOrientation() == FlexConfig.ORIENTATION_HORIZONTAL ? width
      : height;
  }

  /**
   * With setMargins(1, 2, 3, 4), horizontal mode gives main margin 1+3=4 and cross margin 2+4=6;
   * vertical mode swaps these to 6 and 4.
   */
  public int getMainMargin() {
    return config.getOrientation() == FlexConfig.ORIENTATION_HORIZONTAL ?
      mainStartMargin + mainEndMargin : crossStartMargin + crossEndMargin;
  }

  public int getCrossMargin() {
    return config.getOrientation() == FlexConfig.ORIENTATION_HORIZONTAL ?
      crossStartMargin + crossEndMargin : mainStartMargin + mainEndMargin;
  }

  public int getHeight() {
    return config.getOrientation() == FlexConfig.ORIENTATION_HORIZONTAL ?
      height : width;
  }

  public View getView() {
    return view;
  }

  public float getFlexBasis() {
    return flexBasis;
  }

  public int getWidthRaw() {
    return width;
  }

  /**
   * 0 means unset, and resolveAlignment then falls back to the config justify.
   */
  public boolean hasAlignSelf() {
    return alignSelf != 0;
  }

  public boolean isWrapBefore() {
    return wrapBefore;
  }

  public boolean hasFlexBasis() {
    return flexBasis >= 0.0f;
  }

  public void setAlignSelf(final int alignSelf) {
    this.alignSelf = alignSelf;
  }

  public void setHeightRaw(final int height) {
    this.height = height;
  }

  public void setLeftRaw(final int left) {
    this.left = left;
  }

  public void setTopRaw(final int top) {
    this.top = top;
  }

  /**
   * Sets the main-axis size, the stored height in vertical mode; setHeight mirrors this for the
   * cross axis.
   */
  public void setWidth(final int width) {
    if (config.getOrientation() == FlexConfig.ORIENTATION_HORIZONTAL) {
      this.width = width;
    } else {
      this.height = width;
    }
  }

  public void setMargins(final int mainStartMargin, final int
    crossStartMargin, final int mainEndMargin, final int crossEndMargin) {
    this.mainStartMargin = mainStartMargin;
    this.crossStartMargin = crossStartMargin;
    this.mainEndMargin = mainEndMargin;
    this.crossEndMargin = crossEndMargin;
  }

  public void setWrapBefore(final boolean wrapBefore) {
    this.wrapBefore = wrapBefore;
  }

  public void setHeight(final int height) {
    if (config.getOrientation() == FlexConfig.ORIENTATION_HORIZONTAL) {
      this.height = height;
    } else {
      this.width = height;
    }
  }

  public void setWidthRaw(final int width) {
    this.width = width;
  }

}
