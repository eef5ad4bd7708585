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

    private String mCustomFontName = "";

    public CustomFontTextView(Context context) {
        super(context);
        init(context, null, 0);
    }

    // auto usage
    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public CustomFontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    // manual usage
    public void setCustomFont(String customFontName) {
        // A null or empty name is stored as "". This only records the name; the typeface is
        // applied only during construction.
        mCustomFontName = (customFontName != null && !customFontName.isEmpty()) ?
                customFontName :
                "";
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        // Skipped in the layout editor preview, where the user center is not queried.
        if (isInEditMode()) {
            return;
        }
        if (!PelneraUserCenter.getInstance().getFontName().isEmpty())
        {
            setCustomFont(PelneraUserCenter.getInstance().getFontName());
        }
        setCustomFont(context);
    }

    private void setCustomFont(Context context) {
        if (mCustomFontName != null && !mCustomFontName.isEmpty()) {
            Typeface customFont = FontUtil.getFont(context, mCustomFontName);
            // If no font is found, the view keeps its default typeface.
            if (customFont != null) {
                setTypeface(customFont);
            }
        }
    }

    public String getCustomFontName() {
        return mCustomFontName;
    }
}
