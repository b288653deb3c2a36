/*
 * Collects analytics records into a shared pending list, persists that list through a DataStore
 * and hands it to a RequestSender as one request with device, network and client details attached.
 * A single agent is created on the first getInstance call, which reads its settings and starts an
 * UploadThread. sendData queues each record, merges stored history on the first call, saves the
 * whole list, and may schedule an UploadTask. sendStoredData sends everything pending and wipes
 * the list and its stored copy once the sender reports success.
 */
package com.nordetra.analytics;

import android.content.Context;

import com.nordetra.analytics.net.RequestSender;
import com.nordetra.analytics.task.TaskExecutor;
import com.nordetra.analytics.task.UploadThread;
import com.nordetra.analytics.util.DeviceUtil;
import com.nordetra.analytics.util.NetworkInfo;
import com.nordetra.analytics.util.TimeUtil;
import com.nordetra.analytics.model.DataItem;
import com.nordetra.analytics.model.RequestItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class ClientAgent {
	
	private static ClientAgent instance = null;
	private static Context context;
	private DataStore dataStore;
	private RequestSender requestSender;
	private NetworkInfo networkInfo;
	/**
	 * Store name and table used for every DataStore load, save and delete, so all three act on one
	 * saved copy.
	 */
	private String storeName = "analytics";
	private String storeTable = "store";
	private static String sdkVersion = "1.1.8";
	private String clientId;
	private String sessionId;
	private String channelId;
	private String pingUrl;
	private static boolean inited = false;
	/**
	 * Created in init; addData appends, the first sendData merges stored history in, and
	 * sendStoredData clears it after a successful send.
	 */
	private static volatile List<DataItem> pendingData = null;
	/**
	 * Ensures stored history is merged into the pending list once per agent, not on every sendData
	 * call.
	 */
	private boolean dataLoaded = false;
	private Map<String, Object> params = null;
	private UploadThread uploadThread;
	
	/**
	 * A null context returns null without creating anything; the map is read only on the first
	 * successful call, so later calls ignore a different p and return the existing agent.
	 */
	public static synchronized ClientAgent getInstance(Context c,Map<String, Object> p){
		if(c==null){
			return null;
		}else{
			if(instance ==null){
				instance = new ClientAgent(c);
				instance.params = p;
				instance.init();
			}
			return instance;
		}
	}

	private ClientAgent(Context context) {
		this.context = context;
	}
	
	
	/**
	 * Settings come only from a non-null, non-empty map; otherwise clientId, sessionId, pingUrl
	 * and channelId stay null.
	 */
	private void init(){
		if(params!=null && !params.isEmpty()){
			clientId = (String)params.get("clientID");
			sessionId = (String)params.get("sessionID");
			pingUrl = (String)params.get("pingUrl");
			channelId = (String)params.get("channelID");
		}
		pendingData = new Vector<DataItem>();
		dataStore = DataStore.getInstance(context);
		requestSender = RequestSender.getInstance(context);
		networkInfo = NetworkInfo.getInstance(context);
		uploadThread = new UploadThread(context);
		uploadThread.start();
	}
	
	/**
	 * Fills a request from the given items plus device, network and client fields, taking the
	 * account from the first item map that has a non-empty one.
	 */
	private RequestItem buildRequest(int deviceType,String deviceID,List<DataItem> list){
		RequestItem request = new RequestItem();
		request.setDatas(list);
		request.setDeviceId(deviceID);
		request.setDeviceType(deviceType);
		request.setManufacture(DeviceUtil.getManufacturer());
		request.setDeviceModel(DeviceUtil.getDeviceModel());
		request.setOSVersion(DeviceUtil.getOSVersion());
		request.setClientVersion(DeviceUtil.getClientVersion(context));
		request.setImsi(DeviceUtil.getImsi(context));
		request.setClientID(clientId);
		request.setSessionID(sessionId);
		request.setChannelID(channelId);
		String[] networks = networkInfo.getNetworkTypes();
		// getNetworkTypes is expected to return at least two entries.
		request.setNetworkType(networks[0]);
		request.setNetworkType2(networks[1]);
		request.setDns(DeviceUtil.getDns());
		request.setMask(DeviceUtil.getMask());
		request.setSdkVersion(sdkVersion);
		String account = findAccount(request.getDatas());
		request.setAccount(account);
		// Stamps a duuid into each map that lacks one; the maps are changed in place, so when the
		// list is pendingData the stamp is kept and saved with it.
		if(list!=null && !list.isEmpty()){
			for(DataItem item : list){
				List<Map<String, String>> temp = item.getDatas();
				if(temp!=null && temp.size()>0){
					for(int i=0;i<temp.size();i++){
						Map<String, String> map= temp.get(i);
						if(!map.containsKey("duuid")){
							map.put("duuid", DeviceUtil.createDuuid(deviceID));
						}
					}
				}
			}
		}
		return request;
	}
	
	/**
	 * Synchronized on the agent like sendData, so records cannot be added while the pending list
	 * is being sent; returns 0 when nothing is pending.
	 */
	private synchronized int sendStoredData(int deviceType,String deviceID){
		int flag = 0;
		if(pendingData != null && !pendingData.isEmpty()){
			RequestItem request = buildRequest(deviceType, deviceID,pendingData);
			flag = requestSender.send(request);
			// Only a result of 1 counts as delivered; any other value keeps both the list and its
			// stored copy for a later attempt.
			if(flag==1){
				pendingData.clear();
				dataStore.delete(storeName,storeTable);
			}
		}
		return flag;
	}
	
	private void addData(int type,List<Map<String, String>> datas){
		// Type -1 discards the given maps and queues one type-21 record holding the first account
		// found in the pending list and the current timestamp.
		if(type ==-1){
			String account = "";
			if(pendingData!=null && !pendingData.isEmpty()){
				account = findAccount(pendingData);
			}
			String timeStamp = TimeUtil.getTimestamp();
			Map<String, String> acc = new HashMap<String, String>();
			acc.put("account", account);
			acc.put("timestamp", timeStamp);
			datas = new ArrayList<Map<String, String>>();
			datas.add(acc);
			type = 21;
		}else{
			// Type 5 pings each non-empty comma-separated URL in turn until one answers. For
			// example, with "a,b", if a fails and b answers, each map gets pingUrl b and
			// pingResult "0"; if both fail, it gets b and "1".
			if(type==5){
				String pingUrl_ = null;
				boolean pingResult = false;
				String url = null;
				if(DeviceUtil.isNotEmpty(pingUrl)){
					// try each configured url until one answers
					String[] pings = pingUrl.split(",");
					if(pings!=null){
						for(String p : pings){
							if(DeviceUtil.isNotEmpty(p)){
								pingUrl_ = p;
								pingResult = DeviceUtil.ping(pingUrl_);
								if(pingResult){
									url = pingUrl_;
									break;
								}else{
									url = pingUrl_;
								}
							}
						}
					}
				}else{
					// Used only when no pingUrl setting is present.
					url = "http://www.baidu.com/";
					pingResult = DeviceUtil.ping(url);
				}
				if(datas!=null && !datas.isEmpty()){
					for(int i=0;i<datas.size();i++){
						Map<String, String> map = datas.get(i);
						map.put("pingUrl", url);
						map.put("pingResult", pingResult?"0":"1");
					}
				}
			}
		}
		// A null or empty list adds no record, though the later steps of sendData still run.
		if(datas!=null && !datas.isEmpty()){
			pendingData.add(new DataItem(type,datas));
		}
	}
	
	/**
	 * Returns 1 on success and 0 on failure; type 15 returns whatever sendDirect gives.
	 */
	public synchronized int sendData(int deviceType,String deviceID, int type,List<Map<String,String>> datas) {
		int flag = 1;
		TimeUtil.getTimestamp();
		if(type == 15){
			// sent right away without local caching
			List<DataItem> temp = new Vector<DataItem>();
			temp.add(new DataItem(type,datas));
			RequestItem request = buildRequest(deviceType, deviceID, temp);
			flag = requestSender.sendDirect(request);
		}else{
			try {
				// The new record is added before history is merged, so it comes before older
				// records in the list.
				addData(type, datas);
				if(!dataLoaded){
					List<DataItem> historyData = (List<DataItem>)dataStore.load(storeName, storeTable);
					if(historyData!=null && !historyData.isEmpty()){
						pendingData.addAll(historyData);
					}
					dataLoaded = true;
				}
				if(!pendingData.isEmpty()){
					// Writes the whole pending list each time, replacing the earlier saved copy.
					dataStore.save(pendingData,storeName, storeTable);
				}
				// Type -1 schedules an upload even when isUploadAllowed returns false.
				if(requestSender.isUploadAllowed() || type == -1){
					TaskExecutor.execute(new UploadTask(this, deviceType, deviceID));
				}
			} catch (Exception e) {
				// Any failure while queuing, loading or saving gives 0; a record already added
				// stays in the pending list.
				flag = 0;
				e.toString();
			}
		}
		return flag;
	}
	
	public String getSDKVersion() {
		return sdkVersion;
	}
	
	/**
	 * Scans items and their maps in order and stops at the first non-empty "account"; if none is
	 * found, it returns the last value it read.
	 */
	private static String findAccount(List<DataItem> items){
		String acc = "";
		for(int i=0;i<items.size();i++){
			List<Map<String, String>> temp = items.get(i).getDatas();
			if(temp!=null && temp.size()>0){
				for(int j=0;j<temp.size();j++){
					Map<String, String> map= temp.get(j);
					acc = map.get("account");
					if(DeviceUtil.isNotEmpty(acc)){
						break;
					}
				}
			}
			if(DeviceUtil.isNotEmpty(acc)){
				break;
			}
		}
		return acc;
	}
		
}
