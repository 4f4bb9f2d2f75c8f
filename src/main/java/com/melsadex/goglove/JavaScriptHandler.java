/*
 * Bridges the page's script to the glove SDK: the page calls SetButton and GetButton on the
 * WebView's bridge thread, and SDK events come back through update as an Observer. GetButton sends
 * a query, then polls every 100 ms for up to two seconds until update stores a button query reply
 * in the shared volatile event field. The waitingForEvent flag marks a query in flight, and a
 * GetButton call made meanwhile is answered at once with action -1 and activation false instead of
 * sending another query.
 */
package com.melsadex.goglove;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.melsadex.GoGloveSDK.BLEEvent;
import com.melsadex.GoGloveSDK.GloveSDK;
import com.melsadex.GoGloveSDK.GloveSDK.GoGloveAction;
import com.melsadex.GoGloveSDK.GloveSDK.GoGloveButtonPressType;
import com.melsadex.GoGloveSDK.GloveSDK.GoGloveButtons;
import com.melsadex.GoGloveSDK.GloveSDK.GoGloveMessageType;

import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

public class JavaScriptHandler implements Observer {

	Context context;
	GloveSDK sdk;
	
	JavaScriptHandler(Context c)
	{
		context = c;
		sdk = new GloveSDK(context);
		sdk.addObserver(this);
	}
	
	volatile BLEEvent event;
	volatile Boolean waitingForEvent = false;
	
    @JavascriptInterface
    public int SetButton(int button, int type, int action, boolean activation)
    {
    	Log.d("JavaScriptHandler", "Trying to configure the button");
    	// The three ints are ordinals into the SDK enums, so a value outside an enum's range
    	// throws ArrayIndexOutOfBoundsException; the method returns -1 in every case.
    	sdk.configureButton(GoGloveButtons.values()[button], GoGloveButtonPressType.values()[type], GoGloveAction.values()[action], activation);
    	Log.d("JavaScriptHandler", "Done configuring the button");
    	return -1;
    }
    
    @JavascriptInterface
    public String GetButton(int button, int type)
    {
    	// Only if building this busy reply throws does control fall through and send a new query
    	// anyway.
    	if (waitingForEvent)
    	{
    		try {
				JSONObject js = new JSONObject();
				js.put("action", -1);
				js.put("activation", false);

				return js.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
    	
    	Log.d("JavaScriptHandler", "Trying to query a button");
    	// Clearing event before the query keeps a reply left over from an earlier call from ending
    	// this wait at once.
    	event = null;
    	sdk.queryButton(GoGloveButtons.values()[button], GoGloveButtonPressType.values()[type]);
    	long starttime = System.currentTimeMillis();
    	
    	waitingForEvent = true;
    	
    	// Wait up to two seconds for update() to deliver the response
    	while (event == null && (System.currentTimeMillis() - starttime) < 2000)
    	{
    		try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
    	}
    	waitingForEvent = false;
    	if (event != null)
    	{
	    	Log.d("JavaScriptHandler", "Got back event");
			// Because update stores only button query replies, a stored event passes this check,
			// and its ACTION and ACTIVATION values are returned unchanged.
			GoGloveMessageType msg = GoGloveMessageType.values()[((Bundle)event.contents).getInt("BLEEventType")];
			
			if (msg == GoGloveMessageType.BUTTON_QUERY_RESPONSE)
			{
				try {
					JSONObject js = new JSONObject();
					js.put("action", ((Bundle)event.contents).getInt("ACTION"));
					js.put("activation", ((Bundle)event.contents).getBoolean("ACTIVATION"));

					return js.toString();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
    	}
    	// Reached on timeout or when building the reply fails; the reply is then action 2 with
    	// activation true, and s stays empty only if this build also throws.
    	String s = "";
    	try {
			JSONObject js = new JSONObject();
			js.put("action", 2);
			js.put("activation", true);
			s = js.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	return s;
    }

	@Override
	public void update(Observable observable, Object data) {
		Log.d("JSHandler", "Got an event back in JavaScriptHandler");
		// Only a query reply ends GetButton's wait.
		if (((Bundle) ((BLEEvent) data).contents).getInt("BLEEventType") != GoGloveMessageType.BUTTON_QUERY_RESPONSE.ordinal())
			return;
    	// The fields are volatile so the GetButton polling loop sees this event and a later query the
    	// cleared flag.
    	event = (BLEEvent) data;
    	waitingForEvent = false;
	}
}
