/*
 * Behaves exactly like EditText; it has only the XML-inflation constructor, so it is created from
 * layouts.
 */
package cn.calvato.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The contacts' search field.
 */
public class ClearEditText extends EditText {

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
