/*
 * Detects at startup whether the device can play E-AC-3 audio and which Dolby effect it exposes,
 * then wraps one DolbyAudioProcessing session for switching the effect and its profile. initDolby
 * must run first. It stores the context, runs the support check (blacklist file, then codec scan),
 * sets the type, and creates a session only for the DS type. All state is static, so the singleton
 * and the static methods share one session and one connection flag. The listener sets and clears
 * that flag, and every session call except release does nothing until it is set.
 */
package com.calnolor.video.utils;

import android.content.Context;
import android.util.Xml;

import com.dolby.dap.DolbyAudioProcessing;
import com.dolby.dap.OnDolbyAudioProcessingEventListener;
import com.calnolor.video.MyApplication;
import com.calnolor.video.Util;

import java.io.FileInputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.xmlpull.v1.XmlPullParser;

public class DolbyUtils {

    /**
     * Values returned by getDolbyType: 0 for none, 1 for a DS effect, 2 for a DolbyMobile effect,
     * 3 for E-AC-3 decoding without either effect.
     */
    private final static int DolbyType_Unknown = 0;
    private final static int DolbyType_DS = 1;
    private final static int DolbyType_DM = 2;
    private final static int DolbyType_DDPlus = 3;
    /**
     * Starts true and is set false by initDolby when the support check fails, so later
     * javaIsDDPlusSupported calls return false without rereading the blacklist or rescanning
     * codecs.
     */
    private static boolean m_bDolbySupported = true;

    private static Context mContext = null;
    /**
     * Set only by the listener's connect and disconnect callbacks. It is cleared again on create
     * and on release, so session calls stay no-ops until the library reports a connection.
     */
    private static boolean isDolbyAudioProcessingConnected = false;
    private static DolbyAudioProcessing mDolbyAudioProcessing = null;

    private static DolbyUtils instance = null;
    private static int mDolbyType = DolbyType_Unknown;

    /**
     * Lazily creates the single instance. Because all fields are static, any instance would see
     * the same session.
     */
    public static DolbyUtils getInstance()
    {
        if(instance == null)
            instance = new DolbyUtils();
        return instance;
    }


    /**
     * Inner listener given to the library on creation. Only connect and disconnect change state;
     * enable and profile events are ignored.
     */
    private class DolbyAudioProcessingEventListener implements OnDolbyAudioProcessingEventListener {

        @Override
        public void onDolbyAudioProcessingClientConnected()
        {
            Util.Trace("onDolbyAudioProcessingClientConnected");
            DolbyUtils.isDolbyAudioProcessingConnected = true;
        }

        @Override
        public void onDolbyAudioProcessingClientDisconnected()
        {
            Util.Trace("onDolbyAudioProcessingClientDisconnected");
            DolbyUtils.isDolbyAudioProcessingConnected = false;
        }

        @Override
        public void onDolbyAudioProcessingEnabled(boolean enabled)
        {
        }

        @Override
        public void onDolbyAudioProcessingProfileSelected(DolbyAudioProcessing.PROFILE profile)
        {
        }
    }

    /**
     * Picks the type in priority order: DS first, then DolbyMobile, then plain E-AC-3. For
     * example, a device with an E-AC-3 codec and a "DolbyMobile" effect but no dolby.ds.state
     * property gets type 2 and no session, so the enable and profile calls stay no-ops.
     */
    public void initDolby(Context context)
    {
        mContext = context;
        if(javaIsDDPlusSupported())
        {
            // Either a non-blank dolby.ds.state property or an audio effect named "Ds" counts as
            // DS. Only this branch creates the processing session.
            if (checkIsDS() || checkDolbySupportedType(DolbyUtils.DolbyType_DS))
            {
                mDolbyType = DolbyType_DS;
                createDolbyAudioProcessing();
            }
            else if(checkDolbySupportedType(DolbyUtils.DolbyType_DM))
            {
                mDolbyType = DolbyType_DM;
            }
            else
            {
                mDolbyType = DolbyType_DDPlus;
            }
        }
        else
        {
            mDolbyType = DolbyType_Unknown;
            m_bDolbySupported = false;
        }

        Util.Trace("initDolby mDolbyType: " + mDolbyType);
    }

    public static int getDolbyType()
    {
        return mDolbyType;
    }

    /**
     * Always returns true, even when no session exists or it is not connected and the enable
     * request was skipped.
     */
    public static boolean javaSetDDPlus(boolean isOpen)
    {
        DolbyUtils.setDolbyAudioProcessingEnabled(isOpen);
        return true;
    }

    public static boolean javaGetDDPlus()
    {
        return DolbyUtils.isDolbyAudioProcessingEnabled();
    }

    /**
     * Reads the hidden android.os.SystemProperties.get through reflection. The receiver passed to
     * invoke is ignored because the method is static. A missing class or method leaves state null,
     * giving false; an empty or whitespace-only value also gives false.
     */
    private boolean checkIsDS()
    {
        String state = null;
        try {
            Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
            Method get = SystemProperties.getMethod("get", new Class[] {
                    String.class
            });
            state = (String)get.invoke(SystemProperties,  new Object[] {
                    "dolby.ds.state"
            });
        } catch (Exception e) {
            Util.Trace("Exception: " + e);
        }
        return state != null && state.trim().length() != 0;
    }

    /**
     * Lists the device's audio effects through reflection on AudioEffect.queryEffects and compares
     * each descriptor name without regard to case. "Ds" matches only type 1 and "DolbyMobile" only
     * type 2, so any other nType returns false. An exception returns whatever was found before it.
     */
    public static boolean checkDolbySupportedType(int nType)
    {
        boolean bDolbySupported = false;

        try{
            Class<?> audioEffect = Class.forName("android.media.audiofx.AudioEffect");
            Method queryEffects = audioEffect.getMethod("queryEffects");
            Object effectDescriptors = queryEffects.invoke(null);
            int count = Array.getLength(effectDescriptors);
            Class<?> effectDescriptor = Class.forName("android.media.audiofx.AudioEffect$Descriptor");
            Field name = effectDescriptor.getField("name");
            for (int i = 0; i < count; i++)
            {
                Object effect = Array.get(effectDescriptors, i);
                String name_ = (String)name.get(effect);
                if((name_.equalsIgnoreCase("Ds") && nType == DolbyType_DS)
                        || (name_.equalsIgnoreCase("DolbyMobile") && nType == DolbyType_DM))
                {
                    // dolby audio effect exists
                    bDolbySupported = true;
                }
            }
        }catch(Exception ex)
        {
            Util.Trace("checkDolbySupportedType ex: " + ex);
        }

        return bDolbySupported;
    }

    /**
     * Returns true only if support has not been latched off, the device is not blacklisted, and
     * some codec lists the MIME type "audio/eac3" or "audio/ec3". Any reflection failure returns
     * false.
     */
    public static boolean javaIsDDPlusSupported()
    {
        if(!m_bDolbySupported)
        {
            return false;
        }

        //黑名单
        if(checkBlackList())
        {
            return false;
        }

        //遍历所有编码器，查找DD+是否支持
        boolean ddplus = false;
        try {

            Class<?> MediaCodecList = Class.forName("android.media.MediaCodecList");

            /*****获取所方法编码器方法*****/
            Method getCodecCount = MediaCodecList.getDeclaredMethod("getCodecCount");

            Method getCodecInfoAt = MediaCodecList.getDeclaredMethod("getCodecInfoAt",new Class[]{int.class});


            /*****获取支持的格式方法*****/
            Class<?> MediaCodecInfo = Class.forName("android.media.MediaCodecInfo");

            Method getSupportedTypes = MediaCodecInfo.getDeclaredMethod("getSupportedTypes");


            int codecsCount = (Integer)getCodecCount.invoke(null);
            for (int i = 0; i < codecsCount; ++i) {
                // Stops the outer scan once a match is found. The inner break only leaves the
                // current codec's type list.
                if (ddplus)
                    break;
                Object info = getCodecInfoAt.invoke(null, new Object[] {i});

                String[] all_types = (String[]) getSupportedTypes.invoke(info);
                for (String a_type : all_types) {
                    if (a_type.equals("audio/eac3") || a_type.equals("audio/ec3")) {
                        ddplus = true;
                        break;
                    }
                }
            }
            return ddplus;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ddplus;
    }



    /**
     * Opens the session with the MOVIE profile and a new listener. Returns false when the library
     * returned null or threw, leaving the field null so the session calls stay no-ops.
     */
    public boolean createDolbyAudioProcessing()
    {
        boolean bSuccess = true;

        Util.Trace("createDolbyAudioProcessing");

        try {
            mDolbyAudioProcessing = DolbyAudioProcessing.getDolbyAudioProcessing(mContext, DolbyAudioProcessing.PROFILE.MOVIE, new DolbyAudioProcessingEventListener());
        }catch(Exception ex)
        {
            Util.Trace("createDolbyAudioProcessing ex: " + ex);
        }
        DolbyUtils.isDolbyAudioProcessingConnected = false;
        if(mDolbyAudioProcessing == null)
        {
            Util.Trace("sorry, mDolbyAudioProcessing is null");

            bSuccess = false;
        }

        return bSuccess;
    }

    /**
     * Parses module/dolbyblackList.xml under the app path. It reads the first attribute of every
     * item element and compares it exactly, case-sensitively, against the user agent string. A
     * missing or malformed file is caught and treated as not blacklisted. Parsing continues to the
     * end of the document after a match.
     */
    private static boolean checkBlackList()
    {

        boolean b = false;
        FileInputStream fis = null;
        try {
            String us = Util.getUserAgent();
            Util.Trace("the us is===" + us);

            String path = MyApplication.appAbsPath + "module/" + "dolbyblackList.xml";
            fis = new FileInputStream(path);

            XmlPullParser xmlDocPrsr = Xml.newPullParser();
            xmlDocPrsr.setInput(fis, "UTF-8");
            int xmldocEvent = xmlDocPrsr.getEventType();
            while(xmldocEvent != XmlPullParser.END_DOCUMENT)
            {
                switch (xmldocEvent) {
                    case  XmlPullParser.START_TAG:
                        if(xmlDocPrsr.getName().equals("item"))
                        {
                            String bl = xmlDocPrsr.getAttributeValue(0);
                            if(bl.equals(us))
                            {
                                b = true;
                            }
                        }
                        break;
                    default:
                        break;
                }
                xmldocEvent = xmlDocPrsr.next();
            }
        }catch (Exception e)
        {
            Util.Trace("doobly blacklist exception: "+e.getMessage());
            e.printStackTrace();
        }
        finally
        {
            // Closes the stream on both the success and the exception path. A failure while
            // closing is only logged.
            if(fis != null)
            {
                try {
                    fis.close();
                }catch (Exception e)
                {
                    Util.Trace("doobly blacklist close exception: "+e.getMessage());
                }
            }
        }

        Util.Trace("is in list? " + b);
        return b;
    }



    /**
     * Forwards to the library only while a session exists and is connected. Errors are logged, not
     * rethrown.
     */
    public void restartSession()
    {
        if((mDolbyAudioProcessing != null) && (DolbyUtils.isDolbyAudioProcessingConnected))
        {
            try {
                mDolbyAudioProcessing.restartSession();
            }catch(Exception ex)
            {
                Util.Trace("restartSession ex: " + ex);
            }
        }
    }

    public void suspendSession()
    {
        if((mDolbyAudioProcessing != null) && (DolbyUtils.isDolbyAudioProcessingConnected))
        {
            try {
                mDolbyAudioProcessing.suspendSession();
            }catch(Exception ex)
            {
                Util.Trace("suspendSession ex: " + ex);
            }

        }
    }

    /**
     * The field is cleared only if release returns normally. The connection flag is cleared in
     * every case, so the other session calls stop forwarding either way.
     */
    public void releaseDolbyAudioProcessing()
    {
        if(mDolbyAudioProcessing != null)
        {
            try {
                mDolbyAudioProcessing.release();

                mDolbyAudioProcessing = null;
            }catch(Exception ex)
            {
                Util.Trace("releaseDolbyAudioProcessing ex: " + ex);
            }
        }
        DolbyUtils.isDolbyAudioProcessingConnected = false;
    }

    /**
     * Returns false when there is no connected session or the query throws.
     */
    public static boolean isDolbyAudioProcessingEnabled()
    {
        boolean bRet = false;
        if((mDolbyAudioProcessing != null) && (DolbyUtils.isDolbyAudioProcessingConnected))
        {
            try {
                bRet = mDolbyAudioProcessing.isEnabled();
            }catch(Exception ex)
            {
                Util.Trace("isDolbyAudioProcessingEnabled ex: " + ex);
            }
        }
        return bRet;
    }

    /**
     * Falls back to MOVIE, the profile used at creation, when there is no connected session or the
     * query fails.
     */
    public DolbyAudioProcessing.PROFILE getCurrentSelectedProfile()
    {
        DolbyAudioProcessing.PROFILE profile = DolbyAudioProcessing.PROFILE.MOVIE;
        if((mDolbyAudioProcessing != null) && (DolbyUtils.isDolbyAudioProcessingConnected))
        {
            try {
                profile = mDolbyAudioProcessing.getSelectedProfile();
            }catch(Exception ex)
            {
                Util.Trace("getCurrentSelectedProfile ex: " + ex);
            }
        }
        return profile;
    }

    public static void setDolbyAudioProcessingEnabled(boolean enable)
    {
        if((mDolbyAudioProcessing != null) && (DolbyUtils.isDolbyAudioProcessingConnected))
        {
            try {
                mDolbyAudioProcessing.setEnabled(enable);
            }catch(Exception ex)
            {
                Util.Trace("setDolbyAudioProcessingEnabled ex: " + ex);
            }
        }
    }

    /**
     * The name must match a PROFILE constant exactly. valueOf throws for any other string, and
     * that exception is caught and logged, leaving the profile unchanged.
     */
    public void setDolbyAudioProcessingProfile(String profileName)
    {
        if((mDolbyAudioProcessing != null) && (DolbyUtils.isDolbyAudioProcessingConnected))
        {
            try {
                mDolbyAudioProcessing.setProfile(DolbyAudioProcessing.PROFILE.valueOf(profileName));
            }catch(Exception ex)
            {
                Util.Trace("setDolbyAudioProcessingProfile ex: " + ex);
            }
        }
    }
}
