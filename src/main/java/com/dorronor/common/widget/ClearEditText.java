/*
 * A text field that shows a grey square as its right compound drawable while it holds text. A
 * TextWatcher toggles the drawable on every change. onTouchEvent treats a finger lifted over the
 * square's strip at the right edge as a tap on it and empties the field, which fires the watcher
 * again and hides the square.
 */
package com.dorronor.common.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An input with a clear mark at its right end while it holds text; a tap on the mark empties it.
 */
public class ClearEditText extends AppCompatEditText {
    private final Drawable clear = new ColorDrawable(0xFFBBBBBB);

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 16 dp in pixels, e.g. 48 px at density 3. A ColorDrawable has no size of its own, and
        // setCompoundDrawables uses these bounds as they are.
        int size = (int) (16 * getResources().getDisplayMetrics().density);
        clear.setBounds(0, 0, size, size);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                showClear(s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Starts hidden; only a later text change shows it.
        showClear(false);
    }

    private void showClear(boolean show) {
        Drawable[] d = getCompoundDrawables();
        // Keeps the other three compound drawables, so one set on the left, top or bottom survives
        // each toggle.
        setCompoundDrawables(d[0], d[1], show ? clear : null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reacts only to ACTION_UP while the square is shown. The hit area is everything right of
        // the square's left edge, taken as width − right padding − its width.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getPaddingRight() - clear.getBounds().width()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
