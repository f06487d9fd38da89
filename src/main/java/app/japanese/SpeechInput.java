/*
 * Wraps one platform SpeechRecognizer that is created in the constructor with this object
 * registered as its listener. startListening asks for free-form Japanese recognition,
 * stopListening ends capture, and destroy releases the recognizer. Only final results are passed
 * on, as the whole candidate list, to the callback's onListLoaded. No other recognizer event
 * reaches the callback, so after an error it is simply not called.
 */
package app.japanese;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

/**
 * Listens in the app through the platform's SpeechRecognizer (Japanese) and hands the texts it
 * heard to its TextCallback.
 */
public class SpeechInput implements RecognitionListener {
    private final SpeechRecognizer recognizer;
    private final TextCallback callback;

    public SpeechInput(Context context, TextCallback callback) {
        this.callback = callback;
        // SpeechRecognizer must be created and used on the main thread, so this constructor and
        // the other methods belong there.
        recognizer = SpeechRecognizer.createSpeechRecognizer(context);
        recognizer.setRecognitionListener(this);
    }

    public void startListening() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "ja-JP");
        recognizer.startListening(intent);
    }

    public void stopListening() {
        recognizer.stopListening();
    }

    public void destroy() {
        recognizer.destroy();
    }

    @Override
    public void onResults(Bundle results) {
        // getStringArrayList returns null when the key is missing, so the callback must accept a
        // null list.
        callback.onListLoaded(results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION));
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
    }

    @Override
    public void onBeginningOfSpeech() {
    }

    @Override
    public void onRmsChanged(float rmsdB) {
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
    }

    @Override
    public void onEndOfSpeech() {
    }

    @Override
    public void onError(int error) {
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }
}
