package app.auth;

import com.google.mlkit.vision.text.TextRecognition;
import com.google.mlkit.vision.text.TextRecognizer;
import com.google.mlkit.vision.text.latin.TextRecognizerOptions;

/**
 * Source of the ML Kit Latin text recognizer used to scan social-security numbers. The client is
 * created on first use.
 */
public final class TextScannerSource {
    public TextRecognizer recognizer;

    public final synchronized TextRecognizer getRecognizer() {
        if (recognizer == null) {
            recognizer = TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS);
        }
        return recognizer;
    }
}
