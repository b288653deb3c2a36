package com.calnolor.video.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.calnolor.video.Util;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.UUID;

/**
 * A serial link over Bluetooth RFCOMM (the serial port service id) to one device at a time:
 * start listens for a device that connects to this one, connect reaches a device by its address,
 * and once connected the link reads and sends bytes until stop, or until it fails or drops. With a
 * handler it reports there with Constants' message codes: MESSAGE_STATE_CHANGE (arg1 the state),
 * MESSAGE_READ and MESSAGE_WRITE (arg1 the length, obj the bytes), MESSAGE_DEVICE_NAME and
 * MESSAGE_TOAST (the text under DEVICE_NAME or TOAST).
 */
public class BluetoothService {
	private static final String NAME = "BluetoothService";
	private static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	private static final int STATE_NONE = 0;
	private static final int STATE_LISTEN = 1;
	private static final int STATE_CONNECTING = 2;
	private static final int STATE_CONNECTED = 3;

	private final Context mContext;
	private final Handler mHandler;
	private AcceptThread mAcceptThread = null;
	private ConnectThread mConnectThread = null;
	private ConnectedThread mConnectedThread = null;
	private int mState = STATE_NONE;

	public BluetoothService(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
	}

	/** The phone's adapter; null on a phone without Bluetooth. */
	private static BluetoothAdapter adapter() {
		return BluetoothAdapter.getDefaultAdapter();
	}

	public boolean hasBtModule() {
		return adapter() != null;
	}

	public boolean hasBtEnabled() {
		return hasBtModule() && adapter().isEnabled();
	}

	/** Asks the user to switch Bluetooth on: apps that target Android 13 or later can't switch it themselves. */
	public void enableBt() {
		if (hasBtModule() && !hasBtEnabled()) {
			mContext.startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
		}
	}

	/** Looks for devices nearby; the system announces each one with BluetoothDevice.ACTION_FOUND. */
	public void startDiscovery() {
		if (hasBtModule() && !adapter().isDiscovering()) {
			adapter().startDiscovery();
		}
	}

	/** Listens for a device that connects to this one, dropping a link being made or held. */
	public synchronized void start() {
		if (!hasBtModule()) {
			return;
		}
		cancelLink();
		if (mAcceptThread == null) {
			try {
				mAcceptThread = new AcceptThread(adapter().listenUsingRfcommWithServiceRecord(NAME, SERIAL_PORT));
			} catch (IOException e) {
				Util.Trace("BluetoothService listen failed: " + e);
				return;
			}
			mAcceptThread.start();
		}
		setState(STATE_LISTEN);
	}

	/** Connects to the device with this address ("00:11:22:AA:BB:CC"), dropping any other link. */
	public synchronized void connect(String address) {
		if (!hasBtModule()) {
			return;
		}
		BluetoothDevice device = adapter().getRemoteDevice(address);
		cancelLink();
		mConnectThread = new ConnectThread(device);
		mConnectThread.start();
		setState(STATE_CONNECTING);
	}

	/** Sends the text's UTF-8 bytes over the link; nothing while there is none. */
	public synchronized void sendData(String data) {
		if (mState == STATE_CONNECTED) {
			mConnectedThread.write(data.getBytes(Charset.forName("UTF-8")));
		}
	}

	/** Drops the link and stops listening. */
	public synchronized void stop() {
		cancelAll();
		setState(STATE_NONE);
	}

	/** A thread made the link: it is kept when that thread is still the live one. */
	private synchronized void connected(BluetoothSocket socket, BluetoothDevice device, Thread from) {
		if (from != mConnectThread && from != mAcceptThread) {
			close(socket);
			return;
		}
		if (from == mConnectThread) {
			// its socket is the link now
			mConnectThread = null;
		}
		cancelAll();
		mConnectedThread = new ConnectedThread(socket);
		mConnectedThread.start();
		if (mHandler != null) {
			reportText(Constants.MESSAGE_DEVICE_NAME, Constants.DEVICE_NAME, device.getName());
		}
		setState(STATE_CONNECTED);
	}

	/** A thread's link failed or dropped: when it is still the live one, the service goes idle. */
	private synchronized void failed(Thread from, String why) {
		if (from != mAcceptThread && from != mConnectThread && from != mConnectedThread) {
			// cancelled on purpose
			return;
		}
		Util.Trace("BluetoothService: " + why);
		cancelAll();
		reportText(Constants.MESSAGE_TOAST, Constants.TOAST, why);
		setState(STATE_NONE);
	}

	private void cancelLink() {
		if (mConnectThread != null) {
			mConnectThread.cancel();
			mConnectThread = null;
		}
		if (mConnectedThread != null) {
			mConnectedThread.cancel();
			mConnectedThread = null;
		}
	}

	private void cancelAll() {
		cancelLink();
		if (mAcceptThread != null) {
			mAcceptThread.cancel();
			mAcceptThread = null;
		}
	}

	private void setState(int state) {
		mState = state;
		if (mHandler != null) {
			mHandler.obtainMessage(Constants.MESSAGE_STATE_CHANGE, state, -1).sendToTarget();
		}
	}

	private void reportText(int what, String key, String text) {
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage(what);
			Bundle bundle = new Bundle();
			bundle.putString(key, text);
			msg.setData(bundle);
			mHandler.sendMessage(msg);
		}
	}

	private static void close(Closeable c) {
		try {
			if (c != null) {
				c.close();
			}
		} catch (IOException e) {
			Util.Trace("BluetoothService close: " + e);
		}
	}

	/** Waits for one device to connect to this one. */
	private class AcceptThread extends Thread {
		private final BluetoothServerSocket mmServerSocket;

		AcceptThread(BluetoothServerSocket serverSocket) {
			mmServerSocket = serverSocket;
		}

		@Override
		public void run() {
			BluetoothSocket socket;
			try {
				socket = mmServerSocket.accept();
			} catch (IOException e) {
				failed(this, "listen failed");
				return;
			}
			connected(socket, socket.getRemoteDevice(), this);
		}

		void cancel() {
			interrupt();
			close(mmServerSocket);
		}
	}

	/** Connects to one device. */
	private class ConnectThread extends Thread {
		private final BluetoothDevice mmDevice;
		private volatile BluetoothSocket mmSocket = null;

		ConnectThread(BluetoothDevice device) {
			mmDevice = device;
		}

		@Override
		public void run() {
			try {
				mmSocket = mmDevice.createRfcommSocketToServiceRecord(SERIAL_PORT);
				// discovery slows a connection down
				adapter().cancelDiscovery();
				mmSocket.connect();
			} catch (IOException e) {
				close(mmSocket);
				failed(this, "Unable to connect device");
				return;
			}
			connected(mmSocket, mmDevice, this);
		}

		void cancel() {
			interrupt();
			close(mmSocket);
		}
	}

	/** Reads from the link until it drops, and writes to it. */
	private class ConnectedThread extends Thread {
		private final BluetoothSocket mmSocket;

		ConnectedThread(BluetoothSocket socket) {
			mmSocket = socket;
		}

		@Override
		public void run() {
			byte[] buffer = new byte[1024];
			try {
				InputStream in = mmSocket.getInputStream();
				for (int n; (n = in.read(buffer)) >= 0;) {
					if (mHandler != null) {
						mHandler.obtainMessage(Constants.MESSAGE_READ, n, -1, Arrays.copyOf(buffer, n)).sendToTarget();
					}
				}
			} catch (IOException e) {
				// dropped, or cancelled
			}
			failed(this, "Device connection was lost");
		}

		void write(byte[] bytes) {
			try {
				mmSocket.getOutputStream().write(bytes);
				if (mHandler != null) {
					mHandler.obtainMessage(Constants.MESSAGE_WRITE, bytes.length, -1, bytes).sendToTarget();
				}
			} catch (IOException e) {
				Util.Trace("BluetoothService write failed: " + e);
			}
		}

		void cancel() {
			interrupt();
			close(mmSocket);
		}
	}
}
