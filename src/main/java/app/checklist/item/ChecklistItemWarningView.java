package app.checklist.item;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.Spinner;

import app.checklist.ChecklistItemData;
import app.document.SpinnerSelectionListener;
import app.ui.adapters.SpinnerAdapter;

/**
 * Item answered by picking one option from a drop-down list. The selection listener saves the
 * option picked.
 */
public final class ChecklistItemWarningView extends ChecklistItemView {
    public Spinner spinner;
    public SpinnerAdapter adapter;
    /**
     * Set by the sheet after construction; a highlighted question shows its title in bold.
     */
    public Boolean highlighted;

    public ChecklistItemWarningView(Context context, ChecklistItemData data, boolean divider, ChecklistGroupView groupView) {
        super(context, data, divider, groupView);
        spinner = new Spinner(context);
        contentLayout.addView(spinner);
        refresh();
    }

    @Override
    public final void bindContent() {
        adapter = new SpinnerAdapter(getContext(), data.options);
        spinner.setAdapter(adapter);
        // Position 0 is the hint row, shown while no option is selected.
        int position = 0;
        for (int i = 0; i < data.options.length; i++) {
            if (data.options[i].local) {
                position = i + adapter.headerOffset;
                break;
            }
        }
        spinner.setSelection(position);
        spinner.setOnItemSelectedListener(new SpinnerSelectionListener(3, this));
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (Boolean.TRUE.equals(highlighted)) {
            titleView.setTypeface(null, Typeface.BOLD);
        }
    }
}
