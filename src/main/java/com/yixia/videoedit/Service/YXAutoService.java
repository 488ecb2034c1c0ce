/*
 * Runs a native video editor inside a bound service and puts every request through one Handler
 * queue. A binder call packs its arguments into a Bundle, tags the Message with a command code and
 * posts it. YXMsgHandler unpacks the message and calls the matching YXVideoEditInterface method,
 * so native calls run one at a time on the handler's thread. The lifecycle callbacks post the init
 * and destroy commands on the same queue, so these two commands come before and after all the
 * others. Compile progress comes back through a callback into handler fields, and the binder reads
 * those fields directly.
 */
package com.yixia.videoedit.Service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.yixia.videoedit.nativeAPI.IYXVideoEditCallBack;
import com.yixia.videoedit.nativeAPI.YXVideoEditInterface;

import java.io.FileOutputStream;
import java.util.Arrays;

public class YXAutoService extends Service implements Thread.UncaughtExceptionHandler {
    public static final String TAG = "YXAutoService";
    
    private String					mResultText	= "";
    private FileOutputStream		mFileOutStream;
    private String                  mDefaultCachePath = Environment.getExternalStorageDirectory().getPath()+ "/VideoEdit/";
    
    /**
     * One binder instance per service, and onBind hands the same object to every client.
     */
    private YXMsgBinder   			mMsgBinder 	= new YXMsgBinder(YXAutoService.this);
    private Thread.UncaughtExceptionHandler mDefaultHandler = null;
    /**
     * Built with the no-argument Handler constructor while the service is being constructed, so it
     * is tied to that thread's Looper and every command runs there.
     */
    YXMsgHandler                    mMsgHandler = new YXMsgHandler(YXAutoService.this);
    
    /**
     * Command codes carried in Message.what: each binder method sets one and handleMessage
     * switches on it. createScene is shared by two binder methods, which are told apart by the
     * inputType bundle key.
     */
    final static int                EYX_COMAND_init = 0x00;
    final static int                EYX_COMAND_createScene = 0x01;
    final static int                EYX_COMAND_reverseCompile = 0x02;
    final static int                EYX_COMAND_restoreProject = 0x03;
    final static int 				EYX_COMAND_setUseHardwareEncoding = 0x04;
    final static int                EYX_COMAND_setClipFitMode = 0x05;
    final static int                EYX_COMAND_destory = 0x06;
    final static int 				EYX_COMAND_setUseHardDecoding = 0x07;
    final static int 				EYX_COMAND_speedClip = 0x08;
    final static int                EYX_COMAND_setUseMultiThreadDecoding = 0x09;
    final static int                EYX_COMAND_compile  = 0x0a;
    
    /**
     * Set by init and cleared by destory; the setters, compile and reverseCompile skip their work
     * while it is null.
     */
    YXVideoEditInterface            mVideoEdit = null;
    /**
     * Paths from the last createScene, kept only for the output-overwrite check before compiling.
     */
    String[]                        mSrcPath = null;
    
    @SuppressLint("InlinedApi")
	@Override
    public void onCreate() {
    	// Posting init first puts it ahead of any command a client can send, because binding only
    	// completes after onCreate returns.
    	Message msg = new Message();
    	msg.what = EYX_COMAND_init;
    	mMsgHandler.sendMessage(msg);
    	
    	super.onCreate();
        // This replaces the default handler for every thread in the process. An uncaught exception
        // is printed and then passed on to the previous default handler.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }
    
    @SuppressLint("InlinedApi")
	public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // START_NOT_STICKY: if the process is killed, the system does not recreate the service
        // unless new start requests are pending.
        return Service.START_NOT_STICKY;
    }
    
    @Override
    public void onDestroy() {
    	// Destroy is queued behind any commands still waiting, so those run against the engine
    	// before it is released.
    	Message msg = new Message();
        msg.what = EYX_COMAND_destory;
        mMsgHandler.sendMessage(msg);
        
    	super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mMsgBinder;
    }

	@Override
    public boolean onUnbind(Intent intent) {
        super.onUnbind(intent);
        // Returning false means onRebind is not called when clients bind again.
        return false;
    }
	
	@Override
    public void uncaughtException(Thread thread, Throwable ex) {
        ex.printStackTrace();
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
	
	static {
        // Loaded in this order when the class is first initialized, before any instance exists; a
        // missing library fails here with UnsatisfiedLinkError.
        System.loadLibrary("ffmpeg");
        System.loadLibrary("openh264");
        System.loadLibrary("VideoEdit");
    }

	/* Binder side: packs each call into a message for the service handler. */
	public static class YXMsgBinder extends IYXAutoServiceInterface.Stub{

		final YXAutoService			service;
		public YXMsgBinder(YXAutoService _service) {
			service = _service;
		}
		@Override
		public boolean restoreProject(String projectPath) throws RemoteException {
			// Returns true as soon as the command is queued; the native result of the restore is
			// not passed back to the caller.
			Message msg = new Message();
		    Bundle bundle = new Bundle();
		    bundle.putString("projectPath", projectPath);
		    msg.setData(bundle);
		    msg.what = YXAutoService.EYX_COMAND_restoreProject;
		    service.mMsgHandler.sendMessage(msg);
			return true;
		}

		@Override
		public boolean createScene(String filePath, int videoOutRes) throws RemoteException {
			// inputType 0 marks a single path, which the handler wraps into a one-element array;
			// the true result only means the command was queued.
			Message msg = new Message();
		    Bundle bundle = new Bundle();
		    bundle.putInt("inputType", 0);
		    bundle.putString("filePath", filePath);
		    bundle.putInt("videoOutRes", videoOutRes);
		    msg.setData(bundle);
		    msg.what = YXAutoService.EYX_COMAND_createScene;
		    service.mMsgHandler.sendMessage(msg);
			return true;
		}

		@Override
		public boolean createSceneEx(String[] filePathArray, int videoOutRes) throws RemoteException {
			// inputType 1 passes the whole array to the handler unchanged.
			Message msg = new Message();
		    Bundle bundle = new Bundle();
		    bundle.putInt("inputType", 1);
		    bundle.putStringArray("filePathArray", filePathArray);
		    bundle.putInt("videoOutRes", videoOutRes);
		    msg.setData(bundle);
		    msg.what = YXAutoService.EYX_COMAND_createScene;
		    service.mMsgHandler.sendMessage(msg);
			return true;
		}

		@Override
		public void reverseCompile(float startTime, float endTime, String outFilePath, int width, int height) {
			// Returns at once; the caller follows the job by polling getCompileProgress.
			Message msg = new Message();
		    Bundle bundle = new Bundle();
		    bundle.putFloat("startTime", startTime);
		    bundle.putFloat("endTime", endTime);
		    bundle.putString("outFilePath", outFilePath);
		    bundle.putInt("width", width);
		    bundle.putInt("height", height);
		    msg.setData(bundle);
		    msg.what = YXAutoService.EYX_COMAND_reverseCompile;
		    service.mMsgHandler.sendMessage(msg);
		}
		@Override
		public void compile(float startTime, float endTime, String outFilePath, int width, int height)
				throws RemoteException {
			Message msg = new Message();
		    Bundle bundle = new Bundle();
		    bundle.putFloat("startTime", startTime);
		    bundle.putFloat("endTime", endTime);
		    bundle.putString("outFilePath", outFilePath);
		    bundle.putInt("width", width);
		    bundle.putInt("height", height);
		    msg.setData(bundle);
		    msg.what = YXAutoService.EYX_COMAND_compile;
		    service.mMsgHandler.sendMessage(msg);
		}
		
		@Override
		public float getCompileProgress() {
			// Read straight from the handler fields instead of being queued, so the answer does
			// not wait behind pending commands.
			return service.mMsgHandler.getCompileProgress();
		}
		
		@Override
		public boolean setClipFitMode(int clipIndex, int fitMode) throws RemoteException {
			Message msg = new Message();
		    Bundle bundle = new Bundle();
		    bundle.putInt("clipIndex", clipIndex);
		    bundle.putInt("fitMode", fitMode);
		    msg.setData(bundle);
		    msg.what = YXAutoService.EYX_COMAND_setClipFitMode;
		    service.mMsgHandler.sendMessage(msg);
			return true;
		}
		@Override
		public void setUseHardwareEncoding(boolean isUseHardwareEncoding) throws RemoteException {
			Message msg = new Message();
		    Bundle bundle = new Bundle();
		    bundle.putBoolean("enable", isUseHardwareEncoding);
		    msg.setData(bundle);
		    msg.what = YXAutoService.EYX_COMAND_setUseHardwareEncoding;
		    service.mMsgHandler.sendMessage(msg);
		}
		
		@Override
		public void setUseHardDecoding(String info, boolean isUseHardDecoding) throws RemoteException {
			Message msg = new Message();
		    Bundle bundle = new Bundle();
		    bundle.putString("info", info);
		    bundle.putBoolean("enable", isUseHardDecoding);
		    msg.setData(bundle);
		    msg.what = YXAutoService.EYX_COMAND_setUseHardDecoding;
		    service.mMsgHandler.sendMessage(msg);
		}
		
		@Override
		public boolean speedClip(int clipIndex, float speedRatio) throws RemoteException {
			Message msg = new Message();
		    Bundle bundle = new Bundle();
		    bundle.putInt("clipIndex", clipIndex);
		    bundle.putFloat("speed", speedRatio);
		    msg.setData(bundle);
		    msg.what = YXAutoService.EYX_COMAND_speedClip;
		    service.mMsgHandler.sendMessage(msg);
			return true;
		}

		@Override
		public void setUseMultiThreadDecoding(boolean isUseMultiThreadDecoding) throws RemoteException {
			Message msg = new Message();
		    Bundle bundle = new Bundle();
		    bundle.putBoolean("enable", isUseMultiThreadDecoding);
		    msg.setData(bundle);
		    msg.what = YXAutoService.EYX_COMAND_setUseMultiThreadDecoding;
		    service.mMsgHandler.sendMessage(msg);
		}
	}

	/* Runs the queued commands against the native video edit interface. */
	public static class YXMsgHandler extends Handler {
		
		final YXAutoService			service;
		public YXMsgHandler(YXAutoService _service) {
			service = _service;
		}
		/**
		 * Last value reported by the native progress callback, read as a percentage by
		 * getCompileProgress, which runs on the caller's thread.
		 */
		int                  mProgress = 0;
		boolean              mCompileComplete = false;
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what) {
			case YXAutoService.EYX_COMAND_init:
				init();
				break;
			case YXAutoService.EYX_COMAND_createScene:
				// inputType selects how the paths were packed; any other value leaves
				// filePathArray null, and it is passed on as null.
				int inputType = msg.getData().getInt("inputType");
				String[] filePathArray = null;
				if (inputType == 0)
					filePathArray = new String[] {msg.getData().getString("filePath")};
				else if (inputType == 1)
					filePathArray = msg.getData().getStringArray("filePathArray");
				createScene(filePathArray, msg.getData().getInt("videoOutRes"));
				break;
			case YXAutoService.EYX_COMAND_reverseCompile:
				reverseCompile(msg.getData().getFloat("startTime"), msg.getData().getFloat("endTime"),
						msg.getData().getString("outFilePath"), msg.getData().getInt("width"), msg.getData().getInt("height"));
				break;
			case YXAutoService.EYX_COMAND_restoreProject:
				restoreProject(msg.getData().getString("projectPath"));
				break;
			case YXAutoService.EYX_COMAND_setUseHardwareEncoding:
				setUseHardwareEncoding(msg.getData().getBoolean("enable"));
				break;
			
			case YXAutoService.EYX_COMAND_setClipFitMode:
				setClipFitMode(msg.getData().getInt("clipIndex"), msg.getData().getInt("fitMode"));
				break;
			case YXAutoService.EYX_COMAND_destory:
				destory();
				break;
			case YXAutoService.EYX_COMAND_setUseHardDecoding:
				setUseHardDecoding(msg.getData().getString("info"), msg.getData().getBoolean("enable"));
				break;
			case YXAutoService.EYX_COMAND_speedClip:
				speedClip(msg.getData().getInt("clipIndex"), msg.getData().getFloat("speed"));
				break;
			case YXAutoService.EYX_COMAND_setUseMultiThreadDecoding:
				setUsetMulitThreadDecoding(msg.getData().getBoolean("enable"));
				break;
			case YXAutoService.EYX_COMAND_compile:
				compile(msg.getData().getFloat("startTime"), msg.getData().getFloat("endTime"),
						msg.getData().getString("outFilePath"), msg.getData().getInt("width"), msg.getData().getInt("height"));
			
			default:
				break;
			}
		}
		
		private void init() {
			// Fetches the interface instance and starts the native engine; every later command
			// depends on this having run first.
			service.mVideoEdit = YXVideoEditInterface.getInstance();

			service.mVideoEdit.init();
		}
		
		private void destory() {
			// After this, mVideoEdit is null and the null-checked commands become no-ops.
			service.mVideoEdit.destroy();
			service.mVideoEdit = null;
		}
		
		private boolean restoreProject(String projectPath) {
			// Expects init to have set mVideoEdit.
			return service.mVideoEdit.restoreProject(projectPath);
		}
		
		private boolean createScene(String[] filePathArray, int videoOutRes) {
			// A one-element music array and a two-row effect array are passed, with every entry
			// empty.
			String[] backgroundMusicArray = new String[]{""};
			String[][] effectFileArray = new String[][] {{""}, {""}};
			// Recorded before the native call, so the overwrite check sees these paths even if
			// scene creation fails.
			service.mSrcPath = filePathArray;
			return service.mVideoEdit.createScene(filePathArray, backgroundMusicArray, effectFileArray, videoOutRes);
		}
		
		private void reverseCompile(float startTime, float endTime, String outFilePath, int width, int height) {
			if (service.mVideoEdit != null) {
				// Reset before the new callback is set, so a poll right after the start does not
				// report the previous job as complete.
				mProgress = 0;
				mCompileComplete = false;
				service.mVideoEdit.SetVideoEditCallBack(new IYXVideoEditCallBack() {
					@Override
					public void FileWriteProgress(int progress) {
						mProgress = progress;
					}
					
					@Override
					public void FileWriteComplete() {
						mCompileComplete = true;
					}
				});
				// warn when the output would overwrite one of the source files
				if (service.mSrcPath != null && Arrays.asList(service.mSrcPath).contains(outFilePath)) {
					Log.e(YXAutoService.TAG, "\nWarning!!! --> out path:[" + outFilePath + "] equal to [" + Arrays.toString(service.mSrcPath) + "]");
				}
				service.mVideoEdit.reverseCompile(startTime, endTime, outFilePath, width, height);
			}
		}
		
		private void compile(float startTime, float endTime, String outFilePath, int width, int height) {
			// Same sequence as reverseCompile, ending in the forward compile call.
			if (service.mVideoEdit != null) {
				mProgress = 0;
				mCompileComplete = false;
				service.mVideoEdit.SetVideoEditCallBack(new IYXVideoEditCallBack() {
					@Override
					public void FileWriteProgress(int progress) {
						mProgress = progress;
					}
					
					@Override
					public void FileWriteComplete() {
						mCompileComplete = true;
					}
				});
				// warn when the output would overwrite one of the source files
				if (service.mSrcPath != null && Arrays.asList(service.mSrcPath).contains(outFilePath)) {
					Log.e(YXAutoService.TAG, "\nWarning!!! --> out path:[" + outFilePath + "] equal to [" + Arrays.toString(service.mSrcPath) + "]");
				}
				service.mVideoEdit.compile(startTime, endTime, outFilePath, width, height);
			}
		}
		
		public float getCompileProgress() {
			float returnProgress = 0.0f;
			// Completion wins over the percentage: after FileWriteComplete the result is 1.0 even
			// if the last progress was 97. Otherwise 45 becomes 0.45, and dividing by 100f keeps
			// the result a float, where integer division would give 0.
			if (mCompileComplete) {
				returnProgress = 1f;
			}else {
				returnProgress = mProgress / 100f;
			}
			return returnProgress;
		}
		
		private boolean setClipFitMode(int clipIndex, int fitMode) {
			// Returns false when there is no native engine, but the binder has already returned
			// true to the client either way.
			if (service.mVideoEdit != null) {
				return service.mVideoEdit.setClipFitMode(clipIndex, fitMode);
			}
			return false;
		}
		
		private void setUseHardwareEncoding(boolean isUseHardwareEncoding) {
			if (service.mVideoEdit != null) {
				service.mVideoEdit.setUseHardwareEncoding(isUseHardwareEncoding);
			}
		}
		
		private void setUseHardDecoding(String info, boolean isUseHardDecoding) {
			if (service.mVideoEdit != null) {
				service.mVideoEdit.setUseHardDecoding(info, isUseHardDecoding);
			}
		}
		
		private void speedClip(int clipIndex, float speedRatio) {
			if (service.mVideoEdit != null) {
				service.mVideoEdit.speedClip(clipIndex, speedRatio);
			}
		}
		
		private void setUsetMulitThreadDecoding(boolean isUseMultiThreadDecoding) {
			if (service.mVideoEdit != null) {
				service.mVideoEdit.setUseMultiThreadDecoding(isUseMultiThreadDecoding);
			}
		}

	}
}
