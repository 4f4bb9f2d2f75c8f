/*
 * Robolectric tests of GloveDisplay: the page its WebView loads, the settings menu item that opens
 * SettingsActivity, and the AndroidHandler JavaScript bridge. startPage builds a fresh activity on
 * every call, so the URL it reports reflects the preferences at that moment. The button tests
 * reach the glove through GloveDevice, which answers queries from its own thread.
 */
package com.melsadex.goglove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.view.Window;
import android.webkit.WebView;

import com.melsadex.stubs.GloveDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class GloveDisplayTest {

	private static ShadowWebView startPage() {
		// setupActivity takes the activity through create, start and resume, so the WebView has
		// loaded its page before the shadow is read.
		return shadowOf((WebView) Robolectric.setupActivity(GloveDisplay.class).findViewById(R.id.webView1));
	}

	private static JavaScriptHandler handler() {
		// This is the object GloveDisplay registered under the name AndroidHandler, the name page
		// scripts use to call it.
		return (JavaScriptHandler) startPage().getJavascriptInterface("AndroidHandler");
	}

	@Test
	public void screenLoadsTheGlovePageWithScript() {
		WebView page = Robolectric.setupActivity(GloveDisplay.class).findViewById(R.id.webView1);
		assertEquals("file:///android_asset/index.html", shadowOf(page).getLastLoadedUrl());
		assertTrue(page.getSettings().getJavaScriptEnabled());
	}

	@Test
	public void settingsItemOpensTheCheckBoxThatSwitchesToTheSoftPage() {
		GloveDisplay activity = Robolectric.buildActivity(GloveDisplay.class).setup().get();
		activity.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, R.id.action_settings, 0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// Resolving the intent through the package manager checks that it reaches a declared
		// SettingsActivity, not only that it names the class.
		assertEquals(SettingsActivity.class.getName(), activity.getPackageManager().resolveActivity(intent, 0).activityInfo.name);

		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
		CheckBoxPreference box = (CheckBoxPreference) settings.findPreference("enableSoftMusicCommands");
		assertFalse(box.isChecked());
		// setChecked stores the new value in the default shared preferences; a GloveDisplay built
		// afterwards then loads index_soft.html.
		box.setChecked(true);
		assertTrue(PreferenceManager.getDefaultSharedPreferences(settings).getBoolean("enableSoftMusicCommands", false));
		assertEquals("file:///android_asset/index_soft.html", startPage().getLastLoadedUrl());
	}

	@Test
	public void pageSetsButtonsOnTheGloveAndReadsThemBack() {
		// install adds the stub's scan result and connection handler before the activity is set
		// up, so a scan started during setup can find it.
		GloveDevice.install(org.robolectric.RuntimeEnvironment.getApplication(), "00:11:22:33:44:55");
		JavaScriptHandler handler = handler();
		assertEquals(-1, handler.SetButton(0, 1, 4, true));
		handler.SetButton(2, 1, 7, false);
		// The stub keeps each configuration under its button and press type and answers a query
		// with that message's action and activation bytes. For example, 0/1 kept action 4 with
		// activation 1, which gives action 4 and activation true.
		assertEquals("{\"action\":4,\"activation\":true}", handler.GetButton(0, 1));
		assertEquals("{\"action\":7,\"activation\":false}", handler.GetButton(2, 1));
	}

	@Test
	public void withoutAReplyGetButtonFallsBackAndASecondQueryIsTurnedAway() throws Exception {
		JavaScriptHandler handler = handler();
		String[] first = new String[1];
		// The first GetButton runs on its own thread; the sleep gives it time to be waiting for
		// its reply before the second call, which the test expects to return the fallback with
		// action -1.
		Thread waiting = new Thread(() -> first[0] = handler.GetButton(1, 0));
		waiting.start();
		Thread.sleep(500);
		assertEquals("{\"action\":-1,\"activation\":false}", handler.GetButton(1, 0));
		// join waits for the first call to finish before its result is read. first is a one-slot
		// array because the lambda may capture only effectively final variables.
		waiting.join();
		assertEquals("{\"action\":2,\"activation\":true}", first[0]);
	}
}
