/*
 * Shows why a submitted form was rejected, using an InvalidFormComment read from the arguments. It
 * displays the invalid documents and categories, each formatted into a string resource, along with
 * the doctor's name, the message and the date. Its button sends the host FormActivity back to the
 * category list.
 */
package app.form2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.base.BaseActivity;
import app.util.DateUtils;
import app.formmodel.InvalidFormComment;
import com.garrelia.prm.patient.screen.form.FormActivity;
import com.sainthilaire.prm.patient.R;

import java.text.DateFormat;

public class FormInvalidFragment extends Fragment implements View.OnClickListener {
    /**
     * The key's prefix is FormIntroductionFragment's class name, not this class's, so callers must
     * store the comment under this exact constant.
     */
    public static final String COMMENT_KEY = FormIntroductionFragment.class.getName() + ".comment";

    @Override
    public final void onClick(View v) {
        FragmentActivity activity = getActivity();
        // Skips the switch when the fragment is no longer attached and getActivity returns null.
        if (activity != null) {
            ((FormActivity)((BaseActivity)activity)).showCategoryFragment();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_form_invalid, container, false);

        InvalidFormComment comment = null;
        if (getArguments() != null) {
            comment = (InvalidFormComment) getArguments().getParcelable(COMMENT_KEY);
        }

        TextView textView = (TextView)v.findViewById(R.id.fragment_form_invalid_documents);
        // The value is inserted into the string resource as its format argument, and the same is
        // done for the categories label below.
        String documentsLabel = getString(R.string.activityform_invalid_documents, comment.invalidDocuments);
        textView.setText(documentsLabel);

        textView = (TextView)v.findViewById(R.id.fragment_form_invalid_categories);
        String categoriesLabel = getString(R.string.activityform_invalid_categories, comment.invalidCategories);
        textView.setText(categoriesLabel);

        textView = (TextView)v.findViewById(R.id.fragment_form_invalid_comment_doctor);
        textView.setText(comment.doctorName);

        textView = (TextView)v.findViewById(R.id.fragment_form_invalid_comment_message);
        textView.setText(comment.message);

        textView = (TextView)v.findViewById(R.id.fragment_form_invalid_comment_date);
        // The date is formatted with the dateFormat held by the shared DateUtils instance, not
        // with a format created here.
        textView.setText(DateUtils.formatDate(comment.date, (DateFormat) DateUtils.getInstance().dateFormat));

        v.findViewById(R.id.fragment_form_invalid_button).setOnClickListener(this);

        return v;
    }
}
