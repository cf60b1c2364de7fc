/*
 * Holds one form-category row's views and, on a tap, loads the tapped category in the background.
 * The listener set by the adapter must be the FormActivity, whose presenter is taken as the
 * FormController that holds the categories and the required count.
 */
package app.formlist;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrelia.prm.patient.model.FormCategory;
import com.garrelia.prm.patient.screen.form.FormActivity;

import app.auth.AuthManager;
import app.base.BaseActivity;
import app.form.FormCategoryLoadTask;
import app.form.FormController;

import java.util.concurrent.ThreadPoolExecutor;

public final class FormCategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public TextView nameText;
    public TextView stateText;
    public ImageView checkImage;
    public FormCategoryListener listener;

    public FormCategoryViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public final void onClick(View view) {
        FormCategoryListener listener = this.listener;
        if (listener != null) {
            // NO_POSITION means the row is not bound to a current item, for example during
            // removal, so the tap is dropped.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            BaseActivity activity = (FormActivity) listener;
            // The adapter position indexes getCategoriesWithItems, so that array must be in the
            // same order as the adapter's categories.
            FormCategory[] categories = ((FormController) activity.presenter).getCategoriesWithItems();
            FormController controller = (FormController) activity.presenter;
            int categoryId = categories[position].getCategoryNo();
            // The load task adds the category's visible items to this count, so it restarts at 0.
            controller.requiredCount = 0;
            // load the selected category in the background
            new FormCategoryLoadTask(controller, categoryId).executeOnExecutor((ThreadPoolExecutor) AuthManager.requireInstance().redirectUri, new Void[0]);
        }
    }
}
