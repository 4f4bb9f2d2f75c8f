/*
 * Robolectric tests for GoProAPI against a GoProCamera HTTP server on loopback, and for
 * TextToSpeechHelper against Robolectric's TextToSpeech shadow. Each camera test starts its own
 * server on a free port, so GoProAPI's requests really go over HTTP. The speech tests run the
 * helper's initialisation by calling the shadow's OnInitListener themselves.
 */
package com.melsadex.GoGloveSDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.speech.tts.TextToSpeech;

import com.melsadex.stubs.GoProCamera;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class GoGloveSDKTest {

	@Test
	public void goProCommandsDriveTheCameraAndModesGoRound() throws Exception {
		GoProCamera camera = new GoProCamera(0, "secret");
		GoProAPI api = new GoProAPI("secret", camera.url());
		assertTrue(api.cameraOn());
		assertTrue(camera.on);
		assertTrue(api.startCapture());
		assertTrue(camera.capturing);
		assertTrue(api.stopCapture());
		assertFalse(camera.capturing);
		// The six names come round in a cycle that matches the six MODES entries of GoProCamera,
		// and the sixth call lands back on the first mode.
		assertEquals("Camera Mode", api.switchMode());
		assertEquals("Burst Mode", api.switchMode());
		assertEquals("Time Lapse Mode", api.switchMode());
		assertEquals("Unknown Mode", api.switchMode());
		assertEquals("Settings Mode", api.switchMode());
		assertEquals("Video Mode", api.switchMode());
		assertTrue(api.cameraOff());
		assertFalse(camera.on);
	}

	@Test
	public void goProRefusesAWrongPassword() throws Exception {
		// GoProCamera answers 403 with no body when t does not match, and GoProAPI reports that as
		// false from startCapture and null from switchMode.
		GoProAPI api = new GoProAPI("wrong", new GoProCamera(0, "secret").url());
		assertFalse(api.startCapture());
		assertNull(api.switchMode());
	}

	@Test
	public void speechIsEnglishWhereAvailableAndFlushesTheQueue() {
		Context context = RuntimeEnvironment.getApplication();
		// Marking English available lets the helper's language choice succeed; the last test skips
		// this call.
		ShadowTextToSpeech.addLanguageAvailability(Locale.ENGLISH);
		TextToSpeechHelper helper = new TextToSpeechHelper(context, context.getSystemService(AudioManager.class));
		ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		// Invoking onInit by hand runs the helper's initialisation, where the language is picked,
		// at a point the test controls.
		tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
		assertEquals(Locale.ENGLISH, tts.getCurrentLanguage());
		helper.say("Recording");
		assertEquals("Recording", tts.getLastSpokenText());
		// QUEUE_FLUSH makes each new utterance drop anything still queued instead of waiting
		// behind it.
		assertEquals(TextToSpeech.QUEUE_FLUSH, tts.getQueueMode());
		helper.shutdown();
		assertTrue(tts.isShutdown());
	}

	@Test
	public void speechKeepsItsLanguageWhereEnglishIsUnavailable() {
		Context context = RuntimeEnvironment.getApplication();
		new TextToSpeechHelper(context, context.getSystemService(AudioManager.class));
		ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
		// With English not marked available, the helper sets no language and the shadow keeps
		// null.
		assertNull(tts.getCurrentLanguage());
	}
}
