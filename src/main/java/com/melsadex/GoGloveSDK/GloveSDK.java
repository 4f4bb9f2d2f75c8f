/*
 * Scans over Bluetooth LE for a device advertising SERVICE_UUID, connects to the first one found,
 * and after service discovery turns on notifications for CHARACTERISTIC_UUID and stores the gatt
 * and characteristic. configureButton and queryButton pack a 5-byte message through send. send
 * does nothing until that discovery has stored the characteristic. Replies arrive in
 * onCharacteristicChanged and go to Observable observers as a BLEEvent wrapping a Bundle. The gatt
 * and characteristic fields are shared between the Bluetooth callbacks and whichever threads call
 * the public methods.
 */
package com.melsadex.GoGloveSDK;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Bundle;
import android.os.ParcelUuid;
import android.util.Log;

import java.util.Collections;
import java.util.Observable;
import java.util.UUID;

/**
 * Finds the glove over Bluetooth LE and talks to it through one characteristic.
 * Every message, to the glove and back, is 5 bytes: message type, button, press type, action,
 * activation (1 or 0), each an ordinal of the enums below; a query leaves the last two 0.
 * Each notification from the glove reaches the observers as a BLEEvent.
 */
public class GloveSDK extends Observable {
	public static final UUID SERVICE_UUID = UUID.fromString("a1c0b5e0-0001-4c6f-9e2d-6f6c6f766501");
	public static final UUID CHARACTERISTIC_UUID = UUID.fromString("a1c0b5e0-0002-4c6f-9e2d-6f6c6f766501");

	public enum GoGloveButtons { BUTTON_1, BUTTON_2, BUTTON_3, BUTTON_4 }
	public enum GoGloveButtonPressType { SHORT_PRESS, LONG_PRESS }
	public enum GoGloveAction { START_CAPTURE, STOP_CAPTURE, CAMERA_ON, CAMERA_OFF, SWITCH_MODE,
		PLAY_PAUSE, NEXT_TRACK, PREVIOUS_TRACK, VOLUME_UP, VOLUME_DOWN }
	public enum GoGloveMessageType { CONFIGURE_BUTTON, QUERY_BUTTON, BUTTON_QUERY_RESPONSE }

	/**
	 * Written by the discovery callback and read by send on the caller's thread; volatile makes
	 * those writes visible across the two.
	 */
	private volatile BluetoothGatt gatt;
	private volatile BluetoothGattCharacteristic characteristic;

	private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
			if (newState == BluetoothProfile.STATE_CONNECTED)
				g.discoverServices();
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt g, int status) {
			BluetoothGattCharacteristic ch = g.getService(SERVICE_UUID).getCharacteristic(CHARACTERISTIC_UUID);
			g.setCharacteristicNotification(ch, true);
			// gatt is stored before characteristic, and send checks only characteristic. By
			// volatile ordering, a caller that sees a non-null characteristic also sees gatt.
			gatt = g;
			characteristic = ch;
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic ch, byte[] value) {
			Bundle contents = new Bundle();
			// value[0] is the message type ordinal. For example, the reply {2,0,1,4,1} gives
			// BLEEventType 2, then ACTION 4 and ACTIVATION true.
			contents.putInt("BLEEventType", value[0]);
			if (value[0] == GoGloveMessageType.BUTTON_QUERY_RESPONSE.ordinal()) {
				contents.putInt("ACTION", value[3]);
				contents.putBoolean("ACTIVATION", value[4] != 0);
			}
			// Observable.notifyObservers does nothing unless the changed flag is set, and it
			// clears the flag afterwards, so each event needs its own setChanged.
			setChanged();
			// Observers run synchronously on the thread that delivered this Bluetooth callback.
			notifyObservers(new BLEEvent(contents));
		}
	};

	public GloveSDK(final Context context) {
		// getBluetoothLeScanner gives null while the adapter is off; the constructor then returns
		// without scanning, and every later send only logs.
		final BluetoothLeScanner scanner = context.getSystemService(BluetoothManager.class).getAdapter().getBluetoothLeScanner();
		if (scanner == null) {
			Log.d("GloveSDK", "Bluetooth is off");
			return;
		}
		ScanFilter filter = new ScanFilter.Builder().setServiceUuid(new ParcelUuid(SERVICE_UUID)).build();
		scanner.startScan(Collections.singletonList(filter), new ScanSettings.Builder().build(), new ScanCallback() {
			@Override
			public void onScanResult(int callbackType, ScanResult result) {
				// Stopping on the first result means only one glove is connected, whichever
				// matching device reports first. stopScan must receive the same callback instance
				// that started the scan.
				scanner.stopScan(this);
				result.getDevice().connectGatt(context, false, gattCallback);
			}
		});
	}

	public void configureButton(GoGloveButtons button, GoGloveButtonPressType type, GoGloveAction action, boolean activation) {
		// For example, BUTTON_2, LONG_PRESS, VOLUME_UP, true is sent as {0,1,1,8,1}.
		send(GoGloveMessageType.CONFIGURE_BUTTON, button, type, action.ordinal(), activation ? 1 : 0);
	}

	public void queryButton(GoGloveButtons button, GoGloveButtonPressType type) {
		// Nothing is returned here; the answer reaches observers later as a BLEEvent whose Bundle
		// holds ACTION and ACTIVATION.
		send(GoGloveMessageType.QUERY_BUTTON, button, type, 0, 0);
	}

	private void send(GoGloveMessageType msg, GoGloveButtons button, GoGloveButtonPressType type, int action, int activation) {
		if (characteristic == null) {
			Log.d("GloveSDK", "No glove connected");
			return;
		}
		// Every ordinal here is below 10, so the byte casts keep the values unchanged.
		byte[] message = { (byte) msg.ordinal(), (byte) button.ordinal(), (byte) type.ordinal(), (byte) action, (byte) activation };
		gatt.writeCharacteristic(characteristic, message, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
	}
}
