package com.quasara.hzhui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * Bottom-bar radio button; it checks and shows like a plain RadioButton inside its RadioGroup.
 */
public class RadioBadgeView extends RadioButton {

    public RadioBadgeView(Context context) {
        super(context);
    }

    public RadioBadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadioBadgeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
