/*
 * Tracks app sessions from Activity lifecycle callbacks and reports them through the SessionTime
 * singleton. A count of started activities marks moves to background and foreground, skipping
 * configuration restarts, and a resume more than 30 seconds after the last pause closes the old
 * session and opens a new one. Each pause saves start time, pause time and traffic to the
 * "sessionTime" preferences, so a session ended by the process being killed can be reported on a
 * later resume. onActivityCreated must run first, since it assigns sessionTime and
 * sessionPreferences, which the other callbacks use.
 */
package com.nordetra.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;

import com.valrerex.analitics.bean.BufferSessionData;
import com.valrerex.analitics.bean.ClientData;
import com.valrerex.analitics.bean.SessionData;
import com.valrerex.analitics.bean.SessionEndBean;
import com.valrerex.analitics.bean.SessionStartBean;
import com.valrerex.analitics.bean.TrafficBean;
import com.valrerex.analitics.core.Logcat;
import com.valrerex.analitics.core.SessionTime;
import com.valrerex.analitics.util.SdkUtil;
import com.valrerex.analitics.util.TrafficUtil;
import com.valrerex.appframework.MGRuntimeInfoHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK<br>
 * 监听Activity生命周期，做session数据的收集<br>
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)

public class MySdkActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

	/**
	 * Set in onActivityStopped and read by the next onActivityStarted, so a configuration restart
	 * counts neither as leaving nor as returning.
	 */
	private boolean changingConfigurations;
	/**
	 * Started but not yet stopped activities: 1 after a start means the app came forward, 0 after
	 * a stop means it left.
	 */
	private int startedActivityCount;
	/**
	 * True only until the first pause this instance sees; a resume that finds it true starts a
	 * session as a cold start.
	 */
	private boolean isNewSession = true;
	private boolean sessionStarted = true;
	/**
	 * Zero until the first pause, so the test resumeTimestamp - pauseTimestamp != resumeTimestamp
	 * passes only after some pause has happened.
	 */
	private long pauseTimestamp;
	private long resumeTimestamp;
	private SessionTime sessionTime;
	SharedPreferences sessionPreferences;

	/**
	 * resume后处理app session时间记录。
	 */
	@Override
	public void onActivityResumed(Activity activity) {
		try {
			Logcat.loge_1(activity.getClass().getSimpleName() + "-->onActivityResumed");
				SessionData sessionData = SessionData.getInstance();
				resumeTimestamp = System.currentTimeMillis();
				if (isNewSession) {
					// 冷启动，采集session数据
					sessionData.setStartTime(resumeTimestamp + "");
					// If sessionTime is null the trace is printed, the sdkUploadJson call below
					// then throws, and the outer catch skips the rest of this method.
					if(sessionTime != null){
						//添加 重进session
						sessionTime.addSessionStart(new SessionStartBean("startTs", resumeTimestamp + ""));
						sessionTime.addSessionTraffic();
					} else{
						try {
							throw new Exception("SDK's SessionTime maybe not inited!");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					Logcat.loge_1("session  " + isNewSession + " --- " + SessionData.getInstance().toString());
					sessionTime.sdkUploadJson();
				} else if (!isNewSession && (resumeTimestamp - pauseTimestamp) > 30 * 1000
						&& resumeTimestamp - pauseTimestamp != resumeTimestamp) {
					// 用户在超过设定的时间间隔后重新回到 app
					sessionData.setEndTime(pauseTimestamp + "");
					// The old session ends at the pause, not at this resume: start 100000, pause
					// 200000 and resume 240000 give a 40000 ms gap, over the 30000 limit, and a
					// duration of 100000.
					sessionData.setDuration((Long.parseLong(sessionData.getEndTime()) - Long.parseLong(sessionData
							.getStartTime())) + "");
					BufferSessionData runTimeDuration = buildSessionData(activity,
							Long.parseLong(sessionData.getStartTime()), Long.parseLong(sessionData.getEndTime()));
					Logcat.loge_1("runTimeDuration come from normal");
					if (sessionTime != null) {
						sessionTime.addSessionTraffic();
						sessionTime.getSessionTraffic(SdkUtil.sessionlist);
						SessionEndBean sessionEndBean = new SessionEndBean(runTimeDuration.getEndTime(),
								runTimeDuration.getDuration());
						sessionEndBean.put("trafficUse", String.valueOf(SdkUtil.sessionTraffic));
						sessionTime.addSessionEnd(sessionEndBean);
						// Writing lastEndTime equal to the saved endTime tells the kill check
						// below that this session has already been reported.
						sessionPreferences.edit().putLong("lastEndTime", Long.parseLong(sessionData.getEndTime())).commit();
						SdkUtil.sessionlist.clear();
						SdkUtil.sessionTraffic = 0;
					} else {
						throw new Exception("SDK's SessionTime maybe not inited!");
					}
					sessionTime.addSessionTraffic();
					// 1、初始化上一次的session；2、生成新的session数据；3、生成新的startTime数据。4、保存上报数据
					// 注意顺序
					sessionData.init();
					Logcat.loge_1("session" + isNewSession + sessionData.toString());
					Logcat.loge_1("session" + isNewSession + resumeTimestamp);
					sessionData.setStartTime(resumeTimestamp + "");
					sessionTime.addSessionStart(new SessionStartBean("startTs", resumeTimestamp + ""));
					sessionTime.addSessionTraffic();
					SdkUtil.lastTraffic = TrafficUtil.getCurrentTraffic();
					sessionTime.sdkUploadJson();
				}
				
				//app在后台被杀死时sdk无法检测到，所以在本次重新打开进行activity_resume时候检测上次session时长并存储。
				long killTime = sessionPreferences.getLong("startTime", 0);
				long lastLogTime = sessionPreferences.getLong("endTime", 0);
				long lastEndTime = sessionPreferences.getLong("lastEndTime", 0);
				
				long lastSessionTraffic = sessionPreferences.getLong("lastSessionTraffic", 0);
				// Runs only when both saved times exist, lastEndTime differs from endTime (the
				// 30-second branch did not close that session), and this is the first resume or
				// the pause-minus-resume gap exceeds 30 seconds.
				if (killTime != 0 && lastLogTime != 0 && (((pauseTimestamp - resumeTimestamp) > 30 * 1000) || isNewSession) && lastEndTime != lastLogTime) {
					BufferSessionData killTimeRuntime = buildSessionData(activity, killTime, lastLogTime);
					Logcat.loge_1("runTimeDuration come from killProcess  " + killTimeRuntime.toString());
					// Sessions under 500 ms are dropped: a saved start of 1000 and end of 1400
					// give 400, so nothing is reported.
					if (Long.parseLong(killTimeRuntime.getDuration()) >= 500) {
						sessionTime.addRuntimeData(killTimeRuntime);
						SessionEndBean sessionEndBean = new SessionEndBean(killTimeRuntime.getEndTime(),
								killTimeRuntime.getDuration());
						sessionEndBean.put("trafficUse", String.valueOf(lastSessionTraffic));
						sessionTime.addSessionEnd(sessionEndBean);
						sessionTime.sdkUploadJson();
					}
				}
				
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 由开始、结束时间组装BufferSessionData对象。
	 */

	private static BufferSessionData buildSessionData(Context context, long beginTime, long endTime) {
		// If getPackageInfo throws, the start, end and duration setters after it are skipped and
		// those fields stay unset in the returned object.
		BufferSessionData runTimeDuration = new BufferSessionData();
		try {
			runTimeDuration.setApppkg(context.getPackageName());
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			runTimeDuration.setAppVersion(packageInfo.versionName);
			runTimeDuration.setStartTime(String.valueOf(beginTime));
			runTimeDuration.setEndTime(String.valueOf(endTime));
			runTimeDuration.setDuration(String.valueOf((endTime - beginTime)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return runTimeDuration;
	}

	/**
	 * 两次进入应用的间隔大于等于3s，回退计数+1.
	 * 
	 * @param activity
	 *            在onActivityStarted，进入新session时调用。
	 */
	private static void updateBackState(Activity activity) {
		try {
			SharedPreferences backPreferences = getBackPreferences(activity);
			long back_stime = backPreferences.getLong("back_stime", 0);

			SessionTime sessionTime = SessionTime.getInstance(activity);
			// isBTB becomes "n" on each return to the foreground; recordBackground sets it back to
			// "y".
			sessionTime.updateClient(new ClientData("isBTB", "n"));
			// back_stime comes from recordBackground and defaults to 0, so the first return always
			// counts; backgrounded at 10000 and started at 12000 gives 2000 < 3000, so backCount
			// is not set.
			if (System.currentTimeMillis() - back_stime >= 3000) {
				if (sessionTime != null) {
					sessionTime.updateClient(new ClientData("backCount", "1"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/***
	 * 保存退到后台时间的SharedPreferences
	 */
	private static SharedPreferences getBackPreferences(Activity activity) {
		SharedPreferences preferences = activity.getSharedPreferences("appBack", Context.MODE_PRIVATE);
		return preferences;
	}

	/**
	 * 记录应用退到后台的时间，并上报数据。
	 * 
	 * @param activity
	 */

	private void recordBackground(Activity activity) {
		try {
			SharedPreferences backPreferences = getBackPreferences(activity);
			// The background time is written first, so the next updateBackState can measure the
			// gap.
			backPreferences.edit().putLong("back_stime", System.currentTimeMillis()).commit();

			SessionTime sessionTime = SessionTime.getInstance(activity);
			sessionTime.updateClient(new ClientData("isBTB", "y"));
			if (sessionTime != null) {
				SessionTime.getInstance(activity).setIsBack("2");
			} else {
				throw new Exception("sesionTime object is null,please check it!");
			}
			// Uploads through the field assigned in onActivityCreated rather than the local
			// instance.
			this.sessionTime.sdkUploadJson();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		try {
			sessionTime = SessionTime.getInstance(MGRuntimeInfoHelper.getApplicationContext());
			sessionPreferences = activity.getSharedPreferences("sessionTime",
					Context.MODE_PRIVATE);
			Logcat.loge_1(activity.getClass().getSimpleName() + "-->onActivityCreated");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		Logcat.loge_1(activity.getClass().getSimpleName() + "-->onActivityDestroyed");
	}

	@Override
	public void onActivityPaused(Activity activity) {
		try {
			// Any pause clears isNewSession, so later resumes go through the 30-second gap rule
			// instead of the cold-start branch.
			isNewSession = false;
			pauseTimestamp = System.currentTimeMillis();
			Logcat.loge_1(activity.getClass().getSimpleName() + "-->onActivityPaused");
			// If SessionData's start time is unset, parsing it throws and the saves and traffic
			// steps below are skipped.
			sessionPreferences.edit().putLong("startTime", Long.parseLong(SessionData.getInstance().getStartTime())).commit();
			sessionPreferences.edit().putLong("endTime", pauseTimestamp).commit();
			sessionTime.addSessionTraffic();
			// The copy keeps the newest sample while the shared list drops its last entry; an
			// empty shared list makes remove throw, so lastSessionTraffic is not saved.
			List<TrafficBean> sessionList = new ArrayList<TrafficBean>();
			sessionList.addAll(SdkUtil.sessionlist);
			SdkUtil.sessionlist.remove(SdkUtil.sessionlist.size() - 1);
			long saveTraffic = sessionTime.getSessionTraffic(sessionList, null);
			Logcat.loge("----saveTraffic---->" + saveTraffic);
			// This total is what the kill check in onActivityResumed later reports as trafficUse.
			sessionPreferences.edit().putLong("lastSessionTraffic", saveTraffic).commit();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		Logcat.loge_1(activity.getClass().getSimpleName() + "-->onActivitySaveInstanceState");
	}

	@Override
	public void onActivityStarted(Activity activity) {
		try {
			Logcat.loge_1(activity.getClass().getSimpleName() + "-->onActivityStarted");
			startedActivityCount++;
			// Only the first started activity that does not follow a configuration restart counts
			// as a return to the foreground.
			if (startedActivityCount == 1 && !changingConfigurations) {
				// This is a first launched activity in application
				updateBackState(activity);
			}
			changingConfigurations = false;
			resumeTimestamp = System.currentTimeMillis();
			// A session id is generated once while SdkUtil.isFirstOpen is true, then again on any
			// start more than 30 seconds after a pause; a pause at 50000 and a start at 90000
			// leave a 40000 ms gap, which gives a new id.
			if (SdkUtil.isFirstOpen) {
				SdkUtil.sesionId = SessionTime.genertSessonId(activity);
				SdkUtil.isFirstOpen = false;
			}
			if ((resumeTimestamp - pauseTimestamp) > 30 * 1000 && resumeTimestamp - pauseTimestamp != resumeTimestamp) {
				SdkUtil.sesionId = SessionTime.genertSessonId(activity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityStopped(Activity activity) {
		try {
			startedActivityCount--;
			// This is set before the count check, so a configuration restart is not recorded as
			// going to the background, and the next onActivityStarted knows whether this
			// stop was part of a configuration restart.
			changingConfigurations = activity.isChangingConfigurations();
			// Only the last activity to stop outside a configuration restart records the app as
			// going to the background.
			if (startedActivityCount == 0 && !changingConfigurations) {
				// This is a last stopped activity in application
				recordBackground(activity);
			}
			Logcat.loge_1(activity.getClass().getSimpleName() + "-->onActivityStopped");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
