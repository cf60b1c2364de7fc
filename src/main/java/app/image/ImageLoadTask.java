package app.image;

import com.garrelia.prm.patient.model.DocumentType;
import com.garrelia.prm.patient.model.SurveyItem;
import com.garrelia.prm.patient.model.SurveyOption;
import com.garrelia.prm.patient.screen.document.DocumentActivity;
import com.garrelia.prm.patient.screen.survey.SurveyActivity;

import app.document.DocumentPresenter;
import app.survey.SurveyPresenter;
import app.survey.SurveyResultCallback;
import app.viewholder.FileViewHolder;

/**
 * Deferred step run on the main thread. Kind 4 loads the thumbnail of a document file row (posted
 * by FileViewHolder); kind 5 shows a loaded survey once its medical constants are in, on the first
 * question not answered yet.
 */
public final class ImageLoadTask implements Runnable {
    public final int kind;
    public final Object target;

    public ImageLoadTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 4: {
                FileViewHolder holder = (FileViewHolder) this.target;
                // Only patient files have thumbnails; a row detached or rebound meanwhile loads
                // nothing.
                if (!holder.imageLoaded || holder.item == null || holder.listener == null
                        || holder.item.documentType != DocumentType.TYPE_PATIENT_FILE) {
                    return;
                }
                DocumentPresenter presenter = (DocumentPresenter) ((DocumentActivity) holder.listener).presenter;
                presenter.loadThumbnail(holder.item, holder);
                return;
            }
            case 5: {
                SurveyPresenter presenter = ((SurveyResultCallback) this.target).presenter;
                if (!presenter.isAttached()) {
                    return;
                }
                SurveyActivity activity = (SurveyActivity) presenter.view;
                activity.refreshState();
                // Counts the leading questions that already have a selected option.
                int answeredCount = 0;
                nextItem:
                for (SurveyItem item : presenter.survey.getItems()) {
                    for (SurveyOption option : item.getOptions()) {
                        if (option.isSelected()) {
                            answeredCount++;
                            continue nextItem;
                        }
                    }
                    break;
                }
                activity.viewPager.setCurrentItem(answeredCount, false);
                return;
            }
            default:
                throw new IllegalStateException("Unknown image task kind " + this.kind);
        }
    }
}
