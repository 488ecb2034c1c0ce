/*
 * Gives callers one process-wide entry point to the editing service. initService starts and binds
 * it, onServiceConnected stores the returned interface, and every interface method forwards to
 * that interface. Binding is asynchronous, so until the connection arrives, and again after a
 * disconnect, methods with a result return false or 0 and void methods do nothing. uninitService
 * unbinds, stops and drops the shared instance.
 */
package com.yixia.videoedit.Service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import java.io.Serializable;

public class YXServiceConnection implements ServiceConnection, IYXAutoServiceInterface, Serializable {

	/**
	 * Shared instance; null until initService and again after uninitService.
	 */
	private static YXServiceConnection 	s_mService = null;
	private Intent  				mServiceIntent = null;
	private Context					mContext = null;
	
	/**
	 * Interface from the last connection; the null check in each forwarder is what covers calls
	 * made before binding completes.
	 */
	private IYXAutoServiceInterface 	mCurrentService = null;
	
	private YXServiceConnection(Context _context) {
		mContext = _context;
		mServiceIntent = new Intent(mContext, YXAutoService.class);
	}

	/**
	 * This object is not itself a binder, so it has none to return.
	 */
	public IBinder asBinder() {
		return null;
	}

	private void startService() {
		// Started as well as bound, so the service keeps running while unbound until stopService
		// is called.
		if ( mServiceIntent != null ) {
			mContext.startService(mServiceIntent);
			mContext.bindService(mServiceIntent, this, Context.BIND_AUTO_CREATE);
		}
	}

	private void stopService() {
		if ( mServiceIntent != null ) {
			mContext.unbindService(this);
			mContext.stopService(mServiceIntent);
		}
	}
	public static boolean initService(Context _context) {
        boolean ret = false;
        // Only the first call creates and starts the connection; later calls return false and keep
        // the first Context.
        if (s_mService == null) {
        	s_mService = new YXServiceConnection(_context);
        	s_mService.startService();
        	ret = true;
        }
        return ret;
	}
	public static void uninitService() {
        if (s_mService != null) {
        	// Unbinds before stopping; the service is destroyed once it is both unbound and
        	// stopped.
        	s_mService.stopService();
        	s_mService = null;
        }
	}
	
	public static YXServiceConnection getServiceInterface() {
		return s_mService;
	}
	
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// asInterface returns the local stub directly when the service runs in the same process,
		// and a proxy otherwise.
		mCurrentService = IYXAutoServiceInterface.Stub.asInterface(service); 
	}
	@Override
	public void onServiceDisconnected(ComponentName name) {
		mCurrentService = null;
	}
	
	public boolean restoreProject(String projectPath) throws RemoteException {
		if ( mCurrentService != null)
			return mCurrentService.restoreProject(projectPath);
		return false;
	}
	
	public boolean createScene(String filePath, int videoOutRes) throws RemoteException {
		if ( mCurrentService != null)
			return mCurrentService.createScene(filePath, videoOutRes);
		return false;
	}
	
	public boolean createSceneEx(String[] filePathArray, int videoOutRes) throws RemoteException {
		if ( mCurrentService != null)
			return mCurrentService.createSceneEx(filePathArray, videoOutRes);
		return false;
	}
	
	public void reverseCompile(float startTime, float endTime, String outFilePath, int width, int height) throws RemoteException {
		if ( mCurrentService != null)
			mCurrentService.reverseCompile(startTime, endTime, outFilePath, width, height);
	}
	
	public void compile(float startTime, float endTime, String outFilePath, int width, int height) throws RemoteException {
		if ( mCurrentService != null)
			mCurrentService.compile(startTime, endTime, outFilePath, width, height);
	}
	
	public float getCompileProgress() throws RemoteException {
		if ( mCurrentService != null)
			return mCurrentService.getCompileProgress();
		// Before a connection exists this reports 0, the same value as a job that has just
		// started.
		return 0;
	}
	
	@Override
	public boolean setClipFitMode(int clipIndex, int fitMode) throws RemoteException {
		if ( mCurrentService != null)
			return mCurrentService.setClipFitMode(clipIndex, fitMode);
		return false;
	}

	@Override
	public void setUseHardwareEncoding(boolean isUseHardwareEncoding) throws RemoteException {
		if ( mCurrentService != null)
			mCurrentService.setUseHardwareEncoding(isUseHardwareEncoding);
	}
	
	@Override
	public void setUseHardDecoding(String info, boolean isUseHardDecoding) throws RemoteException {
		if ( mCurrentService != null)
			mCurrentService.setUseHardDecoding(info, isUseHardDecoding);
	}
	@Override
	public boolean speedClip(int clipIndex, float speedRatio) throws RemoteException {
		if ( mCurrentService != null)
			return mCurrentService.speedClip(clipIndex, speedRatio);
		return false;
	}
	@Override
	public void setUseMultiThreadDecoding(boolean isUseMultiThreadDecoding) throws RemoteException {
		if ( mCurrentService != null)
			mCurrentService.setUseMultiThreadDecoding(isUseMultiThreadDecoding);
	}
}
