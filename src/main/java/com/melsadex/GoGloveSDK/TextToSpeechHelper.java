/*
 * Wraps Android TextToSpeech for spoken messages. The constructor starts the engine with this
 * object as its init listener. Once the engine is ready, onInit switches to English and registers
 * for completion callbacks. Call shutdown to release the engine.
 */
package com.melsadex.GoGloveSDK;

import android.content.Context;
import android.media.AudioManager;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import java.util.Locale;

public class TextToSpeechHelper implements TextToSpeech.OnInitListener , TextToSpeech.OnUtteranceCompletedListener {	
	private TextToSpeech tts;
	private int volume = 6;
	private AudioManager audio;
	
	public TextToSpeechHelper(Context context, AudioManager audioManager) {
		audio = audioManager;
		if (tts == null) {
			tts = new TextToSpeech(context, this);
		}
	}

	public void say(String sayThis) {
		// QUEUE_FLUSH drops any speech still queued or playing.
		tts.speak(sayThis, TextToSpeech.QUEUE_FLUSH, null);
		Log.d("TTS", "Done!");
	}

    @Override
    public void onUtteranceCompleted(String utteranceId) {
    	Log.d("GoGlove TTS", "Done reading");
    }


	@Override
	public void onInit(int status) {
		Locale loc = new Locale("en", "", "");
        // Availability codes of zero or above mean the language is supported; otherwise the
        // default language stays and no completion listener is registered.
        if(tts.isLanguageAvailable(loc) >= 0) {
                tts.setLanguage(loc);
                
            	tts.setOnUtteranceCompletedListener(this);
        }
		
	}
	
	public void shutdown(){
		tts.shutdown();
	}
}
