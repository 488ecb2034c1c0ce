/*
 * Holds one process-wide LivePlayer behind a lazily built wrapper and forwards rendering,
 * buffering, playback, capture, decryption and callback calls straight to it. The first
 * getSharedInstance(Context, boolean) creates both the wrapper and its player. Later calls return
 * that same object and ignore their arguments. The no-argument getter only returns what exists,
 * which is null before creation and after onDestroy. Every forwarding method dereferences
 * livePlayer, so it must be called on an instance obtained from getSharedInstance.
 */
package tv.garvoza.live.media;

import android.content.Context;
import android.view.Surface;
import android.view.SurfaceView;

public class SharedLivePlayer {
	private static SharedLivePlayer sharedInstance = null;
	private LivePlayer livePlayer;
	/**
	 * When true, startPlay stops the running stream before starting the new one; each new instance
	 * starts with it true.
	 */
	private boolean autoClean = true;
	
	public synchronized static SharedLivePlayer getSharedInstance(Context context, boolean hwDecodeAllowed){
		if(sharedInstance == null){
			sharedInstance = new SharedLivePlayer();
			sharedInstance.autoClean = true;
			sharedInstance.livePlayer = new LivePlayer(context, hwDecodeAllowed);
		}
		return sharedInstance;
	}

	public synchronized static SharedLivePlayer getSharedInstance() {
		return sharedInstance;
	}

	public boolean hasInstantiate(){
		return livePlayer.hasInstantiate();
	}
	
	public void setAutoClean(boolean autoClean){
		this.autoClean = autoClean;
	}
	
	public void setUIVIew(SurfaceView surfaceView) {
		this.livePlayer.setUIVIew(surfaceView);
	}

	public void setBufferTime(int time){
		this.livePlayer.setBufferTime(time);
	}
	
	public void setMaxBufferTime(int time){
		this.livePlayer.setMaxBufferTime(time);
	}
	
	/**
	 * Starts the new URL without the stop that startPlay may do first, whatever autoClean is.
	 */
	public void updatePlayUrl(String url){
		this.livePlayer.startPlay(url);
	}

	public void startPlay(String url) {
		if(autoClean) stopPlay();
		this.livePlayer.startPlay(url);
	}
	
	public void setLogLevel(int lovel){
		this.livePlayer.setLogLevel(lovel);
	}
	
	public void stopPlay(){
		this.livePlayer.stopPlay();
	}
	
	public void setEnableAudio(boolean enable){
		this.livePlayer.setEnableAudio(enable);
	}
	
	public void setEnableVideo(boolean enable){
		this.livePlayer.setEnableVideo(enable);
	}
	
	/**
	 * Stops and destroys the player, then clears the shared reference so the next
	 * getSharedInstance with arguments builds a new player.
	 */
	public void onDestroy() {
		if (sharedInstance != null) {
			livePlayer.stopPlay();
			livePlayer.onDestroy();
			sharedInstance = null;
		}
	}
	
	public boolean capturePicture(String pictureFilePath){
		return livePlayer.capturePicture(pictureFilePath);
	}
	
	public int getBufferLength(){
		return livePlayer.getBufferLength();
	}
	
	public boolean isStart(){
		return livePlayer.isStart();
	}
	
	public int getCurrentEventId(){
		return livePlayer.getCurrentEventId();
	}
	
	public void setDelegate(LivePlayer.LivePlayerDelegate delegate){
		this.livePlayer.setDelegate(delegate);
	}
	
	public void setIsMediaDataPutOut(boolean putout){
		this.livePlayer.setIsMediaDataPutOut(putout);
	}
	
	public void setVideoInfoDelegate(LivePlayer.LiveVideoInfoDelegate liveVideoInfoDelegate){
		livePlayer.setVideoInfoDelegate(liveVideoInfoDelegate);
	}
	
	public void setPanoramaUIVIew(Surface mySurface){
		this.livePlayer.setPanoramaUIVIew(mySurface);
	}
	
	public int setDecryptKey(String key){
		return livePlayer.setDecryptKey(key);
	}
	
	
}
