/*
 * Wraps Native for an app. The constructor loads the native library and registers this object as
 * the report listener. Connect starts the link and asks for sensor info, and native reports become
 * messages on the caller's Handler, with the JNI_CMD codes as what values. setHandler must be
 * called before any report arrives, because each callback dereferences mHandler without a null
 * check, either directly or through Message.sendToTarget. The sensor data itself is read on demand
 * through GetSensorInfoFromNet.
 */
package com.newland.pdalibrary;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Surface;

import com.newland.pdalibrary.IntentDef.OnCommDataReportListener;
import com.newland.pdalibrary.IntentDef.OnImageListener;

public class ScanTool implements OnCommDataReportListener{
	private boolean mIsConnect = false;
	/**
	 * Stays null until GetSensorInfoFromNet first runs, so GetSensorInfoFromLocal returns null
	 * before then.
	 */
	public SensorInfo mSensorInfo = null;
	private Native mnetcore = null;
	private Context mContext = null;
	private Handler mHandler = null;
	private int mAdjust = 1;

	public ScanTool(Context context){
		mContext = context;
		mnetcore = new Native(mContext);
		mnetcore.SetInterface(this);
	}

	public void SetOnImageListener(OnImageListener mInter){
		mnetcore.SetOnImageListener(mInter);
	}
	
	/**
	 * mIsConnect tells whether the native init succeeded. The 100 ms sleep gives the link time to
	 * come up before the GetInfo request. That request is only sent, and its reply arrives later
	 * through OnResponsionReport.
	 */
	public void  Connect(int mLocalPort,int mTimeout){
		mIsConnect = mnetcore.Connect(mLocalPort, mTimeout);
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		GetSenorInfo();
	}
	
	public void Disconnect(){
		// The flag is cleared first, so IsConnect returns false afterwards even though the result
		// of DisConnect is ignored.
		mIsConnect = false;
		mnetcore.DisConnect();
	}

	public void setSurface(Surface mSurface){
		mnetcore.JNI_SetSurface(mSurface);
	}
	
	public void setHandler(Handler mHandler){
		this.mHandler  = mHandler;
	}
	
	public void GetSenorInfo(){
		mnetcore.JNI_NetDirectSend(IntentDef.JNI_CMD.CMD_JNI_GetInfo,null,0);
	}
	
	public SensorInfo GetSensorInfoFromLocal(){
		return mSensorInfo;
	}

	public SensorInfo GetSensorInfoFromNet(){
		if(mSensorInfo==null){
			mSensorInfo = new SensorInfo();
		}
		// The same object is refilled each time, so a reference taken earlier through
		// GetSensorInfoFromLocal sees the new values.
		mnetcore.GetSensorInfo(mSensorInfo);
		return mSensorInfo;
	}
	
	public boolean IsConnect(){
		return mIsConnect;
	}

	@Override
	public void OnDistributeReport(int command, byte[] data, int length) {
       // Only the two image commands are forwarded, as empty messages; other commands and all
       // payloads are dropped.
       switch(command){
       case IntentDef.JNI_CMD.CMD_JNI_ImageStart:
    	   mHandler.sendEmptyMessage(IntentDef.JNI_CMD.CMD_JNI_ImageStart);
    	   break;
       case IntentDef.JNI_CMD.CMD_JNI_ImageStop:
    	   mHandler.sendEmptyMessage(IntentDef.JNI_CMD.CMD_JNI_ImageStop);
    	   break;
       }
	}

	
	@Override
	public void OnResponsionReport(int command, byte[] data, int length) {
		NLSLog.Info("OnResponsionReport cmd :"+command);
		switch(command){
		case IntentDef.JNI_CMD.CMD_JNI_GetInfo:{
			mHandler.sendEmptyMessage(IntentDef.JNI_CMD.CMD_JNI_GetInfo);
			break;
		}
		case IntentDef.JNI_CMD.CMD_JNI_SensorAdjust:{
			 Message msg = Message.obtain(mHandler);
			 msg.what = IntentDef.JNI_CMD.CMD_JNI_SensorAdjust;
			 msg.arg1 = length;
			 // The byte array is handed over without copying, so the handler shares it with the
			 // native callback.
			 msg.obj = data;
			 msg.sendToTarget();
			 break;
		}
		 default:break;
		}
	}

	@Override
	public void OnAdjustResultCallback(AdjustResult result) {
		Message msg = Message.obtain(mHandler);
		msg.what = IntentDef.JNI_CMD.CMD_JNI_AdjustResult;
		msg.obj = result;
		msg.sendToTarget();
	}

	public void SaveBmpPath(String path,boolean overwrite){
		mnetcore.JNI_SaveBmpPath(path,overwrite);
	}
	public boolean setLightDuration(int val){
		return  mnetcore.JNI_SetLightDuration(val);
	}
	public boolean writeI2C(int reg, int val){
		return mnetcore.JNI_WriteI2C(reg,val);
	}
	public void sendSensorAdjust(){
		mAdjust = 0;
		// The payload is a fixed two bytes, 1 then 0. A reply carrying this command is forwarded
		// by OnResponsionReport.
		byte[] buff = new byte[2];
		buff[0] = 1;
		buff[1] = 0;
		mnetcore.JNI_NetDirectSend(IntentDef.JNI_CMD.CMD_JNI_SensorAdjust,buff, 2);
	}
}
