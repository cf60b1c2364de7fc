package app.formscreen;

/**
 * Receives the outcome of a form document upload: the item, the option and the file name the
 * server stored (empty when the upload failed).
 */
public interface FormProgressListener {
    void onUploadResult(int itemId, int optionNo, String serverFileName);
}
