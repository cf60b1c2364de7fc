/*
 * Builds one ViewPager page per survey question, with a progress bar, Previous/Next buttons, an
 * optional category header with a collapsible description, the question text, and an answer widget
 * chosen by the item's display type. In read-only mode it also shows medical instructions, and any
 * question with a visual file code starts a download for its illustration. Each answer widget gets
 * a listener built around its SurveyItem. Button clicks go to onClick, which casts the host to
 * SurveyActivity and uses that activity's pager, presenter and dialogs to validate, submit, close
 * the survey or change page. The categoryLayout and photoView fields are reassigned on every page
 * built, so they hold the most recently instantiated page's views.
 */
package app.survey;

import android.content.Context;
import android.text.InputType;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.github.chrisbanes.photoview.PhotoView;
import com.garrelia.prm.patient.model.AnswerDisplayType;
import com.garrelia.prm.patient.model.AnswerTypes;
import com.garrelia.prm.patient.model.ConstantDataTypes;
import com.garrelia.prm.patient.model.MedicalConstant;
import com.garrelia.prm.patient.model.SurveyItem;
import com.garrelia.prm.patient.model.SurveyOption;
import com.garrelia.prm.patient.screen.survey.SurveyActivity;
import com.sainthilaire.prm.patient.R;

import java.util.List;

import app.chart.ChartBinder;
import app.filter.FieldClickListener;
import app.network2.NetworkRequest;
import app.network3.ApiEndpoint;
import app.request.RequestFactory2;
import app.task.ClinicFileUpdater;
import app.task.FileHelper;
import app.util.InputValidators;

/**
 * One instance is the click listener for both buttons on every page it builds, so onClick works
 * out which page to act on from the activity's pager, not from the button's page.
 */
public final class SurveyPagerAdapter extends PagerAdapter implements View.OnClickListener {
    /**
     * Raw list whose elements are cast to SurveyItem. When it is null, getCount reports zero
     * pages.
     */
    public List items;
    /**
     * When true, every input is disabled, the progress bar shows full, Next is disabled on the
     * last page instead of reading Finish, and medical instructions are shown.
     */
    public boolean readOnly;
    /**
     * Overwritten by each instantiateItem call that has items, so it refers to the latest page
     * built.
     */
    public LinearLayout categoryLayout;
    /**
     * Must be a SurveyActivity at runtime, because onClick casts it without checking.
     */
    public SurveyHost host;
    /**
     * Set only for pages that have a visual file code. It keeps the last such page's view, and
     * onClick refreshes its attacher.
     */
    public PhotoView photoView;

    @Override
    public final int getCount() {
        return this.items != null ? this.items.size() : 0;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        Button nextButton;
        Button prevButton;
        LayoutInflater inflater = (LayoutInflater) container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null root means any layout params on the XML root are not applied. The
        // page gets its params from container.addView instead.
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.item_survey_page, null);

        nextButton = (Button) layout.findViewById(R.id.button_survey_next);

        prevButton = (Button) layout.findViewById(R.id.button_survey_previous);

        ProgressBar progressBar = (ProgressBar) layout.findViewById(R.id.progressbar_survey_item);

        if (this.items != null && !this.items.isEmpty()) {
            if (this.readOnly) {
                // Read-only pages show a full bar whatever the position: max 1, progress 1.
                progressBar.setMax(1);
                progressBar.setProgress(1);
                if (position == getCount() - 1) {
                    nextButton.setEnabled(false);
                }
            } else {
                // Progress is one-based. For example, with 5 items the page at position 2 shows 3
                // of 5.
                progressBar.setMax(getCount());
                progressBar.setProgress(position + 1);
                // Only the label changes here. onClick tells the last page apart by comparing the
                // pager position with getCount.
                if (position == getCount() - 1) {
                    nextButton.setText(R.string.activitysurvey_item_button_finish);
                }
            }
            // The first page cannot go back, because onClick would otherwise set currentPosition
            // to -1.
            if (position == 0) {
                prevButton.setEnabled(false);
            }
            nextButton.setOnClickListener(this);
            prevButton.setOnClickListener(this);
            SurveyItem question = (SurveyItem) this.items.get(position);
            TextView textView = (TextView) layout.findViewById(R.id.textview_category_name);
            this.categoryLayout = (LinearLayout) layout.findViewById(R.id.category_viewGroup);
            // The category header is shown only when the category text is non-null and non-empty.
            // Otherwise the whole group is hidden.
            if (question.getCategoryText() != null && !question.getCategoryText().isEmpty()) {
                this.categoryLayout.setVisibility(View.VISIBLE);
                textView.setText(InputValidators.toHtml(question.getCategoryText()));
                ImageView imageview_arrow_category_description = (ImageView) layout.findViewById(R.id.imagevew_arrow_category_description);
                TextView textview_showhide_category_description = (TextView) layout.findViewById(R.id.textview_showhide_category_description);
                TextView categoryDescription = (TextView) layout.findViewById(R.id.textview_category_description);
                // With no description, the arrow, the show/hide label and the description are all
                // hidden, and no click listener is attached.
                if (question.getCategoryDescription() == null || question.getCategoryDescription().isEmpty()) {
                    imageview_arrow_category_description.setVisibility(View.GONE);
                    textview_showhide_category_description.setVisibility(View.GONE);
                    categoryDescription.setVisibility(View.GONE);
                } else {
                    categoryDescription.setText(InputValidators.toHtml(question.getCategoryDescription()));
                    // toggleDescription flips the visibility once. Questions that are not the
                    // first in their category therefore start with the description in the opposite
                    // state to the first question.
                    if (!question.isFirstCategoryQuestion()) {
                        toggleDescription(categoryDescription, textview_showhide_category_description, imageview_arrow_category_description);
                    }
                    ((LinearLayout) layout.findViewById(R.id.showHide_description_layout)).setOnClickListener(new FieldClickListener(this, categoryDescription, textview_showhide_category_description, imageview_arrow_category_description, 2));
                }
            } else {
                this.categoryLayout.setVisibility(View.GONE);
            }
            TextView textView_survey_question = (TextView) layout.findViewById(R.id.textview_survey_question);
            TextView textView_survey_consigne = (TextView) layout.findViewById(R.id.textview_survey_consigne);
            textView_survey_question.setText(InputValidators.toHtml(question.getQuestionText()));
            // The instruction text is made visible only when present. Otherwise it keeps the
            // layout's own visibility.
            if (question.getQuestionDescription() != null && !question.getQuestionDescription().isEmpty()) {
                textView_survey_consigne.setText(InputValidators.toHtml(question.getQuestionDescription()));
                textView_survey_consigne.setVisibility(View.VISIBLE);
            }
            // LinkMovementMethod lets links in the HTML instruction text respond to taps.
            textView_survey_consigne.setMovementMethod(LinkMovementMethod.getInstance());
            AnswerDisplayType answerDisplayType = question.getAnswerDisplayType();
            ViewGroup layout_survey_content = (ViewGroup) layout.findViewById(R.id.layout_survey_content);
            EditText editText;
            RadioGroup radioGroup;
            int dp;
            LinearLayout.LayoutParams layoutParams;
            float f;
            // Free-text answers are read from and kept in options[0], so the item needs at least
            // one option. The margins are raw pixels, not dp.
            if (answerDisplayType == AnswerDisplayType.TEXT) {
                editText = new EditText(layout_survey_content.getContext());
                layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(15, 15, 15, 15);
                editText.setLayoutParams(layoutParams);
                editText.setEnabled(!this.readOnly);
                editText.setText(question.getOptions()[0].getOptionValue());
                editText.addTextChangedListener(new SurveyTextWatcher(question, 0));
                layout_survey_content.addView(editText);
            } else {
                if (answerDisplayType == AnswerDisplayType.DECIMAL || answerDisplayType == AnswerDisplayType.NUMERIC) {
                    editText = new EditText(layout_survey_content.getContext());
                    // Converts 200 dp to pixels for the field width. For example, at density 2.0
                    // this is 400 px.
                    float dp2 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200.0f, layout_survey_content.getResources().getDisplayMetrics());
                    layoutParams = new LinearLayout.LayoutParams((int) dp2, ViewGroup.LayoutParams.WRAP_CONTENT);
                    editText.setLayoutParams(layoutParams);
                    editText.setEnabled(!this.readOnly);
                    editText.setText(question.getOptions()[0].getOptionValue());
                    // Decimal input lets the keyboard accept a decimal point. Plain numeric input
                    // does not.
                    if (answerDisplayType == AnswerDisplayType.DECIMAL) {
                        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    } else {
                        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                    }
                    // The second argument differs from the text case (0) and picks the watcher's
                    // mode for numeric answers.
                    editText.addTextChangedListener(new SurveyTextWatcher(question, 1));
                    layout_survey_content.addView(editText);
                } else if (answerDisplayType == AnswerDisplayType.SINGLE_SELECTION) {
                    // Inflated without attaching (false) so that it can be added explicitly on the
                    // next line with its own layout params.
                    radioGroup = (RadioGroup) inflater.inflate(R.layout.cell_survey_response_single_selection, layout_survey_content, false);
                    layout_survey_content.addView(radioGroup);
                    // A 56 dp minimum height, converted to pixels, for each option row.
                    f = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56.0f, layout_survey_content.getResources().getDisplayMetrics());
                    dp = (int) f;
                    // One LayoutParams object is shared by all option buttons in this group.
                    layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(0, 10, 0, 0);
                    for (SurveyOption surveyOption : question.getOptions()) {
                        RadioButton optView = new RadioButton(radioGroup.getContext());
                        optView.setLayoutParams(layoutParams);
                        optView.setMinimumHeight(dp);
                        optView.setText(surveyOption.getOptionText());
                        optView.setChecked(surveyOption.isSelected());
                        optView.setEnabled(!this.readOnly);
                        optView.setBackgroundResource(R.drawable.bg_survey_select_option);
                        optView.setOnCheckedChangeListener(new SurveyOptionCheckListener(question, surveyOption, 0));
                        radioGroup.addView(optView);
                        // The button's id is read only after addView, once RadioGroup has given
                        // the child an id. Checking it through the group keeps the group's single
                        // selection in step with the saved option.
                        if (surveyOption.isSelected()) {
                            radioGroup.check(optView.getId());
                        }
                    }
                } else if (answerDisplayType == AnswerDisplayType.MULTIPLE_SELECTION) {
                    // Checkboxes need no group-level selection, so each is simply checked from its
                    // own option's state.
                    ViewGroup checkBoxGroup = (ViewGroup) inflater.inflate(R.layout.cell_survey_response_multiple_selection, layout_survey_content, false);
                    layout_survey_content.addView(checkBoxGroup);
                    f = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56.0f, layout_survey_content.getResources().getDisplayMetrics());
                    dp = (int) f;
                    layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(0, 10, 0, 0);
                    for (SurveyOption surveyOption : question.getOptions()) {
                        CheckBox optView = new CheckBox(checkBoxGroup.getContext());
                        optView.setLayoutParams(layoutParams);
                        optView.setMinimumHeight(dp);
                        optView.setText(surveyOption.getOptionText());
                        optView.setChecked(surveyOption.isSelected());
                        optView.setEnabled(!this.readOnly);
                        optView.setBackgroundResource(R.drawable.bg_survey_select_option);
                        optView.setOnCheckedChangeListener(new SurveyOptionCheckListener(question, surveyOption, 1));
                        checkBoxGroup.addView(optView);
                    }
                } else if (answerDisplayType == AnswerDisplayType.MEDICAL_CONSTANT) {
                    MedicalConstant medicalConstant = question.getMedicalConstant();
                    String maxStr = medicalConstant.getMaxValue();
                    String minStr = medicalConstant.getMinValue();
                    String stepStr = medicalConstant.getStep();
                    String constantValue = question.getOptions()[0].getOptionValue();
                    // An empty stored value falls back to the constant's default, and the item is
                    // marked changed. Pressing Next then submits that default even if the user
                    // never moved the slider.
                    if (constantValue == null || constantValue.isEmpty()) {
                        constantValue = medicalConstant.getDefaultValue();
                        question.getOptions()[0].setOptionValue(String.valueOf(constantValue));
                        question.setItemHasChanged(true);
                    }
                    // The value is scaled as a decimal only when the constant's data type is
                    // DOUBLE.
                    addNumericField(inflater, layout_survey_content, maxStr, minStr, stepStr, constantValue, medicalConstant.getDataType() == ConstantDataTypes.DOUBLE, question);
                } else if (answerDisplayType == AnswerDisplayType.SLIDER) {
                    String maxStr = question.getMaxValue();
                    String minStr = question.getMinValue();
                    String stepStr = question.getStep();
                    String defaultValue = question.getOptions()[0].getOptionValue();
                    // Same defaulting rule as the medical constant, but the bounds, step and
                    // default come from the question itself.
                    if (defaultValue == null || defaultValue.isEmpty()) {
                        defaultValue = question.getDefaultValue();
                        question.getOptions()[0].setOptionValue(String.valueOf(defaultValue));
                        question.setItemHasChanged(true);
                    }
                    addNumericField(inflater, layout_survey_content, maxStr, minStr, stepStr, defaultValue, question.getAnswerTypes() == AnswerTypes.DECIMAL, question);
                }
            }
            // Instructions are joined with HTML line breaks and no trailing break. For example,
            // ["a","b"] becomes "a<br/>b".
            if (this.readOnly) {
                ViewGroup medicalMessageLayout = (ViewGroup) layout.findViewById(R.id.layout_survey_medical_message);
                StringBuilder medicalMessage = new StringBuilder();
                String[] instructions = question.getMedicalInstructions();
                if (instructions != null && instructions.length > 0) {
                    medicalMessageLayout.setVisibility(View.VISIBLE);
                    TextView textView_survey_medical_text = (TextView) layout.findViewById(R.id.textview_survey_medical_text);
                    for (int j = 0; j < instructions.length; j++) {
                        medicalMessage.append(instructions[j]);
                        if (j < instructions.length - 1) {
                            medicalMessage.append("<br/>");
                        }
                    }
                    textView_survey_medical_text.setText(InputValidators.toHtml(medicalMessage.toString()));
                }
            }
            if (question.getVisualFileCode() != null && !question.getVisualFileCode().isEmpty()) {
                this.photoView = (PhotoView) layout.findViewById(R.id.visual_file_code);
                // The illustration view starts hidden and stays that way until the download
                // callback acts on it.
                this.photoView.setVisibility(View.GONE);
                // Download the question's illustration by its file code
                ApiEndpoint endpoint = ApiEndpoint.DOWNLOAD_CLINIC_FILE_DEF_BY_CODE;
                NetworkRequest request = new NetworkRequest(endpoint);
                request.parser = new ClinicFileUpdater(question.getVisualFileCode(), 1);
                request.addUrlProperty(question.getVisualFileCode());
                // The page's own view goes with the request, as the field may hold a later page's.
                request.callback = new ChartBinder(13, this.photoView);
                request.resultListener = new FileHelper(26);
                request.execute();
            }
        }
        container.addView(layout);
        return layout;
    }

    /**
     * Flips the description's visibility and sets the label and arrow for the new state. A visible
     * description becomes hidden and shows the "show" label with a down arrow. A hidden one
     * becomes visible with the "hide" label and an up arrow.
     */
    public static void toggleDescription(TextView categoryDescription, TextView textview_showhide_category_description, ImageView imageview_arrow_category_description) {
        if (categoryDescription.getVisibility() == View.VISIBLE) {
            textview_showhide_category_description.setText(R.string.activitysurvey_item_show_description_label);
            imageview_arrow_category_description.setImageResource(R.drawable.checklist_arrow_down);
        } else {
            textview_showhide_category_description.setText(R.string.activitysurvey_item_hide_description_label);
            imageview_arrow_category_description.setImageResource(R.drawable.checklist_arrow_up);
        }
        categoryDescription.setVisibility(categoryDescription.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        // Refreshes the zoom attacher of the last photo view built, which may belong to a page
        // other than the one clicked.
        if (this.photoView != null) {
            this.photoView.getAttacher().update();
        }
        boolean isLastPage;
        int i;
        if (id == R.id.button_survey_next) {
            SurveyActivity stage = (SurveyActivity) this.host;
            View currentFocus = stage.getCurrentFocus();
            // The soft keyboard is hidden before any dialog or page change, using the focused
            // view's window token.
            if (currentFocus != null) {
                ((InputMethodManager) stage.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
            }
            // The item is taken from the pager's current position, not from the page whose button
            // raised the click.
            i = stage.viewPager.getCurrentItem();
            SurveyItem currentItem = (SurveyItem) stage.pagerAdapter.items.get(i);
            isLastPage = i == stage.pagerAdapter.getCount() - 1;
            if (SurveyPresenter.isAnswerValid(currentItem)) {
                // The target position is stored before branching. Only the final else moves the
                // pager from here; the two request branches just show the loading dialog.
                stage.currentPosition = i + 1;
                if (currentItem.isItemHasChanged()) {
                    ((SurveyPresenter) stage.presenter).submitQuestionResult(currentItem);
                    stage.loadingDialog.show();
                } else if (isLastPage && !stage.closeRequested) {
                    SurveyPresenter presenter = (SurveyPresenter) stage.presenter;
                    (presenter.analysisRequest = RequestFactory2.create(ApiEndpoint.CLOSE_SURVEY, new SurveyAnalysisCallback(presenter, 1), presenter)).addUrlProperty(presenter.survey.getSurveyResultId());
                    presenter.analysisRequest.execute();
                    stage.loadingDialog.show();
                } else {
                    stage.viewPager.setCurrentItem(stage.currentPosition, true);
                }
            } else {
                // An invalid answer shows the error dialog and leaves both the page and
                // currentPosition untouched.
                stage.errorDialog2.show();
            }
        } else if (id == R.id.button_survey_previous) {
            SurveyActivity stage = (SurveyActivity) this.host;
            View currentFocus = stage.getCurrentFocus();
            if (currentFocus != null) {
                ((InputMethodManager) stage.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
            }
            i = stage.viewPager.getCurrentItem();
            SurveyItem question = (SurveyItem) stage.pagerAdapter.items.get(i);
            // Going back submits only when the item changed and its answer is valid. A changed but
            // invalid answer is left unsent and the pager still moves back.
            stage.currentPosition = i - 1;
            if (question.isItemHasChanged()) {
                if (SurveyPresenter.isAnswerValid(question)) {
                    stage.loadingDialog.show();
                    ((SurveyPresenter) stage.presenter).submitQuestionResult(question);
                    return;
                }
            }
            stage.viewPager.setCurrentItem(stage.currentPosition, true);
        }
    }

    /**
     * Adds a seek bar paired with a text field. Values are scaled to integers and mapped onto
     * progress steps from min. For example, min "0.5", max "2", step "0.1" and value "1" with
     * isDecimal give 50, 200, 10 and 100. That makes the maximum progress 15 and the current
     * progress 5.
     */
    public final void addNumericField(LayoutInflater inflater, ViewGroup parent, String maxStr, String minStr, String stepStr, String valueStr, boolean isDecimal, final SurveyItem question) {
        EditText valueEditText;
        TextView textViewMax;
        TextView textViewMin;
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.cell_slider_field, parent, false);
        parent.addView(viewGroup);
        SeekBar valueSeekBar = (SeekBar) viewGroup.findViewById(R.id.seekbar_constant_value);
        valueEditText = (EditText) viewGroup.findViewById(R.id.edittext_constant_value);
        valueEditText.setEnabled(!this.readOnly);
        valueSeekBar.setEnabled(!this.readOnly);
        textViewMax = (TextView) viewGroup.findViewById(R.id.textview_constant_max_value);
        textViewMax.setText(maxStr);
        textViewMin = (TextView) viewGroup.findViewById(R.id.textview_constant_min_value);
        textViewMin.setText(minStr);
        // Decimal values are scaled by 100 so the seek bar can work in integer steps
        double multiplier = isDecimal ? 100.0d : 1.0d;
        if (isDecimal) {
            valueEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        } else {
            // Whole-number fields accept a minus sign. Decimal fields accept a decimal point but
            // no sign flag.
            valueEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        }
        // Null strings throw here and malformed ones throw NumberFormatException. A step that
        // rounds to 0 makes the divisions below throw ArithmeticException.
        int min = (int) Math.round(Double.parseDouble(minStr) * multiplier);
        int step = (int) Math.round(Double.parseDouble(stepStr) * multiplier);
        int max = (int) Math.round(Double.parseDouble(maxStr) * multiplier);
        int value = (int) Math.round(Double.parseDouble(valueStr) * multiplier);
        int maxProgress = (max - min) / step;
        // Integer division truncates values that fall between steps. For example, 1.05 scales to
        // 105 and lands on progress 5, the same as 1.0.
        int valueProgress = (value - min) / step;
        // The text field shows the original string, not the snapped step value.
        valueEditText.setText(valueStr);
        valueSeekBar.setMax(maxProgress);
        valueSeekBar.setProgress(valueProgress);
        // Both listeners receive the same step, min and multiplier, so the seek bar and the text
        // field convert with the same scale.
        valueSeekBar.setOnSeekBarChangeListener(new SurveySliderListener(step, min, multiplier, isDecimal, question, valueEditText));
        valueEditText.addTextChangedListener(new SurveySeekBarTextWatcher(multiplier, min, step, valueSeekBar, question));
    }

    @Override
    public final boolean isViewFromObject(View view, Object obj) {
        // instantiateItem returns the page view itself as the key, so identity comparison is
        // enough.
        return view == obj;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object obj) {
        // Removes the page view that instantiateItem added to the container.
        container.removeView((View) obj);
    }

} // end class: SurveyPagerAdapter
