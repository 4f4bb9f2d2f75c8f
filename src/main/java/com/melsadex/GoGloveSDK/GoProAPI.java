/*
 * Sends HTTP commands to a GoPro camera and reports whether each got an answer. Each public
 * command builds a path carrying the stored password as parameter t and passes it to SendToGoPro.
 * SendToGoPro runs a SendCommand on a new thread and polls its volatile done and goProData fields
 * for up to two seconds. A non-null byte array counts as success, and switchMode also reads a
 * status reply to name the mode.
 */
package com.melsadex.GoGloveSDK;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * API to send GoPro camera commands
 *
 */
public class GoProAPI {
	private String goProPassword;
	/**
	 * Prefix joined directly to each command path to form the request URL.
	 */
	private String goProURL;
	
	/**
	 * Mode codes are compared against byte 1 of the status reply in switchMode; CAM_MODE_UNKNOWN
	 * is not used in that comparison.
	 */
	public final static int CAM_MODE_VIDEO = 0x00;
	public final static int CAM_MODE_PHOTO = 0x01;
	public final static int CAM_MODE_BURST = 0x02;
	public final static int CAM_MODE_TIMELAPSE = 0x03;
	public final static int CAM_MODE_SELF_TIMER = 0x04;
	public final static int CAM_MODE_SETTINGS = 0x07;
	public final static int CAM_MODE_UNKNOWN = -0x01;
	
	public GoProAPI(String pw, String url){
		goProPassword = pw;
		goProURL = url;
		
	}
	
	public boolean startCapture() {
		// p=%01 starts and p=%00 stops; any reply, even an empty byte array, counts as success.
		byte[] result = SendToGoPro("/bacpac/SH?t=" + goProPassword + "&p=%01");
		if(result == null){
			return false;
		}else{
			return true;
		}
	}
	
	public boolean stopCapture() {
		byte[] result = SendToGoPro("/bacpac/SH?t=" + goProPassword + "&p=%00");
		if(result == null){
			return false;
		}else{
			return true;
		}
	}
	
	public boolean cameraOff() {
		byte[] result = SendToGoPro("/bacpac/PW?t=" + goProPassword + "&p=%00");
		if(result == null){
			return false;
		}else{
			return true;
		}
	}
	
	public boolean cameraOn() {
		byte[] result = SendToGoPro("/bacpac/PW?t=" + goProPassword + "&p=%01");
		if(result == null){
			return false;
		}else{
			return true;
		}
	}
	
	public String switchMode() {
		String retString = "Unknown Mode";
		// The PW endpoint with p=%02 changes mode; if this request gets no answer, null is
		// returned instead of a mode name.
		byte[] result = SendToGoPro("/bacpac/PW?t=" + goProPassword + "&p=%02");
		if(result == null){
			retString = null;
		}else{
			try {
				Thread.sleep(250);
			} catch (Exception e ) {
				e.printStackTrace();
			}
			
			result = SendToGoPro("/camera/se?t=" + goProPassword);			//Check camera mode
			// A reply needs at least three bytes before result[1] is read; a short or missing
			// reply, or a byte matching no case such as CAM_MODE_SELF_TIMER, leaves "Unknown
			// Mode".
			if(result != null && result.length > 2){
				switch(result[0x01]){
				case CAM_MODE_PHOTO:
					retString = "Camera Mode";
					break;
				case CAM_MODE_VIDEO:
					retString = "Video Mode";
					break;
				case CAM_MODE_BURST:
					retString = "Burst Mode";
					break;
				case CAM_MODE_TIMELAPSE:
					retString = "Time Lapse Mode";
					break;
				case CAM_MODE_SETTINGS:
					retString = "Settings Mode";					
				}
			}
		}
		return retString;
	}
	
	
	/*** Private Utility Methods ***/
		 
	//Return byted array data, true
	//Return null, false
	private byte[] SendToGoPro(String path) {
		SendCommand command = new SendCommand(path);
		Thread thread = new Thread(command);
		thread.start();	
		
		long startTime = System.currentTimeMillis();
		// Polls every 100 ms for at most 2000 ms, so the caller blocks about two seconds at most;
		// after a timeout null is returned while the worker thread may still be running.
		while(!command.done && (System.currentTimeMillis() - startTime < 2000)){
			try {
				Thread.sleep(100);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// A worker that throws IOException never sets done, so the caller waits the full timeout
		// and gets null.
		if(command.done){
			return command.goProData;
		}else{
			return null;
		}
	}
	
	/**
	 * Helper class to send command to GoPro Camera
	 */
	public class SendCommand implements Runnable
	{
		/**
		 * The worker thread writes these fields and the polling thread reads them; goProData is
		 * always written before done is set.
		 */
		public volatile boolean done = false;
		private String path;
		public volatile byte[] goProData;
		
		public SendCommand(String cmd){
			done = false;
			path = cmd;
		}
		
		@Override
		public void run() {
			try {
				SendToGoPro(path);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		private void SendToGoPro(String path) throws IOException {
			URL url = new URL(goProURL + path);
	        Log.d("GoProAPI", "Sending GoPro command to URL: " + goProURL + path);
	        HttpURLConnection urlConnection = (HttpURLConnection)url.openConnection();
	        // A status of 400 or higher sets done with null data, so the caller returns null
	        // without waiting for the timeout.
	        if(urlConnection.getResponseCode() >= 400){
	        	Log.d("GoProAPI", "Error sending command");
	        	goProData = null;
	        	urlConnection.disconnect();
	        	done = true;
	        	return;
	        }
	        
	        try {
	          InputStream in = urlConnection.getInputStream();
	          goProData = in.readAllBytes();
	          StringBuilder log = new StringBuilder();
	          for(byte b : goProData){
	        	  // Builds a hex dump for the log; for example, bytes 0x00 and 0x1F log as "00 1F
	        	  // ".
	        	  log.append(String.format("%02X ", b));
	          }
	          Log.d("GoProAPI", "Got data from GoPro: " + log.toString());
	        } finally {
	          urlConnection.disconnect();
	        }
	        done = true;
		}	    
	}	
}
