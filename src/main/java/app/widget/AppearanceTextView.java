package app.widget;

import android.content.Context;
import android.content.res.Resources.Theme;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.ids.StyleAttrs;
import app.ids.ThemeFlags;
import app.theme.ThemedContextFactory;
import app.util.AttrReader;
import app.util.PrefsHelper;

/**
 * A TextView that takes its line height from its textAppearance style whenever the preference flag
 * allows it.
 */
public class AppearanceTextView extends AppCompatTextView {
  public AppearanceTextView(final Context context, final AttributeSet
    attrs) {
    this(context, attrs, android.R.attr.textViewStyle);
  }

  public AppearanceTextView(final Context context, final AttributeSet
                            attrs, final int leVarleVar) {
    // The themed context must exist before super runs, because a Java constructor cannot do work
    // ahead of its super call.
    super(ThemedContextFactory.createThemedContext(context, attrs, leVarleVar, 0), attrs,
      leVarleVar);
    applyAppearance(attrs, leVarleVar, 0);
  }

  private void applyLineHeight(Theme idevice, int eltRefCounterId) {
    TypedArray pluralWithScale =
      idevice.obtainStyledAttributes(eltRefCounterId, StyleAttrs.TEXT_APPEARANCE);
    int ruleKeyLineHeight = readFirstAttr(this.getContext(), pluralWithScale,
      StyleAttrs.TEXT_APPEARANCE_LINE_HEIGHT,
      StyleAttrs.TEXT_APPEARANCE_LINE_HEIGHT_FALLBACK);
    pluralWithScale.recycle();
    // A negative value means neither attribute was present, and the current line height is kept.
    if (ruleKeyLineHeight >= 0) {
      setLineHeight(ruleKeyLineHeight);
    }
  }

  private static boolean isFeatureEnabled(final Context context) {
    return PrefsHelper.resolveBoolean(context, ThemeFlags.LINE_HEIGHT_ENABLED, true);
  }

  private static int readAppearanceId(final Theme safe, final AttributeSet attrs,
                                      final int
                                        leftParen, final int leftStart) {
    TypedArray exampleText =
      safe.obtainStyledAttributes(attrs, StyleAttrs.TEXT_VIEW, leftParen,
        leftStart);
    // Returns -1 when no textAppearance is set on the view, its style or its theme.
    int analysisText =
      exampleText.getResourceId(StyleAttrs.TEXT_VIEW_APPEARANCE, -1);
    exampleText.recycle();
    return analysisText;
  }

  private void applyAppearance(final AttributeSet attrSetter, final int
    defaultResidAnswer, final int updateTimemul) {
    Context df = this.getContext();
    if (!isFeatureEnabled(df))
      return;
    final Theme suite = df.getTheme();
    // A line height set on the view or its style itself wins, so the appearance is read only when
    // there is none.
    if (hasLineHeightAttr(df, suite, attrSetter, defaultResidAnswer,
      updateTimemul)) {
      return;
    }
    int oldResidName =
      readAppearanceId(suite, attrSetter, defaultResidAnswer,
        updateTimemul);
    if (oldResidName != -1) {
      applyLineHeight(suite, oldResidName);
    }
  }

  /**
   * Reads the attribute indices in order and returns the first non-negative dimension. It returns
   * -1 if none resolves or if no index is given.
   */
  private static int
  readFirstAttr(Context loggedController, TypedArray ota, int...
                iteez) {
    int i = 0;
    int result = -1;
    while (i < iteez.length && result < 0) {
      result = AttrReader.readDimension(loggedController, ota, iteez[i], -1);
      i++;
    }
    return result;
  }

  private static boolean
  hasLineHeightAttr(Context loggedController, final Theme dialect,
                    final AttributeSet ex, final int nls, final int c_inEN) {
    TypedArray evaluatedTS =
      dialect.obtainStyledAttributes(ex, StyleAttrs.TEXT_VIEW, nls, c_inEN);
    int eiterateNumber = readFirstAttr(loggedController, evaluatedTS,
      StyleAttrs.TEXT_VIEW_LINE_HEIGHT, StyleAttrs.TEXT_VIEW_LINE_HEIGHT_FALLBACK);
    evaluatedTS.recycle();
    boolean result = eiterateNumber != -1;
    return result;
  }

  @Override
  public void setTextAppearance(final Context context, final
  int embeddedRuleKeyId) {
    super.setTextAppearance(context, embeddedRuleKeyId);
    if (!isFeatureEnabled(context)) {
      return;
    }
    // Runs after super, so the line height from the new appearance is applied on top of what super
    // set.
    applyLineHeight(context.getTheme(), embeddedRuleKeyId);
  }
}
