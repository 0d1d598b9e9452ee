/*
 * Wraps the platform NumberPicker as a wheel of string labels: setLabels maps positions 0 to n-1
 * onto labels, and selection, label lookup and the item listener all use the picker value as the
 * label index. Several styling setters accept values and leave the drawing to the picker.
 */
package com.evrerel.communityclient.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.List;

/**
 * A wheel of text labels (the platform's NumberPicker showing the labels).
 */
public class CycleWheelView extends NumberPicker {

    public CycleWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    public void setLabels(List<String> labels) {
        // Clearing the old labels first stops the picker from indexing the previous, shorter array
        // while the min and max change; an empty list gives a max of -1, which the picker rejects.
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(labels.size() - 1);
        setDisplayedValues(labels.toArray(new String[labels.size()]));
    }

    /**
     * Rows shown at once: an odd number of at least 3 (the picker itself always shows 3).
     */
    public void setWheelSize(int size) throws CycleWheelViewException {
        // For example 5 passes, while 4 and 1 throw the checked exception.
        if (size < 3 || size % 2 == 0) {
            throw new CycleWheelViewException("Wheel size must be an odd number of at least 3");
        }
    }

    public void setCycleEnable(boolean enable) {
        setWrapSelectorWheel(enable);
    }

    public void setSelection(int position) {
        setValue(position);
    }

    public String getSelectLabel() {
        // The value works as an array index because the minimum is 0, so setLabels must have run
        // first; before that the displayed values are null.
        return getDisplayedValues()[getValue()];
    }

    /** The picker fades its outer rows itself. */
    public void setAlphaGradual(float alpha) {
    }

    /** The picker draws its own divider. */
    public void setDivider(int color, int height) {
    }

    public void setSolid(int unselectedColor, int selectedColor) {
        setBackgroundColor(unselectedColor);
    }

    /** The picker draws its labels in the theme's text colour. */
    public void setLabelColor(int color) {
    }

    public void setLabelSelectColor(int color) {
    }

    public void setOnWheelItemSelectedListener(final WheelItemSelectedListener listener) {
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Replaces any earlier value-change listener; newVal is the new index, so the
                // label comes from the same array.
                listener.onItemSelected(newVal, getDisplayedValues()[newVal]);
            }
        });
    }

    public interface WheelItemSelectedListener {
        void onItemSelected(int position, String label);
    }

    public static class CycleWheelViewException extends Exception {
        public CycleWheelViewException(String message) {
            super(message);
        }
    }
}
