/*
 * Installs itself as the default handler for uncaught exceptions, so each crash becomes an
 * ExceptionData record that is passed to SessionTime. init must run before any crash: it saves the
 * application context and the handler installed before it. uncaughtException reports through
 * SessionTime, asks for a JSON upload, then passes the same thread and throwable on to that
 * earlier handler.
 */
package com.valrerex.analitics.core;

import android.content.Context;

import com.valrerex.analitics.bean.ExceptionData;
import com.valrerex.appframework.MGRuntimeInfoHelper;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashHandler implements Thread.UncaughtExceptionHandler{

    private static volatile CrashHandler instance = null;
    private Context appContext;
    private Thread.UncaughtExceptionHandler defaultHandler;
    private CrashHandler(){}
    
    
    /**
     * Looks up SessionTime through MGRuntimeInfoHelper's context, not appContext. A null result is
     * turned into an exception that is only printed, so reporting fails quietly.
     */
    private static void reportException(ExceptionData exceptionData){
    	try{
    		SessionTime sessionTime = SessionTime.getInstance(MGRuntimeInfoHelper.getApplicationContext());
			if(sessionTime != null){
				//发送异常数据
				sessionTime.onExceptionInfo(exceptionData);
			}else{
				throw new Exception("SDK's SessionTime maybe not inited!");
			}
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
    
    /**
     * Returns true once the record is built, reported and an upload is requested with both flags
     * true. Any exception on the way is printed and gives false.
     */
    private boolean handleThrowable(Throwable throwable){
    	boolean ret = false;
    	try{
    		ret = true;
    		throwable.printStackTrace();
    		ExceptionData exceptionData = new ExceptionData();
			exceptionData.setName(throwable.getMessage());
			exceptionData.setTimeStamp(String.valueOf(System.currentTimeMillis()));
			//获取堆栈信息
			String strException = stackTraceToString(throwable);
			exceptionData.setException(strException);
			
			//发送异常数据
			reportException(exceptionData);
			
			//上传新的Json数据
			SessionTime.getInstance(appContext).getUploadJson(true, true);
			
    	} catch(Exception e){
			e.printStackTrace();
			ret = false;
		}
    	return ret;
    }
    
    /**
     * Writes the printed trace of the throwable, then of its cause, and so on until the cause is
     * null, all into one string.
     */
    private static String stackTraceToString(Throwable ex) {  
        StringWriter info = new StringWriter();  
        PrintWriter printWriter = new PrintWriter(info);  
        while (ex != null) {
            ex.printStackTrace(printWriter);  
            ex = ex.getCause();  
        }  
        String stacktraceAsString = info.toString();  
        printWriter.close();  
        return stacktraceAsString;  
    }  
    

    
    public static CrashHandler getInstance(){  
        // Every call takes the class lock, so two threads cannot each create an instance.
        synchronized (CrashHandler.class){  
            if (instance == null)  
                instance = new CrashHandler();              
        }  
        return instance;  
    }  
    
    public void init(Context context){  
        appContext = context.getApplicationContext();  
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();  
        Thread.setDefaultUncaughtExceptionHandler(this);  
    }  
    
    @Override  
	public void uncaughtException(Thread thread, Throwable throwable) { 
		handleThrowable(throwable);
		// With no earlier handler saved, handling ends after the report.
		if (defaultHandler != null)  
			defaultHandler.uncaughtException(thread, throwable);          
	}

    
}
