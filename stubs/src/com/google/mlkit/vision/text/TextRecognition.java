/*
 * Stand-in for com.google.mlkit.vision.text.TextRecognition (ML Kit text-recognition). Why: ML Kit
 * can't be had from the package registry here, and its recognizer is native Android code that
 * can't load on the JVM. Only getClient(options), as OCRHelper calls it.
 *
 * The recognizer hands the real work on to Tesseract (libtesseract, through Tess4J/JNA; see
 * TesseractOcr), not canned text. Like ML Kit, recognition runs on a background thread (one
 * daemon thread shared by all recognizers, so recognitions run one at a time) and the returned
 * Task completes from there; listeners added without an executor then run on the main thread, as
 * with any play-services Task (under Robolectric: wait for the task, then idle the main looper).
 */
package com.google.mlkit.vision.text;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.text.latin.TextRecognizerOptions;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class TextRecognition {

    private static final Executor WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "mlkit-text-recognition-standin");
        thread.setDaemon(true);
        return thread;
    });

    private TextRecognition() {
    }

    public static TextRecognizer getClient(TextRecognizerOptions options) {
        if (options == null) {
            throw new NullPointerException("options must not be null");
        }
        return image -> {
            if (image == null) {
                throw new NullPointerException("image must not be null");
            }
            TaskCompletionSource<Text> result = new TaskCompletionSource<>();
            WORKER.execute(() -> {
                try {
                    result.setResult(TesseractOcr.recognize(image.toBufferedImage(), TesseractOcr.LATIN));
                } catch (Exception e) {
                    result.setException(e);
                } catch (Throwable e) {
                    // e.g. UnsatisfiedLinkError when libtesseract is missing: fail the task rather
                    // than leave it never finishing.
                    result.setException(new IllegalStateException("Text recognition failed: " + e, e));
                }
            });
            return result.getTask();
        };
    }
}
