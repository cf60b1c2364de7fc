/*
 * Binds an array of form categories to list rows and gives each row one of five looks:
 * highlighted, validated, unlocked (not started or processing), waiting validation, or locked. A
 * row counts as unlocked only when the category before it is finished, meaning its state is
 * exactly 1.0 and it is not an unvalidated validation step. Each view holder receives the
 * adapter's listener when it is created, and that holder handles taps on rows made clickable here.
 */
package app.formlist;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.util.ItemInflater;

import com.garrelia.prm.patient.model.FormCategory;
import com.garrelia.prm.patient.model.FormCategoryType;
import com.sainthilaire.prm.patient.R;

public final class FormCategoryAdapter extends RecyclerView.Adapter {
    /**
     * Must be set before the list is shown, because getItemCount reads its length with no null
     * check.
     */
    public FormCategory[] categories;
    /**
     * Copied into each holder at creation, so a later change reaches only rows created afterwards.
     */
    public FormCategoryListener listener;

    @Override
    public final int getItemCount() {
        return categories.length;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder parent, int position) {
        FormCategoryViewHolder vh = (FormCategoryViewHolder) parent;

        // check state of previous category (do not check for position <= 0)
        boolean previousCategoryFixed = true;
        // The first row counts as following a finished category, so it is never locked. Example: a
        // previous category with state 1.0, type VALIDATION_STEP and not readonly gives false, so
        // this row is locked unless it is highlighted or readonly.
        if (position > 0) {
            FormCategory previousCategory = categories[position - 1];
            previousCategoryFixed =
                    !(previousCategory.state != 1.0
                            || previousCategory.getFormCategoryType() == FormCategoryType.VALIDATION_STEP && !previousCategory.isReadonly());
        }

        FormCategory formCategory = categories[position];

        vh.nameText.setText(formCategory.getCategoryName());

        // Branch order matters: highlighted wins over readonly, and both win over the lock check.
        // Each branch sets visibility, click listener, background, check icon and text color,
        // because a recycled row keeps whatever a previous category set.
        if (formCategory.isHighlighted()) {
            // HIGHLIGHTED

            // state
            vh.stateText.setVisibility(View.GONE);

            // clickable
            vh.itemView.setOnClickListener(vh);

            // background: none, as the row's layout has
            vh.itemView.setBackground(null);

            // check
            vh.checkImage.setVisibility(View.VISIBLE);
            vh.checkImage.setImageResource(2131165679);

            // name
            vh.nameText.setTextColor(vh.itemView.getResources().getColor(R.color.form_category_highlight_text));

        } else if (formCategory.isReadonly()) {
            // VALIDATED

            // state
            vh.stateText.setVisibility(View.GONE);

            // clickable
            vh.itemView.setOnClickListener(null);

            // background
            vh.itemView.setBackgroundColor(vh.itemView.getResources().getColor(R.color.form_category_validated_background));

            // check
            vh.checkImage.setVisibility(View.VISIBLE);
            vh.checkImage.setImageResource(R.drawable.form_category_status_green);

            // name
            vh.nameText.setTextColor(vh.itemView.getResources().getColor(R.color.form_category_validated_text));

        } else if (previousCategoryFixed) {
            // UNLOCKED

            // background
            vh.itemView.setBackgroundResource(R.drawable.bg_form_category_item);

            // A state below 1 means unfinished: exactly 0 hides the state label, and a value in
            // between shows the processing text, so 0.5 shows processing. A state of 1 or more
            // falls through to waiting validation.
            if (formCategory.state < 1) {
                // PROCESSING or NOT_STARTED

                if (formCategory.state == 0) {
                    // NOT_STARTED
                    vh.stateText.setVisibility(View.GONE);
                } else {
                    // PROCESSING
                    vh.stateText.setVisibility(View.VISIBLE);
                    vh.stateText.setText(vh.itemView.getContext().getString(R.string.form_category_processing_state));
                }

                // clickable
                vh.itemView.setOnClickListener(vh);

                // check
                vh.checkImage.setVisibility(View.GONE);

                // name
                vh.nameText.setTextColor(vh.itemView.getResources().getColor(R.color.form_category_normal_text));

            } else {
                // WAITING_VALIDATION
                vh.stateText.setVisibility(View.GONE);

                // clickable
                vh.itemView.setOnClickListener(vh);

                // check
                vh.checkImage.setVisibility(View.VISIBLE);
                vh.checkImage.setImageResource(R.drawable.form_category_status_blue);

                // name
                vh.nameText.setTextColor(vh.itemView.getResources().getColor(R.color.form_category_waiting_validation_text));
            }

        } else {
            // LOCKED

            // state
            vh.stateText.setVisibility(View.GONE);

            // clickable
            vh.itemView.setOnClickListener(null);

            // background
            vh.itemView.setBackgroundColor(vh.itemView.getResources().getColor(R.color.form_category_locked_background));

            // check
            vh.checkImage.setVisibility(View.GONE);

            // name
            vh.nameText.setTextColor(vh.itemView.getResources().getColor(R.color.form_category_locked_text));
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The child views are looked up once here and kept on the holder, so binding does not
        // search the view tree again.
        View v = ItemInflater.inflate(parent, R.layout.item_category_form_list, parent, false);
        FormCategoryViewHolder formCategoryVieHolder = new FormCategoryViewHolder(v);
        formCategoryVieHolder.nameText = v.findViewById(R.id.text_form_category_name);
        formCategoryVieHolder.stateText = v.findViewById(R.id.text_form_category_state);
        formCategoryVieHolder.checkImage = v.findViewById(R.id.image_form_category_check);
        formCategoryVieHolder.listener = listener;

        return formCategoryVieHolder;
    }
}
