/*
 * Shows and edits the value of one medical constant tied to a task. Every onResume loads the
 * constant from the server again through the presenter, cast to ConstantTaskController. The seek
 * bar and text field report changes through their listeners. The save menu item shows a blocking
 * dialog and sends constantValue with the task id. refreshUi then closes that dialog once the
 * presenter is done.
 */
package com.garrelia.prm.patient.screen.constant;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import app.patient.ui.ConstantListener;
import app.patient.ui.ConstantLoadCallback;
import app.patient.ui.ConstantSeekBarListener;
import app.patient.ui.ConstantTaskController;
import app.patient.ui.FieldTextWatcher;

import com.garrelia.prm.patient.manager.network.model.ConstantQuery;
import com.garrelia.prm.patient.model.MedicalConstant;
import com.sainthilaire.prm.patient.R;

import app.base.BaseActivity;

import app.request.RequestFactory2;

import app.network2.NetworkRequest;

import app.network3.ApiEndpoint;

import app.action.ActionClickListener;

public class ConstantActivity extends BaseActivity implements ConstantListener {

    public static final int DEFAULT_VALUE = 0;

    public TextView orderText;
    public EditText valueEditText;
    public SeekBar valueSeekBar;
    public MedicalConstant medicalConstant;
    /**
     * Sent exactly as stored when the save item is chosen.
     */
    public String constantValue;

    public View loaderView;
    public View scrollView;

    public ProgressDialog saveDialog;



    @Override
    public final void refreshUi() {

        // saveDialog is built in onCreate, so refreshUi must not run before it.
        this.saveDialog.cancel();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_constant);
        // Enter animation only; the exit animation is set in onPause.
        overridePendingTransition(R.anim.slide_in_bottom, R.anim.no_anim);

        ActionBar actionBar = this.getSupportActionBar();
        actionBar.setTitle(R.string.activityconstant_title);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(2131165303);

        this.orderText = (TextView) this.findViewById(R.id.text_constant_order);
        this.valueEditText = (EditText) this.findViewById(R.id.edittext_constant_value);
        this.valueSeekBar = (SeekBar) this.findViewById(R.id.seekbar_constant_value);
        this.loaderView = this.findViewById(R.id.layout_constant_loader);
        this.scrollView = this.findViewById(R.id.scroll_constant);

        // Both input listeners hold this activity. The text watcher is told apart by code 0.
        this.valueSeekBar.setOnSeekBarChangeListener(new ConstantSeekBarListener(this));
        this.valueEditText.addTextChangedListener(new FieldTextWatcher(0, this));

        this.saveDialog = new ProgressDialog(this, R.style.AppTheme_Dialog);
        this.saveDialog.setIndeterminate(true);
        this.saveDialog.setMessage(this.getString(R.string.activityconstant_dialog_save_waiting));
        // Not cancelable, so the dialog closes only through refreshUi or its cancel button,
        // handled by ActionClickListener with code 1.
        this.saveDialog.setCancelable(false);
        this.saveDialog.setButton(DialogInterface.BUTTON_NEGATIVE, this.getString(R.string.common_cancel_button), new ActionClickListener(1, this));
        
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {

        // inflate xml menus
        getMenuInflater().inflate(R.menu.constant_menu, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.constant_menu_save) {
            // send the modified constant to server
            this.saveDialog.show();
            ConstantTaskController controller = (ConstantTaskController) this.presenter;
            String value = this.constantValue;
            NetworkRequest request = RequestFactory2.create(ApiEndpoint.SEND_CONSTANT_VALUE, new ConstantLoadCallback(controller, 0), controller);
            // Stored in pendingSave as well, so the request is reachable under both fields.
            controller.pendingSave = request;
            // Also the request the save dialog's cancel button drops.
            controller.pendingRequest = request;
            // For saving, the tag holds a ConstantQuery with the value and the task id. For
            // loading it holds only the task id.
            request.tag = new ConstantQuery(value, controller.taskId);
            request.execute();

            // Returns true without calling super, marking the save item as handled.
            return true;

        } else if (item.getItemId() == android.R.id.home){
            // The home arrow finishes the screen directly instead of going through onBackPressed.
            this.finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPause() {

        super.onPause();

        // Runs on every pause, not only on finish, and sets the slide-out exit animation.
        overridePendingTransition(R.anim.no_anim, R.anim.slide_out_bottom);
    }

    @Override
    public final void onResume() {

        super.onResume();

        ConstantTaskController controller = (ConstantTaskController) this.presenter;
        // load the constant of the current task
        NetworkRequest request = RequestFactory2.create(ApiEndpoint.GET_CONSTANT_FROM_TASK, new ConstantLoadCallback(controller, 1), controller);
        // Each resume replaces the previous pendingLoad with the new request.
        controller.pendingLoad = request;
        request.tag = controller.taskId;
        request.execute();
    }

}
