package app.document;

/**
 * The screen that receives the clicks of the document list rows (category, document and file
 * holders). The holders reach its presenter by casting it to DocumentActivity, so it adds no
 * members of its own.
 */
public interface DocumentActionListener {
}
