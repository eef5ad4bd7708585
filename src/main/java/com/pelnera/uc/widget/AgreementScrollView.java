package com.pelnera.uc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Scroll view around an agreement or notice text. Its screen reads how far the text has been
 * scrolled from the height and scroll position against the measured height of its one child.
 */
public class AgreementScrollView extends ScrollView {

    public AgreementScrollView(Context context) {
        super(context);
    }

    public AgreementScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AgreementScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
