/*
 * Collects the items of one line and keeps a running main size and cross size as items are
 * inserted. breakIntoLines uses canFit against the config width to decide wrapping, and the layout
 * code then overwrites sizes and positions through the setters.
 */
package app.flexbox;

import java.util.ArrayList;
import java.util.List;

public class FlexLine {
  private final List<FlexItem> items;

  private int crossSize;
  private int mainSize;

  private int crossPosition;
  private int mainPosition;

  private final FlexConfig config;

  public FlexLine(final FlexConfig config) {
    items = new ArrayList<FlexItem>();

    this.config = config;

    crossPosition = 0;
    mainPosition = 0;
  }

  public void insertItem(final int position, final FlexItem flexItem) {
    items.add(position, flexItem);

    // Main size adds each width plus main margin and cross size keeps the largest height plus
    // cross margin: items 30+4 and 50+6 give main 90, and heights 20+2 and 16+10 give cross 26.
    mainSize = mainSize + flexItem.getWidth() + flexItem.getMainMargin();
    crossSize = Math.max(crossSize, flexItem.getHeight() + flexItem
      .getCrossMargin());
  }

  public void addItem(final FlexItem flexItem) {
    insertItem(items.size(), flexItem);
  }

  /**
   * The item fits when the new total is at most the width: with width 100 and main size 90, an
   * item of 10 with no margin fits and one of 11 does not.
   */
  public boolean canFit(final FlexItem flexItem) {
    return mainSize + flexItem.getWidth() + flexItem.getMainMargin() <= config.getWidth();
  }

  public int getMainSize() {
    return mainSize;
  }

  public int getMainPosition() {
    return mainPosition;
  }

  public int getCrossPosition() {
    return crossPosition;
  }

  public int getCrossSize() {
    return crossSize;
  }

  public List<FlexItem> getItems() {
    return items;
  }

  /**
   * Horizontal mode puts the main position on the x axis; vertical mode puts the cross position
   * there.
   */
  public int getLeft() {
    return config.getOrientation() == FlexConfig.ORIENTATION_HORIZONTAL ? mainPosition
      : crossPosition;
  }

  public int getTop() {
    return config.getOrientation() == FlexConfig.ORIENTATION_HORIZONTAL ? crossPosition
      : mainPosition;
  }

  public void setMainSize(final int mainSize) {
    this.mainSize = mainSize;
  }

  public void setMainPosition(final int mainPos) {
    this.mainPosition = mainPos;
  }

  public void setCrossPosition(final int crossPosition) {
    this.crossPosition = crossPosition;
  }

  public void setCrossSize(final int crossSize) {
    this.crossSize = crossSize;
  }
}
