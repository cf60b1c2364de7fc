// Stand-in for ML Kit's on-device text recognition, for tests and runs on this machine (see README).
package stubs;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.Image;

import com.google.android.gms.common.Feature;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.odml.image.MlImage;
import com.google.firebase.components.ComponentRegistrar;
import com.google.mlkit.common.internal.CommonComponentRegistrar;
import com.google.mlkit.common.sdkinternal.MlKitContext;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.common.internal.VisionCommonRegistrar;
import com.google.mlkit.vision.text.Text;
import com.google.mlkit.vision.text.TextRecognition;
import com.google.mlkit.vision.text.TextRecognizer;
import com.google.mlkit.vision.text.TextRecognizerOptionsInterface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;

/**
 * Robolectric shadow of ML Kit's TextRecognition: its recognizer runs native on-device models that
 * can't load on this JVM, so getClient hands out a plain recognizer that answers each picture with
 * the text given with it (nextPicture: one text block a string, its lines split at "\n"). A picture
 * with no text given reads as no text at all. The app's own code then reads the result.
 */
@Implements(TextRecognition.class)
public class TextRecognitionShadow {
    private static final Deque<String[]> PICTURES = new ArrayDeque<>();

    /** The text blocks the next picture shows. */
    public static synchronized void nextPicture(String... blocks) {
        PICTURES.add(blocks);
    }

    /** Forgets the pictures not yet read. */
    public static synchronized void reset() {
        PICTURES.clear();
    }

    private static synchronized String[] take() {
        String[] blocks = PICTURES.poll();
        return blocks == null ? new String[0] : blocks;
    }

    /**
     * Also starts ML Kit's context with its common components, as its init provider does on a
     * device from the merged manifest (which this build does not merge), so that the app's
     * InputImage.fromBitmap runs as it would there.
     */
    @Implementation
    protected static TextRecognizer getClient(TextRecognizerOptionsInterface options) {
        MlKitContext.initializeIfNeeded(RuntimeEnvironment.getApplication(),
                List.<ComponentRegistrar>of(new CommonComponentRegistrar(), new VisionCommonRegistrar()));
        return new Recognizer();
    }

    /** Answers every process call at once with the next picture's text. */
    static final class Recognizer implements TextRecognizer {
        @Override
        public Task<Text> process(InputImage image) {
            return Tasks.forResult(read());
        }

        @Override
        public Task<Text> process(MlImage image) {
            return Tasks.forResult(read());
        }

        @Override
        public Task<Text> process(Bitmap bitmap, int rotation) {
            return Tasks.forResult(read());
        }

        @Override
        public Task<Text> process(Image image, int rotation) {
            return Tasks.forResult(read());
        }

        @Override
        public Task<Text> process(Image image, int rotation, Matrix matrix) {
            return Tasks.forResult(read());
        }

        @Override
        public Task<Text> process(ByteBuffer buffer, int width, int height, int rotation, int format) {
            return Tasks.forResult(read());
        }

        @Override
        public int getDetectorType() {
            return TYPE_TEXT_RECOGNITION;
        }

        @Override
        public Feature[] getOptionalFeatures() {
            return new Feature[0];
        }

        @Override
        public void close() {
        }

        private static Text read() {
            List<Text.TextBlock> blocks = new ArrayList<>();
            StringBuilder all = new StringBuilder();
            for (String block : take()) {
                List<Text.Line> lines = new ArrayList<>();
                for (String line : block.split("\n")) {
                    lines.add(new Text.Line(line, new Rect(), Collections.emptyList(), "und", null, Collections.emptyList(), 1f, 0f));
                }
                blocks.add(new Text.TextBlock(block, new Rect(), Collections.emptyList(), "und", null, lines));
                all.append(all.length() > 0 ? "\n" : "").append(block);
            }
            return new Text(all.toString(), blocks);
        }
    }
}
