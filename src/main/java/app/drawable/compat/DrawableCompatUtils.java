package app.drawable.compat;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.view.Gravity;

import androidx.core.graphics.drawable.DrawableCompat;

import java.util.Arrays;

/**
 * General utils to deal with Drawables.
 */
public final class DrawableCompatUtils {

  /**
   * Returns dst with src centred on top, scaled down to fit inside dst while keeping src's aspect
   * ratio. If either argument is null, the other is returned as is.
   */
  public static Drawable layerFit(Drawable dst, Drawable src) {
    if (dst == null) {
      return src;
    }
    if (src == null) {
      return dst;
    }

    final LayerDrawable layer = new LayerDrawable(new Drawable[] {dst, src});

    final int targetWidth;
    final int targetHeight;
    // An intrinsic size of -1 means none, so src is then sized to fill dst.
    if (src.getIntrinsicWidth() != -1
        && src.getIntrinsicHeight() != -1) {
      if (src.getIntrinsicWidth() > dst.getIntrinsicWidth()
          || src.getIntrinsicHeight() > dst.getIntrinsicHeight()) {
        // The src is bigger in at least one dimension than the dst. Need to fix the aspect ratio.
        float srcAspectRatio = (float) src.getIntrinsicWidth() / src.getIntrinsicHeight();
        float targetAspectRatio = (float) dst.getIntrinsicWidth() / dst.getIntrinsicHeight();
        // Example: dst 48x48 and src 96x48 give ratios 2.0 >= 1.0, so the target is 48x24.
        if (srcAspectRatio >= targetAspectRatio) {
          targetWidth = dst.getIntrinsicWidth();
          targetHeight = (int) (targetWidth / srcAspectRatio);
        } else {
          targetHeight = dst.getIntrinsicHeight();
          targetWidth = (int) (targetHeight * srcAspectRatio);
        }
      } else {
        targetWidth = src.getIntrinsicWidth();
        targetHeight = src.getIntrinsicHeight();
      }
    } else {
      targetWidth = dst.getIntrinsicWidth();
      targetHeight = dst.getIntrinsicHeight();
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      layer.setLayerSize(1, targetWidth, targetHeight);
      layer.setLayerGravity(1, Gravity.CENTER);
    } else {
      // Pre-Marshmallow doesn't have setLayerHeight/Width, so we use insets instead.
      int insetH = (dst.getIntrinsicWidth() - targetWidth) / 2;
      int insetV = (dst.getIntrinsicHeight() - targetHeight) / 2;
      // For dst 48x48 and a 48x24 target, the insets are 0 horizontally and 12 vertically.
      layer.setLayerInset(1, insetH, insetV, insetH, insetV);
    }
    return layer;
  }

  public static Drawable tint(Drawable drawable, ColorStateList tint, PorterDuff.Mode mode) {
    // Below API 23, the drawable is mutated even when no tint is given.
    return applyTint(drawable, tint, mode, Build.VERSION.SDK_INT < Build.VERSION_CODES.M);
  }

  private static Drawable applyTint(
      Drawable drawable, ColorStateList tint, PorterDuff.Mode mode, boolean shouldMutate) {
    if (drawable == null) {
      return null;
    }

    if (tint != null) {
      // Callers must use the returned drawable, since it may differ from the one passed in.
      drawable = DrawableCompat.wrap(drawable).mutate();
      DrawableCompat.setTintList(drawable, tint);
      if (mode != null) {
        DrawableCompat.setTintMode(drawable, mode);
      }
    } else if (shouldMutate) {
      drawable.mutate();
    }

    return drawable;
  }

  /** Returns the state set with the checked state added if it is missing. */
  public static int[] withCheckedState(int[] stateSet) {
    // A zero entry marks an unused slot and is filled with state_checked.
    for (int i = 0; i < stateSet.length; i++) {
      if (stateSet[i] == android.R.attr.state_checked) {
        return stateSet;
      }
      if (stateSet[i] == 0) {
        // Cloned so the caller's array stays unchanged; e.g. {a, 0} becomes {a, state_checked}.
        stateSet = stateSet.clone();
        stateSet[i] = android.R.attr.state_checked;
        return stateSet;
      }
    }
    // With no free slot, a copy one element longer ends with state_checked; e.g. {a} becomes {a,
    // state_checked}.
    stateSet = Arrays.copyOf(stateSet, stateSet.length + 1);
    stateSet[stateSet.length - 1] = android.R.attr.state_checked;
    return stateSet;
  }

  /**
   * Sets the outline only when the platform accepts the path; otherwise the outline is left
   * unchanged.
   */
  public static void setOutlinePath(Outline outline, Path path) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      outline.setPath(path);
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      // A rejected (non-convex) path is ignored.
      try {
        outline.setConvexPath(path);
      } catch (IllegalArgumentException e) {
        // Do nothing
      }
    } else {
      // Checked first because setConvexPath throws on a non-convex path.
      if (path.isConvex()) {
        outline.setConvexPath(path);
      }
    }
  }

  /**
   * Create a tinted PorterDuffColorFilter from the given drawable, if the tint and mode are not null.
   *
   * @param drawable Drawable to use if tint is not null
   * @param tint ColorStateList used to create the tinted PorterDuff color filter. If null then
   *     return value is null
   * @param tintMode Mode used to create the tinted PorterDuff color filter. If null then
   *     return value is null
   * @return a tinted PorterDuffColorFilter if tint and tintMode are not null. Null otherwise.
   */
  public static PorterDuffColorFilter createTintFilter(
      Drawable drawable, ColorStateList tint, PorterDuff.Mode tintMode) {
    if (tint == null || tintMode == null) {
      return null;
    }
    // drawable must be non-null once tint and tintMode are given; a state with no colour falls
    // back to transparent.
    final int color = tint.getColorForState(drawable.getState(), Color.TRANSPARENT);
    return new PorterDuffColorFilter(color, tintMode);
  }
}
