/*
 * One class acting as three callbacks, each casting target to the type its role needs: a tab
 * configurer for FollowUpListActivity with state as the icon tint, a network result handler for
 * FormController with state as the starting navigation code, and an accessibility command for
 * SideSheetBehavior with state as the requested sheet state. An instance serves only the role
 * matching its target's type; calling another role throws ClassCastException.
 */
package app.ui;

import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewParent;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityViewCommand;

import com.google.android.material.sidesheet.SideSheetBehavior;
import com.garrelia.prm.patient.manager.network.model.FormValidateCategoryQuery;
import com.garrelia.prm.patient.model.FormItem;
import com.garrelia.prm.patient.screen.followup.FollowUpListActivity;
import com.garrelia.prm.patient.screen.form.FormActivity;
import com.sainthilaire.prm.patient.R;

import app.network3.ApiEndpoint;

import form.ControllerCallback;
import app.form.FormController;

import java.lang.ref.Reference;

import app.network2.NetworkRequest;
import app.network2.ResponseCallback;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import common.StringUtils;

public final class SheetStateCommand implements AccessibilityViewCommand, TabLayoutMediator.TabConfigurationStrategy, ResponseCallback {
    public final Object target;
    public final int state;

    public SheetStateCommand(int i2, Object settingsConflictException) {
        this.target = settingsConflictException;
        this.state = i2;
    }

    @Override
    public void onConfigureTab(TabLayout.Tab tab, int i) {
        FollowUpListActivity followUpListActivity = (FollowUpListActivity) this.target;
        int tabColor = this.state;
        // Position 0 becomes the constants tab and is selected, 1 the surveys tab, and every other
        // position the appointments tab; each icon gets state as its SRC_IN color filter.
        if (i != 0) {
            if (i != 1) {
                tab.setText(followUpListActivity.getResources().getString(R.string.activityfollowup_appointments_title));
                tab.setIcon(ContextCompat.getDrawable(followUpListActivity, 2131165658));
                tab.getIcon().setColorFilter(tabColor, PorterDuff.Mode.SRC_IN);
            } else {
                tab.setText(followUpListActivity.getResources().getString(R.string.activityfollowup_surveys_title));
                tab.setIcon(ContextCompat.getDrawable(followUpListActivity, 2131165691));
                tab.getIcon().setColorFilter(tabColor, PorterDuff.Mode.SRC_IN);
            }
        } else {
            tab.setText(followUpListActivity.getResources().getString(R.string.activityfollowup_constantes_title));
            tab.setIcon(ContextCompat.getDrawable(followUpListActivity, 2131165664));
            tab.getIcon().setColorFilter(tabColor, PorterDuff.Mode.SRC_IN);
            followUpListActivity.tabLayout.selectTab(tab, true);
        }
    }

    @Override
    public void onResponse(NetworkRequest networkRequest, Object obj) {
        FormItem[] items = (FormItem[]) obj;
        FormController formController = (FormController) this.target;
        int currentCategoryChangeCode = this.state;
        // A null or empty result skips item updates but still refreshes category progress and
        // continues below. Each returned item is stored through updateItem, and one under the
        // current navigation item that carries a server error or changed visibility sets the code
        // to 4.
        if (items != null && items.length > 0) {
            int currentItemNo = formController.itemOrder[formController.navIndex];
            FormItem p2 = formController.items.get(currentItemNo);
            for (FormItem itemError : items) {
                FormItem p1 = formController.items.get(itemError.getItemNo());
                if (formController.isDescendant(p2, itemError)) {
                    // Example: built with state 5, a response whose only item under the current
                    // one now has a server error switches the code to 4, so no validation request
                    // is sent and navigate(4) runs.
                    if (itemError.getServerErrorMessage() != null || p1.isVisible() != itemError.isVisible()) {
                        currentCategoryChangeCode = 4;
                    }
                }
                formController.updateItem(itemError);
            }
        }
        formController.updateCategoryProgress();

        FormActivity formActivity = (FormActivity) formController.view;
        // Only a code still equal to 5 sends the category-step validation for the form id and the
        // current item's number, with the presenter as pending request and result listener; any
        // other code closes the submit dialog and navigates with that code.
        if (currentCategoryChangeCode == 5) {
            FormController presenter = (FormController) formActivity.presenter;
            int categoryItemNo = presenter.itemOrder[presenter.navIndex];
            int itemNo = presenter.items.get(categoryItemNo).getItemNo();
            int formId = presenter.form.getId();
            ApiEndpoint endpoint = ApiEndpoint.VALIDATE_CATEGORY_STEP;
            NetworkRequest request = new NetworkRequest(endpoint);
            request.tag = new FormValidateCategoryQuery(formId, itemNo);
            request.addUrlProperty(formId);
            request.addUrlProperty(itemNo);
            presenter.pendingRequest = request;
            request.resultListener = presenter;
            request.callback = new ControllerCallback(presenter, 4);
            request.execute();
        } else {
            formActivity.submitDialog.dismiss();
            formActivity.navigate(currentCategoryChangeCode);
        }
    }

    @Override
    public boolean perform(View view, AccessibilityViewCommand.CommandArguments commandArguments) {
        SideSheetBehavior behavior = (SideSheetBehavior) this.target;
        int n = this.state;
        // States 1 and 2 are refused with IllegalArgumentException, whose message names the state
        // as DRAGGING or SETTLING; every other state reaches setState and returns true.
        if (n == 1 || n == 2) {
            throw new IllegalArgumentException(StringUtils.concat(new StringBuilder("STATE_"), n == 1 ? "DRAGGING" : "SETTLING", " should not be set externally."));
        }
        // setState settles an attached sheet view to n (after a pending layout), or only records n
        // when there is no sheet view yet.
        behavior.setState(n);
        return true;
    }
}
