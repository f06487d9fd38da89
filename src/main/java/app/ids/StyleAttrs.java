package app.ids;

import com.syralio.japanese.R;

/**
 * Styleable arrays and indices that AppearanceTextView reads: the text appearance's line height
 * and the view's own textAppearance and line height.
 */
public final class StyleAttrs {

    public static final int[] TEXT_APPEARANCE = R.styleable.MaterialTextAppearance;
    public static final int TEXT_APPEARANCE_LINE_HEIGHT = R.styleable.MaterialTextAppearance_android_lineHeight;
    public static final int TEXT_APPEARANCE_LINE_HEIGHT_FALLBACK = R.styleable.MaterialTextAppearance_lineHeight;

    public static final int[] TEXT_VIEW = R.styleable.MaterialTextView;
    public static final int TEXT_VIEW_APPEARANCE = R.styleable.MaterialTextView_android_textAppearance;
    public static final int TEXT_VIEW_LINE_HEIGHT = R.styleable.MaterialTextView_android_lineHeight;
    public static final int TEXT_VIEW_LINE_HEIGHT_FALLBACK = R.styleable.MaterialTextView_lineHeight;
}
