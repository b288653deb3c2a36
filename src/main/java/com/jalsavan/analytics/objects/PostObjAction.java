/*
 * Holds one recorded action as strings: its name, count, page, timestamp, app version and app key.
 * The Context constructor fills timestamp, page, key and version from CommonUtil when the object
 * is built. The six-argument constructor takes those values as given, and the copy constructor
 * carries over only name and count. verification rejects a count that is null, empty or contains a
 * minus sign, and equals and hashCode compare the same six string fields.
 */
package com.jalsavan.analytics.objects;

import android.content.Context;

import com.jalsavan.analytics.common.CommonUtil;

public class PostObjAction {

    //行为名称
    private String mActName;
    //行为次数
    private String mActCount;
    //访问的页面
    private String mActivity;
    //访问时间
    private String mTs;
    //应用程序版本
    private String mAppVersion;

    /**
     * Read and written only through getUa and setUa rather than under its own name.
     */
    private String mAppKey;

    /**
     * Set only by the constructor that takes a Context; it stays null for the other two
     * constructors.
     */
    private Context mContext;

    private String imei;
    private String mac;
    private String androidid;
    private String _imei;
    private String _mac;
    private String _androidid;
    private String mac1;
    private String androidid1;

    /**
     * Copies only name and count; page, timestamp, version, key and context stay null. A null
     * source gives empty strings for name and count, so verification on the copy returns false.
     */
    public PostObjAction(PostObjAction action) {
        if (action == null) {
            mActCount = "";
            mActName = "";
        } else {
            this.mActCount = action.getActCount();
            this.mActName = action.getActName();
        }
    }

    public PostObjAction(String actName, String actCount, Context context) {
        this.mActName = actName;
        this.mActCount = actCount;
        this.mContext = context;
        // Timestamp, page, key and version are taken once here, so they describe the moment and
        // activity at which this object is built.
        this.mTs = CommonUtil.getTime();
        this.mActivity = CommonUtil.getActivityName(context, 1);
        this.mAppKey = CommonUtil.getAppKey(context);
        this.mAppVersion = CommonUtil.getAppVersion(context);
    }

    public PostObjAction(String actName, String actCount, String ts, String activity, String app_version, String appKey) {
        this.mActName = actName;
        this.mActCount = actCount;
        this.mTs = ts;
        this.mActivity = activity;
        this.mAppVersion = app_version;
        this.mAppKey = appKey;
    }

    /**
     * Only the count is checked, as text and not as a number: "-1" and "" fail while "0" or "abc"
     * pass. A failing count is logged under the tag test.
     */
    public boolean verification() {
        if (getActCount() == null || getActCount().contains("-") || getActCount().equals("")) {
            CommonUtil.printLog("test", getActCount());
            return false;
        }
        return true;
    }

    public String getTs() {
        return mTs;
    }

    public void setTs(String ts) {
        this.mTs = ts;
    }

    public String getActivity() {
        return mActivity;
    }

    public void setActivity(String activity) {
        this.mActivity = activity;
    }

    public String getAppVersion() {
        return mAppVersion;
    }

    public void setAppVersion(String app_version) {
        this.mAppVersion = app_version;
    }

    public String getUa() {
        return mAppKey;
    }

    public void setUa(String _ua) {
        this.mAppKey = _ua;
    }

    public String getActName() {
        return mActName;
    }

    public void setActName(String act_name) {
        this.mActName = act_name;
    }

    public String getActCount() {
        return mActCount;
    }

    public void setActCount(String act_count) {
        this.mActCount = act_count;
    }

    @Override
    public int hashCode() {
        // Combines the six fields that equals compares with the usual 31 multiplier, counting null
        // as 0, so equal objects get equal hashes; context and the device fields are left out.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mActCount == null) ? 0 : mActCount.hashCode());
        result = prime * result
                + ((mActivity == null) ? 0 : mActivity.hashCode());
        result = prime * result + ((mAppKey == null) ? 0 : mAppKey.hashCode());
        result = prime * result + ((mActName == null) ? 0 : mActName.hashCode());
        result = prime * result + ((mTs == null) ? 0 : mTs.hashCode());
        result = prime * result
                + ((mAppVersion == null) ? 0 : mAppVersion.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Requires the exact same class, so an instance of a subclass is never equal to a plain
        // PostObjAction.
        if (getClass() != obj.getClass())
            return false;
        PostObjAction other = (PostObjAction) obj;
        // Each field pair matches when both are null or both hold equal strings; the first
        // mismatch returns false.
        if (mActCount == null) {
            if (other.mActCount != null)
                return false;
        } else if (!mActCount.equals(other.mActCount))
            return false;
        if (mActivity == null) {
            if (other.mActivity != null)
                return false;
        } else if (!mActivity.equals(other.mActivity))
            return false;
        if (mAppKey == null) {
            if (other.mAppKey != null)
                return false;
        } else if (!mAppKey.equals(other.mAppKey))
            return false;
        if (mActName == null) {
            if (other.mActName != null)
                return false;
        } else if (!mActName.equals(other.mActName))
            return false;
        if (mTs == null) {
            if (other.mTs != null)
                return false;
        } else if (!mTs.equals(other.mTs))
            return false;
        if (mAppVersion == null) {
            if (other.mAppVersion != null)
                return false;
        } else if (!mAppVersion.equals(other.mAppVersion))
            return false;
        return true;
    }

}
