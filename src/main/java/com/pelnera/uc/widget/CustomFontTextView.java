package com.pelnera.uc.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.pelnera.uc.core.PelneraUserCenter;
import com.pelnera.uc.core.util.FontUtil;

/**
 * TextView that takes its typeface name from PelneraUserCenter once, when it is constructed.
 */
public class CustomFontTextView extends TextView {

    public CustomFontTextView(Context context) {
        super(context);
        init(context);
    }

    // auto usage
    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomFontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Skipped in the layout editor preview, where the user center is not queried.
        if (isInEditMode()) {
            return;
        }
        String fontName = PelneraUserCenter.getInstance().getFontName();
        if (!fontName.isEmpty()) {
            Typeface customFont = FontUtil.getFont(context, fontName);
            // If no font is found, the view keeps its default typeface.
            if (customFont != null) {
                setTypeface(customFont);
            }
        }
    }
}
