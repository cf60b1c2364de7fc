/*
 * Shows the item's description as an underlined link that opens the URL held in the item's
 * additional data through the form host. It always reports itself as valid and never as having a
 * value or an answer, so validation and answer collection pass over it.
 */
package app.form3;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.form2.FormHost;
import com.garrelia.prm.patient.model.FormItem;
import com.sainthilaire.prm.patient.R;

/**
 * Displays a link for a page with further information.
 */
public final class InformationLinkFormItem extends FormItemView implements View.OnClickListener {

    public TextView linkText;
    public FormHost listener;

    public InformationLinkFormItem(Context context, boolean isParent, FormHost listener) {
        super(context, isParent, listener);
        this.listener = listener;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public boolean hasValue() {
        return false;
    }

    @Override
    public boolean hasAnswer() {
        return false;
    }

    @Override
    public void bind(FormItem item) {
        // Child items only keep the item and skip super.bind, matching initViews, which builds no
        // parent frame for them.
        if(isChild) this.item = item;
        else super.bind(item);

        String description = this.item.getDescription();
        if (!TextUtils.isEmpty(description)) {
            SpannableString content = new SpannableString(description);
            // The underline spans the whole description. With an empty description the text stays
            // blank and no click listener is set.
            content.setSpan(new UnderlineSpan(), 0, description.length(), 0);
            linkText.setText(content);
            linkText.setOnClickListener(this);
        }
    }

    @Override
    public void initViews() {
        if (isChild) {
            View view = View.inflate(getContext(), R.layout.view_form_item_information_link, this);
            linkText = (TextView) view.findViewById(R.id.form_item_information_link_text);
        } else {
            super.initViews();
            View innerView = View.inflate(getContext(), R.layout.view_form_item_information_link, null);
            // The inflated root view is the link TextView itself.
            linkText = (TextView) innerView;
            childContainer.addView(innerView);
        }
    }

    @Override
    public void onClick(View view) {
        String url = item.getAdditionalData();
        // An empty URL shows a toast instead of asking the host to open it.
        if (!TextUtils.isEmpty(url)) {
            listener.openLink(url);
        } else {
            Toast.makeText(context, R.string.activityform_toast_item_link_not_valid, Toast.LENGTH_SHORT).show();
        }
    }
}
