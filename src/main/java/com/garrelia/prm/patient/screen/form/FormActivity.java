/*
 * Runs a patient form screen that loads a form from the server, shows its categories, steps
 * through answerable items one fragment at a time and saves answers through the presenter, which
 * it casts to FormController. The controller's navIndex, itemOrder, items, completedCount and
 * requiredCount decide which item is shown and how the buttons look, while currentItem holds the
 * item on screen. A button click goes to onClick, then to submitItems, which either saves through
 * the controller or calls navigate directly. navigate uses codes 2 (next), 3 (previous) and 4
 * (show the item at navIndex again). onCreate must build every dialog before the form request
 * starts, because the controller's callbacks show and dismiss them.
 */
package com.garrelia.prm.patient.screen.form;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.garrelia.prm.patient.model.FormCategory;
import com.garrelia.prm.patient.model.FormItem;
import com.garrelia.prm.patient.model.FormItemTypes;
import com.garrelia.prm.patient.model.FormStatuses;
import com.sainthilaire.prm.patient.R;

import app.base.BaseActivity;

import account.DialogCancelListener;
import app.form.DialogOkListener;
import app.form.FormController;
import app.form.FormView;
import app.form.RequestCallback;

import app.formlist.FormCategoryListener;

import app.form2.FormCategoriesFragment;
import app.form2.FormHost;
import app.formscreen.FormItemListener;
import app.formscreen.FormNavigationListener;
import app.formscreen.FormProgressListener;

import app.form3.FormItemView;

import app.auth.AuthManager;

import app.network2.NetworkRequest;

import app.network3.ApiEndpoint;

import java.util.ArrayList;

public class FormActivity extends BaseActivity
		implements View.OnClickListener, FormCategoryListener, FormItemListener, FormNavigationListener, FormProgressListener,
					FormView {

	public static final String introductionFragmentTag = FormActivity.class.getName() + ".introductionFragment";
	/**
	 * Also used as the back-stack entry name of every item transaction, so popping this name
	 * inclusively removes the item entries and brings the category list back.
	 */
	public static final String categoryFragmentTag = FormActivity.class.getName() + ".categoryFragment";
	public static final String formItemFragmentTag = FormActivity.class.getName() + ".formItemFragment";
	public static final String invalidFormFragmentTag = FormActivity.class.getName() + ".invalidFormFragment";

	public Button goToPreviousButton;
	public Button goToNextButton;
	public Button sendButton;
	public View buttonContainer;
	public AlertDialog formPartSentDialog;
	public AlertDialog documentErrorDialog;
	public ProgressDialog loadingDialog;
	public ProgressDialog submitDialog;
	public ProgressDialog downloadingDialog;
	public ProgressDialog sendingFileDialog;
	public AlertDialog errorNotItemsDialog;
	public String formTitle;
	/**
	 * Item currently displayed, or null when none is shown; updateButtons reads it to choose which
	 * buttons appear.
	 */
	public FormItem currentItem;

	/**
	 * Null hides the whole bar, a validation item shows only the send button, and any other item
	 * shows previous and next.
	 */
	public void updateButtons() {
		if (currentItem == null) {
			goToNextButton.setVisibility(View.GONE);
			goToPreviousButton.setVisibility(View.GONE);
			sendButton.setVisibility(View.GONE);
			buttonContainer.setVisibility(View.GONE);
		} else if (currentItem.getItemType() == FormItemTypes.VALIDATION_ITEM) {
			goToNextButton.setVisibility(View.GONE);
			goToPreviousButton.setVisibility(View.GONE);
			sendButton.setVisibility(View.VISIBLE);
			buttonContainer.setVisibility(View.VISIBLE);
		} else {
			goToNextButton.setVisibility(View.VISIBLE);
			goToPreviousButton.setVisibility(View.VISIBLE);
			sendButton.setVisibility(View.GONE);
			buttonContainer.setVisibility(View.VISIBLE);
			// Previous is disabled until at least one item has been completed, since there is
			// nothing earlier to go back to.
			if (((FormController) presenter).completedCount > 0) {
				goToPreviousButton.setEnabled(true);
			} else {
				goToPreviousButton.setEnabled(false);
			}
			// The next button switches to the finish label on the last required item: with
			// requiredCount 5, a completedCount of 3 keeps the next label (3 < 4), while 4 gives
			// the finish label.
			if (((FormController) presenter).completedCount < ((FormController) presenter).requiredCount - 1) {
				goToNextButton.setText(R.string.activityform_button_next);
			} else {
				goToNextButton.setText(R.string.activityform_button_finish);
			}
		}
	}

	/**
	 * Codes other than 2, 3 and 4 do nothing here.
	 */
	public void navigate(int navigation) {
		// Shows the item at the controller's current navIndex again, through showFormItem so the
		// scroll position is kept.
		if (navigation == 4) {
			FormController formController = (FormController) presenter;
			int position = formController.navIndex;
			int[] indexes = formController.itemOrder;
			FormItem formItem;
			// A position past the end of itemOrder, or a hidden item there, means
			// there is nothing to show, so the error dialog opens.
			if (position < indexes.length) {
				formItem = formController.items.get(indexes[position]);
				if (formItem != null && formItem.isVisible()) {
					// Only a visible item gets its group children resolved by the controller and
					// is then shown.
					formController.resolveGroupChildren(formItem);
				} else {
					formItem = null;
				}
			} else {
				formItem = null;
			}
			currentItem = formItem;
			if (currentItem != null) {
				showFormItem(currentItem);
			} else {
				errorNotItemsDialog.show();
			}
			// L'utilisateur souhaite aller vers l'item suivant
			// On va à la prochaine zone et soit on affiche la catégorie soit on affiche l'item suivant
		} else if (navigation == 2) {
			// The controller picks the next item that can be answered; null means the category has
			// no more items, so a toast appears and the category list returns.
			currentItem = ((FormController) presenter).nextAnswerableItem();
			if (currentItem != null) {
				showNewFormItem(currentItem);
			} else {
				Toast.makeText(this, R.string.activityform_toast_category_finished, Toast.LENGTH_LONG).show();
				showCategoryFragment();
			}
		} else if (navigation == 3) {

			// If there is no earlier answerable item, the user goes back to the category list and
			// no toast is shown.
			currentItem = ((FormController) presenter).previousAnswerableItem();
			if (currentItem != null) {
				showNewFormItem(currentItem);
			} else {
				showCategoryFragment();
			}
		}
	}

	// Affiche la vue principale
	public void showCategoryFragment() {
		// Categories are only passed on when a new fragment has to be built; if popping the back
		// stack finds an existing category list, that one is reused as it is.
		FormCategory[] categories = ((FormController) presenter).getCategoriesWithItems();
		FragmentManager fragmentManager = getSupportFragmentManager();
		if (!fragmentManager.popBackStackImmediate(categoryFragmentTag, FragmentManager.POP_BACK_STACK_INCLUSIVE)) {
			// Test doit-on afficher les statuts des zones car le formulaire devient editable
			boolean isEditing = ((FormController) presenter).form.getStatus() == FormStatuses.INVALID;
			Fragment categoriesFragment = new FormCategoriesFragment();
			Bundle categoriesArgs = new Bundle();
			categoriesArgs.putParcelableArray(FormCategoriesFragment.CATEGORY_KEY, categories);
			categoriesArgs.putBoolean(FormCategoriesFragment.EDITING_MODE_KEY, isEditing);
			categoriesFragment.setArguments(categoriesArgs);
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.replace(R.id.layout_fragment, categoriesFragment, categoryFragmentTag);
			fragmentTransaction.commit();
		}
		goToNextButton.setVisibility(View.GONE);
		goToPreviousButton.setVisibility(View.GONE);
		sendButton.setVisibility(View.GONE);
		buttonContainer.setVisibility(View.GONE);
		getSupportActionBar().setTitle(formTitle);
	}

	public void showNewFormItem(FormItem formItem) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		// Drops the previous item's back-stack entry first, so each new item replaces it instead
		// of stacking on top of it.
		fragmentManager.popBackStack();
		Fragment newFragment = new FormHost();
		Bundle bundle = new Bundle();
		bundle.putParcelable("BUNDLE_FORM_ITEM", formItem);
		bundle.putInt("BUNDLE_SCROLL_OFFSET", -1);
		newFragment.setArguments(bundle);

		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.layout_fragment, newFragment, formItemFragmentTag);
		// Named with the category tag so that showCategoryFragment can pop back to the category
		// list inclusively.
		fragmentTransaction.addToBackStack(categoryFragmentTag);
		fragmentTransaction.commit();
		updateButtons();
	}

	public void showFormItem(FormItem formItem) {
		Fragment currentFormItem = (FormHost) getSupportFragmentManager().findFragmentByTag(formItemFragmentTag);
		// -1 is passed when there is no current item view, meaning no scroll offset is kept;
		// otherwise the current vertical scroll is handed to the new fragment.
		int scrollPos = -1;
		if (currentFormItem != null) {
			View currentView = currentFormItem.getView();
			if (currentView != null) {
				scrollPos = currentView.getScrollY();
			}
		}
		getSupportFragmentManager().popBackStack();
		Fragment newFragment = new FormHost();
		Bundle bundle = new Bundle();
		bundle.putParcelable("BUNDLE_FORM_ITEM", formItem);
		bundle.putInt("BUNDLE_SCROLL_OFFSET", scrollPos);
		newFragment.setArguments(bundle);

		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.layout_fragment, newFragment, formItemFragmentTag);
		fragmentTransaction.addToBackStack(categoryFragmentTag);
		fragmentTransaction.commit();

		updateButtons();

	}

	@Override
	public void onBackPressed() {
		// After the default back handling, one more back-stack entry is popped and the button bar
		// is hidden, as on the category screen.
		super.onBackPressed();
		FragmentManager fragmentManager = getSupportFragmentManager();
		fragmentManager.popBackStack();
		buttonContainer.setVisibility(View.GONE);
		getSupportActionBar().setTitle(formTitle);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// 2 : suivant, 3 : précédent, 5 : envoi
		int navigation = 1;
		if (id == R.id.button_form_go_to_next) {
			FormController formController = (FormController) presenter;
			int position = formController.navIndex;
			int[] indexes = formController.itemOrder;
			FormItem formItem;
			if (position < indexes.length) {
				formItem = formController.items.get(indexes[position]);
				if (formItem != null && formItem.isVisible()) {
					formController.resolveGroupChildren(formItem);
				} else {
					formItem = null;
				}
			} else {
				formItem = null;
			}
			// The item at navIndex is looked up exactly as in navigate(4); a missing or hidden
			// item means there is no message, so the normal next path is taken.
			String message = formItem != null ? formItem.getServerErrorMessage() : null;
			if (message != null && !message.isEmpty()) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder
						.setMessage(message)
						.setNeutralButton("OK", null)
						.create()
						.show();
			} else {
				navigation = 2;
			}
		} else if (id == R.id.button_form_go_to_previous) {
			navigation = 3;
		} else if (id == R.id.button_form_send) {
			navigation = 5;
		}
		submitItems(navigation);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_form);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		goToPreviousButton = findViewById(R.id.button_form_go_to_previous);
		goToPreviousButton.setOnClickListener(this);
		goToNextButton = findViewById(R.id.button_form_go_to_next);
		goToNextButton.setOnClickListener(this);
		buttonContainer = findViewById(R.id.form_button_container);
		sendButton = (Button) findViewById(R.id.button_form_send);
		sendButton.setOnClickListener(this);

		// Empeche automatiquement le clavier de s'ouvrir
		View view = getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}

		// Each cancel and OK listener gets its own number (0 to 3 for cancel, 0 to 2 for OK) so
		// that it can tell which dialog fired it.
		submitDialog = new ProgressDialog(this,  R.style.AppTheme_Dialog);
		submitDialog.setIndeterminate(true);
		submitDialog.setMessage(getString(R.string.activityform_dialog_submit_text));
		submitDialog.setCancelable(false);
		submitDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.common_cancel_button),
				new DialogCancelListener(this, 0));

		loadingDialog = new ProgressDialog(this,  R.style.AppTheme_Dialog);
		loadingDialog.setIndeterminate(true);
		loadingDialog.setMessage(getString(R.string.activityform_dialog_loading_text));
		loadingDialog.setCancelable(false);
		loadingDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.common_cancel_button),
				new DialogCancelListener(this, 1));

		sendingFileDialog = new ProgressDialog(this,  R.style.AppTheme_Dialog);
		sendingFileDialog.setIndeterminate(true);
		sendingFileDialog.setMessage(getString(R.string.activityform_dialog_sending_file_text));
		sendingFileDialog.setCancelable(false);
		sendingFileDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.common_cancel_button),
				new DialogCancelListener(this, 2));

		downloadingDialog = new ProgressDialog(this, R.style.AppTheme_Dialog);
		downloadingDialog.setIndeterminate(true);
		downloadingDialog.setMessage(getString(R.string.activityform_dialog_downloading_text));
		downloadingDialog.setCancelable(false);
		downloadingDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.common_cancel_button),
				new DialogCancelListener(this, 3));

		formPartSentDialog = new AlertDialog.Builder(this, R.style.AppTheme_Dialog)
				.setMessage(R.string.activityform_dialog_form_part_sent)
				.setPositiveButton(R.string.common_button_ok, new DialogOkListener(this, 0))
				.create();

		errorNotItemsDialog = new AlertDialog.Builder(this, R.style.AppTheme_Dialog)
				.setTitle(R.string.activityform_dialog_error_title)
				.setMessage(getString(R.string.activityform_dialog_error_not_items_msg,
						AuthManager.requireInstance().getBaseUrlWithoutScheme()))
				.setPositiveButton(R.string.common_button_ok, new DialogOkListener(this, 1))
				.create();

		AlertDialog notSupportedAlert = new AlertDialog.Builder(this, R.style.AppTheme_Dialog)
				.setMessage(getString(R.string.activityform_dialog_not_supported_type, AuthManager.requireInstance().getBaseUrlWithoutScheme()))
				.setCancelable(false)
				.setPositiveButton(R.string.common_button_ok, new DialogOkListener(this, 2))
				.create();

		documentErrorDialog = new AlertDialog.Builder(this, R.style.AppTheme_Dialog)
				.setTitle(R.string.activityform_dialog_error_document_title)
				.setCancelable(true)
				.setPositiveButton(R.string.common_button_ok, null)
				.create();

		// The loading dialog is shown before the request runs, so refreshUi can dismiss it when
		// the result arrives.
		loadingDialog.show();
		FormController formController = (FormController) presenter;
		String formId = formController.taskId;
		NetworkRequest request = new NetworkRequest(ApiEndpoint.GET_FORM);
		request.addUrlProperty(formId);
		formController.loadTask = request;
		// The controller receives the result and callback code 2, and keeps the request as
		// loadTask.
		request.resultListener = formController;
		request.callback = new RequestCallback(formController, 2);
		request.running = true;
		request.execute();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			onBackPressed();
		}
		// The home case still falls through to the superclass, which decides the return value.
		return super.onOptionsItemSelected(item);
	}

	public void submitItems(int navigation) {
		View view = getCurrentFocus();
		if (view != null) {
			InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
		// Assumes an item fragment is on screen; it is the only source of answers and of
		// validation.
		FormHost formItem = (FormHost) getSupportFragmentManager().findFragmentByTag(formItemFragmentTag);
		ArrayList<FormItem> formItemList = new ArrayList<>();
		for (FormItemView itemView : formItem.itemViews) {
			if (itemView.hasAnswer()) {
				FormItemView dataView = itemView;
				// An answered group contributes its children's data in place of its own, so the
				// controller gets only the leaf items.
				if (dataView.getData().getItemType() == FormItemTypes.ITEM_GROUP) {
					formItemList.addAll(itemView.getChildrenData());
					continue;
				}
				formItemList.add(dataView.getData());
			}
		}
		if (navigation == 2) {
			if (formItem.isValid()) {
				// A valid page with no answers is not saved: category progress is updated locally
				// and the activity navigates at once.
				if (!formItemList.isEmpty()) {
					submitDialog.show();
					((FormController) presenter).saveItems(formItemList, navigation);
				} else {
					((FormController) presenter).updateCategoryProgress();
					navigate(navigation);
				}
			} else {
				Toast.makeText(this, "Erreur de saisie", Toast.LENGTH_LONG).show();
			}
		} else if (navigation == 3) {
			// Going back with no answers skips validation, so an empty invalid page never blocks
			// the user from returning.
			if (!formItemList.isEmpty()) {
				if (formItem.isValid()) {
					submitDialog.show();
					((FormController) presenter).saveItems(formItemList, navigation);
				} else {
					Toast.makeText(this, "Erreur de saisie", Toast.LENGTH_LONG).show();
				}
			} else {
				navigate(navigation);
			}
		} else if (navigation == 5) {
			// Sending always validates, then saves even when the answer list is empty.
			if (formItem.isValid()) {
				submitDialog.show();
				((FormController) presenter).saveItems(formItemList, navigation);
			} else {
				Toast.makeText(this, "Erreur de saisie", Toast.LENGTH_LONG).show();
			}
		} else {
			// Any other code, including the 1 from onClick, saves without validation.
			submitDialog.show();
			((FormController) presenter).saveItems(formItemList, navigation);
		}
	}

	/**
	 * Matches the upload to its view through the item id on the current item fragment and shows
	 * the server file name for that option. If the fragment or view is gone, the result is dropped
	 * after the progress dialog closes.
	 */
	public void onUploadResult(int itemId, int optionNo, String serverFileName) {
		sendingFileDialog.dismiss();
		FormHost currentFormItem = (FormHost) getSupportFragmentManager().findFragmentByTag(formItemFragmentTag);
		if (currentFormItem != null) {
			FormItemView itemView = currentFormItem.getItemView(itemId);
			if (itemView != null) {
				itemView.setMessage(optionNo, serverFileName);
			}
		}
	}

	@Override
	public void refreshUi(){
		if(loadingDialog != null) {
			loadingDialog.dismiss();
		}
		if(submitDialog != null) {
			submitDialog.dismiss();
		}
		if(formPartSentDialog != null) {
			formPartSentDialog.dismiss();
		}
		if(sendingFileDialog != null){
			sendingFileDialog.dismiss();
		}
		if(downloadingDialog != null){
			downloadingDialog.dismiss();
		}
		if(documentErrorDialog != null){
			documentErrorDialog.dismiss();
		}
	}

}
