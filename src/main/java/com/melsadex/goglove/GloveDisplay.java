/*
 * Shows the glove's screen as a local HTML page in a WebView. JavaScript is turned on, and a
 * JavaScriptHandler is exposed to the page as AndroidHandler, so the page's script reaches the
 * glove SDK through that bridge. The preference enableSoftMusicCommands, false by default, picks
 * which of two asset pages loads. The options menu opens the settings screen through an implicit
 * intent action.
 */
package com.melsadex.goglove;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;

public class GloveDisplay extends Activity{

	private String address;
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_glove_display);
		Intent intent = getIntent();
		
		intent.getStringExtra("com.banclabs.gloveapp.DeviceAddress");   
		
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		boolean useSoftControls = pref.getBoolean("enableSoftMusicCommands", false);
		
		WebView webView = findViewById(R.id.webView1);
		webView.getSettings().setJavaScriptEnabled(true);
		// The handler receives this activity as its context and builds its own GloveSDK from it,
		// so each call to onCreate makes a new SDK instance and a new observer.
		webView.addJavascriptInterface(new JavaScriptHandler(this), "AndroidHandler");
		if (useSoftControls)
			webView.loadUrl("file:///android_asset/index_soft.html");
		else
			webView.loadUrl("file:///android_asset/index.html");
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		getMenuInflater().inflate(R.menu.glove_display_settings, menu);
		return true;
	}

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();	
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		boolean status = true;
		String itemStr = String.valueOf(item.getTitle());
		// Items are matched by title text, so only an item titled exactly Settings opens the
		// screen; any other item goes to the default handling, which returns false for items it
		// does not handle.
		if (itemStr.equals("Settings"))
		{
			Intent myIntent = new Intent("android.intent.action.SettingsActivity");  
			startActivity(myIntent);  		
			status = true;
		}
		else
			status = super.onOptionsItemSelected(item);		
		return status;
	}	
	
	private class HandlerExtension extends Handler {

		@Override
		public void handleMessage(Message msg) {
			Log.d("DEBUG", "Received Message in UI");
		}
	}
}
