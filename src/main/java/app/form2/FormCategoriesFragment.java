/*
 * Shows a form's categories as a vertical list and, in editing mode, offers a correction button
 * that submits the form. onCreate reads the categories and the editing flag from the arguments,
 * and onCreateView hands both the categories and the host activity, as listener, to a
 * FormCategoryAdapter. A click on the correction button goes through onClick, which relies on the
 * host being a FormActivity whose presenter is a FormController.
 */
package app.form2;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.form.FormController;
import app.form.FormSaveCallback;
import app.formlist.FormCategoryListener;
import app.formlist.FormCategoryAdapter;
import app.network2.NetworkRequest;
import app.network3.ApiEndpoint;
import com.garrelia.prm.patient.model.FormCategory;
import com.garrelia.prm.patient.screen.form.FormActivity;
import com.sainthilaire.prm.patient.R;

public class FormCategoriesFragment extends Fragment implements View.OnClickListener {
    /**
     * Both argument keys are prefixed with this class's name, so they are unlikely to clash with
     * other extras in the same Bundle; callers must use these constants.
     */
    public static final String CATEGORY_KEY = FormCategoriesFragment.class.getName() + ".category";
    public static final String EDITING_MODE_KEY = FormCategoriesFragment.class.getName() + ".editingMode";

    public FormCategory[] categories;
    public boolean editingMode;

    public RecyclerView itemList;

    @Override
    public final void onClick(View v) {
        FormActivity formActivity = (FormActivity)getActivity();
        // The dialog is shown before the request starts, and the request is stored in
        // controller.saveTask. Its result reaches the controller both as resultListener and
        // through a FormSaveCallback with code 1.
        formActivity.submitDialog.show();
        FormController controller = (FormController) formActivity.presenter;
        NetworkRequest request = new NetworkRequest(ApiEndpoint.SAVE_FORM_CORRECTING);
        controller.saveTask = request;
        request.resultListener = controller;
        request.callback = new FormSaveCallback(controller, 1);
        request.execute();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Parcelable[] parcelables = getArguments().getParcelableArray(CATEGORY_KEY);
            // The array arrives typed as Parcelable[], which cannot be cast to FormCategory[], so
            // its elements are copied into a typed array. Any element that is not a FormCategory
            // makes arraycopy throw ArrayStoreException.
            categories = new FormCategory[parcelables.length];
            System.arraycopy(parcelables, 0, categories, 0, parcelables.length);
            editingMode = getArguments().getBoolean(EDITING_MODE_KEY, false);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_form_categories, container, false);

        itemList = (RecyclerView)v.findViewById(R.id.fragment_form_category_form_item_list);
        itemList.setHasFixedSize(true);
        itemList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The host activity must implement FormCategoryListener.
        FormCategoryListener host = (FormCategoryListener)getActivity();
        FormCategoryAdapter adapter = new FormCategoryAdapter();
        adapter.categories = categories;
        adapter.listener = host;
        itemList.setAdapter(adapter);

        // Only in editing mode is the correction button made visible and its clicks routed to
        // onClick; otherwise it keeps the visibility given by the layout.
        if (editingMode) {
            View correctionButton = v.findViewById(R.id.fragment_form_button_correct);
            correctionButton.setVisibility(View.VISIBLE);
            correctionButton.setOnClickListener(this);
        }

        return v;
    }
}
