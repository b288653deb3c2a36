/*
 * Keeps a list of UPnP media renderer devices and lets callers read names and hosts by list
 * position, or pick one as the device selected in SystemManager. Building the instance starts a
 * background scan that, on each round, asks SystemManager to search and publishes its renderer
 * devices. The list is replaced on the UI thread with each result. stopScan cancels that task, and
 * refreshDeviceList starts a fresh one from round one.
 */
package com.calnolor.video.upnp.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.calnolor.video.MyApplication;
import com.calnolor.video.Util;

import java.util.Collection;

import org.fourthline.cling.model.meta.Device;

public class DeviceListManager {

	private ArrayAdapter<Device> mArrayAdapter;
	private AsyncTask mUpdateDeviceTask;
	public static DeviceListManager instance = null;

	public static DeviceListManager newInstance() {
		if (instance == null) {
			instance = new DeviceListManager();
		}
		return instance;
	}

	public DeviceListManager() {
		super();
		Util.Trace("jdoe new DeviceListManager()!");
		mArrayAdapter = new DeviceListAdapter(MyApplication.getInstance(), 0);
		mUpdateDeviceTask = new UpdateDeviceListTask().executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
	}

	/**
	 * nPositon indexes the adapter as it was last filled. An out-of-range position throws here,
	 * unlike the getters below, which catch and return a fallback.
	 */
	public void setSelectedDevice(int nPositon) {

		for (int i = 0; i < mArrayAdapter.getCount(); i++) {
			Util.Trace("jdoe Device" + i + " is "
					+ mArrayAdapter.getItem(i).getDetails().getFriendlyName());
		}
		// Each scan round clears and refills the list, so a position read earlier may name a
		// different device after an update.
		Device selectedDevice = mArrayAdapter.getItem(nPositon);
		Util.Trace("jdoe setSelectedDevice "
				+ selectedDevice.getDetails().getFriendlyName());

		SystemManager.getInstance().setSelectedDevice(selectedDevice);

	}

	public String getDeviceFriendName(int nPositon) {
		String strDeviceFriendName = null;
		try {
			strDeviceFriendName = mArrayAdapter.getItem(nPositon).getDetails()
					.getFriendlyName();
			Util.Trace("jdoe DeviceFriendName is  " + strDeviceFriendName);
			Util.Trace("jdoe udn is  "
					+ mArrayAdapter.getItem(nPositon).getIdentity().getUdn()
							.getIdentifierString());
		} catch (Exception e) {
			strDeviceFriendName = null;
		}
		return strDeviceFriendName;
	}

	/**
	 * Takes the host part of the device's presentation URI. A missing URI or a bad position yields
	 * an empty string rather than null.
	 */
	public String getDeviceIp(int nPositon) {
		String deviceIP = "";
		try {
			deviceIP = mArrayAdapter.getItem(nPositon).getDetails()
					.getPresentationURI().getHost();
			Util.Trace("jdoe ip host is  "
					+ deviceIP);
		} catch (Exception e) {
			deviceIP = "";
		}
		return deviceIP;
	}

	public int getDeviceCount() {
		int nDeviceNum = mArrayAdapter.getCount();
		Util.Trace("jdoe DeviceNum is  " + nDeviceNum);
		return nDeviceNum;
	}

	public void stopScan() {
		if (mUpdateDeviceTask != null) {
			// cancel(true) interrupts the worker, so a pending sleep throws and the loop ends at
			// once instead of waiting out its rounds.
			mUpdateDeviceTask.cancel(true);
			mUpdateDeviceTask = null;
		}
	}

	public void refreshDeviceList() {
		stopScan();
		mUpdateDeviceTask = new UpdateDeviceListTask()
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private class DeviceListAdapter extends ArrayAdapter<Device> {

		private LayoutInflater mInflater;

		public DeviceListAdapter(Context context, int resource) {
			super(context, resource);

			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * Nothing is inflated here; convertView is returned as given, which may be null.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return convertView;
		}
	}

	private class UpdateDeviceListTask extends
			AsyncTask<Void, Collection<Device>, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			SystemManager deviceManager = SystemManager.getInstance();
			// search up to 20 times, every 3 seconds, until cancelled
			for (int i = 0; i < 20; ++i) {
				try {
					Util.Trace("jdoe Search devices");
					// A round that runs before the UPnP service exists publishes nothing, but it
					// still uses up one of the twenty tries and its 3-second wait.
					if (SystemManager.mUpnpService != null) {
						deviceManager.searchAllDevices();
						Collection<Device> devices = deviceManager
								.getDmrDevices();
						publishProgress(devices);
					}
					Thread.sleep(3000);
					if (isCancelled()) {
						break;
					}
				} catch (InterruptedException ignored) {
					Util.Trace("jdoe Interrupt update thread!");
					break;
				}
			}
			return null;
		}

		@SuppressLint("NewApi")
		@Override
		protected void onProgressUpdate(Collection<Device>... values) {
			Collection<Device> devices = values[0];
			// Runs on the UI thread. Clearing first makes each update a full replacement, so
			// devices missing from the newest search drop out of the list.
			mArrayAdapter.clear();
			mArrayAdapter.addAll(devices);
			Util.Trace("jdoe Device list update: " + mArrayAdapter.getCount());
		}
	}

}
