/*
 * Loads the nlstools_jni library, declares the JNI entry points and turns native callbacks into
 * listener calls. Connect gives the native side the names of the static methods net_distribute,
 * net_responsion and PreViewCallBack, which native code later invokes to report traffic and
 * frames. Native code also calls on_adjust_result. The listeners live in static fields, so every
 * instance shares them and the last SetInterface or SetOnImageListener call wins.
 */
package com.newland.pdalibrary;

import android.content.Context;
import android.view.Surface;

import com.newland.pdalibrary.IntentDef.OnCommDataReportListener;
import com.newland.pdalibrary.IntentDef.OnImageListener;

public class Native {
	private static Context mContext = null;
	private static OnCommDataReportListener mOnCommDataReportListener = null;
	private static OnImageListener mOnImageeportListener = null;
	public native boolean JNI_InitNet(String mDistributeCallback,String mResponsionCallback,int localport,int port);
	public native boolean JNI_DeInitNet();
	public native void    JNI_NetGetSensorInfo(SensorInfo sensorinfo);
	public native void    JNI_NetDirectSend(int command,byte[] data,int length);
	public native void JNI_SetonPreviewFrame(String mPreViewCallbackName);
   	public native void JNI_SetSurface(Surface pSurface);
   	public native String JNI_GetSensorVersion();

   	public native void JNI_SaveBmpPath(String path,boolean overwrite);
   	public native boolean JNI_WriteI2C(int reg, int val);
   	public native boolean JNI_SetLightDuration(int val);

   	public Native(Context applicationContext){
		mContext = applicationContext;
		loadLibraries();
	}
	
	/**
	 * A subclass can override this to add libraries. loadLibraries loads them in array order, and
	 * System.loadLibrary throws UnsatisfiedLinkError if one is missing.
	 */
	protected String[] getLibraries() {
		return new String[] {
				"nlstools_jni"
		};
	}
	
	public void loadLibraries() {
		for (String lib : getLibraries()) {
			System.loadLibrary(lib);
		}
	}
	
	// Called from native code by name (see Connect)
	private static int net_distribute(int command,byte[] data,int length){
		 if(null != mOnCommDataReportListener){
			 mOnCommDataReportListener.OnDistributeReport(command, data, length);
		 }
		 return 0;
	}
	// Called from native code
	private static void on_adjust_result(int result,int x1,int y1,int x2,int y2) {
		 if(null != mOnCommDataReportListener){
			 // The five native ints are packed into one AdjustResult before dispatch.
			 mOnCommDataReportListener.OnAdjustResultCallback(new AdjustResult(result,x1,y1,x2,y2));
		 }
		return ;
	}
	// Called from native code by name (see Connect)
	private static int net_responsion(int command,byte[] data,int length){
		 if(null != mOnCommDataReportListener){
			 mOnCommDataReportListener.OnResponsionReport(command, data, length);
		 }
		 return 0;
	}
	
	public boolean Connect(int mLocalPort,int mTimeout)
	{
		boolean bRet = JNI_InitNet("net_distribute","net_responsion",mLocalPort,mTimeout);
		// These strings must match the names of the static callback methods exactly, or the native
		// lookup fails. The preview callback is registered whatever JNI_InitNet returned.
		JNI_SetonPreviewFrame("PreViewCallBack");
		return bRet;
	}
	
	public boolean DisConnect()
	{
		return JNI_DeInitNet();
	}

	public void GetSensorInfo(SensorInfo sensorinfo)
	{
		JNI_NetGetSensorInfo(sensorinfo);
	}

	public void SendDirect(int command,byte[] data,int length)
	{
		JNI_NetDirectSend(command, data, length);
	}

	public void SetInterface(OnCommDataReportListener mInTer){
		mOnCommDataReportListener = mInTer;
	}
	public void SetOnImageListener(OnImageListener mInter){
		mOnImageeportListener = mInter;
	}
	// Called from native code by name (see Connect)
	public static void PreViewCallBack(byte[] img,int width,int height,int format
			,CodeCoordinate codecoords){
		 if(null != mOnImageeportListener){
			 mOnImageeportListener.OnPreViewCallBack(img, width, height, format,codecoords);
		 }
	}
}
