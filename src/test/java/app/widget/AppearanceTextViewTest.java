/*
 * Builds AppearanceTextView from hand-made attribute sets under two test themes, one with the
 * line-height flag on and one with it off, and compares getLineHeight with the pixel values the
 * test styles define. A second test draws a tinted drawable into a bitmap and reads one pixel
 * back.
 */
package app.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;

import com.syralio.japanese.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.drawable.compat.DrawableCompatUtils;

/**
 * The line height of a text appearance (the Material library's test styles: 200px, override
 * 100px) is taken unless the view sets its own or the theme flag turns it off; and
 * DrawableCompatUtils.tint colours the drawable it is given.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppearanceTextViewTest {

    @Test
    public void takesLineHeightFromTextAppearanceUnlessOverriddenOrDisabled() {
        Context enabled = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.TestThemeWithLineHeight);
        Context disabled = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.TestThemeWithLineHeightDisabled);
        // This set has only a text appearance, so any line height must come from the style.
        AttributeSet appearance = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.textAppearance, "@style/TestStyleWithLineHeight").build();
        // The same style plus the view's own lineHeight attribute, which wins with 100px.
        AttributeSet own = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.textAppearance, "@style/TestStyleWithLineHeight")
                .addAttribute(R.attr.lineHeight, "@dimen/material_text_view_test_line_height_override").build();
        // This style gives its line height through a theme attribute, which is resolved against
        // the theme with the flag on.
        AttributeSet themed = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.textAppearance, "@style/TestStyleWithThemeLineHeightAttribute").build();

        assertEquals(200, new AppearanceTextView(enabled, appearance).getLineHeight());
        assertEquals(200, new AppearanceTextView(enabled, themed).getLineHeight());
        assertEquals(100, new AppearanceTextView(enabled, own).getLineHeight());
        // Under the disabled theme the style's 200px is ignored; the test only asks for a
        // different value, not a particular default.
        assertNotEquals(200, new AppearanceTextView(disabled, appearance).getLineHeight());

        // Built with null attributes and given the appearance afterwards, so the same rule also
        // holds for setTextAppearance after construction.
        AppearanceTextView later = new AppearanceTextView(enabled, null);
        later.setTextAppearance(enabled, R.style.TestStyleWithLineHeight);
        assertEquals(200, later.getLineHeight());
        AppearanceTextView laterDisabled = new AppearanceTextView(disabled, null);
        laterDisabled.setTextAppearance(disabled, R.style.TestStyleWithLineHeight);
        assertNotEquals(200, laterDisabled.getLineHeight());
    }

    @Test
    public void tintColoursTheDrawable() {
        // SRC_IN keeps the drawable's coverage but takes its colour from the tint, so the blue
        // fill comes out red.
        Drawable tinted = DrawableCompatUtils.tint(new ColorDrawable(Color.BLUE),
                ColorStateList.valueOf(Color.RED), PorterDuff.Mode.SRC_IN);
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // Bounds must be set before drawing, or the ColorDrawable fills an empty rectangle and the
        // pixel stays transparent.
        tinted.setBounds(0, 0, 4, 4);
        tinted.draw(new Canvas(bitmap));
        assertEquals(Color.RED, bitmap.getPixel(2, 2));
    }
}
