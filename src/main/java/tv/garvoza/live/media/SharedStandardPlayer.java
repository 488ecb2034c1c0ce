/*
 * Holds one process-wide StandardPlayer behind a lazily built wrapper and passes every call
 * through to it. Besides the live-style controls, it exposes pause, resume, seek, duration and
 * position queries and a logo switch. The first getSharedInstance(Context, boolean) creates the
 * wrapper and player; later calls return that same object and ignore their arguments. The
 * no-argument getter returns null until then and after onDestroy. startPlay stops the current
 * stream first when autoClean is true, while updatePlayUrl starts the new URL with no stop.
 */
package tv.garvoza.live.media;

import android.content.Context;
import android.os.Build;
import android.view.Surface;
import android.view.TextureView;

/**
 * 播放器管理单例
 */
public class SharedStandardPlayer {
	/**
	 * One instance per process; the two getSharedInstance methods and onDestroy hold the class lock.
	 */
	private static SharedStandardPlayer sharedInstance = null;
	private StandardPlayer standardPlayer;
	/**
	 * Read only by startPlay; each new instance starts with it true.
	 */
	private boolean autoClean = true;
	
	public synchronized static SharedStandardPlayer getSharedInstance(Context context, boolean hwDecodeAllowed){
		if(sharedInstance == null){
			sharedInstance = new SharedStandardPlayer();
			sharedInstance.autoClean = true;
			sharedInstance.standardPlayer = new StandardPlayer(context, hwDecodeAllowed);
			new StringBuilder("SharedStandardPlayer---------getSharedInstance-").append(Build.VERSION.RELEASE);
		}
		return sharedInstance;
	}

	public synchronized static SharedStandardPlayer getSharedInstance() {
		return sharedInstance;
	}

	public boolean hasInstantiate(){
		return standardPlayer.hasInstantiate();
	}
	
	public void setAutoClean(boolean autoClean){
		this.autoClean = autoClean;
	}
	
	public void setUIVIew(TextureView surfaceView) {
		this.standardPlayer.setUIVIew(surfaceView);
	}

	public void setBufferTime(int time){
		this.standardPlayer.setBufferTime(time);
	}
	
	public void setMaxBufferTime(int time){
		this.standardPlayer.setMaxBufferTime(time);
	}
	
	public void updatePlayUrl(String url){
		this.standardPlayer.startPlay(url);
	}

	public void startPlay(String url) {
		if(autoClean) stopPlay();
		this.standardPlayer.startPlay(url);
	}
	
	public void setLogLevel(int lovel){
		this.standardPlayer.setLogLevel(lovel);
	}
	
	public void stopPlay(){
		this.standardPlayer.stopPlay();
	}
	
	public void setEnableAudio(boolean enable){
		this.standardPlayer.setEnableAudio(enable);
	}
	
	public void setEnableVideo(boolean enable){
		this.standardPlayer.setEnableVideo(enable);
	}
	
	/**
	 * The identity check under the class lock makes a call on a wrapper that is no longer the
	 * shared one do nothing, so it cannot stop or destroy the player of a newer instance; a second
	 * call on the same wrapper also does nothing.
	 */
	public void onDestroy() {
		synchronized (SharedStandardPlayer.class) {
			if (sharedInstance == this) {
				standardPlayer.stopPlay();
				standardPlayer.onDestroy();
				sharedInstance = null;
			}
		}
	}
	
	public boolean capturePicture(String pictureFilePath){
		return standardPlayer.capturePicture(pictureFilePath);
	}
	
	public int getBufferLength(){
		return standardPlayer.getBufferLength();
	}
	
	public boolean isStart(){
		return standardPlayer.isStart();
	}
	
	public int getCurrentEventId(){
		return standardPlayer.getCurrentEventId();
	}
	
	public void setDelegate(StandardPlayer.StandardPlayerDelegate delegate){
		this.standardPlayer.setDelegate(delegate);
	}
	
	public void setIsMediaDataPutOut(boolean putout){
		this.standardPlayer.setIsMediaDataPutOut(putout);
	}
	
	public void setVideoInfoDelegate(StandardPlayer.LiveVideoInfoDelegate liveVideoInfoDelegate){
		standardPlayer.setVideoInfoDelegate(liveVideoInfoDelegate);
	}
	
	public void setPanoramaUIVIew(Surface mySurface){
		this.standardPlayer.setPanoramaUIVIew(mySurface);
	}
	
	public int pausePlay(){
		return this.standardPlayer.pausePlay();
	}
	
	public int resumePlay(){
		return this.standardPlayer.resumePlay();
	}
	
	/**
	 * Passes milliseconds through; StandardPlayer turns them into a fraction of the duration, and
	 * seek refuses anything outside 0 to 1 with -1.
	 */
	public int seekToTime(int time){
		return this.standardPlayer.seekToTime(time);
	}

	public int seek(float progress){
		return this.standardPlayer.seek(progress);
	}


	public long getDuration(){
		return this.standardPlayer.getDuration();
	}
	
	/**
	 * The two ForSecond getters rescale their native values by different divisors inside
	 * StandardPlayer, so each result is only comparable with its own kind.
	 */
	public long getDurationForSecond(){
		return this.standardPlayer.getDurationForSecond();
	}
	
	public long getCurrentTimeStamp(){
		return this.standardPlayer.getCurrentTimeStamp();
	}
	
	public long getCurrentTimeStampForSecond(){
		return this.standardPlayer.getCurrentTimeStampForSecond();
	}
	
	public boolean isPause(){
		return this.standardPlayer.isPause();
	}
	
	public int setDecryptKey(String key){
		return this.standardPlayer.setDecryptKey(key);
	}
	
	/**
	 * 水印开关
	 */
	public void setLogoFlag(boolean logoFlag){
		this.standardPlayer.setLogoFlag(logoFlag);
	}
	

}
