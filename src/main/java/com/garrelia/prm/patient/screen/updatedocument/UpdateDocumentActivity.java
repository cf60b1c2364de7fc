/*
 * Lets the patient replace the document tied to a task by picking a front (recto) file and a back
 * (verso) file, and shows the server's replies. onCreate looks up the views, reads the task id
 * from the intent, requests the document to update, and attaches an indexed DocumentClickListener
 * to each button and a ClickHandler that opens a date picker for the expiry field. openFilePicker
 * records which side is being filled and opens a system picker limited to the allowed MIME types.
 * onActivityResult checks the picked type against that list, compresses images, and stores the uri
 * and extension for that side before updating its card. fillFileContent reads a picked uri into a
 * PatientFileMobile as Base64, and onResult closes the loading dialog and shows the server
 * payload.
 */
package com.garrelia.prm.patient.screen.updatedocument;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import app.auth.ReportManager;
import app.base.ErrorLogFunction;
import app.document.DeleteConfirmListener;
import app.document.DocumentClickListener;
import app.document.DocumentRequestCallback;
import app.document.ExpiryDateListener;
import common.DocumentRequestFactory;
import app.request.RequestFactory2;
import app.network.NetworkClient;
import app.network2.NetworkRequest;
import app.network2.ResultListener;
import app.network3.ApiEndpoint;
import app.network3.MimeType;
import app.ui2.ClickHandler;

import com.garrelia.prm.patient.model.PatientDocumentMobile;
import com.garrelia.prm.patient.model.PatientFileMobile;
import com.garrelia.prm.patient.model.PatientStay;
import com.sainthilaire.prm.patient.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.stream.Collectors;

public class UpdateDocumentActivity extends AppCompatActivity implements ResultListener {
	public static final int NONE = 0;

	public Button sendButton;
	public Button cancelButton;
	public Button rectoAddButton;
	public Button versoAddButton;
	public TextView fileTitleView;
	public EditText expiryDateInput;
	public TextView rectoMaxSizeView;
	public TextView versoMaxSizeView;

	public ImageView rectoImage;
	public ImageView versoImage;
	public ImageButton rectoDeleteButton;
	public ImageButton versoDeleteButton;
	public CardView versoCard;

	/**
	 * Set by openFilePicker and read in onActivityResult to pick the side that receives the file;
	 * it keeps its value until the next pick.
	 */
	public boolean rectoSelected = false;

	/**
	 * Null until a file is picked for the side; each extension holds a dot followed by the MIME
	 * type's extension.
	 */
	@Nullable
	public Uri rectoUri;
	public String rectoExtension;
	@Nullable
	public Uri versoUri;
	public String versoExtension;

	/**
	 * Non-cancelable dialog that shows the loading layout; onResult dismisses it if it is showing.
	 */
	public AlertDialog loadingDialog;

	public PatientDocumentMobile document;
	public String taskId;

	public NetworkRequest documentTask;
	public NetworkRequest uploadTask;

	// Dates
	public Date stayDate; 	// Taken from getSurgeryDate() from PatientStay (session)
	public Date pickedDate;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_update_document);

		// Document layout
		sendButton = findViewById(R.id.send_doc_btn);
		cancelButton = findViewById(R.id.void_sending_btn);

		TextView rectoTxtView = findViewById(R.id.recto_txtView);
		TextView versoTxtView = findViewById(R.id.verso_txtView);

		rectoAddButton = findViewById(R.id.add_recto_doc_btn);
		versoAddButton = findViewById(R.id.add_verso_doc_btn);
		rectoImage = findViewById(R.id.recto_file_imgView);
		versoImage = findViewById(R.id.verso_file_imgView);
		rectoDeleteButton = findViewById(R.id.recto_delete_btn);
		versoDeleteButton = findViewById(R.id.verso_delete_btn);
		fileTitleView = findViewById(R.id.file_title_txtView);

		// CardViews
		CardView rectoCardView = findViewById(R.id.recto_deposit_cardView);
		versoCard = findViewById(R.id.verso_deposit_cardView);

		// Other elements
		expiryDateInput = findViewById(R.id.new_exp_date_editTxt);
		rectoMaxSizeView = findViewById(R.id.recto_max_size_txtView);
		versoMaxSizeView = findViewById(R.id.verso_max_size_txtView);

		// Disables the keyboard on the expiry date input
		expiryDateInput.setRawInputType(InputType.TYPE_NULL);

		// Gets the surgery date in the session
		stayDate = ((PatientStay) ReportManager.getOrCreateSharedInstance().secondary).getSurgeryDate();

		// setCancelable(false) means the user cannot close this dialog by pressing back; only code
		// can close it.
		AlertDialog.Builder loadingDialogBuilder = new AlertDialog.Builder(UpdateDocumentActivity.this);
		loadingDialogBuilder
				.setMessage(null)
				.setView(LayoutInflater.from(UpdateDocumentActivity.this).inflate(R.layout.fragment_loading, null, false))
				.setCancelable(false);
		loadingDialog = loadingDialogBuilder.create();

		Bundle extras = getIntent().getExtras();

		if (extras != null) {
			// Without extras, taskId stays null and is passed as it is to addUrlProperty below.
			taskId = extras.getString("TASK ID");
		}

		// Two DocumentRequestCallback objects, indexed 1 and 2, are passed alongside the endpoint.
		documentTask = RequestFactory2.create(
				ApiEndpoint.GET_DOCUMENT_TO_UPDATE,
				new DocumentRequestCallback(this, 1),
				new DocumentRequestCallback(UpdateDocumentActivity.this, 2));
		documentTask.addUrlProperty(taskId);
		documentTask.execute();

		// Click listeners for buttons
		rectoAddButton.setOnClickListener(new DocumentClickListener(this, 0));
		versoAddButton.setOnClickListener(new DocumentClickListener(this, 1));
		rectoImage.setOnClickListener(new DocumentClickListener(this, 2));
		versoImage.setOnClickListener(new DocumentClickListener(this, 3));
		rectoDeleteButton.setOnClickListener(new DocumentClickListener(this, 4));
		versoDeleteButton.setOnClickListener(new DocumentClickListener(this, 5));
		sendButton.setOnClickListener(new DocumentClickListener(this, 6));
		cancelButton.setOnClickListener(new DocumentClickListener(this, 7));

		// Creates a DatePicker to be used by the input field: new_exp_date_editTxt
		final Calendar calendar = Calendar.getInstance();
		ExpiryDateListener expiryDateListener = new ExpiryDateListener(this, calendar);

		DatePickerDialog datePickerDialog = new DatePickerDialog(
				this, expiryDateListener,
				calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH)
		);

		expiryDateInput.setOnClickListener(new ClickHandler(15, datePickerDialog));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 3 matches openFilePicker. A cancelled result, missing data or a null uri
		// ends here without any message.
		if (requestCode == 3) {
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					Uri uri = data.getData();

					if (uri != null) {
						ReportManager mgr = ReportManager.getInstance();

						MimeType mimeType = mgr.getFileInfo(uri).mimeType;

						boolean authorized = false;

						MimeType[] allowedMimeTypes = (MimeType[]) mgr.primary;

						for (MimeType current : allowedMimeTypes) {
							if ((TextUtils.equals(current.subtype, "*") && TextUtils.equals(current.typePrefix, mimeType.typePrefix))
									|| (!TextUtils.equals(mimeType.subtype, "*") && current == mimeType)) {
								authorized = true;

								break;
							}
						}

						if (authorized) {
							if (mimeType.isImage()) {
								// If user picks an image, we compress it
								uri = mgr.compressImage(uri);

								if (uri == null) {
									String errMsg =
											getResources().getString(R.string.common_error_oversizedfile, String.valueOf(5));

									new AlertDialog.Builder(UpdateDocumentActivity.this)
											.setMessage(errMsg)
											.setCancelable(true)
											.setPositiveButton("Ok", null)
											.create()
											.show();

									return;
								}
							}

							ImageView imageView;
							Button addButton;
							TextView sizeView;
							ImageButton deleteButton;

							// Get the view dependent on user choice
							if (rectoSelected) {
								rectoUri = uri;
								rectoExtension = "." + mimeType.extension;
								imageView = rectoImage;
								addButton = rectoAddButton;
								sizeView = rectoMaxSizeView;
								deleteButton = rectoDeleteButton;
							} else {
								versoUri = uri;
								versoExtension = "." + mimeType.extension;
								imageView = versoImage;
								addButton = versoAddButton;
								sizeView = versoMaxSizeView;
								deleteButton = versoDeleteButton;
							}

							// Set image to be displayed
							if (mimeType.isImage()) {
								imageView.setImageURI(uri);
							} else {
								imageView.setImageResource(R.drawable.ic_baseline_insert_drive_file_24);
							}

							// Update layout
							imageView.setVisibility(View.VISIBLE);
							addButton.setVisibility(View.GONE);
							sizeView.setVisibility(View.GONE);
							deleteButton.setVisibility(View.VISIBLE);

							// Returning here skips the unknown-type dialog below, which is reached
							// only when no allowed type matched.
							return;
						}

						// Authorization error
						new AlertDialog.Builder(this)
								.setMessage(getString(R.string.common_error_file_type_unknown))
								.setCancelable(true)
								.setPositiveButton("Ok", null)
								.create()
								.show();
					}
				}
			}
		}
	}

	// Implementation of ResultListener
	@Override
	public void onResult(NetworkRequest request, NetworkClient client) {

		// Closes the loading dialog if it is still open, then shows the payload, cast to String,
		// after a fixed label.
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}

		String payload = (String) client.payload;

		new AlertDialog.Builder(this)
				.setMessage("Message serveur: " + payload)
				.setCancelable(true)
				.setPositiveButton("OK", null)
				.create()
				.show();
	}

	public void confirmDelete(boolean isRecto) {
		// Choosing "no" only closes the dialog; DeleteConfirmListener is told which side to clear.
		new AlertDialog.Builder(this)
				.setMessage(R.string.delete_confirmation_message)
				.setNegativeButton(R.string.no, null)
				.setPositiveButton(R.string.yes, new DeleteConfirmListener(this, isRecto))
				.create().show();
	}

	// Launches the file system, forwards to onActivityResult
	public void openFilePicker(boolean isRecto) {
		rectoSelected = isRecto;  // Set this global to choose the correct button-image pair
		Intent fileIntent = new Intent(Intent.ACTION_GET_CONTENT);
		fileIntent.setType("*/*");
		fileIntent.putExtra(Intent.EXTRA_MIME_TYPES, (String[]) Arrays
				.stream((MimeType[]) ReportManager.getInstance().primary)
				.map(new ErrorLogFunction(0))
				.toArray(String[]::new));
		// The result returns to onActivityResult under request code 3.
		startActivityForResult(fileIntent, 3);
	}

	/**
	 * Read the file under provided Uri, then set it into the given PatientFileMobile.
	 * If the extension param is defined then it is set into the given PatientFileMobile
	 * as the extension, and the filename of the file under the provided Uri is read and set
	 * into the PatientFileMobile as filename.
	 *
	 * @param file      PatientFileMobile to set the file content
	 * @param fileUri   Uri of the file to add
	 * @param extension Extension of the given file
	 */
	public void fillFileContent(PatientFileMobile file, Uri fileUri, String extension) {
		ReportManager mgr = ReportManager.getInstance();

		// On an IOException the stack trace is printed, and the file still receives this empty
		// string.
		String fileBytes = "";

		// try-with-resources closes the stream whether or not reading fails.
		try (InputStream inputStream = getContentResolver().openInputStream(fileUri)) {
			ByteArrayOutputStream output = new ByteArrayOutputStream();

			int read;
			// A zero-length buffer would make read() return 0 forever
			byte[] buffer = new byte[Math.max(inputStream.available(), 4096)];
			// Reads until the end of the stream, and writes only the bytes each call filled.
			while ((read = inputStream.read(buffer)) != -1) {
				output.write(buffer, 0, read);
			}

			byte[] toEncode = output.toByteArray();

			for (byte b : toEncode) {
			}

			// Base64.DEFAULT output includes line breaks, and the whole file is held in memory as
			// both bytes and text.
			String base64Bytes = Base64.encodeToString(output.toByteArray(), Base64.DEFAULT);

			fileBytes = base64Bytes;

		} catch (IOException e) {
			e.printStackTrace();
		}

		file.setFileBytes(fileBytes);

		// With a null extension, only the bytes are replaced, and the name and extension keep
		// their earlier values.
		if (extension != null) {
			file.setExtension(extension);
			String filename = DocumentRequestFactory.getFileName(this, fileUri);
			file.setFilename(filename);
		}
	}
}
