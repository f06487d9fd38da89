/*
 * A text view that takes its line height from its text appearance. On construction, unless the
 * theme sets textAppearanceLineHeightEnabled to false, it skips the step when the view or its
 * style already sets a line height, and otherwise reads the textAppearance resource and applies
 * the line height found there. setTextAppearance repeats that last step after the normal styling.
 */
package app.widget;

import android.content.Context;
import android.content.res.Resources.Theme;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.resources.MaterialAttributes;
import com.google.android.material.resources.MaterialResources;
import com.google.android.material.theme.overlay.MaterialThemeOverlay;
import com.syralio.japanese.R;

public class AppearanceTextView extends AppCompatTextView {
  /**
   * Uses the platform textViewStyle as the default style attribute.
   */
  public AppearanceTextView(final Context context, final AttributeSet
    attrs) {
    this(context, attrs, android.R.attr.textViewStyle);
  }

  public AppearanceTextView(final Context context, final AttributeSet
                            attrs, final int defStyleAttr) {
    // The context is wrapped before reaching super, so getContext returns the wrapped one and
    // applyAppearance resolves attributes through any theme overlay.
    super(MaterialThemeOverlay.wrap(context, attrs, defStyleAttr, 0), attrs,
      defStyleAttr);
    applyAppearance(attrs, defStyleAttr, 0);
  }

  private void applyLineHeight(Theme theme, int resId) {
    TypedArray attributes =
      theme.obtainStyledAttributes(resId, R.styleable.MaterialTextAppearance);
    // android:lineHeight is tried before the app lineHeight, and the first non-negative value
    // wins.
    int lineHeight = readFirstAttr(this.getContext(), attributes,
      R.styleable.MaterialTextAppearance_android_lineHeight,
      R.styleable.MaterialTextAppearance_lineHeight);
    attributes.recycle();
    // -1 means the appearance sets neither attribute, so the current line height is kept.
    if (lineHeight >= 0) {
      setLineHeight(lineHeight);
    }
  }

  /**
   * Treated as true when the theme does not define the attribute.
   */
  private static boolean isFeatureEnabled(final Context context) {
    return MaterialAttributes.resolveBoolean(context, R.attr.textAppearanceLineHeightEnabled, true);
  }

  private static int readAppearanceId(final Theme theme, final AttributeSet attrs,
                                      final int
                                        defStyleAttr, final int defStyleRes) {
    TypedArray attributes =
      theme.obtainStyledAttributes(attrs, R.styleable.MaterialTextView, defStyleAttr,
        defStyleRes);
    int appearanceId =
      attributes.getResourceId(R.styleable.MaterialTextView_android_textAppearance, -1);
    attributes.recycle();
    return appearanceId;
  }

  private void applyAppearance(final AttributeSet attrs, final int
    defStyleAttr, final int defStyleRes) {
    Context context = this.getContext();
    if (!isFeatureEnabled(context))
      return;
    final Theme theme = context.getTheme();
    // A line height on the view or its style takes precedence over the appearance, so nothing more
    // is applied.
    if (hasLineHeightAttr(context, theme, attrs, defStyleAttr,
      defStyleRes)) {
      return;
    }
    int appearanceId =
      readAppearanceId(theme, attrs, defStyleAttr,
        defStyleRes);
    // -1 means no textAppearance is set.
    if (appearanceId != -1) {
      applyLineHeight(theme, appearanceId);
    }
  }

  /**
   * Tries each index in order until one gives a value of 0 or more: with indices (a, b) and a
   * missing, a gives -1 and b is read; if none is set the result is -1.
   */
  private static int
  readFirstAttr(Context context, TypedArray attributes, int...
                indices) {
    int i = 0;
    int result = -1;
    while (i < indices.length && result < 0) {
      result = MaterialResources.getDimensionPixelSize(context, attributes, indices[i], -1);
      i++;
    }
    return result;
  }

  private static boolean
  hasLineHeightAttr(Context context, final Theme theme,
                    final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
    TypedArray attributes =
      theme.obtainStyledAttributes(attrs, R.styleable.MaterialTextView, defStyleAttr, defStyleRes);
    int lineHeight = readFirstAttr(context, attributes,
      R.styleable.MaterialTextView_android_lineHeight, R.styleable.MaterialTextView_lineHeight);
    attributes.recycle();
    return lineHeight != -1;
  }

  @Override
  public void setTextAppearance(final Context context, final
  int resId) {
    // The line height is applied after super, so the appearance's value replaces whatever super
    // left; the feature check uses the passed context.
    super.setTextAppearance(context, resId);
    if (!isFeatureEnabled(context)) {
      return;
    }
    applyLineHeight(context.getTheme(), resId);
  }
}
