/*
 * LinearLayout that acts as a radio group over RadioButton children, keeping the id of the one
 * checked button in checkedId, with -1 meaning none. Both check and child insertion uncheck the
 * previous button through setButtonChecked, then setCheckedId stores the new id and notifies the
 * SelectionCallback with the new and old ids. Hierarchy changes go to RadioGroupHierarchyListener,
 * installed once on the superclass, so a caller's listener becomes its delegate instead of
 * replacing it.
 */
package com.garrelia.prm.patient.common.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.IdRes;

import app.widget.AttributeLayoutParams;
import app.widget.RadioCheckedListener;
import app.widget.RadioGroupHierarchyListener;
import app.widget.SelectionCallback;

public class NotCrappyRadioGroup extends LinearLayout {
    public int checkedId;
    public boolean suppressCallback;
    public final RadioCheckedListener passThroughListener;
    public SelectionCallback onCheckedChangeListener;
    public final RadioGroupHierarchyListener hierarchyForwarder;

    public NotCrappyRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.checkedId = -1;
        this.suppressCallback = false;
        this.passThroughListener = new RadioCheckedListener(this, 0);
        this.hierarchyForwarder = new RadioGroupHierarchyListener(this);
        super.setOnHierarchyChangeListener(this.hierarchyForwarder);
    }

    /**
     * Static entry that lets code outside this class reach the private setCheckedId.
     */
    public static void applyCheckedId(NotCrappyRadioGroup radioGroup, int i) {
        radioGroup.setCheckedId(i);
    }

    /**
     * The id is stored before the callback runs, so getCheckedRadioButtonId already returns the
     * new id inside it; the callback fires even when the id has not changed.
     */
    private void setCheckedId(@IdRes int i) {
        int oldCheckedId = checkedId;
        this.checkedId = i;
        SelectionCallback callback = this.onCheckedChangeListener;
        if (callback != null) {
            callback.onSelectionChanged(i, oldCheckedId);
        }
    }

    @Override
    public final void addView(View view, int i, ViewGroup.LayoutParams layoutParams) {
        // A button added already checked becomes the selection: the previous one is unchecked
        // while suppressCallback is set, and the new id is stored before the view is attached, so
        // the last checked child added wins.
        if (view instanceof RadioButton) {
            RadioButton radioButton = (RadioButton) view;
            if (radioButton.isChecked()) {
                this.suppressCallback = true;
                if (this.checkedId != -1) {
                    setButtonChecked(this.checkedId, false);
                }
                this.suppressCallback = false;
                setCheckedId(radioButton.getId());
            }
        }
        super.addView(view, i, layoutParams);
    }

    @Override
    public final boolean checkLayoutParams(ViewGroup.LayoutParams layoutParams) {
        return layoutParams instanceof RadioGroup.LayoutParams;
    }

    public final void check(int id) {
        // Skipped when id equals the current id, except for -1: check(-1) with nothing checked
        // still reaches setCheckedId and notifies with (-1, -1).
        if (id == -1 || id != checkedId) {
            if (checkedId != -1) {
                setButtonChecked(checkedId, false);
            }
            if (id != -1) {
                setButtonChecked(id, true);
            }
            setCheckedId(id);
        }
    }

    @Override
    public final LinearLayout.LayoutParams generateDefaultLayoutParams() {
        // -2 is WRAP_CONTENT for both width and height.
        return new AttributeLayoutParams(-2, -2);
    }

    @Override
    public final LinearLayout.LayoutParams generateLayoutParams(AttributeSet attributeSet) {
        return new AttributeLayoutParams(getContext(), attributeSet);
    }

    /**
     * Ids that are not found, or that belong to views other than RadioButtons, are ignored
     * silently.
     */
    public final void setButtonChecked(int viewId, boolean checked) {
        View view = findViewById(viewId);
        if (view != null && view instanceof RadioButton) {
            ((RadioButton) view).setChecked(checked);
        }
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        return RadioGroup.class.getName();
    }

    @IdRes
    public int getCheckedRadioButtonId() {
        return this.checkedId;
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        // After inflation the stored id is re-applied to its button and the callback is notified
        // once; nothing happens when checkedId is -1.
        if (this.checkedId != -1) {
            this.suppressCallback = true;
            setButtonChecked(this.checkedId, true);
            this.suppressCallback = false;
            setCheckedId(this.checkedId);
        }
    }

    public void setOnCheckedChangeListener(SelectionCallback callback) {
        this.onCheckedChangeListener = callback;
    }

    /**
     * Does not call super, so the forwarder installed in the constructor stays the real listener
     * and passes events on to this delegate.
     */
    @Override
    public void setOnHierarchyChangeListener(ViewGroup.OnHierarchyChangeListener onHierarchyChangeListener) {
        this.hierarchyForwarder.delegate = onHierarchyChangeListener;
    }
}
