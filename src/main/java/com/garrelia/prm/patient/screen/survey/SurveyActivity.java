/*
 * Shows a survey as pages of a pager that does not swipe by default, with one page per visible
 * item plus an optional intro page, and manages the dialogs for loading, errors and the end of the
 * survey. onCreate builds the dialogs and views, then sends one of two requests keyed on the
 * presenter's task id: a result request for an archived survey, which is read-only and swipeable,
 * or a start request otherwise. Both requests and the survey are held by the presenter.
 * updateItems merges fresh items into the presenter's survey, rebuilds the pages, and either moves
 * to currentPosition or, once past the last page, sends a single close request. showEndMessage
 * replaces the pager with the end texts and records them so onResume can show them again;
 * otherwise onResume calls refreshState, which chooses between the pager, the loader and the empty
 * view.
 */
package com.garrelia.prm.patient.screen.survey;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.garrelia.prm.patient.common.ui.view.ViewPagerWithoutSwipe;
import com.garrelia.prm.patient.model.Survey;
import com.garrelia.prm.patient.model.SurveyItem;
import com.sainthilaire.prm.patient.R;

import app.base.BaseActivity;
import app.base.DialogCancelListener;
import app.base.DialogDismissListener;
import app.request.RequestFactory2;
import app.network2.NetworkRequest;
import app.network3.ApiEndpoint;
import app.survey.SurveyAnalysisCallback;
import app.survey.SurveyCancelListener;
import app.survey.SurveyHost;
import app.survey.SurveyPagerAdapter;
import app.survey.SurveyPresenter;
import app.survey.SurveyResultCallback;
import app.survey.SurveyView;
import app.ui2.ClickHandler;
import app.util.InputValidators;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SurveyActivity extends BaseActivity implements SurveyView, SurveyHost {
	public static final int NO_VALUE = 0;

	/**
	 * Page index that updateItems scrolls to; when it is past the last page index, updateItems
	 * treats the survey as finished instead of scrolling.
	 */
	public int currentPosition = 0;

	/**
	 * Set by showEndMessage so that onResume shows the end message again, with the texts saved
	 * below, instead of refreshing the pager.
	 */
	public boolean endShown = false;
	/**
	 * Makes updateItems send the close-survey request at most once, even if it runs again while
	 * the last page is active.
	 */
	public boolean closeRequested = false;

	public String endImportantMessage;
	public String endInformationMessage;

	/**
	 * Its items list is replaced as a whole by setItemsToDisplay, and its host points back to this
	 * activity.
	 */
	public SurveyPagerAdapter pagerAdapter;

	public ViewPagerWithoutSwipe viewPager;

	public View loaderView;
	public View emptyView;

	// Dialogs
	public ProgressDialog loadingDialog;

	public AlertDialog confirmDialog2;

	public AlertDialog errorDialog2;

	public AlertDialog endDialog;

	@Override
	public void refreshUi() {
		// The null checks let this run before onCreate has built the dialogs.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		if (errorDialog2 != null) {
			errorDialog2.dismiss();
		}
		if (endDialog != null) {
			endDialog.dismiss();
		}
		if (confirmDialog2 != null) {
			confirmDialog2.dismiss();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_survey);

		// Non-cancelable wait dialog for saving; onResume shows it again while the presenter's
		// send request is still flagged.
		loadingDialog = new ProgressDialog(this, R.style.AppTheme_Dialog);
		loadingDialog.setIndeterminate(true);
		loadingDialog.setMessage(getString(R.string.activitysurvey_dialog_save_waiting));
		loadingDialog.setCancelable(false);
		loadingDialog.setOnCancelListener(new SurveyCancelListener(this, 0));
		loadingDialog.setButton(DialogInterface.BUTTON_POSITIVE,
				getString(R.string.activitysurvey_dialog_save_cancel_button),
				new DialogDismissListener(4));


		errorDialog2 = new AlertDialog.Builder(this, R.style.AppTheme_Dialog)
				.setTitle(R.string.activitysurvey_dialog_error_title)
				.setMessage(R.string.activitysurvey_dialog_error_message)
				.setPositiveButton(R.string.activitysurvey_dialog_error_button, null)
				.setCancelable(true)
				.create();

		// The end dialog sets no title or message here, only its button and cancel handling.
		endDialog = new AlertDialog.Builder(this, R.style.AppTheme_Dialog)
				.setPositiveButton(R.string.activitysurvey_dialog_end_button, new DialogCancelListener(5))
				.setOnCancelListener(new SurveyCancelListener(this, 1))
				.setCancelable(true)
        .create();

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);

		loaderView = findViewById(R.id.linearlayout_survey_loader);
		viewPager = (ViewPagerWithoutSwipe) findViewById(R.id.viewpager_survey);
		emptyView = findViewById(R.id.textview_empty_survey_list);

		View backButton = findViewById(R.id.button_survey_back);
		backButton.setOnClickListener(new ClickHandler(12, this));

		// The host is set before the adapter is attached, so the pages it builds can reach this
		// activity.
		this.pagerAdapter = new SurveyPagerAdapter();
		pagerAdapter.host = this;

		viewPager.setAdapter(pagerAdapter);

		// A null task id is replaced so that addUrlProperty never receives null.
		SurveyPresenter surveyPresenter = (SurveyPresenter) presenter;
		String taskId = surveyPresenter.taskId;
		surveyPresenter.taskId = taskId == null ? "" : taskId;

		// An archived survey fetches its stored results, and any other survey starts a session
		// whose response supplies the items. Each request is stored on the presenter before it
		// runs, so refreshState can find it and show the loader.
		if (surveyPresenter.archived) {
			surveyPresenter.surveyResultRequest = RequestFactory2.create(ApiEndpoint.SURVEY_RESULT,
					new SurveyResultCallback(surveyPresenter, 0), surveyPresenter);
			surveyPresenter.surveyResultRequest.addUrlProperty(surveyPresenter.taskId);
			surveyPresenter.surveyResultRequest.execute();
		} else {
			// Starts the survey to recover the items to display
			NetworkRequest startRequest = RequestFactory2.create(ApiEndpoint.START_SURVEY,
					new SurveyAnalysisCallback(surveyPresenter, 0), surveyPresenter);
			surveyPresenter.loadSurveyRequest = startRequest;
			startRequest.addUrlProperty(surveyPresenter.taskId);
			surveyPresenter.loadSurveyRequest.execute();
		}

		// Only archived surveys can be browsed by swiping; otherwise pages change only through
		// setCurrentItem in updateItems.
		if (surveyPresenter.archived) {
			viewPager.setEnableSwipe(true);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home arrow closes the screen, and the item is still passed on to the superclass.
		if(item.getItemId() == android.R.id.home) {
			finish();
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		// These dialogs are closed while paused; onResume shows the loading dialog again if a save
		// is still running.
		loadingDialog.dismiss();
		errorDialog2.dismiss();
		endDialog.dismiss();

		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Once the end message has been shown, it takes priority over rebuilding the pager.
		if (endShown) {
			showEndMessage(endImportantMessage, endInformationMessage);
		} else {
			refreshState();
		}

		// A save request still flagged interruptOnCancel means the blocking wait dialog must come
		// back after a pause.
		NetworkRequest sendResultRequest = ((SurveyPresenter) presenter).sendResultRequest;
		if (sendResultRequest != null && sendResultRequest.interruptOnCancel) {
			loadingDialog.show();
		}
	}

	/**
	 * Updates the list view
	 */
	public void updateItems(SurveyItem[] items) {
		viewPager.getCurrentItem();

		// Null or empty input skips the merge and the adapter rebuild, and only the pager position
		// is checked again.
		if (items != null && items.length > 0) {
			// Updates the static medical constants
			List<SurveyItem> staticItems = Arrays.asList(items);

			SurveyItem[] localItems = ((SurveyPresenter) presenter).survey.getItems();

			// Sets the medical constants of the local item to be the medical constants of the static item
			for (int i = 0; i < localItems.length; i++) {

				for (int x = 0; x < staticItems.size(); x++) {

					if (localItems[i].getSurveyItemNo() == staticItems.get(x).getSurveyItemNo()) {
						staticItems.get(x).setMedicalConstant(localItems[i].getMedicalConstant());
						localItems[i] = staticItems.get(x);

						break;

					} else {
						staticItems.remove(localItems[i]);
					}
				}

				// Stops scanning local items once no incoming items are left.
				if (staticItems.size() == 0) {
					break;
				}
			}

			// Initializes the pager adapter
			setItemsToDisplay(localItems, ((SurveyPresenter) presenter).survey.getIntroMessage());

			// Setting the adapter again makes the pager recreate its pages for the new list.
			pagerAdapter.notifyDataSetChanged();
			viewPager.setAdapter(pagerAdapter);
		}

		// Manages the position of the ViewPager
		boolean lastPageActive = viewPager.getCurrentItem() == pagerAdapter.getCount() - 1;

		boolean numPageOverflow = currentPosition > pagerAdapter.getCount() - 1;

		if (lastPageActive || numPageOverflow) {
			// If the last question is active, closes the survey
			if (!closeRequested) {
				// The close request is keyed on the survey result id, and closeRequested is set
				// after it is sent so that later calls skip it.
				SurveyPresenter surveyPresenter = (SurveyPresenter) presenter;
				surveyPresenter.analysisRequest = RequestFactory2.create(ApiEndpoint.CLOSE_SURVEY,
						new SurveyAnalysisCallback(surveyPresenter, 1), surveyPresenter);
				surveyPresenter.analysisRequest.addUrlProperty(surveyPresenter.survey.getSurveyResultId());
				surveyPresenter.analysisRequest.execute();
				closeRequested = true;
			}
		} else {
			// Smoothly scrolls to the requested page while the survey is still in progress.
			viewPager.setCurrentItem(currentPosition, true);
		}
	}

	public void showEndMessage(String importantMessage, String informationMessage) {
		// Hides the wait dialog and the pager, shows the end layout, and saves the texts with
		// endShown so that onResume can rebuild this state.
		loadingDialog.dismiss();

		findViewById(R.id.layout_survey_end_message).setVisibility(View.VISIBLE);
		loaderView.setVisibility(View.GONE);
		viewPager.setVisibility(View.GONE);

		endImportantMessage = importantMessage;
		endInformationMessage = informationMessage;
		endShown = true;

		TextView importantTextView = (TextView) findViewById(R.id.textview_survey_end_message_important);
		TextView infoTextView = (TextView) findViewById(R.id.textview_survey_end_message_information);

		// The important text is rendered through InputValidators.toHtml, and the information text
		// is set as plain text. Either view is hidden when its text is null or empty, and this
		// method never makes them visible again.
		if (importantMessage != null && !importantMessage.isEmpty()) {
			importantTextView.setText(InputValidators.toHtml(importantMessage));

		} else {
			importantTextView.setVisibility(View.GONE);
		}

		if (informationMessage != null && !informationMessage.isEmpty()) {
			infoTextView.setText(informationMessage);

		} else {
			infoTextView.setVisibility(View.GONE);
		}
	}

	public void refreshState() {
		Survey survey = ((SurveyPresenter) presenter).survey;

		// Without a survey the adapter keeps its previous pages, and only the visibility logic
		// below runs.
		if (survey != null) {
			// Archived surveys are shown read-only.
			pagerAdapter.readOnly = ((SurveyPresenter) presenter).archived;

			// Updates the title of the interface
			getSupportActionBar().setTitle(survey.getTitle());

			setItemsToDisplay(survey.getItems(), survey.getIntroMessage());
		}

		// With no pages, the loader shows while either load request is flagged interruptOnCancel,
		// and the empty view shows otherwise.
		if (pagerAdapter.getCount() > 0) {
			viewPager.setVisibility(View.VISIBLE);
			loaderView.setVisibility(View.GONE);
			emptyView.setVisibility(View.GONE);

		} else {
			viewPager.setVisibility(View.GONE);

			SurveyPresenter surveyPresenter = (SurveyPresenter) presenter;

			NetworkRequest loadSurveyRequest = surveyPresenter.loadSurveyRequest;
			NetworkRequest surveyResultRequest = surveyPresenter.surveyResultRequest;

			// && binds tighter than ||, so each request is checked on its own, null first.
			if (loadSurveyRequest != null && loadSurveyRequest.interruptOnCancel
					|| surveyResultRequest != null && surveyResultRequest.interruptOnCancel) {
				loaderView.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);

			} else {
				loaderView.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
			}
		}

		pagerAdapter.notifyDataSetChanged();
	}

	public void setItemsToDisplay(SurveyItem[] items, String introMessage) {
		// The intro page comes first, followed by visible items in their order. For example, intro
		// "Hi" with items A (visible), B (hidden) and C (visible) gives three pages: intro, A, C.
		// items must not be null, and callers notify the adapter themselves.
		List<SurveyItem> itemsList = new ArrayList<>();

		if (introMessage != null) {
			itemsList.add(SurveyItem.createWithQuestionText(introMessage));
		}

		for (int i = 0; i < items.length; i++) {
			if (items[i].isVisible()) {
				itemsList.add(items[i]);
			}
		}

		pagerAdapter.items = itemsList;
	}
}
