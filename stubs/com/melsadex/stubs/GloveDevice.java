/*
 * install hooks the stub into Robolectric's device shadow and queues a scan result that advertises
 * the service. On connection, serve builds the service and replaces the app's GATT callback with
 * itself. It passes connection and discovery events straight through and handles writes itself,
 * keying buttons as "button/pressType" from bytes 1 and 2.
 */
package com.melsadex.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;

import com.melsadex.GoGloveSDK.GloveSDK;
import com.melsadex.GoGloveSDK.GloveSDK.GoGloveMessageType;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import org.robolectric.shadows.ShadowBluetoothGatt;

/**
 * Stand-in for the glove, a Bluetooth LE device, over Robolectric's Bluetooth shadows: the next
 * scan for the glove's service finds it; on connection it serves that service, keeps each button
 * configuration written to it and answers each query from what it keeps, from its own thread as a
 * radio would. Messages are GloveSDK's 5 bytes.
 */
public class GloveDevice extends BluetoothGattCallback {
	private final Map<String, byte[]> buttons = new ConcurrentHashMap<>();
	private BluetoothGattCallback app;

	public static GloveDevice install(Context context, String address) {
		BluetoothAdapter adapter = context.getSystemService(BluetoothManager.class).getAdapter();
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice device = adapter.getRemoteDevice(address);
		GloveDevice glove = new GloveDevice();
		shadowOf(device).setGattConnectionInterceptor(gatt -> glove.serve(gatt, address));
		UUID uuid = GloveSDK.SERVICE_UUID;
		// Advertisement: one field of complete 128-bit service UUIDs (type 7), little-endian.
		byte[] advert = ByteBuffer.allocate(18).order(ByteOrder.LITTLE_ENDIAN).put((byte) 17).put((byte) 7)
				.putLong(uuid.getLeastSignificantBits()).putLong(uuid.getMostSignificantBits()).array();
		ScanRecord record = ScanRecord.parseFromBytes(advert);
		shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, record, -50, 0));
		return glove;
	}

	private void serve(BluetoothGatt gatt, String address) {
		BluetoothGattService service = new BluetoothGattService(GloveSDK.SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		BluetoothGattCharacteristic ch = new BluetoothGattCharacteristic(GloveSDK.CHARACTERISTIC_UUID,
				BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
				BluetoothGattCharacteristic.PERMISSION_WRITE);
		service.addCharacteristic(ch);
		ShadowBluetoothGatt radio = shadowOf(gatt);
		radio.addDiscoverableService(service);
		radio.allowCharacteristicNotification(ch);
		app = radio.getGattCallback();
		radio.setGattCallback(this);
		radio.notifyConnection(address);
	}

	@Override
	public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
		app.onConnectionStateChange(gatt, status, newState);
	}

	@Override
	public void onServicesDiscovered(BluetoothGatt gatt, int status) {
		app.onServicesDiscovered(gatt, status);
	}

	/** The app wrote a message to the glove. */
	@Override
	public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic ch, int status) {
		byte[] message = ch.getValue().clone();
		String button = message[1] + "/" + message[2];
		if (message[0] == GoGloveMessageType.CONFIGURE_BUTTON.ordinal())
			buttons.put(button, message);
		else if (message[0] == GoGloveMessageType.QUERY_BUTTON.ordinal()) {
			// A button never configured answers action 0, activation 0.
			byte[] kept = buttons.getOrDefault(button, message);
			byte[] reply = { (byte) GoGloveMessageType.BUTTON_QUERY_RESPONSE.ordinal(), message[1], message[2], kept[3], kept[4] };
			new Thread(() -> {
				ch.setValue(reply);
				app.onCharacteristicChanged(gatt, ch, reply);
			}).start();
		}
	}
}
