package app.chart;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;

import com.garrelia.prm.patient.model.ClinicFile;
import com.garrelia.prm.patient.model.DocumentTypeByFileCategory;
import com.garrelia.prm.patient.model.Task;
import com.garrelia.prm.patient.screen.survey.SurveyActivity;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.sainthilaire.prm.patient.R;

import java.io.File;

import app.base.DrawerActivity;
import app.document.DocumentEditMetadataDialogFragment;
import app.network2.NetworkRequest;
import app.network2.ResponseCallback;
import app.patient.settings.SettingsFragment;
import app.util.InputValidators;
import common.DocumentRequestFactory;

/**
 * Binds a loaded result to the screen that asked for it; kind picks the screen. 1: the emergency
 * survey task of the drawer's emergency button. 8: the document types of the category chosen in
 * the document edit dialog. 10: the about-us text of the settings. 11: the period tab titles of a
 * chart (as a TabLayoutMediator strategy). 13: the definition of a survey question's illustration,
 * whose file is then downloaded as kind 14 and shown in the page's view that is the target.
 */
public final class ChartBinder implements ResponseCallback, TabLayoutMediator.TabConfigurationStrategy {

    public final int kind;
    public final Object target;

    public ChartBinder(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onResponse(NetworkRequest request, Object result) {
        switch (this.kind) {
            case 1: {
                DrawerActivity activity = (DrawerActivity) this.target;
                activity.surveyProgressDialog.dismiss();
                activity.surveyTask = null;
                Task task = (Task) result;
                // With no emergency survey for this stay there is nothing to open.
                if (task != null) {
                    Intent intent = new Intent(activity, SurveyActivity.class);
                    intent.putExtra("EXTRA_CONTROLLER_TASK_ID", task.getId());
                    intent.putExtra("EXTRA_CONTROLLER_EMERGENCY_SURVEY", true);
                    activity.startActivity(intent);
                }
                return;
            }
            case 8: {
                DocumentEditMetadataDialogFragment dialog = (DocumentEditMetadataDialogFragment) this.target;
                // The dialog may have been closed while the types were loading.
                if (dialog.getActivity() == null || dialog.typeSpinner == null) {
                    return;
                }
                DocumentTypeByFileCategory[] types = (DocumentTypeByFileCategory[]) result;
                dialog.categoryTypes = types;
                String[] names = new String[types == null ? 0 : types.length];
                int selected = -1;
                for (int i = 0; i < names.length; i++) {
                    names[i] = types[i].getName();
                    if (dialog.metadata != null && types[i].getUId().equals(dialog.metadata.documentTypeUid)) {
                        selected = i;
                    }
                }
                dialog.typeSpinner.setAdapter(new ArrayAdapter<>(dialog.getActivity(), android.R.layout.simple_list_item_1, names));
                // The document's own type stays selected when the category still offers it.
                if (selected > -1) {
                    dialog.typeSpinner.setSelection(selected);
                }
                return;
            }
            case 10: {
                SettingsFragment fragment = (SettingsFragment) this.target;
                if (fragment.getActivity() == null) {
                    return;
                }
                new AlertDialog.Builder(fragment.getActivity(), R.style.AppTheme_Dialog)
                        .setTitle(R.string.dialogaboutus_title)
                        .setMessage(InputValidators.toHtml((String) result))
                        .setPositiveButton(R.string.common_close_button, null)
                        .show();
                return;
            }
            case 13: {
                ClinicFile file = (ClinicFile) result;
                NetworkRequest download = DocumentRequestFactory.create(file);
                // A link or a definition without a code has no image to show.
                if (download != null) {
                    download.callback = new ChartBinder(14, this.target);
                    download.execute();
                }
                return;
            }
            case 14: {
                PhotoView photoView = (PhotoView) this.target;
                File file = (File) result;
                Bitmap bitmap = file == null ? null : BitmapFactory.decodeFile(file.getPath());
                if (bitmap != null && photoView != null) {
                    photoView.setImageBitmap(bitmap);
                    photoView.setVisibility(View.VISIBLE);
                }
                return;
            }
            default:
                throw new IllegalStateException("No response binding for kind " + this.kind);
        }
    }

    /**
     * Kind 11: titles of the chart's period tabs, in the order ChartTabListener reads them (today,
     * week, all values).
     */
    @Override
    public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
        if (position == 0) {
            tab.setText(R.string.chart_tab_today);
        } else if (position == 1) {
            tab.setText(R.string.chart_tab_week);
        } else {
            tab.setText(R.string.chart_tab_all);
        }
    }
}
