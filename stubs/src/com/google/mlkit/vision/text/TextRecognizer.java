/*
 * Stand-in for com.google.mlkit.vision.text.TextRecognizer (ML Kit text-recognition), which can't
 * be had from the package registry here. Only process(InputImage) and close(), as OCRHelper calls them. The
 * recognizer TextRecognition.getClient returns does the work with Tesseract (see TesseractOcr).
 */
package com.google.mlkit.vision.text;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.common.InputImage;

public interface TextRecognizer {

    /**
     * Recognizes the text of {@code image} off the calling thread. The task fails when the image
     * can't be recognized (e.g. the OCR engine can't be loaded).
     */
    Task<Text> process(InputImage image);

    /** Releases the recognizer; the stand-in holds no native detector, so nothing is left to free. */
    default void close() {
    }
}
