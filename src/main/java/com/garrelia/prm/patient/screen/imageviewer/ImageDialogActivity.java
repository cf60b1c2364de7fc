/*
 * Shows an image in a dialog-style screen with a progress bar and a close button, and the button
 * simply finishes the activity. refreshUi has nothing to update. On destroy, the image view's
 * bitmap is cleared before the base teardown runs.
 */
package com.garrelia.prm.patient.screen.imageviewer;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.sainthilaire.prm.patient.R;

import app.base.BaseActivity;

import app.image.ImageHandler;

public class ImageDialogActivity extends BaseActivity implements View.OnClickListener, ImageHandler
{
    public ImageView imageView;
    public Button closeButton;
    public ProgressBar progressBar;
    
    @Override
    public final void refreshUi()
    {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dialog_image);

        closeButton = (Button) findViewById(R.id.button_close);
        imageView = (ImageView) findViewById(R.id.imageview_fullimage);
        progressBar = (ProgressBar) findViewById(R.id.progressbar_fullimage);

        closeButton.setOnClickListener(this);
        // The close button shows the cancel label.
        closeButton.setText(R.string.activityimage_button_cancel);
    }
    
    @Override
    public final void onClick(View v)
    {
        // The only clickable view is the close (or cancel) button.
        finish();
    }

    @Override
    public final void onDestroy()
    {
        // Drops the view's reference to the bitmap so the image is not held past this activity.
        imageView.setImageBitmap(null);
        
        super.onDestroy();
    }

}
