/*
 * Runs one of four background jobs chosen by kind: doInBackground produces a result off the main
 * thread, and the matching branch of onPostExecute applies it to the UI. Kind 0 downloads a
 * Drawable and kind 1 a Bitmap for the views held by an AppPreferences payload. Kind 2 turns a
 * TimelineItem array into a list of day-header strings and TimelineEntry rows for a
 * TimelinePresenter. Any other kind decodes a local image file for an ImageIntentService
 * presenter. The runtime types of the payload and of the params array must match the kind, since
 * both are cast unchecked and a mismatch throws ClassCastException.
 */
package app.task;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.garrelia.prm.patient.model.TaskStatus;
import com.garrelia.prm.patient.model.TimelineItem;
import com.garrelia.prm.patient.screen.imageviewer.ImageDialogActivity;
import com.garrelia.prm.patient.screen.timeline.TimelineActivity;
import com.sainthilaire.prm.patient.R;

import app.base.AttachmentPresenter;
import app.base.BaseActivity;

import app.image.ImageHandler;
import app.image.ImageIntentService;

import app.auth.AppPreferences;

import app.survey.SurveyPagerAdapter;

import app.timeline.TimelinePresenter;
import app.timeline.TimelineView;

import app.timeline2.TimelineEntry;

import app.util.DateUtils;

import analytics.Analytics;
import common.ImageUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Raw AsyncTask, so params, progress and result are all Object and each branch casts them itself.
 */
public final class BackgroundTask extends AsyncTask {

    /**
     * Selects the branch in both doInBackground and onPostExecute; every value other than 0, 1 and
     * 2 takes the file-decoding branch.
     */
    public final int kind;
    /**
     * Holds what each branch needs after the background step: an AppPreferences for kinds 0 and 1,
     * a TimelinePresenter for kind 2 and an ImageIntentService otherwise.
     */
    public final Object payload;


    public BackgroundTask(int kind, Object payload) {
        super();
        this.kind = kind;
        this.payload = payload;
    }

    /**
     * Same as the two-argument form with the arguments swapped, with the payload typed as an
     * AttachmentPresenter for the presenter-based kinds.
     */
    public BackgroundTask(AttachmentPresenter task, int control) {
        super();
        this.kind = control;
        this.payload = task;
    }


    @Override
    public final Object doInBackground(Object[] params) {
        switch (kind) {


            case 0: {

                final String[] task = (String[]) params;
                final AppPreferences control = (AppPreferences) this.payload;

                final String src = task[0];
                Drawable image = null;
                try {
                    final URL xmlURL = new URL(src);
                    // The URL is fetched through Firebase Performance's wrapper and its content is
                    // cast to InputStream; a handler that yields another type fails with
                    // ClassCastException.
                    final InputStream content = (InputStream) FirebasePerfUrlConnection.getContent(xmlURL);
                    try {
                        // Drawable.createFromStream gives null for undecodable bytes, so a bad
                        // image reaches onPostExecute the same way as a network error.
                        image = Drawable.createFromStream(content, "src name");
                    } finally {
                        content.close();
                    }
                } catch (MalformedURLException e) {
                    // Both URL errors go to the payload's handleError, and the branch still
                    // returns with image left null.
                    control.handleError(e);
                } catch (IOException e) {
                    control.handleError(e);
                }
                return image;
            }

            case 1: {
                final String[] task2 = (String[]) params;
                final AppPreferences control2 = (AppPreferences) this.payload;

                final String urlServ = task2[0];
                // params[1] is the HTTP method name, such as GET, so a String[] with fewer than
                // two elements throws ArrayIndexOutOfBoundsException here.
                final String method = task2[1];
                HttpURLConnection con = null;
                Bitmap image2 = null;
                try {
                    final URL url = new URL(urlServ);
                    con = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                    con.setRequestMethod(method);
                    con.setDoOutput(true);
                    con.setDoInput(true);
                    con.connect();
                    final InputStream in = con.getInputStream();
                    try {
                        // BitmapFactory.decodeStream returns null for undecodable data, which
                        // onPostExecute treats as a failed download.
                        image2 = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                } catch (MalformedURLException e) {
                    control2.handleError(e);
                } catch (IOException e) {
                    control2.handleError(e);
                } finally {
                    // con is still null when the URL is malformed, so disconnect only runs for a
                    // connection that was created.
                    if (con != null) {
                        con.disconnect();
                    }
                }
                return image2;
            }



            case 2: {
                // Only the first TimelineItem array is used; params must be a TimelineItem[][] at
                // runtime.
                final TimelineItem[] result = ((TimelineItem[][]) params)[0];
                // build the timeline array
                final List<Object> tempList = new ArrayList<Object>(1 + result.length);

                // keep track of date separator
                long lastDateIndex = -1;
                for (final TimelineItem item : result) {

                    final TaskStatus status = item.getTaskStatus();

                    // Cancelled and expired items are dropped before the day check, so they never
                    // create a header or take part in the first/last flags.
                    if (!(status == TaskStatus.CANCELLED) && !(status == TaskStatus.EXPIRED)) {

                        // is it time to add a separator ?
                        // there is one separator per day
                        final long time = item.getRefDate().getTime();
                        // time / 86400000 is already integer division of epoch milliseconds by the
                        // length of a day, giving a UTC day number. For example, 90,000,000 ms
                        // gives day 1 and 172,800,000 ms gives day 2, so those items get separate
                        // headers. The starting value -1 is never produced by a date from 1970
                        // onward.
                        final long currentDateIndex = (long) Math.floor(time / 86400000);
                        if (lastDateIndex != currentDateIndex) {
                            lastDateIndex = currentDateIndex;

                            final DateUtils helper = DateUtils.getInstance();
                            // The header is the item's reference date formatted with the shared
                            // DateUtils dateFormat; headers repeat if the input is not grouped by
                            // day, so one header per day relies on ordered input.
                            final String dateString = DateUtils.format(item.getRefDate(), (DateFormat) helper.dateFormat);

                            // mark the previous entry as the last of its day
                            if (!tempList.isEmpty()) {
                                final Object last = tempList.get(tempList.size() - 1);
                                // Exact class comparison: only a TimelineEntry gets flag 2, never
                                // a header string, and a subclass instance would not match either.
                                if (last.getClass() == TimelineEntry.class) {
                                    ((TimelineEntry) last).flags |= 2;
                                }
                            }

                            // add date string
                            tempList.add(dateString);
                        }

                        // add timeline entry, marked as the first of its day when it follows a date
                        final TimelineEntry entry = new TimelineEntry(item);
                        if (!tempList.isEmpty()) {
                            final Object last2 = tempList.get(tempList.size() - 1);
                            if (last2.getClass() == String.class) {
                                // Flag 1 marks the first entry after a header and flag 2 the last
                                // before the next header or the end of the list, so an entry alone
                                // in its day gets 3. Trace: A and B on day 5 and C on day 6 give
                                // [header, A(1), B(2), header, C(3)].
                                entry.flags |= 1;
                            }
                        }
                        tempList.add(entry);
                    }
                }

                // mark the final entry as the last of its day
                if (!tempList.isEmpty()) {
                    final Object last2 = tempList.get(tempList.size() - 1);
                    if (last2.getClass() == TimelineEntry.class) {
                        ((TimelineEntry) last2).flags |= 2;
                    }
                }

                // Input with no kept items yields an empty list.
                return tempList;
            }

            default: {
                // decode file now
                final String path = ((String[]) params)[0];
                Bitmap bmp;
                try {
                    // The path is decoded as ARGB_8888; any exception is logged to Analytics and
                    // becomes a null result, which onPostExecute reports with a toast.
                    bmp = ImageUtils.decodeFile(path, Bitmap.Config.ARGB_8888);
                } catch (Exception e) {
                    Analytics.logException(e);
                    bmp = null;
                }
                return bmp;
            }
        }
    }

    @Override
    public final void onPostExecute(Object result) {

        switch (this.kind) {


            case 0: {

                final Drawable image = (Drawable) result;
                final AppPreferences control = (AppPreferences) this.payload;

                if (image != null) {
                    // The same imageView field is cast to ImageView for kind 0 but to
                    // SurveyPagerAdapter for kind 1, so it must hold the type that matches the
                    // task kind.
                    final ImageView bmImage = (ImageView) control.imageView;
                    bmImage.setImageDrawable(image);
                    bmImage.setVisibility(View.VISIBLE);
                } else {
                    // On failure the view is left as it was and only the URL is logged.
                    Log.e("error", "Failed to download image from " + (String) control.imageUrl);
                }
                return;
            }

            case 1: {

                final Bitmap image2 = (Bitmap) result;
                final AppPreferences control2 = (AppPreferences) this.payload;

                if (image2 != null) {
                    final SurveyPagerAdapter holder = (SurveyPagerAdapter) control2.imageView;
                    holder.photoView.setImageBitmap(image2);
                    holder.photoView.setVisibility(View.VISIBLE);
                } else {
                    Log.e("error", "Failed to download image from " + (String) control2.imageUrl);
                    final SurveyPagerAdapter holder2 = (SurveyPagerAdapter) control2.imageView;
                    // A failed kind 1 download hides the photo view, whereas kind 0 leaves its
                    // view untouched.
                    holder2.photoView.setVisibility(View.GONE);
                }
                return;
            }



            case 2: {

                final List items = (List) result;
                final AttachmentPresenter adapter2 = (TimelinePresenter) this.payload;
                // A detached presenter drops the result without touching any view.
                if (adapter2.isAttached()) {
                    final TimelineActivity context3 = (TimelineActivity) (TimelineView) adapter2.view;

                    // The adapter's list is replaced by the new one, not merged with the old one.
                    context3.timelineAdapter.items = items;
                    context3.updateEmptyState(false);
                }
                return;
            }

            default: {
                // call super
                super.onPostExecute(result);

                final Bitmap bmp2 = (Bitmap) result;
                final AttachmentPresenter imageIntentServicePresenter = (ImageIntentService) this.payload;
                // When the presenter is detached, neither the image nor the error toast is shown.
                if (imageIntentServicePresenter.isAttached()) {
                    // If we cannot read the image, show error message
                    if (bmp2 != null) {

                        // Retrieve the view
                        final ImageDialogActivity view = (ImageDialogActivity) (ImageHandler) imageIntentServicePresenter.view;
                        // A finishing dialog activity is left alone and the bitmap is discarded.
                        if (!view.isFinishing()) {

                            // Change button text
                            view.closeButton.setText(R.string.activityimage_button_close);

                            // Show image and hide progress bar
                            view.progressBar.setVisibility(View.GONE);
                            view.imageView.setVisibility(View.VISIBLE);
                            view.imageView.setImageBitmap(bmp2);

                            // if opening to a QR code, change the brightness of the device to max
                            final Activity baseActivity = (BaseActivity) (ImageHandler) ((ImageIntentService) view.presenter).view;
                            // The action is read from the activity reached through view.presenter
                            // and compared with TextUtils.equals, which also copes with a null
                            // action; only that exact string raises brightness to 1.0.
                            if (TextUtils.equals(baseActivity.getIntent().getAction(), "ACTION_QRCODE_IMAGE")) {
                                final WindowManager.LayoutParams layoutParams = view.getWindow().getAttributes();
                                layoutParams.screenBrightness = 1.0F;
                                view.getWindow().setAttributes(layoutParams);
                            }
                        }
                    }
                    // There was an error: show a message
                    else {
                        final BaseActivity error = (BaseActivity) (ImageHandler) imageIntentServicePresenter.view;
                        // The toast uses the presenter's attached view as its context.
                        Toast.makeText(error, "Impossible d'ouvrir le fichier", Toast.LENGTH_SHORT).show();
                    }
                }
                return;
            }
        }
    }
}
