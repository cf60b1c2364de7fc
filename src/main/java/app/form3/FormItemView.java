/*
 * Base frame for every form item view: it inflates a parent or child layout with a title,
 * description, error row, optional help link and a container that subclasses fill. bind stores the
 * item, snapshots a copy of each option by option number, and sets title, description and help
 * text. hasAnswer later compares the live options with that snapshot to tell whether anything
 * changed. showError and hideError toggle the error text and icon together.
 */
package app.form3;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.text.style.UnderlineSpan;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrelia.prm.patient.model.FormItem;
import com.garrelia.prm.patient.model.FormItemOption;
import com.sainthilaire.prm.patient.R;

import java.util.List;

import app.auth2.ClickHandler;
import app.form2.FormHost;
import app.util.InputValidators;

public abstract class FormItemView extends LinearLayout implements FormItemView2 {
    public final FormHost callback;
    public final boolean isChild;
    public TextView titleView;
    public TextView descriptionView;
    public TextView errorTextView;
    public ImageView errorIconView;
    public TextView helpView;
    public LinearLayout childContainer;
    public FormItem item;
    public final Context context;
    public HelpDialogListener helpListener;
    /**
     * Holds the option copies made by bind, keyed by option number.
     */
    public SparseArray optionsById;
    public FormItemView(Context context, boolean child, FormHost callback) {
        super(context);
        this.context = context;
        isChild = child;
        this.callback = callback;
        // initViews runs inside this constructor, before any subclass field is assigned, so
        // subclass overrides must not rely on their own fields.
        initViews();
    }

    @Override
    public void setMessage(int no, String message) {
        // implemented by DocumentItemView
    }

    /**
     * Reports a change since bind, not merely whether a value exists. For example, an option
     * unselected at bind and now selected returns true, and an option number missing from the
     * snapshot also counts as a change.
     */
    @Override
    public boolean hasAnswer() {
        for (FormItemOption option : item.getOptions()) {
            int no = option.getOptionNo();
            String value = option.getOptionValue();
            boolean selected = option.isSelected();
            FormItemOption compare = (FormItemOption) optionsById.get(no);
            if (compare == null) {
                return true;
            }
            String text = compare.getOptionValue();
            if (selected != compare.isSelected()) {
                return true;
            }
            // A null value and an empty value count as equal here.
            if (TextUtils.isEmpty(text) && TextUtils.isEmpty(value)) {
                continue;
            }
            if (text == null || !text.equals(value)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setImage(Bitmap image, int no) {
        // implemented by DocumentItemView
    }

    public void bind(FormItem data) {
        item = data;
        FormItemOption[] options = item.getOptions();
        optionsById = new SparseArray(options.length);
        for (FormItemOption option : options) {
            int no = option.getOptionNo();
            // The options are copied so that later edits to the live options do not alter the
            // snapshot.
            FormItemOption clone = new FormItemOption(option);
            optionsById.put(no, clone);
        }

        String label = item.getLabel();
        String description = item.getDescription();
        String help = item.getHelpMessage();

        setTitle(label);

        if (!TextUtils.isEmpty(description)) {
            descriptionView.setVisibility(View.VISIBLE);
            descriptionView.setText(InputValidators.toHtml(description));
        } else {
            descriptionView.setVisibility(View.GONE);
        }

        // helpView is only looked up for the child layout, so parent items skip help text.
        if (helpView != null) {
            if (!TextUtils.isEmpty(help)) {
                Spanned helpText = InputValidators.toHtml(help);
                helpView.setVisibility(View.VISIBLE);

                ImageSpan badge = new ImageSpan(context, R.drawable.ic_info_badge_colored);
                SpannableStringBuilder builder = new SpannableStringBuilder();
                // The help link shows the text the layout already holds, after two leading spaces.
                // The badge covers index 0, and the underline runs from index 2 to the end. The
                // item's help message is only passed to the click handler.
                builder.append("  ").append(helpView.getText());
                builder.setSpan(badge, 0, 1, 0);
                builder.setSpan(new UnderlineSpan(), 2, builder.length(), 0);
                helpView.setText(builder);

                helpView.setOnClickListener(new ClickHandler(2, this, helpText));
            } else {
                helpView.setVisibility(View.GONE);
            }
        }
    }

    public void setTitle(String text) {
        if (!TextUtils.isEmpty(text)) {
            // Mandatory items get the asterisk string appended to the title.
            if (item.isMandatory()) {
                StringBuilder builder = new StringBuilder(text);
                String asterisk = context.getString(R.string.common_asterisk);
                builder.append(asterisk);
                text = builder.toString();
            }
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(text);
        } else {
            titleView.setVisibility(View.GONE);
        }
    }

    @Override
    public List<FormItem> getChildrenData() {
        return null;
    }

    public FormItem getData() {
        return item;
    }

    public int getItemNo() {
        return item.getItemNo();
    }

    public void hideError() {
        errorTextView.setVisibility(View.GONE);
        errorIconView.setVisibility(View.GONE);
    }

    public void initViews() {
        // Child items use a separate layout, and only that layout provides the help link.
        if (isChild) {
            View.inflate(context, R.layout.view_form_item_child, this);
            helpView = (TextView) findViewById(R.id.form_item_help_item);
        } else {
            View.inflate(context, R.layout.view_form_item, this);
        }

        titleView = (TextView) findViewById(R.id.form_item_title);
        descriptionView = (TextView) findViewById(R.id.form_item_desc_item);
        childContainer = (LinearLayout) findViewById(R.id.child_content);
        errorTextView = (TextView) findViewById(R.id.form_item_error_text);
        errorIconView = (ImageView) findViewById(R.id.form_item_error_icon);
    }

    public void showError() {
        errorTextView.setVisibility(View.VISIBLE);
        errorIconView.setVisibility(View.VISIBLE);
    }

    public void setOnShowDialogItemHelpListener(HelpDialogListener listener) {
        helpListener = listener;
    }
}
