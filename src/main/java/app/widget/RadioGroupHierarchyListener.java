/*
 * Keeps the radio buttons inside a NotCrappyRadioGroup wired to the group's shared
 * passThroughListener as views are added and removed. Buttons anywhere in an added subtree are
 * hooked. A removed subtree is unhooked only when it was a direct child of the group. Each event
 * is then passed to the optional delegate, so another hierarchy listener can still observe it.
 */
package app.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.garrelia.prm.patient.common.ui.view.NotCrappyRadioGroup;

public final class RadioGroupHierarchyListener implements ViewGroup.OnHierarchyChangeListener {

    public final NotCrappyRadioGroup radioGroup;

    /**
     * May stay null, in which case hierarchy events are not forwarded.
     */
    public ViewGroup.OnHierarchyChangeListener delegate;

    public RadioGroupHierarchyListener(NotCrappyRadioGroup radioGroup) {
        this.radioGroup = radioGroup;
    }

    // Walks the view tree and hooks every radio button to the group
    public void attachToRadioButtons(View view) {
        if (view instanceof RadioButton) {
            RadioButton button = (RadioButton) view;
            // Buttons without an id get a generated one, because the checked button is tracked by
            // its id.
            if (button.getId() == View.NO_ID) {
                button.setId(View.generateViewId());
            }
            button.setOnCheckedChangeListener(radioGroup.passThroughListener);
        }
        if (!(view instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) view;
        if (group.getChildCount() == 0) {
            return;
        }
        for (int i = 0; i < group.getChildCount(); ++i) {
            attachToRadioButtons(group.getChildAt(i));
        }
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
        attachToRadioButtons(child);
        // This direct-child case repeats what attachToRadioButtons already did for child, so the
        // button ends up with the same id and listener either way.
        if (parent == radioGroup && child instanceof RadioButton) {
            RadioButton button = (RadioButton) child;
            if (button.getId() == View.NO_ID) {
                button.setId(View.generateViewId());
            }
            button.setOnCheckedChangeListener(radioGroup.passThroughListener);
        }
        // The delegate runs after this listener's own work, so it sees the new buttons already
        // hooked.
        if (delegate != null) {
            delegate.onChildViewAdded(parent, child);
        }
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
        // Every radio button in the removed subtree is unhooked, nested ones included.
        if (parent == radioGroup) {
            detachFromRadioButtons(child);
        }
        if (delegate != null) {
            delegate.onChildViewRemoved(parent, child);
        }
    }

    private void detachFromRadioButtons(View view) {
        if (view instanceof RadioButton) {
            ((RadioButton) view).setOnCheckedChangeListener(null);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); ++i) {
                detachFromRadioButtons(group.getChildAt(i));
            }
        }
    }
}
