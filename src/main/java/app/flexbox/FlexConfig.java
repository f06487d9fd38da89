/*
 * Holds the settings the flex layout code reads: orientation, wrap direction, default ratio,
 * justify gravity, fill-lines switch, line limit and container size. The width, height and inner
 * getters are orientation-relative: in horizontal mode they return the stored fields, and in
 * vertical mode they swap them, so callers can treat width as the main axis and height as the
 * cross axis. Setters normalize orientation and wrap to their two constants and clamp the ratio,
 * and the constructor sets its defaults through them.
 */
package app.flexbox;

public class FlexConfig {
  private int orientation;

  @SuppressWarnings("unused")
  private boolean reverse;
  private float ratio;
  private int justify;
  private int wrap;
  private int width;
  private int innerStart;
  private int height;
  private int innerEnd;
  private boolean fillLines;
  private int maxLines;

  /**
   * maxLines 0 is read by breakIntoLines as no line limit, and fill lines on lets items wrap once
   * a line is full.
   */
  public FlexConfig() {
    setOrientation(FlexConfig.ORIENTATION_HORIZONTAL);
    setReverse(false);
    setRatio(0);
    setJustify(0);
    setWrap(FlexConfig.WRAP_DOWN);
    setFillLines(true);
    setMaxLines(0);
  }

  public int getJustify() {
    return justify;
  }

  public int getWrap() {
    return wrap;
  }

  public int getInnerStart() {
    return orientation == FlexConfig.ORIENTATION_HORIZONTAL ? innerStart :
      innerEnd;
  }

  /**
   * Main-axis extent: the stored width in horizontal mode and the stored height in vertical mode,
   * which FlexLine.canFit compares against.
   */
  public int getWidth() {
    return orientation == FlexConfig.ORIENTATION_HORIZONTAL ? width : height;
  }

  public int getMaxLines() {
    return maxLines;
  }

  public int getHeight() {
    return orientation == FlexConfig.ORIENTATION_HORIZONTAL ? height : width;
  }

  public int getOrientation() {
    return orientation;
  }

  public int getInnerEnd() {
    return orientation == FlexConfig.ORIENTATION_HORIZONTAL ? innerEnd :
      innerStart;
  }

  public float getRatio() {
    return ratio;
  }

  public boolean isFillLines() {
    return fillLines;
  }

  public void setFillLines(final boolean fillLines) {
    this.fillLines = fillLines;
  }

  public void setReverse(final boolean reverse) {
    this.reverse = reverse;
  }

  public void setJustify(final int justify) {
    this.justify = justify;
  }

  /**
   * Any value other than WRAP_UP, for example 5 or -1, is stored as WRAP_DOWN.
   */
  public void setWrap(final int wrap) {
    this.wrap = wrap == FlexConfig.WRAP_UP ? FlexConfig.WRAP_UP :
      FlexConfig.WRAP_DOWN;
  }

  public void setHeight(final int height) {
    this.height = height;
  }

  public void setMaxLines(final int maxLines) {
    this.maxLines = maxLines;
  }

  public void setWidth(final int width) {
    this.width = width;
  }

  /**
   * Any value other than ORIENTATION_VERTICAL is stored as horizontal.
   */
  public void setOrientation(final int orientation) {
    this.orientation =
      orientation == FlexConfig.ORIENTATION_VERTICAL ?
        FlexConfig.ORIENTATION_VERTICAL :
        FlexConfig.ORIENTATION_HORIZONTAL;
  }

  /**
   * A ratio of -2 is stored as 0; with ratio 0 and no item basis, layoutItemsInLine sums 0 and
   * splits spare space evenly instead.
   */
  public void setRatio(final float ratio) {
    this.ratio = Math.max(0, ratio);
  }

  /**
   * resolveGravity tests this bit: when it is set, vertical orientation skips the axis swap, and
   * WRAP_UP keeps only mirrored left and right bits.
   */
  public static final int ALIGN_JUSTIFY = 0x800000;
  public static final int ORIENTATION_VERTICAL = 1;
  public static final int ORIENTATION_HORIZONTAL = 0;
  public static final int WRAP_UP = 1;
  public static final int WRAP_DOWN = 0;
}
