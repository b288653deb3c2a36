/*
 * Produces a device location by trying several sources in turn: the system's last known fix, the
 * result cached from the previous attempt, a database of earlier results keyed by the current
 * cell, a network request built from cell and Wi‑Fi data, and a one-shot GPS fix. Every path
 * writes into the one shared `location` object, while `locationCache` keeps the last success or
 * failure together with the cell and Wi‑Fi snapshot that produced it. `start()` must run before
 * results are saved to the database or background threads do any work. Start and stop of the GPS
 * and signal listeners are posted to a handler on the main looper. Background `UpdateThread`s
 * rerun the network lookup while holding the instance lock.
 */
package com.cmcc.api.fpp.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.cmcc.api.fpp.bean.CmccLocation;
import com.cmcc.api.fpp.bean.Coordinate;
import com.cmcc.api.fpp.bean.LocationCache;
import com.cmcc.api.fpp.bean.LocationParam;
import com.cmcc.api.fpp.bean.LocationRecord;
import com.cmcc.api.fpp.bean.LocationRequest;
import com.cmcc.api.fpp.bean.LocationResponse;
import com.cmcc.api.fpp.bean.LocationState;
import com.cmcc.api.fpp.task.SecurityUpdateScheduler;
import com.cmcc.api.fpp.task.ShutdownTimer;
import com.cmcc.api.fpp.server.LocationService;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Hashtable;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.xml.sax.SAXException;

public class SecurityLogin {
	/**
	 * When true, the access type comes from `ServerConfig.fallbackAccessType` instead of the live
	 * network type, and `setLocationParam` also stores a "reserve" entry in the preferences.
	 */
	private static boolean useFallbackLoc = false;
	private String TAG = "SecurityLogin";
	
	/**
	 * Key passed to `LocationUtils.signData` in `sendRequest`, except in the ENV_LANXUN
	 * environment, where the request text is posted unsigned.
	 */
	private String signKey;
	/**
	 * Holds the serialized request. `buildPosRequest` replaces it, `sendRequest` reads it, and the
	 * append helpers write into it.
	 */
	private StringBuffer requestBuffer;
	
	private Context context;
	/**
	 * Holds the last result for each location type, the cell, Wi‑Fi and time snapshot of the
	 * request that produced it, and failure details. `checkCache`, `canUseCache` and
	 * `isCacheValid` compare against this snapshot.
	 */
	private LocationCache locationCache;
	private LocationParam locationParam;
	/**
	 * Every lookup path writes into this one object and returns it, so a result a caller still
	 * holds is overwritten by the next lookup.
	 */
	private CmccLocation location;
	/**
	 * `started` and `paused` gate `UpdateThread.run` and `reportLocation`: both do nothing unless
	 * the service is started and not paused.
	 */
	private boolean started;
	private boolean paused;
	private LocationState stateStore;
	
	/**
	 * Lookup key for the database, refilled from the current cell by `buildRecord` before each
	 * query.
	 */
	private LocationRecord dbRecord;
	/**
	 * Set by `isDbEfficient` to the record it accepted. Its time is what `isDbStale` compares
	 * against.
	 */
	private LocationRecord lastRecord;
	private LocationDbHelper locDb;
	/**
	 * Timestamp of the first `locCapability` call. Zero until then, which makes `isDbStale` return
	 * false.
	 */
	private long lastCheckTime;
	private boolean firstCall;
	/**
	 * Created lazily by `ensureInitialized` and set back to null by `closeDb`, so any use after
	 * `stop()` must go through `ensureInitialized` again.
	 */
	private LocationCacheManager dbManager;
	private SecurityUpdateScheduler locHelper;
	private Intent serviceIntent;
	private SharedPreferences prefs;
	/**
	 * Bound to the main looper, so listener start and stop run on the main thread whichever thread
	 * calls `start`, `stop`, `pause` or `restart`.
	 */
	private LocationHandler handler;

	private UpdateThread updateOnceThread;
	private UpdateThread updateDbThread;
	
	/**
	 * A null context throws IllegalArgumentException. The "isPause" preference is reset to false,
	 * so a new instance never inherits a paused state from an earlier one.
	 */
	public SecurityLogin(Context mContext) {
		signKey = "YOUR_SIGN_KEY";
		requestBuffer = new StringBuffer();
		locationCache = new LocationCache();
		locationParam = null;
		location = new CmccLocation();
		started = false;
		paused = false;
		stateStore = new LocationState();
		
		dbRecord = new LocationRecord();
		lastRecord = new LocationRecord();
		lastCheckTime = 0;
		firstCall = true;
		dbManager = null;
		locHelper = null;
		serviceIntent = null;
		prefs = null;
		handler = null;
		
		updateOnceThread = null;
		updateDbThread = null;
		
		if (mContext != null) {
			context = mContext;
			locDb = LocationDbHelper.getInstance(mContext);
			prefs = context.getSharedPreferences("CmccLocParamFile", Context.MODE_PRIVATE);
			prefs.edit().putBoolean("isPause", false).commit();
			handler = new LocationHandler(context.getMainLooper());
		} else {
			throw new IllegalArgumentException();
		}
	}
	
	
	/**
	 * Message 11 starts GPS listening and the signal monitor, and 12 stops both. Any other value
	 * only reaches the base Handler.
	 */
	private class LocationHandler extends Handler {
		public LocationHandler(Looper looper) {
			super(looper);
		}
		
		@Override
		public void handleMessage(Message msg) {
			// 11：开始监听，12：停止监听
			switch (msg.what) {
				case 11:

					GpsHelper.getInstance(context).startListening();
					SignalMonitor.getInstance().start(context);
					break;

				case 12:
					GpsHelper.getInstance(context).stopListening();
					SignalMonitor.getInstance().stop();
					break;

			}
			super.handleMessage(msg);
		}
	}
	
	
    /**
     * Background thread that reruns the network lookup and writes into the outer instance's shared
     * `location` and cache.
     */
    public class UpdateThread extends Thread {
    	private String threadTag;
    	
    	public UpdateThread(String tag) {
    		threadTag = "";
    		threadTag = tag;
    	}
    	
        /**
         * Mirrors `locateNormal`, with two differences. A system fix does not end the lookup
         * early. When the server returns 102, the only fallback is a single GPS fix, with no
         * database lookup. Network type maps to an access type as follows: "MOBILE" asks
         * NetworkUtils, "WIFI" gives 3, and anything else gives -1. A result of -2 sets error 706
         * and -1 sets 705. For example, on Wi‑Fi the access type is 3, and `postRequest` then
         * posts directly with no proxy.
         */
        public synchronized void locate() throws SAXException, ParserConfigurationException {
        	if (!isParamValid()) {
            	location.setsdkErrCode(706);
        	} else {
        		LocationRequest locationInfo = getRequestInfo();
        		// The system fix is written into `location`, but it is not checked here; the
        		// network request below still runs and can overwrite it.
        		if (GpsHelper.getInstance(context).isSystemLocationEnabled() && locationParam.getLocType().equals("1")) {
        			getSystemLocation();
                }
                int networkAccessType = 1;
                if (useFallbackLoc) {
                    networkAccessType = LocationUtils.parseAccessType(ServerConfig.fallbackAccessType);
                } else {
	                String networktype = NetworkUtils.getNetworkType(context);
	                if (networktype == null) {
	                	location.setsdkErrCode(702);
	                	location.setPosType(1);
	                	return;
	                }
	                if (networktype.equals("MOBILE")) {
	                	networkAccessType = NetworkUtils.getNetworkAccessType();
	                } else if (networktype.equals("WIFI")) {
	                	networkAccessType = 3;
	                } else {
	                	networkAccessType = -1;
	                }
                }
                if (networkAccessType == -2) {
	            	location.setsdkErrCode(706);
	            	location.setPosType(1);
	            } else if (networkAccessType == -1) {
	            	location.setsdkErrCode(705);
	            	location.setPosType(1);
	            } else if (LocationUtils.isEmpty(LocationUtils.getSubscriberId(context))
	            		&& locationInfo.getCellCount() == 0 && locationInfo.hasWifi() == false) {
		        	location.setsdkErrCode(701);
		        	location.setPosType(1);
	            } else {
	            	String sessionId = LocationUtils.createSessionId(context, "S", locationParam.getServiceId(), 0);
	            	locationCache.setSessionId(sessionId);
	            	try {
	            		buildPosRequest(locationInfo);
		            } catch (NullPointerException nullError) {
		            	location.setsdkErrCode(701);
		            	return;
		            }
		            int sdkCode = sendRequest(networkAccessType);
		            // 100, 106 and 110 all count as success. `reportLocation` runs before
		            // `applyOffset`, so the database keeps the coordinates as received, while the
		            // cache and caller get the offset ones. The result is cached under type "1"
		            // here, whatever type is configured.
		            if (sdkCode == 100 || sdkCode == 106 || sdkCode == 110) {
		            	location.setsdkErrCode(sdkCode);
		            	location.setPosType(1);
		            	reportLocation(location);
		                applyOffset();
		                recordResult("1", locationInfo, sdkCode);
		            } else if (sdkCode == 102) {
		            	if (GpsHelper.getInstance(context).isGpsAvailable()) {
		                    GpsHelper.getInstance(context).startGps();
		                    Location gpsLocation = GpsHelper.getInstance(context).getGpsLocation();
		                    if (gpsLocation != null) {
		                    	location.setLongitude(gpsLocation.getLongitude());
		                    	location.setLatitude(gpsLocation.getLatitude());
		                    	location.setErrRange(500.0);
		                    	location.setsdkErrCode(100);
		                    	location.setPosType(1);
			                    reportLocation(location);
			                    applyOffset();
			                    recordResult(locationParam.getLocType(), locationInfo, sdkCode);
		                    } else {
		                    	location.setsdkErrCode(sdkCode);
		                    	location.setPosType(1);
		                    	updateStatus(locationInfo, sdkCode);
		                    }
		                    GpsHelper.getInstance(context).stopGps();
		                } else {
		                	location.setsdkErrCode(sdkCode);
		                	location.setPosType(1);
		                	updateStatus(locationInfo, sdkCode);
		                }
		            } else {
		            	location.setsdkErrCode(sdkCode);
		            	location.setPosType(1);
		            	updateStatus(locationInfo, sdkCode);
		            }
	            }
        	}
        }
        
        @Override
    	public void run() {
    		// Does nothing unless started and not paused. It locks the outer instance so a
    		// background lookup never interleaves with `locCapability` or the other synchronized
    		// methods. Parser exceptions are printed and dropped.
    		if (started && ! paused) {
		        try {
		        	synchronized (SecurityLogin.this) {
		        		locate();
		        	}
		        } catch (SAXException e) {
		            e.printStackTrace();
		        } catch (ParserConfigurationException e1) {
		            e1.printStackTrace();
		        } 
    		}
    	}
    }
    
    /**
     * Takes a fresh cell and Wi‑Fi snapshot on each call. Callers that call it twice, as
     * `updateInBg` does, compare two separate snapshots.
     */
    private LocationRequest getRequestInfo() {
    	return LocationUtils.collectRequest(context, true);
    }
	
	/**
	 * Recreates the database manager after `closeDb` has cleared it, and the cache if it is null.
	 */
	private synchronized void ensureInitialized() {

		if (dbManager == null) {
			dbManager = LocationCacheManager.getInstance(context, locDb);
		}
		if (locationCache == null) {
			locationCache = new LocationCache();
		}
	}
	
	/**
	 * When the request has scans, the decision rests only on whether its scan time matches the
	 * cached scan time. Without scans, it rests on a cell match when the cell id is nonzero. With
	 * neither, it returns false.
	 */
	private boolean canUseCache(LocationRequest request) {
		boolean canUse = false;
		if (request.getScanCount() > 0) {
			long businessTime = locationCache.getScanTime();
			long threadTime = request.getScanTime();
			canUse = LocationUtils.isTimeMatched(threadTime, businessTime);
		} else if (request.getCellId() != 0) {
			canUse = LocationUtils.isCellMatched(locationCache, request);
		}
		return canUse;
	}
	
	/**
	 * `hasLocation` returns true when the cached entry for the type is incomplete, so an
	 * incomplete entry is never reused. Checks run in order. First, a Wi‑Fi match. Next, when the
	 * request has no Wi‑Fi, a cell match on GSM or CDMA. Otherwise, a GPS fix cached within the
	 * last 30 s. For example, a GPS fix stored 10,000 ms ago passes, and one stored 31,000 ms ago
	 * does not.
	 */
	private boolean checkCache(String locType, LocationRequest request) {
		if (hasLocation(locType)) {
			return false;
		}
		boolean ok = false;
		List ssidList = request.getWifiList();
		if (LocationUtils.isWifiMatched(context, ssidList, locationCache.getWifiList())) {
			// Each accepted match refreshes the cache's match time.
			locationCache.setMatchTime(LocationUtils.now());
			ok = true;
		} else if (ssidList == null || ssidList.size() == 0) {
			if (LocationUtils.isGsmNetwork(context)) {
				if (LocationUtils.isCellMatched(locationCache, request)) {
					locationCache.setMatchTime(LocationUtils.now());
					ok = true;
				}
			} else if (LocationUtils.isCdmaNetwork(context)) {
				if (LocationUtils.isCellMatched(locationCache, request)) {
					locationCache.setMatchTime(LocationUtils.now());
					ok = true;
				}
			}
		} else {
			if (locationCache.getGpsLocation() != null && locationCache.getGpsTime() != 0 && LocationUtils.now() - locationCache.getGpsTime() <= 30000L) {
				ok = true;
			}
		}
		return ok;
	}
	
	/**
	 * Returns an empty string when the package cannot be found, so `getApkMd5` then hashes a File
	 * with an empty path.
	 */
	private String getApkPath(Context mContext) {
		PackageManager manager = mContext.getPackageManager();
		String apkpath = "";
		try {
			PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
			apkpath = info.applicationInfo.sourceDir;
		} catch (PackageManager.NameNotFoundException e) {
			
		}
		return apkpath;
	}
	
	
	private String getApkMd5() {
		String apkPath = getApkPath(context);
		File apkfile = new File(apkPath);
		return LocationUtils.getFileMd5(apkfile);
	}
	
	/**
	 * The synchronous network lookup used by `locCapability` and `locateSync`. It always returns
	 * the shared `location`, with `sdkErrCode` set to the outcome. Unlike `UpdateThread.locate`, a
	 * successful system fix ends it at once. On failure it falls back to `locateAndCache`, which
	 * may use the database or GPS.
	 */
	private CmccLocation locateNormal() throws SAXException, ParserConfigurationException {
		if (! isParamValid()) {
        	location.setsdkErrCode(706);
        	return location;
        }
		LocationRequest locationInfo = getRequestInfo();
		if (GpsHelper.getInstance(context).isSystemLocationEnabled() && locationParam.getLocType().equals("1")) {
			CmccLocation systemloc = getSystemLocation();
			// `getSystemLocation` returns the shared `location` itself, so returning `location`
			// here returns the system fix.
			if (systemloc != null && systemloc.getsdkErrCode() == 100) {
	    		return location;
	    	}
		}
        int networkAccessType = 1;
        if (useFallbackLoc) {
            networkAccessType = LocationUtils.parseAccessType(ServerConfig.fallbackAccessType);
        } else {
	        String networktype = NetworkUtils.getNetworkType(context);
	        if (networktype == null) {
	        	location.setsdkErrCode(702);
	        	location.setPosType(1);
	        	return location;
	        }
	        if (networktype.equals("MOBILE")) {
	        	networkAccessType = NetworkUtils.getNetworkAccessType();
	        } else if (networktype.equals("WIFI")) {
	        	networkAccessType = 3;
	        } else {
	        	networkAccessType = -1;
	        }
        }
        if (networkAccessType == -2) {
        	location.setsdkErrCode(706);
        	location.setPosType(1);
    		return location;
    	}
    	if (networkAccessType == -1) {
    		location.setsdkErrCode(705);
    		location.setPosType(1);
    		return location;
    	}
        if (LocationUtils.isEmpty(LocationUtils.getSubscriberId(context))
        		&& locationInfo.getCellCount() == 0 && locationInfo.hasWifi() == false) {
        	location.setsdkErrCode(701);
        	location.setPosType(1);
        	return location;
        }
        String sessionId = LocationUtils.createSessionId(context, "S", locationParam.getServiceId(), 0);
        locationCache.setSessionId(sessionId);
        try {
        	buildPosRequest(locationInfo);
        } catch (NullPointerException nullError) {
        	location.setsdkErrCode(701);
        	return location;
        }
        int sdkCode = sendRequest(networkAccessType);
        if (sdkCode == 100 || sdkCode == 106 || sdkCode == 110) {
        	location.setsdkErrCode(sdkCode);
        	location.setPosType(1);
        	reportLocation(location);
            applyOffset();
            // The result is cached under the configured location type, not a fixed one.
            recordResult(locationParam.getLocType(), locationInfo, sdkCode);
            return location;
        }
        // Only 102 is recorded as a cache failure before the fallback. Other failure codes go
        // straight to `locateAndCache`, which may replace the coordinates while leaving the error
        // code set here.
        if (sdkCode == 102) {
        	updateStatus(locationInfo, sdkCode);
        }
        location.setsdkErrCode(sdkCode);
        locateAndCache(locationInfo);
        return location;
	}
	
	/**
	 * Each call creates a new daemon thread and replaces the stored reference. Daemon threads do
	 * not keep the process alive.
	 */
	private synchronized void startUpdateDb(String tag) {
        updateDbThread = new UpdateThread(tag);
        updateDbThread.setName("UpdateDb_LocMem");
        updateDbThread.setDaemon(true);
        updateDbThread.start();
    }
	
	private synchronized void startUpdateOnce(String tag) {
        updateOnceThread = new UpdateThread(tag);
        updateOnceThread.setName("UpdateOnce");
        updateOnceThread.setDaemon(true);
        updateOnceThread.start();
    }
	
	private void initDefaultParam() {
		setDefaultParam();
	}
	
	/**
	 * Replaces the whole parameter set with the default service id and type "1", carrying over
	 * only the offset flag. Since `start()` and `restart()` call this, any service id or type set
	 * earlier must be set again afterwards.
	 */
	private void setDefaultParam() {
		LocationParam param = new LocationParam();
		param.setServiceId("YOUR_SERVICE_ID");
		param.setLocType("1");
		if (locationParam != null) {
			param.setOffSet(locationParam.isOffSet());
		} 
		setLocationParam(param);
	}
	
	/**
	 * A null argument is ignored. The service id is written to the shared preferences each time.
	 */
	public void setLocationParam(LocationParam param) {
		if (param != null) {
			this.locationParam = param;
			if (prefs == null) {
				prefs = context.getSharedPreferences("CmccLocParamFile", Context.MODE_PRIVATE);
			}
			if (useFallbackLoc) {
				prefs.edit().putString("reserve", "apn=cmnet").commit();
			}
			prefs.edit().putString("serviceId", locationParam.getServiceId()).commit();
		}
	}
	
	/**
	 * Does nothing while already started. It starts LocationService, posts message 11, resets
	 * parameters to the defaults and opens the database.
	 */
	public synchronized void start() {
        if (!started) {
        	if (serviceIntent == null) {
        		serviceIntent = new Intent(context, LocationService.class);
        	}
        	context.startService(serviceIntent);
            Message msg = Message.obtain();
            msg.what = 11;
            handler.sendMessage(msg);
            started = true;
            setDefaultParam();
            locDb.openDatabase();
        }
    }
    
    /**
     * `clearThreads` only drops the thread references. `closeDb` releases the database helper and
     * clears the manager. `started` ends up false even if the instance was never started.
     */
    public synchronized void stop() {
        if (started) {
            Message msg = Message.obtain();
            msg.what = 12;
            handler.sendMessage(msg);
            if (serviceIntent == null) {
        		serviceIntent = new Intent(context, LocationService.class);
        	}
        	context.stopService(serviceIntent);
        	clearThreads();
        	closeDb();
        }
        started = false;
    }
    
    /**
     * Clearing `dbManager` makes the next `ensureInitialized` build a new manager.
     */
    private void closeDb() {
		if (locDb != null) {
			Log.e(TAG, "closeDB");
			locDb.releaseInstance();
		}
		if (dbManager != null) {
			dbManager = null;
		}
	}
	
	private void clearThreads() {
		if (updateDbThread != null) {
			updateDbThread = null;
		}
		if (updateOnceThread != null) {
			updateOnceThread = null;
		}
	}
	
	/**
	 * Fills the shared `dbRecord` with the current cell identity and the current time, then
	 * returns that same object. Every database lookup uses it as the key.
	 */
	private LocationRecord buildRecord(LocationRequest locationInfo) {
		dbRecord.setLac(locationInfo.getLac());
		dbRecord.setCellId(locationInfo.getCellId());
		dbRecord.setNetworkId(locationInfo.getNetworkId());
		dbRecord.setOperator(locationInfo.getOperator());
		dbRecord.setRadioType(locationInfo.getRadioType());
		dbRecord.setTime(Long.toString(LocationUtils.now()));
		return dbRecord;
	}
	
	/**
	 * True only when the manager exists, the database has a record for the current cell, that
	 * record is under 30 days old, and the cache holds the area code (type "2") or detail text
	 * (type "3") when those types are configured. On success it stores the found record in
	 * `lastRecord`.
	 */
	public synchronized boolean isDbEfficient() {
		boolean isEfficient = false;
		if (dbManager != null) {
			boolean isContains = dbManager.containsLocation(dbRecord);
			boolean isFresh = isRecordFresh(dbManager.findLocation(dbRecord));
			boolean isCodeVoid = isCodeMissing();
			boolean isDetailVoid = isDetailMissing();
			if (isContains && isFresh && !isDetailVoid && !isCodeVoid) {
                isEfficient = true;
                lastRecord = dbManager.findLocation(dbRecord);
            }
		}
		return isEfficient;
	}
	
	/**
	 * The record time is milliseconds stored as a decimal string. The age is compared in seconds
	 * against 2,592,000, which is 30 days. For example, a record 29 days old is 2,505,600 s old
	 * and counts as fresh. A null record is never fresh.
	 */
	private boolean isRecordFresh(LocationRecord rec) {
		boolean isFresh = false;
		if (rec != null) {
			long recordTime = Long.parseLong(rec.getTime());
			if (((LocationUtils.now() - recordTime) / 1000) < 2592000) {
				isFresh = true;
			}
		}
		return isFresh;
	}
	
	/**
	 * True when the cached point fix has nonzero coordinates and was updated less than 3000 ms
	 * ago. `locateByGps` uses it as its fallback when no GPS fix arrives.
	 */
	private boolean isLocationFresh() {
		if (locationCache.getPointLocation() != null && locationCache.getPointLocation().getLatitude() != 0 && locationCache.getPointLocation().getLongitude() != 0
				&& locationCache.getUpdateTime() != 0 && LocationUtils.now() - locationCache.getUpdateTime() < 3000L) {
			return true;
		} 
		return false;
	}
	
	/**
	 * True when the accepted database record is newer than the first `locCapability` call. In that
	 * case callers skip the background refresh.
	 */
	private boolean isDbStale() {
		long lastLocateTime = Long.parseLong(lastRecord.getTime());
		if (lastCheckTime != 0 && lastCheckTime < lastLocateTime) {
			return true;
		}
		return false;
	}
	
	/**
	 * Copies the cached entry for the configured type into `location` with code 100. Area fields
	 * are copied for types "2" and "3", and the detail text for "3" only.
	 */
	private void copyCachedLocation() {
		CmccLocation cl = getCachedLocation();
    	location.setsdkErrCode(100);
    	location.setPosType(1);
    	location.setLatitude(cl.getLatitude());
    	location.setLongitude(cl.getLongitude());
    	location.setErrRange(cl.getErrRange());
    	if (locationParam.getLocType().equals("2")) {
	    	location.setCode(cl.getCode());
	    	location.setCountrySubdivision(cl.getCountrySubdivision());
	    	location.setMunicipality(cl.getMunicipality());
	    	location.setMunicipalitySubdivision(cl.getMunicipalitySubdivision());
    	} else if (locationParam.getLocType().equals("3")) {
    		location.setCode(cl.getCode());
	    	location.setCountrySubdivision(cl.getCountrySubdivision());
	    	location.setMunicipality(cl.getMunicipality());
	    	location.setMunicipalitySubdivision(cl.getMunicipalitySubdivision());
	    	location.setDetail(cl.getDetail());
    	}
	}
	
	/**
	 * Reports missing detail only when the configured type is "3". For other types it always
	 * returns false.
	 */
	private boolean isDetailMissing() {
		boolean ok = false;
		if (locationParam.getLocType().equalsIgnoreCase("3")) {
			if (locationCache.getDetailLocation() == null) {
				ok = true;
			} else if (locationCache.getDetailLocation().getDetail() == null) {
				ok = true;
			} else if (LocationUtils.isEmpty(locationCache.getDetailLocation().getDetail())) {
				ok = true;
			}
		}
		return ok;
	}
	
	/**
	 * Reports a missing area code only when the configured type is "2".
	 */
	private boolean isCodeMissing() {
		boolean ok = false;
		if (locationParam.getLocType().equalsIgnoreCase("2")) {
			if (locationCache.getAreaLocation() == null) {
				ok = true;
			} else if (locationCache.getAreaLocation().getCode() == null) {
				ok = true;
			} else if (LocationUtils.isEmpty(locationCache.getAreaLocation().getCode())) {
				ok = true;
			}
		}
		return ok;
	}
	
	/**
	 * A GPS fix gets position type 2 and error range 500, and sets `errorCode`, not `sdkErrCode`.
	 * Without a fix, a cached point fix under 3 s old is copied. Otherwise only the position type
	 * changes and the other fields keep their earlier values. GPS is stopped on every path.
	 */
	private CmccLocation locateByGps(LocationRequest locationInfo) {
		GpsHelper.getInstance(context).startGps();
        Location gpsLocation = GpsHelper.getInstance(context).getGpsLocation();
        if (gpsLocation != null) {
        	location.setLongitude(gpsLocation.getLongitude());
        	location.setLatitude(gpsLocation.getLatitude());
        	location.setErrRange(500.0);
        	location.setErrorCode(100);
        	location.setPosType(2);
        	reportLocation(location);
            applyOffset();
            recordResult(locationParam.getLocType(), locationInfo, location.getErrorCode());
        } else if (isLocationFresh()) {
			copyCachedLocation();
		} else {
			location.setPosType(1);
		}
        GpsHelper.getInstance(context).stopGps();
        return location;
	}
	
	/**
	 * A null record gives null. Otherwise the record's coordinates and error range are written
	 * into the shared `location` with code 100.
	 */
	private CmccLocation toLocation(LocationRecord record) {
		if (record == null) {
            return null;
        } else {
        	location.setsdkErrCode(100);
        	location.setPosType(1);
        	location.setErrRange(500.0);
        	location.setLatitude(record.getLatitude());
        	location.setLongitude(record.getLongitude());
        	location.setErrRange(record.getErrRange());
            return location;
        }
	}
	
	/**
	 * The main public entry point. Order of steps: record the first-call time, take a snapshot and
	 * database key, then try a system fix for type "1". After that, reuse the cached success when
	 * the network still matches. After a failure, when the snapshot matches the one kept in the
	 * cache, skip the network and go to `locateAndCache`. Otherwise run `locateNormal`. At the
	 * end, `errorCode` is 100 when the SDK code is 100 or coordinates are present. For example, a
	 * 704 timeout followed by a database hit still yields 100.
	 */
	public synchronized CmccLocation locCapability() throws SAXException, ParserConfigurationException {
		if (firstCall) {
			lastCheckTime = LocationUtils.now();
			firstCall = false;
		}
		ensureInitialized();
		LocationRequest locationInfo = getRequestInfo();
    	buildRecord(locationInfo);
		if (GpsHelper.getInstance(context).isSystemLocationEnabled() && locationParam.getLocType().equals("1")) {
			CmccLocation systemloc = getSystemLocation();
			if (systemloc != null && systemloc.getErrorCode() == 100) {
				location = systemloc;
				recordResult(locationParam.getLocType(), locationInfo, systemloc.getErrorCode());
				location.setErrorCode(100);
	    		return location;
	    	}
		}
    	// When Wi‑Fi must be used but is off, the ShutdownTimer singleton is started before the
    	// lookup continues.
    	if (locationParam.getForceUseWifi() && !LocationUtils.isWifiEnabled(context)) {
			ShutdownTimer timer = ShutdownTimer.getInstance(context);
			timer.start();
		}
    	if (locationCache.isSuccess() && checkCache(locationParam.getLocType(), locationInfo)) {
    		copyCachedLocation();
    	} else if (!locationCache.isSuccess() && canUseCache(locationInfo)) {
    		locateAndCache(locationInfo);
    	} else {
    		locateNormal();
    	}
    	if (location.getsdkErrCode() == 100) {
			location.setErrorCode(100);
		} else {
			if (location.getLatitude() != 0 && location.getLongitude() != 0) {
				location.setErrorCode(100);
			} else {
				location.setErrorCode(location.getsdkErrCode());
			}
		}
    	return location;
	}
	
	/**
	 * GPS is tried only when the database has no usable record. With a usable record, the stored
	 * position is returned, offset, and given the cached `dec` value, and a background refresh
	 * starts unless the record is newer than the first call. When neither source applies,
	 * `location` is left unchanged.
	 */
	private void locateAndCache(LocationRequest locationInfo) throws SAXException, ParserConfigurationException {
		if (!isDbEfficient() && GpsHelper.getInstance(context).isGpsAvailable()) {
    		locateByGps(locationInfo);
    	} else if (isDbEfficient()) {
            LocationRecord record = dbManager.findLocation(dbRecord);
            location = toLocation(record);
            applyOffset();
            CmccLocation cl = getCachedLocation();
            location.setDec(cl.getDec());
            if (!isDbStale()) {
                startDbUpdate();
            }
		}
	}

	/**
	 * Like `locateAndCache`, but it falls back to a full network lookup instead of GPS.
	 */
	private void locateSync() throws SAXException, ParserConfigurationException {
		if (!isDbEfficient()) {
			location = locateNormal();
		} else {
			LocationRecord record = dbManager.findLocation(dbRecord);
            location = toLocation(record);
            applyOffset();
            CmccLocation cl = getCachedLocation();
            location.setDec(cl.getDec());
            if (!isDbStale()) {
    			startDbUpdate();
    		}
		}
	}
	
	/**
	 * Refreshes the database key from a new snapshot before starting the background lookup, so the
	 * thread works with current cell data.
	 */
	private void startDbUpdate() {
		ensureInitialized();
		buildRecord(getRequestInfo());
        startUpdateOnce("updateForNew");
	}
	
	/**
	 * Not synchronized. It starts a background database refresh when the cached point result no
	 * longer matches the current network, or when the database has no usable record for the
	 * current cell.
	 */
	public void updateInBg() throws SAXException, ParserConfigurationException {
		ensureInitialized();
		LocationRequest locationInfo = getRequestInfo();
    	buildRecord(locationInfo);
		if (!isCacheValid("1", getRequestInfo()) || !isDbEfficient()) {
			startUpdateDb("plugin");
		}
	}
	
	/**
	 * Returns false when the cached entry for the type is complete: nonzero coordinates, plus a
	 * code for type "2" or detail text for type "3". It returns true otherwise, including for any
	 * other type value.
	 */
	private boolean hasLocation(String locType) {
		CmccLocation l = new CmccLocation();
    	if (locType.equals("1")) {
    		l = locationCache.getPointLocation();
	    	if(l.getLatitude() != 0 && l.getLongitude() != 0) {
	    		return false;
	    	}
    	} else if (locType.equals("2")) {
    		l = locationCache.getAreaLocation();
    		if (l.getLatitude() != 0 && l.getLongitude() != 0 && !LocationUtils.isEmpty(l.getCode())) {
	    		return false;
	    	}
    	} else if (locType.equals("3")) {
    		l = locationCache.getDetailLocation();
    		if (l.getLatitude() != 0 && l.getLongitude() != 0 && !LocationUtils.isEmpty(l.getDetail())) {
	    		return false;
	    	}
    	} 
    	return true;
	}
	
	
	/**
	 * On GSM a cell match is enough. On CDMA both the CDMA cell and the scan time must match. On
	 * any other network, a Wi‑Fi list match counts only when Wi‑Fi is connected or scanning is
	 * available.
	 */
	private boolean isCacheValid(String locType, LocationRequest locationInfo) {
		boolean ok = false;
		if (hasLocation(locType)) {
    		return false;
    	}
		if (LocationUtils.isGsmNetwork(context)) {
			if (LocationUtils.isCellMatched(locationCache, locationInfo)) {
				ok = true;
			}
		} else if (LocationUtils.isCdmaNetwork(context)) {
			if (LocationUtils.isCdmaCellMatched(locationCache, locationInfo) && LocationUtils.isTimeMatched(locationInfo.getScanTime(), locationCache.getScanTime())) {
				ok = true;
			}
		} else if (LocationUtils.isWifiConnected(context) || LocationUtils.isWifiScanAvailable(context)) {
			if (LocationUtils.isWifiListMatched(locationInfo.getWifiList(), locationCache.getWifiList())) {
				ok = true;
			} 
		}
		return ok;
	}
	
	
	/**
	 * Converts the current contents of `location` when the offset flag is set, so it is called
	 * after each fix is written and before the fix is cached.
	 */
	private void applyOffset() {
		if (locationParam.isOffSet()) {
			Coordinate offSet = CoordinateConverter.toOffsetCoordinate(location.getLatitude(), location.getLongitude());
			location.setLatitude(offSet.getLatitude());
			location.setLongitude(offSet.getLongitude());
		}
	}
	
	/**
	 * Type "3" reads the detail entry and "2" the area entry. Any other type reads the GPS entry
	 * when the cache's position type is 0, and the point entry otherwise.
	 */
	private CmccLocation getCachedLocation() {
		CmccLocation l = new CmccLocation();
		if(locationParam.getLocType().equals("3")) {
			l = locationCache.getDetailLocation();
		} else if (locationParam.getLocType().equals("2")) {
			l = locationCache.getAreaLocation();
		} else {
			if (locationCache.getPosType() == 0) {
				l = locationCache.getGpsLocation();
			} else {
				l = locationCache.getPointLocation();
			}
		}
		return l;
	}
	
	/**
	 * Saves to the database only while started and not paused. The cell identity comes from the
	 * request stored in the cache, not the current snapshot, and the error range comes from the
	 * cached point fix.
	 */
	private synchronized void reportLocation(CmccLocation location) {
		if (!paused && started) {
			LocationRecord rec = new LocationRecord();
			rec.setLac(locationCache.getRequest().getLac());
			rec.setCellId(locationCache.getRequest().getCellId());
			rec.setNetworkId(locationCache.getRequest().getNetworkId());
			rec.setTime(Long.toString(LocationUtils.now()));
			rec.setOperator(LocationUtils.getOperator(context));
			rec.setRadioType(LocationUtils.getRadioType(context));
			rec.setLatitude(location.getLatitude());
			rec.setLongitude(location.getLongitude());
			rec.setErrRange(locationCache.getPointLocation().getErrRange());
			dbManager.saveLocation(rec);
		}
	}
	
	/**
	 * The offset is applied to the platform Location before copying, so callers must not call
	 * `applyOffset` again. A fix is written with position type 0, error range 10 and code 100.
	 * With no last known location it returns null and leaves `location` unchanged.
	 */
	private CmccLocation getSystemLocation() {
		Location location_sys = GpsHelper.getInstance(context).getLastKnownLocation();
		if (location_sys != null) {
			if(locationParam.isOffSet()) {
				Coordinate offSet = CoordinateConverter.toOffsetCoordinate(location_sys.getLatitude(), location_sys.getLongitude());
				location_sys.setLatitude(offSet.getLatitude());
				location_sys.setLongitude(offSet.getLongitude());
			}
			location.setPosType(0);
			location.setLongitude(location_sys.getLongitude());
			location.setLatitude(location_sys.getLatitude());
			location.setErrRange(10.0);
			location.setsdkErrCode(100);
		} else {
			return null;
		}
		return location;
	}
	
	/**
	 * Records the failure code and the cell, Wi‑Fi and time snapshot of the failed attempt, and
	 * marks the cache unsuccessful. `locCapability` then consults this state through
	 * `canUseCache`.
	 */
	private void updateStatus(LocationRequest locationInfo, int sdkCode) {
        locationCache.setErrorCode(sdkCode);
        locationCache.updateFailedCellInfo(locationInfo);
        locationCache.updateFailedWifiInfo(locationInfo);
        locationCache.updateFailedTime(locationInfo);
        locationCache.setSuccess(false);
    }
	
	/**
	 * Listeners are stopped and thread references dropped only on a started, unpaused instance.
	 * The flag and the preference are set in every case.
	 */
	public void pause() {
		if (started && !paused) {
			Message msg = Message.obtain();
			msg.what = 12;
			handler.sendMessage(msg);
			clearThreads();
		}
		paused = true;
		prefs.edit().putBoolean("isPause", true).commit();
	}
	
	/**
	 * Resumes the listeners and resets parameters to the defaults, but only on a started, paused
	 * instance.
	 */
	public void restart() {
		if (started && paused) {
			Message msg = Message.obtain();
			msg.what = 11;
			handler.sendMessage(msg);
			setDefaultParam();
		}
		paused = false;
		prefs.edit().putBoolean("isPause", false).commit();
	}
	
	/**
	 * Joins the area names, street, intersecting street and POI with `appendPart`. The
	 * municipality is skipped when either name is empty or it equals the country subdivision,
	 * ignoring case. For example, "A" and "a" add only one name. An empty result is stored as an
	 * empty string.
	 */
	private void buildDetail() {
		StringBuffer buffer = new StringBuffer();
        LocationUtils.appendPart(buffer, location.getCountrySubdivision());
        if (!LocationUtils.isEmpty(location.getCountrySubdivision())
				&& !LocationUtils.isEmpty(location.getMunicipality())
				&& !location.getCountrySubdivision().equalsIgnoreCase(location.getMunicipality())) {
        	LocationUtils.appendPart(buffer, location.getMunicipality());
        }
        LocationUtils.appendPart(buffer, location.getMunicipalitySubdivision());
        LocationUtils.appendPart(buffer, location.getStreet());
        LocationUtils.appendPart(buffer, location.getIntersectingStreet());
        LocationUtils.appendPart(buffer, location.getPOI());
        if(LocationUtils.isEmpty(buffer.toString())){
        	location.setDetail("");
        } else {
        	location.setDetail(buffer.toString());
        }
	}
	
	/**
	 * Rebuilds `requestBuffer` under the lock, so `sendRequest` never sees a half-built request.
	 * Location type "1" becomes Point, "2" Area and "3" Detail. Any other value adds no type
	 * element.
	 */
	private void buildPosRequest(LocationRequest locationInfo) throws SAXException, ParserConfigurationException {
		synchronized (this) {
			if (requestBuffer != null) {
				requestBuffer.delete(0, requestBuffer.length());
			}
			UploadMessage uploadMessage = new UploadMessage();
	        //业务核心信息
	        uploadMessage.createRoot("PosReq_FC");
	        uploadMessage.addVersion("5.0.0", uploadMessage.getRoot());
	        uploadMessage.addServiceId(locationParam.getServiceId(), uploadMessage.getRoot());
	        uploadMessage.addRequestTime(LocationUtils.getRequestTime(), uploadMessage.getRoot());
	        uploadMessage.addDeviceInfo(uploadMessage.getRoot(), context);
	        uploadMessage.addRequestInfo(uploadMessage.getRoot(), context, locationInfo);
	        uploadMessage.addNetworkInfo(uploadMessage.getRoot(), context);
	        uploadMessage.addCellInfo(uploadMessage.getRoot(), locationInfo.getCellInfo());
	        uploadMessage.addWifiInfo(uploadMessage.getRoot(), locationInfo.getWifiInfo());
			//定位相关参数
	        if ("1".equals(locationParam.getLocType())) {
	        	uploadMessage.addLocType("Point", uploadMessage.getRoot());
	        } else if ("2".equals(locationParam.getLocType())) {
	        	uploadMessage.addLocType("Area", uploadMessage.getRoot());
	        } else if ("3".equals(locationParam.getLocType())) {
	        	uploadMessage.addLocType("Detail", uploadMessage.getRoot());
	        }
	        requestBuffer = uploadMessage.build();
		}
	}
	
	/**
	 * Returns 707 when signing returns null or any exception is thrown, and stores the exception
	 * text in `stateStore`. The ENV_LANXUN environment posts the request text as it is. Other
	 * environments post the signed output.
	 */
	private synchronized int sendRequest(int networkAccessType) {
		int sdkCode = 707;
		try {
			String urlData = new String(requestBuffer);
			if (ServerConfig.currentEnv == ServerConfig.Environment.ENV_LANXUN) {
				sdkCode = postRequest(networkAccessType, urlData, "UTF-8");
			} else {
				byte[] data = urlData.getBytes("UTF-8");
				String md5Data = LocationUtils.signData(data, signKey);
				if (md5Data != null) {
					sdkCode = postRequest(networkAccessType, md5Data, "UTF-8");
				}
			}
		} catch (Exception e) {
			stateStore.setExceptionInfo(e.toString());
		}
		return sdkCode;
	}
	
	/*
	 * 定位失败错误代码：
	 * 709：正常响应，但返回错误码
	 * 708：协议异常
	 * 703：IO异常
	 * 704：SocketTimeout超时
	 * 710：其他异常
	 * */
	private int postRequest(int networkAccessType, String urlData, String encode) {
		int sdkCode = 705;// 连接失败
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = null;

		byte[] md5Buffer = urlData.getBytes();
		try {
			switch (networkAccessType) {
			// Types 1 and 3 post directly. Type 2 posts through one of two proxies, chosen by
			// which proxy check in NetworkUtils passes, and returns 705 when neither passes. Any
			// other type also returns 705.
			case 1:
				httpPost = new HttpPost(ServerConfig.serverUrl);
				break;
			case 2:
				if (NetworkUtils.isWapProxy172()) {
					httpPost = new HttpPost(ServerConfig.serverUrl);
			        HttpHost proxy;
			        proxy = new HttpHost(ServerConfig.firstProxyHost, Integer.parseInt(ServerConfig.firstProxyPort));
			        httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
				} else if (NetworkUtils.isWapProxy200()) {
					httpPost = new HttpPost(ServerConfig.serverUrl);
			        HttpHost proxy;
                    proxy = new HttpHost(ServerConfig.secondProxyHost, Integer.parseInt(ServerConfig.secondProxyPort));
			        httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
				} else {
					return sdkCode;
				}
				break;
			case 3:
				httpPost = new HttpPost(ServerConfig.serverUrl);
				break;
			default:
				return sdkCode;
			}
			// Connect and read timeouts both come from `ServerConfig.timeout`. A timeout raises
			// SocketTimeoutException, which is mapped to 704.
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), ServerConfig.timeout);
			HttpConnectionParams.setSoTimeout(httpClient.getParams(), ServerConfig.timeout);
			httpPost.setHeader("x-lcop-user-agent", "YOUR_LCOP_USER_AGENT");
			httpPost.setEntity(new ByteArrayEntity(md5Buffer));
			HttpResponse response = httpClient.execute(httpPost);
			// A non-200 HTTP status is returned as the code itself. On 200 the "head-errcode"
			// header replaces it. A missing header throws NullPointerException, which ends as 710.
			sdkCode = response.getStatusLine().getStatusCode();
			if (sdkCode == HttpStatus.SC_OK) {
				String errCode = response.getFirstHeader("head-errcode").getValue();
				sdkCode = Integer.parseInt(errCode);
				if (LocationUtils.isSuccessCode(errCode)) {
					String body = EntityUtils.toString(response.getEntity());
					Hashtable postHash = LocationUtils.decodeResponse(body, "YOUR_SIGN_KEY");
					// Even when the header reports success, an "errorCode" of "1" in the decoded
					// body turns the result into 709. Only "0" lets `parseResponse` fill
					// `location`.
					if (((String) postHash.get("errorCode")).equals("1")) {
						sdkCode = 709;
						return sdkCode;
					}
					if (((String) postHash.get("errorCode")).equals("0")) {
						parseResponse((String) postHash.get("body"));
					}
				}
			}
		} catch (ClientProtocolException e) {
			sdkCode = 708;
		} catch (SocketTimeoutException e) {
			sdkCode = 704;
		} catch (IOException e) {
			sdkCode = 703;
		} catch (Exception e) {
			sdkCode = 710;
		} finally {
			// Each call uses a new client, and its connection manager is shut down on every exit
			// path, including the early returns.
			httpClient.getConnectionManager().shutdown();
		}
		return sdkCode;
	}
	
	/**
	 * Does nothing unless the response parses and carries a success code. Point, Area and Detail
	 * each fill progressively more fields. Detail then builds the combined detail text. Number
	 * parse failures propagate and become 710 in `postRequest`.
	 */
	private void parseResponse(String body) throws Exception {
		LocationResponse responseMsg = null;
		responseMsg = LocationUtils.parseLocationResponse(LocationUtils.decodeBody(body));
		if (responseMsg != null && LocationUtils.isSuccessCode(responseMsg.getErrorCode())) {
			String requestType = responseMsg.getResultType();
			if (requestType.equals("Point")) {
				location.setsdkErrCode(Integer.parseInt(responseMsg.getErrorCode()));
				location.setLatitude(Double.parseDouble(responseMsg.getLatitude()));
				location.setLongitude(Double.parseDouble(responseMsg.getLongitude()));
				location.setErrRange(Double.parseDouble(responseMsg.getErrRange()));
				location.setDec(responseMsg.getDec());
			} else if (requestType.equals("Area")) {
				location.setsdkErrCode(Integer.parseInt(responseMsg.getErrorCode()));
				location.setLatitude(Double.parseDouble(responseMsg.getLatitude()));
				location.setLongitude(Double.parseDouble(responseMsg.getLongitude()));
				location.setErrRange(Double.parseDouble(responseMsg.getErrRange()));
				location.setCode(responseMsg.getCode());
				location.setCountrySubdivision(responseMsg.getCountrySubdivision());
				location.setMunicipality(responseMsg.getMunicipality());
				location.setMunicipalitySubdivision(responseMsg.getMunicipalitySubdivision());
				location.setDec(responseMsg.getDec());
			} else if (requestType.equals("Detail")) {
				location.setsdkErrCode(Integer.parseInt(responseMsg.getErrorCode()));
				location.setLatitude(Double.parseDouble(responseMsg.getLatitude()));
				location.setLongitude(Double.parseDouble(responseMsg.getLongitude()));
				location.setErrRange(Double.parseDouble(responseMsg.getErrRange()));
				location.setCode(responseMsg.getCode());
				location.setCountrySubdivision(responseMsg.getCountrySubdivision());
				location.setMunicipality(responseMsg.getMunicipality());
				location.setMunicipalitySubdivision(responseMsg.getMunicipalitySubdivision());
				location.setStreet(responseMsg.getStreet());
				location.setIntersectingStreet(responseMsg.getIntersectingStreet());
				location.setPOI(responseMsg.getPoi());
				location.setDec(responseMsg.getDec());
				buildDetail();
			}
		}
	}
	
	/**
	 * Each of these helpers appends "Key:" and a value to `requestBuffer`, ending with CRLF.
	 */
	private void appendServiceId(String serviceId) {
		requestBuffer.append("ServiceId:");
		requestBuffer.append(serviceId);
		requestBuffer.append(lineSeparator);
	}
	
	private void appendPrecision() {
		requestBuffer.append("Precision:");
		requestBuffer.append(lineSeparator);
	}
	
	private void appendLocType(String locType) {
		requestBuffer.append("LocType:");
		requestBuffer.append(locType);
		requestBuffer.append(lineSeparator);
	}
	
	private void appendServiceType(String serviceType) {
		requestBuffer.append("ServiceType:");
		requestBuffer.append(serviceType);
		requestBuffer.append(lineSeparator);
	}
	
	private void appendMd5(String value) {
		requestBuffer.append("MD5:");
		requestBuffer.append(value);
		requestBuffer.append(lineSeparator);
	}
	
	/**
	 * Writes the "Reserve:" label, then the value followed by "|" only when the value is
	 * non-empty. No line break is added.
	 */
	private void appendReserve(String reserve) {
		requestBuffer.append("Reserve:");
		if (!LocationUtils.isEmpty(reserve)) {
			requestBuffer.append(reserve);
			requestBuffer.append(fieldSeparator);
		}
	}
	
	/**
	 * Appends one "key=value|" pair.
	 */
	private void appendField(String value, String data) {
		requestBuffer.append(value);
		requestBuffer.append(keyValueSeparator);
		requestBuffer.append(data);
		requestBuffer.append(fieldSeparator);
	}
	
	/**
	 * Instance field initializers run before the constructor body, so these separators are set
	 * before any helper can use them, even though they are declared below.
	 */
	private String lineSeparator = "\r\n";
	private String fieldSeparator = "|";
	private String keyValueSeparator = "=";
	
	/**
	 * Stores a copy of `location`, so later writes to the shared object do not change the cached
	 * result. A fix with position type 0 is stored under "gps" with a timestamp, which feeds the
	 * 30 s GPS window in `checkCache`. Any other fix is stored under the given type. Detail text
	 * is kept only for type "3". The cell, Wi‑Fi and time snapshot is then updated to match.
	 */
	private void recordResult(String locType, LocationRequest locationInfo, int sdkCode) {
        locationCache.setHasResult(true);
        locationCache.setSuccess(true);
        locationCache.setErrorCode(sdkCode);
        locationCache.setLocType(locationParam.getLocType());
        locationCache.setPosType(location.getPosType());
        CmccLocation loc = new CmccLocation();
        loc.setPosType(location.getPosType());
        loc.setLatitude(location.getLatitude());
        loc.setLongitude(location.getLongitude());
        loc.setErrRange(location.getErrRange());
        loc.setCode(location.getCode());
        loc.setCountrySubdivision(location.getCountrySubdivision());
        loc.setMunicipality(location.getMunicipality());
        loc.setMunicipalitySubdivision(location.getMunicipalitySubdivision());
        loc.setDec(location.getDec());
        if (locType.equalsIgnoreCase("3")) {
        	loc.setDetail(location.getDetail());
        }
        if (loc.getPosType() == 0) {
        	locationCache.setGpsTime(LocationUtils.now());
            locationCache.putLocation("gps", loc);
        } else {
            locationCache.putLocation(locType, loc);
        }
        locationCache.updateCellInfo(locationInfo);
        locationCache.updateWifiInfo(locationInfo);
        locationCache.updateTime(locationInfo);
	}

	/**
	 * Requires a non-empty service id of at most 40 characters, using only letters, digits and
	 * underscores, and a location type of "1", "2" or "3". For example, "svc_01" passes and
	 * "svc-01" fails.
	 */
	private boolean isParamValid() {
		boolean isValid = false;
		if (locationParam != null
				&& !LocationUtils.isEmpty(locationParam.getServiceId())
				&& locationParam.getServiceId().length() <= 40
				&& locationParam.getServiceId().matches("[0-9a-zA-Z_]+")
				&& !LocationUtils.isEmpty(locationParam.getLocType())
				&& (locationParam.getLocType().equals("1") || locationParam
						.getLocType().equals("2") || locationParam.getLocType()
						.equals("3"))) {
			isValid = true;
		}
		return isValid;
	}
}
