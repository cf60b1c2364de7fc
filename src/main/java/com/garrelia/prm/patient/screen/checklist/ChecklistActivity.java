/*
 * Shows the checklist of one task. onCreate builds every progress and alert dialog, shows the
 * download dialog and starts a GET_CHECKLIST request whose listener and callback both lead to the
 * presenter taken from BaseActivity. refreshUi closes the four progress dialogs, so it must not
 * run before onCreate has built them. The back key and the toolbar home arrow first close an open
 * feedback fragment or collapse a group detail fragment, and only leave the screen when neither is
 * present.
 */
package com.garrelia.prm.patient.screen.checklist;

import app.remote.ResultMapper;

import android.animation.AnimatorSet;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.sainthilaire.prm.patient.R;

import app.base.BaseActivity;
import app.base.CancelDialogListener;

import app.network3.ApiEndpoint;

import app.network2.NetworkRequest;

import app.checklist.ui.ChecklistDialogClickListener;
import app.checklist.ui.ChecklistPresenter;
import app.checklist.ui.ChecklistView;
import app.checklist.ui.ResponseCallback;

import checklist.anim.ChecklistGroupDetailFragment;
import checklist.anim.ChecklistHost;
import checklist.anim.ChecklistHost2;
import checklist.anim.ChecklistListFragment;
import checklist.anim.FeedbackDialogFragment;

public class ChecklistActivity extends BaseActivity implements ChecklistView, ChecklistHost2, ChecklistHost {
    /**
     * Each tag joins this activity's class name with a fragment's class name, so a lookup finds
     * only fragments this screen added under that pair; this one locates the
     * FeedbackDialogFragment.
     */
    public static final String checklistFragmentTag = ChecklistActivity.class.getName() + "." + FeedbackDialogFragment.class.getName();
    public static final String checklistDialogFragmentTag = ChecklistActivity.class.getName() + "." + ChecklistListFragment.class.getName();
    public static final String checklistSheetFragmentTag = ChecklistActivity.class.getName() + "." + ChecklistGroupDetailFragment.class.getName();

    public ProgressDialog downloadDialog;
    public AlertDialog introductionDialog;
    public ProgressDialog sendDialog;
    public ProgressDialog validatingDialog;
    public AlertDialog validatedDialog;
    public ProgressDialog editDialog;
    public AnimatorSet openAnimator;
    public AnimatorSet closeAnimator;

    public Menu optionsMenu;

    public View checklistView;



    @Override
    public final void refreshUi() {
        // dismiss() on a dialog that is not showing does nothing, so all four can be closed
        // whichever one is open. The introduction and validated dialogs are left alone.
        this.downloadDialog.dismiss();
        this.sendDialog.dismiss();
        this.validatingDialog.dismiss();
        this.editDialog.dismiss();


    }


    @Override
    public final void onBackPressed() {
        // The feedback fragment is looked up in the support fragment manager and takes priority.
        // The group detail fragment below is looked up in the framework fragment manager.
        if (this.getSupportFragmentManager().findFragmentByTag(checklistFragmentTag) != null) {
            ((FeedbackDialogFragment) this.getSupportFragmentManager().findFragmentByTag(checklistFragmentTag)).dismissWithAnimation();
        } else if (this.getFragmentManager().findFragmentByTag(checklistSheetFragmentTag) != null) {
            ((ChecklistGroupDetailFragment) this.getFragmentManager().findFragmentByTag(checklistSheetFragmentTag)).collapseContent();
        } else {
            // Only reached when neither fragment is present, so a back press never closes the
            // screen while one of them is open.
            super.onBackPressed();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_checklist);
        // Sets the slide-in and slide-out animation for entering this screen.
        overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);

        Toolbar toolbar = (Toolbar) findViewById(R.id.include_checklist_toolbar);
        // The toolbar must be installed as the action bar before getSupportActionBar is used
        // below, or that call returns null.
        setSupportActionBar(toolbar);
        this.getSupportActionBar().setTitle(getString(R.string.activitychecklist_title));
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // build dialogs
        this.downloadDialog = new ProgressDialog(this, R.style.AppTheme_Dialog);
        this.downloadDialog.setIndeterminate(true);
        this.downloadDialog.setMessage(this.getString(R.string.dialogchecklist_downloading_checklist));
        this.downloadDialog.setCancelable(false);
        // Every cancel button uses the same listener class and is told apart by the number passed:
        // 0 here, 1 for send, 2 for validating, 4 for edit, and 3 for the OK of the validated
        // dialog.
        this.downloadDialog.setButton(DialogInterface.BUTTON_NEGATIVE, this.getString(R.string.common_cancel_button), new ChecklistDialogClickListener(this, 0));

        // With a null listener the button only closes the dialog. setCancelable(false) makes that
        // button the only way out.
        this.introductionDialog = new AlertDialog.Builder(this, R.style.AppTheme_Dialog)
                .setTitle(R.string.dialogchecklist_introduction_title)
                .setMessage(R.string.dialogchecklist_introduction_text)
                .setPositiveButton(R.string.dialogchecklist_introduction_button, null)
                .setCancelable(false)
                .create();

        this.sendDialog = new ProgressDialog(this, R.style.AppTheme_Dialog);
        this.sendDialog.setIndeterminate(true);
        this.sendDialog.setMessage(this.getString(R.string.dialogchecklist_sending_checklist));
        this.sendDialog.setCancelable(false);
        this.sendDialog.setButton(DialogInterface.BUTTON_NEGATIVE, this.getString(R.string.common_cancel_button), new ChecklistDialogClickListener(this, 1));

        this.validatingDialog = new ProgressDialog(this, R.style.AppTheme_Dialog);
        this.validatingDialog.setIndeterminate(true);
        this.validatingDialog.setMessage(this.getString(R.string.dialogchecklist_validating_checklist));
        this.validatingDialog.setCancelable(false);
        this.validatingDialog.setButton(DialogInterface.BUTTON_NEGATIVE, this.getString(R.string.common_cancel_button), new ChecklistDialogClickListener(this, 2));

        // Unlike the progress dialogs this one can be cancelled, and a cancel goes to
        // CancelDialogListener instead of the OK listener.
        this.validatedDialog = new AlertDialog.Builder(this, R.style.AppTheme_Dialog)
                .setTitle(R.string.dialogchecklist_validated_title)
                .setMessage(R.string.dialogchecklist_validated_message)
                .setPositiveButton(R.string.common_button_ok, new ChecklistDialogClickListener(this, 3))
                .setCancelable(true)
                .setOnCancelListener(new CancelDialogListener(this, 1))
                .create();


        this.editDialog = new ProgressDialog(this, R.style.AppTheme_Dialog);
        this.editDialog.setIndeterminate(true);
        this.editDialog.setMessage(this.getString(R.string.dialogchecklist_editing_checklist));
        this.editDialog.setCancelable(false);
        this.editDialog.setButton(DialogInterface.BUTTON_NEGATIVE, this.getString(R.string.common_cancel_button), new ChecklistDialogClickListener(this, 4));



        // The dialog is shown before the request starts, and it is not cancelable, so the user
        // waits or presses its cancel button.
        this.downloadDialog.show();
        // Cast of the base class presenter; any presenter other than ChecklistPresenter throws
        // ClassCastException here.
        ChecklistPresenter presenter = (ChecklistPresenter) this.presenter;
        // request the checklist of the current task
        String taskId = presenter.taskId;
        NetworkRequest request = new NetworkRequest(ApiEndpoint.GET_CHECKLIST);
        request.addUrlProperty(taskId);
        request.parser = new ResultMapper(24);
        // Stored on the presenter before execute, so the request is reachable while it runs.
        presenter.saveRequest = request;
        request.resultListener = presenter;
        // The presenter is both the result listener and, through ResponseCallback with code 1, the
        // callback.
        request.callback = new ResponseCallback(presenter, 1);
        request.execute();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {

        // Kept so the menu can be reached after it is inflated.
        this.optionsMenu = menu;
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.checklist_menu, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // Routed through onBackPressed so the home arrow also closes an open fragment first.
            this.onBackPressed();
        }
        else if (id == R.id.checklist_menu_help) {
            this.introductionDialog.show();
        }

        // Every item, handled or not, is also passed to the superclass.
        return super.onOptionsItemSelected(item);
    }


}
