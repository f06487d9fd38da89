package app.ids;

import com.syralio.japanese.R;

/**
 * Boolean theme attributes; LINE_HEIGHT_ENABLED set to false turns off taking the line height
 * from the text appearance.
 */
public final class ThemeFlags {

    public static final int LINE_HEIGHT_ENABLED = R.attr.textAppearanceLineHeightEnabled;
}
