/*
 * Collects the integer codes and callback interfaces shared by the scanner library: message and
 * command identifiers, subsystem and reply codes, scan and platform types, and listener
 * interfaces. Native invokes the two listener interfaces from its native callbacks. ScanTool
 * implements OnCommDataReportListener and reuses the JNI_CMD codes as Handler message what values.
 * The nested classes hold only compile-time constants, so callers reach them through the class
 * name.
 */
package com.newland.pdalibrary;

public class IntentDef {
	public interface SDLSurfaceListener {
		void Resize(int callbackType, int a, int b, float d);
		void SurfaceChanged();
		void SurfaceDestroyed();
		void Resume();
		void Pause();
	}
	public class MSG_ID {
		public static final int MSG_GETINFO = 0x01;
		public static final int MSG_UPGRADE_CHOOSE = 0x02;
		public static final int MSG_UPGRADE_LOCAL = 0x03;
		public static final int MSG_UPGRADE_FINISH = 0x04;
		public static final int MSG_UPGRADE_REBOOT = 0x05;
		public static final int MSG_FLASH_UI = 0x06;
		public static final int MSG_UPGRADE_PROC = 0x07;
		public static final int MSG_SENSOR_CHOOSE = 0x08;
		public static final int MSG_SENSOR_ADJUST = 9;
	}
	public class SUB_SYS_CODE{
		public static final int SSC_PUBLIC		=0;	/*public*/
		public static final int SSC_SETTING   =1;	/*setting*/
		public static final int SSC_JNI	  		=2;	/*jni & net*/
		public static final int SSC_UPGRADE	=3;	/*upgrade*/
		public static final int SSC_MAX	   	=4; /*reserved*/
	}
	public class ECHO_VALUE {
		public static final int ECHO_OK = 0; 
		public static final int ECHO_ERROR = 1;
		public static final int ECHO_BUSY = 2;
	}
	/**
	 * Command codes exchanged with the native side. ScanTool sends them through JNI_NetDirectSend,
	 * matches them in reports, and posts the same number as the Handler message what, so each
	 * value must stay unique.
	 */
	public class JNI_CMD {
		public static final int CMD_JNI_Debug = 514;
		public static final int CMD_JNI_SaveBmp = 515;
		public static final int CMD_JNI_SendBmp = 516;
		public static final int CMD_JNI_DecodeBmp = 517;
		public static final int CMD_JNI_I2CRead = 518;
		public static final int CMD_JNI_I2CWrite = 519;
		public static final int CMD_JNI_DebugLevel = 520;
		public static final int CMD_JNI_Upgrade = 521;
		public static final int CMD_JNI_Switch = 522;
		public static final int CMD_JNI_SyncSetting = 523;
		public static final int CMD_JNI_UpgradeDataRom = 524;
		public static final int CMD_JNI_UpgradeProgram = 525;
		public static final int CMD_JNI_ChangeSensor = 526;
		public static final int CMD_JNI_SensorAdjust = 527;
		public static final int CMD_JNI_GetDisplay = 528;
		public static final int CMD_JNI_COMRead = 529;
		public static final int CMD_JNI_COMWrite = 530;
		public static final int CMD_JNI_COMSpeed  = 531;
		public static final int CMD_JNI_COMClear  = 532;
		/**
		 * GetInfo is the lowest code, 513, although it is listed after 532. The codes run from 513
		 * to 532 and then from 545 to 547.
		 */
		public static final int CMD_JNI_GetInfo = 513;
		/**
		 * ImageStart and ImageStop arrive as distribute reports. AdjustResult is only used as the
		 * what of the message that carries an AdjustResult object.
		 */
		public static final int CMD_JNI_ImageStart  = 545;
		public static final int CMD_JNI_ImageStop  = 546;
		public static final int CMD_JNI_AdjustResult  = 547;
	}
	
	
	public class SCAN_TYPE{
		public static final int SCAN_TYPE_NONE = 0;
		public static final int SCAN_TYPE_1D = 1;
		public static final int SCAN_TYPE_2D = 2;
	}

	public class PLATFROM_TYPE{
		public static final int PLATFROM_UNKNOW = 0;
		public static final int PLATFROM_MSM8X12_MT65 = 1;
		public static final int PLATFROM_MSM8909_MT01 = 2;
		public static final int PLATFORM_MT6735_MT65W = 3;
	}

	public interface OnImageListener{
		 public void OnPreViewCallBack(byte[] img,int width,int height,int format
				 ,CodeCoordinate codecoords);
	 };

	/**
	 * Native forwards distribute reports, responsion reports and adjust results here. The length
	 * is passed separately from the data, and ScanTool forwards it as arg1.
	 */
	public interface OnCommDataReportListener{
		 public void OnDistributeReport(int command,byte[] data,int length);
		 public void OnResponsionReport(int command,byte[] data,int length);
		 public void OnAdjustResultCallback(AdjustResult result);
	 };


}
