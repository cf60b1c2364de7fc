package app.document;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import app.network3.ApiEndpoint;
import app.chart.ChartBinder;
import analytics.Analytics;
import app.document.model.DocumentMetadata;
import app.document.model.ParcelableSelection;
import app.network2.NetworkRequest;
import app.remote.ResultMapper;

import com.garrelia.prm.patient.model.DocumentTypeByFileCategory;
import com.sainthilaire.prm.patient.R;

/**
 * Fragment dialog to edit the document metadata (description, category, type).
 */
public final class DocumentEditMetadataDialogFragment extends DialogFragment {

    /* Host callback */
    public DocumentActionListener listener;

    /* File metadata inflated in the view */
    public EditText descriptionEditText;
    /**
     * Bound in onCreateView; onStart reads and fills these, so they must not be used before the
     * view exists.
     */
    public Spinner categorySpinner;
    public Spinner typeSpinner;

    /* File types of the selected category */
    public DocumentTypeByFileCategory[] categoryTypes;

    /* File category list */
    public ParcelableSelection[] categories;

    /* File metadata */
    public DocumentMetadata metadata;

    /* Title of the selected file category */
    public String selectedCategoryName;

    /**
     * Default constructor
     */
    public DocumentEditMetadataDialogFragment() {
        // Empty
    }

    /**
     * Load the different types available for the given category.
     *
     * @param categoryId ID of the selected category
     */
    public void loadFileTypes(final int categoryId) {
        // The category id goes into the request URL, so the type list always reflects the category
        // passed in here, not necessarily the one shown in the spinner.
        final ResultMapper mapper = new ResultMapper(19);
        final NetworkRequest request = new NetworkRequest(ApiEndpoint.GET_FILE_TYPE_LIST);
        request.addUrlProperty(categoryId);
        request.resultListener = mapper;
        request.callback = new ChartBinder(8, this);
        request.execute();
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        try {
            // The host context must implement DocumentActionListener. Otherwise the cast failure is
            // reported to Analytics and rethrown, so the dialog never attaches to an incompatible
            // host.
            this.listener = (DocumentActionListener) context;
        } catch (final ClassCastException e) {
            final ClassCastException exception = new ClassCastException(context.toString() + " must implement DocumentEditMetadataDialogFragment.FragmentInterface");
            Analytics.logException(exception);
            throw exception;
        }
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setOnKeyListener(new BackKeyDismissListener());
        return dialog;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.dialog_fragment_document_edit_metadata, container, false);

        /* Retrieve the inflated UI */
        this.descriptionEditText = rootView.findViewById(R.id.dialog_document_edit_metadata_description_edittext);
        this.categorySpinner = rootView.findViewById(R.id.dialog_document_edit_metadata_category_spinner);
        this.typeSpinner = rootView.findViewById(R.id.dialog_document_edit_metadata_type_spinner);
        // One listener class serves both buttons; the second argument tells them apart: 0 for the
        // negative button, 1 for the positive one.
        rootView.findViewById(R.id.dialog_document_edit_metadata_negative_button).setOnClickListener(new DocumentEditClickListener(this, 0));
        rootView.findViewById(R.id.dialog_document_edit_metadata_positive_button).setOnClickListener(new DocumentEditClickListener(this, 1));
        return rootView;
    }

    @Override
    public void onDetach() {
        // Drop the host reference so the fragment does not hold the activity after detaching.
        this.listener = null;
        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();

        try {
            // The listener is taken again from the activity because onDetach clears it. The
            // activity must implement DocumentActionListener, or the failure is reported and rethrown.
            this.listener = (DocumentActionListener) this.getActivity();
        } catch (final ClassCastException e) {
            final ClassCastException exception = new ClassCastException(this.getActivity() + " must implement DocumentEditMetadataDialogFragment.FragmentInterface");
            Analytics.logException(exception);
            throw exception;
        }

        /* Size the dialog to the screen width minus a margin */
        final Display display = ((WindowManager) this.getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        final Point size = new Point();
        display.getSize(size);
        final float leftMargin = this.getActivity().getResources().getDimension(R.dimen.dialog_document_file_edit_metadata_margin);
        // getDimension returns pixels, so both terms are in pixels and the result is truncated.
        // For example, a 1080 px wide screen with a 48 px margin gives a width of 1032.
        final int width = (int) (size.x - leftMargin);
        this.getDialog().getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);

        /* A later onStart keeps what the user has edited */
        if (this.metadata != null) {
            return;
        }

        /* Read the file metadata from the bundle */
        final Bundle extras = this.getArguments();
        // Arguments are required here. A null Bundle fails on this line, so the dialog must always
        // be created with arguments set.
        this.metadata = extras.getParcelable("BUNDLE_FILE_METADATA");
        this.categories = (ParcelableSelection[]) extras.getParcelableArray("BUNDLE_FILE_CATEGORY_LIST");

        /* Set up the UI (category spinner depending on the selected document) */
        if (this.metadata != null && !TextUtils.isEmpty(this.metadata.description)) {
            this.descriptionEditText.setText(this.metadata.description);
        }
        if (this.categories != null && this.categories.length > 0) {
            // Stays -1 when no category code matches metadata.categoryId. If several codes match,
            // the last one wins.
            int currentCategoryIndex = -1;
            final String[] titles = new String[this.categories.length];
            for (int i = 0; i < this.categories.length; ++i) {
                titles[i] = this.categories[i].title;
                // metadata is dereferenced here and on the loadFileTypes call, so it must be
                // non-null whenever onStart runs.
                if (this.categories[i].code == this.metadata.categoryId) {
                    currentCategoryIndex = i;
                }
            }
            final ArrayAdapter<String> adapter = new ArrayAdapter<>(this.getActivity(), android.R.layout.simple_list_item_1, titles);
            this.categorySpinner.setAdapter(adapter);

            /* Select the current category */
            if (currentCategoryIndex > -1) {
                this.categorySpinner.setSelection(currentCategoryIndex);
            }

            /* Store the selected category name */
            this.selectedCategoryName = this.categories[this.categorySpinner.getSelectedItemPosition()].title;
        }

        /* Listen for category changes */
        this.categorySpinner.setOnItemSelectedListener(new SpinnerSelectionListener(0, this));

        /* Load the types */
        this.loadFileTypes(this.metadata.categoryId);
    }

    public DocumentEditMetadataDialogFragment(final int i) {
    }
}
