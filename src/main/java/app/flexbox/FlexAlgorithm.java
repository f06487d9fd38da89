package app.flexbox;

import android.graphics.Rect;
import android.view.Gravity;
import android.view.View.MeasureSpec;

import java.util.List;

public class FlexAlgorithm {
  /**
   * Shares the line's free main-axis space among its items, weighted by ratio if any ratio is
   * positive and evenly otherwise. Each item is then placed by gravity inside its widened slot.
   * leftRaw must already hold natural positions from computeLinePositions.
   */
  public static void layoutItemsInLine(final FlexLine line,
                                       final FlexConfig config) {
    final List<FlexItem> items = line.getItems();
    final int itemCount = items.size();
    if (itemCount <= 0)
      return;
    // get total ratio sum
    float totalItemsRatio = 0;
    for (int i = 0; i < itemCount; i++) {
      totalItemsRatio += getItemRatio(items.get(i), config);
    }
    // distribute ratio if any
    final boolean hasRatio = totalItemsRatio > 0;
    final FlexItem lastItem = items.get(itemCount - 1);
    // offset
    int mainPos = 0;
    // remaining main size
    int mainSizeLeft = line.getMainSize() - (lastItem.getWidth() + lastItem
      .getMainMargin() + lastItem.getLeftRaw());
    for (int i = 0; i < itemCount; i++) {
      final FlexItem flexItem = items.get(i);
      // gravity for fill main space
      final float itemRatio = getItemRatio(flexItem, config);
      final int gravity = resolveAlignment(flexItem, config);
      // share of the remaining main size
      int mainSize;
      if (hasRatio) {
        // Taking the used ratio out of the total gives the last weighted item whatever is left, so
        // rounding never loses pixels. Example: 40 over ratios 1,1,1 gives 13, 14, 13.
        mainSize = Math.round(mainSizeLeft * itemRatio / totalItemsRatio);
        totalItemsRatio -= itemRatio;
      } else {
        // In the even split, integer division pushes the remainder to later items. Example: 40
        // over 3 gives 13, 13, 14.
        mainSize = mainSizeLeft / (itemCount - i);
      }
      mainSizeLeft -= mainSize;
      // cross size
      final int crossSize = flexItem.getHeight() + flexItem.getCrossMargin();
      // rect
      final Rect flexRect = new Rect();
      flexRect.top = 0;
      flexRect.left = mainPos;
      flexRect.right = mainPos + mainSize + flexItem.getWidth() +
        flexItem.getMainMargin();
      flexRect.bottom = line.getCrossSize();
      // out rect
      final Rect outRect = new Rect();
      Gravity.apply(gravity, flexItem.getWidth() + flexItem.getMainMargin(),
        crossSize, flexRect, outRect);
      // offset + apply
      mainPos += mainSize;
      flexItem.setLeftRaw(outRect.left + flexItem.getLeftRaw());
      flexItem.setTopRaw(outRect.top);
      // Width and height go through the orientation-aware setters, while left and top are stored
      // raw.
      flexItem.setWidth(outRect.width() - flexItem.getMainMargin());
      flexItem.setHeight(outRect.height() - flexItem.getCrossMargin());
    }
  }

  /**
   * Spreads free cross space evenly over the lines, places each line by the container justify,
   * then lays out its items. Line positions must come from computeLinePositions first.
   */
  public static void layoutLines(final List<FlexLine> lines,
                                 final int mainSize, final int crossSize,
                                 final FlexConfig config) {
    final int lineCount = lines.size();
    if (lineCount <= 0)
      return;
    // offset
    int crossPos = 0;
    // remaining cross size
    int crossSizeLeft =
      crossSize - (lines.get(lineCount - 1).getCrossSize() + lines.get
        (lineCount - 1).getCrossPosition());
    // When the lines overflow the container, the free space is clamped to 0 so no line gets a
    // negative share.
    crossSizeLeft = crossSizeLeft < 0 ? 0 : crossSizeLeft;
    // linear layout
    for (int i = 0; i < lineCount; i++) {
      final FlexLine line = lines.get(i);
      // gravity for fill cross space
      final int gravity = resolveAlignment(null, config);
      // share the remaining cross size evenly
      // Example: 10 spare pixels over 3 lines gives 3, 3, 4.
      int diff = crossSizeLeft / (lineCount - i);
      crossSizeLeft = crossSizeLeft - diff;
      // main size
      int size = line.getMainSize();
      // rect
      final Rect flexRect = new Rect();
      flexRect.top = crossPos;
      flexRect.left = 0;
      flexRect.right = mainSize;
      flexRect.bottom = diff + line.getCrossSize() + crossPos;
      // out rect
      final Rect outRect = new Rect();
      Gravity.apply(gravity, size, line.getCrossSize(), flexRect, outRect);
      // offset + apply
      crossPos += diff;
      line.setMainPosition(line.getMainPosition() + outRect.left);
      line.setCrossPosition(line.getCrossPosition() + outRect.top);
      line.setMainSize(outRect.width());
      line.setCrossSize(outRect.height());
      // Items are laid out after the line takes its new size, so they share the updated main size.
      layoutItemsInLine(line, config);
    }
  }

  /**
   * Stacks the lines and packs the items end to end with no gaps. layoutLines reads these
   * positions.
   */
  public static void computeLinePositions(final List<FlexLine> lines) {
    int crossPos = 0;
    final int lineCount = lines.size();
    for (int i = 0; i < lineCount; i++) {
      final FlexLine line = lines.get(i);
      line.setCrossPosition(crossPos);
      crossPos += line.getCrossSize();
      final List<FlexItem> items = line.getItems();
      final int itemCount = items.size();
      int mainPos = 0;
      for (int j = 0; j < itemCount; j++) {
        final FlexItem flexItem = items.get(j);
        flexItem.setLeftRaw(mainPos);
        mainPos = mainPos + flexItem.getWidth() + flexItem.getMainMargin();
      }
    }
  }

  /**
   * Always adds a first line, even for an empty item list. An item never wraps away from an empty
   * line, so a first item that is marked wrap-before or is wider than the line stays on it. A
   * maxLines of 0 means unlimited. Once the limit is reached, the remaining items are dropped.
   */
  public static void breakIntoLines(final List<FlexItem> items, final
  List<FlexLine> lines, final FlexConfig config) {
    FlexLine currentFlexLine = new FlexLine(config);
    lines.add(currentFlexLine);
    final int itemCount = items.size();
    for (int i = 0; i < itemCount; i++) {
      final FlexItem flexItem = items.get(i);
      final boolean wrap = !currentFlexLine.getItems().isEmpty() && (flexItem.isWrapBefore()
        || (config.isFillLines() && !currentFlexLine.canFit(flexItem)));
      if (wrap && config.getMaxLines() > 0 && lines.size() == config
        .getMaxLines()) {
        break;
      }
      if (wrap) {
        currentFlexLine = new FlexLine(config);
        if (config.getOrientation() == FlexConfig.ORIENTATION_VERTICAL &&
          config.getWrap() == FlexConfig.WRAP_UP) {
          // A vertical WRAP_UP puts new lines in front. A horizontal WRAP_UP puts items in front
          // within their line.
          lines.add(0, currentFlexLine);
        } else {
          lines.add(currentFlexLine);
        }
      }
      if (config.getOrientation() == FlexConfig.ORIENTATION_HORIZONTAL &&
        config.getWrap() == FlexConfig.WRAP_UP) {
        currentFlexLine.insertItem(0, flexItem);
      } else {
        currentFlexLine.addItem(flexItem);
      }
    }
  }

  public static int resolveSize(final int mode, final int size, final int
    out) {
    switch (mode) {
      case MeasureSpec.EXACTLY:
        return size;
      case MeasureSpec.UNSPECIFIED:
        return out;
      case MeasureSpec.AT_MOST:
        return Math.min(out, size);
      default:
        return out;
    }
  }

  /**
   * Per axis, the item's alignSelf wins, then the container justify, then LEFT or TOP.
   */
  private static int resolveAlignment(final FlexItem flexItem,
                                      final FlexConfig config) {
    final int justify = config.getJustify();
    // justify for item if any (if not -> justify for line)
    final int gravity = resolveGravity(flexItem != null && flexItem
      .hasAlignSelf() ? flexItem.getAlignSelf() : justify, config);
    // justify for line fallback
    final int lineGravity = resolveGravity(justify, config);
    // build gravity
    int result = gravity;
    // horizontal
    if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == 0) {
      result |= (lineGravity & Gravity.HORIZONTAL_GRAVITY_MASK);
    }
    // vertical
    if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == 0) {
      result |= (lineGravity & Gravity.VERTICAL_GRAVITY_MASK);
    }
    // fallback horizontal
    if ((result & Gravity.HORIZONTAL_GRAVITY_MASK) == 0) {
      result |= Gravity.LEFT;
    }
    // fallback vertical
    if ((result & Gravity.VERTICAL_GRAVITY_MASK) == 0) {
      result |= Gravity.TOP;
    }
    return result;
  }

  public static int resolveGravity(int gravity, final FlexConfig
    config) {
    // vertical orientation swaps the horizontal and vertical gravity bits
    if (config.getOrientation() == FlexConfig.ORIENTATION_VERTICAL && (gravity
      & FlexConfig.ALIGN_JUSTIFY) == 0) {
      gravity = (gravity & Gravity.VERTICAL_GRAVITY_MASK) >> Gravity.AXIS_Y_SHIFT
        | (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) << Gravity.AXIS_Y_SHIFT;
    }
    // WRAP_UP with the flag set mirrors left and right
    if (config.getWrap() == FlexConfig.WRAP_UP && (gravity & FlexConfig
      .ALIGN_JUSTIFY) != 0) {
      // Keeps only the LEFT and RIGHT bits, swapped. The vertical bits and the flag itself are
      // dropped.
      return ((gravity & Gravity.LEFT) == Gravity.LEFT ? Gravity.RIGHT : 0)
        | ((gravity & Gravity.RIGHT) == Gravity.RIGHT ? Gravity.LEFT : 0);
    }
    return gravity;
  }

  private static float getItemRatio(final FlexItem flexItem, final FlexConfig
    config) {
    // A negative basis means unset, and the config ratio applies.
    return flexItem.hasFlexBasis() ? flexItem.getFlexBasis() : config
      .getRatio();
  }
}
