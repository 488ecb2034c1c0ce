/*
 * Wraps a native media player reached through JNI. It renders video into a TextureView's surface
 * or, when hardware decoding is possible, into a caller-supplied panorama surface through the
 * MediaCodec lifecycle object. The constructor probes hardware-decode support and creates the
 * native handle that every later call passes back; onDestroy frees it and zeroes the handle.
 * startPlay and stopPlay pair the native start and stop with taking and giving up audio focus.
 * Native code calls back into onEvent and the audio callbacks, which route to the delegates under
 * the same class-wide lock that guards surface and playback changes.
 */
package tv.garvoza.live.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.os.Build;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

import tv.garvoza.live.media.codec.MediaCodecDecoderLifeCycle;

/**
 * 直播视频播放器
 */
public class StandardPlayer implements TextureView.SurfaceTextureListener{
	/**
	 * Native player created by jniInit in the constructor and passed to every jni call. onDestroy
	 * releases it and sets this value to 0.
	 */
	long m_playerHandle;
	
	private static StandardPlayer sharedInstance = null;
	/**
	 * Java-side flag set by startPlay and cleared by stopPlay; pausing, focus loss and native
	 * events do not change it.
	 */
	private boolean isStart;
	/**
	 * setDelegate replaces this under the class lock that every native callback holds while
	 * reading it, so a callback sees either the old or the new delegate.
	 */
	private StandardPlayerDelegate mStandardPlayerDelegate = null;
	/**
	 * Receives only event 1204, parsed into width and height, and only while a main delegate is
	 * also set, since onEvent checks that first.
	 */
	private LiveVideoInfoDelegate mLiveVideoInfodelegate = null;
	private AudioManager audioManager = null;
	
	private Surface mSurface = null;
	private TextureView mSurfaceView = null;
	private boolean isAccquireAudio = false;//标识当前播放实例是否获取到了音频焦点
	/**
	 * Created by the constructor; each player keeps its own.
	 */
	private MediaCodecDecoderLifeCycle mediaCodecDecoderLifeCycle;
	private AudioManager.OnAudioFocusChangeListener mAudioFocusListener = null;
	/**
	 * Reason code of the last level-101 event, including 1204; it is 0 before the first such event
	 * and keeps its value until the next one.
	 */
	private int currentEventId = 0;
	
	private float m_systemVersion = 0;
	/**
	 * True only when the decoder reports support for 1920x960, the API level is KitKat or later
	 * and the caller allowed hardware decode; it decides which path setPanoramaUIVIew takes.
	 */
	private boolean m_isSuportHwDecode = false;
	
	/**
	 * Loads the two native libraries in this order when the class is initialised, before any jni
	 * method can run; a missing library makes initialisation fail with UnsatisfiedLinkError.
	 */
	static
	{
		System.loadLibrary("yiffmpeg");
		System.loadLibrary("YXLiveMediaClientPlayer");
	}
	
	public StandardPlayer(Context context, boolean hwDecodeAllowed){
		audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		isAccquireAudio = false;
		mediaCodecDecoderLifeCycle = new MediaCodecDecoderLifeCycle() {
			@Override
			public void setUseMediaCodec(boolean useMediaCodec) {
				super.setUseMediaCodec(useMediaCodec);
			}
		};
				
		// 取版本号前两个字符，如 "5.1" -> "5."
		String release = Build.VERSION.RELEASE;
		// A release whose leading characters do not parse as a number makes Float.valueOf throw
		// NumberFormatException, so construction fails before jniInit.
		m_systemVersion = Float.valueOf(release == null ? "0" : release.substring(0, Math.min(2, release.length())));
		m_isSuportHwDecode = mediaCodecDecoderLifeCycle.isSuportHightRatioDecode(1920, 960);
		// && binds tighter than ?:, so this reads (supported && API level is 4.4 or later). The
		// API level is checked because the truncated version above reads 4.4 as 4.0.
		m_isSuportHwDecode = m_isSuportHwDecode && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) ? true : false;
		m_isSuportHwDecode = m_isSuportHwDecode && hwDecodeAllowed ?  true : false;
				
		// The handle returned here is what every other jni call receives; the native side also
		// gets the context and the decoder lifecycle object.
		m_playerHandle = jniInit(context, mediaCodecDecoderLifeCycle, m_isSuportHwDecode);
		new StringBuilder("jniInit-------------------").append(Build.VERSION.RELEASE);
	}
	/**
	 * Registers a new focus listener and requests music-stream focus only when focus is not
	 * already held; if it is held, the method returns 0 without a request. A grant sets
	 * isAccquireAudio, and a refusal leaves it false.
	 */
	private int accquireAudioFocus() {
		int ret = 0;
		if (!isAccquireAudio) {
			mAudioFocusListener = new AudioManager.OnAudioFocusChangeListener()
			{
				
				@Override
				public void onAudioFocusChange(int focusChange) {
					// Focus changes that arrive after onDestroy find the handle at 0 and are
					// ignored instead of reaching a freed native player.
					if (m_playerHandle == 0) {
						return;
					}
					// Permanent and transient losses both pause native playback; ducking losses
					// and other changes are ignored, and only a full gain resumes.
					if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT ||
							focusChange == AudioManager.AUDIOFOCUS_LOSS) {
						jniPause(m_playerHandle);
					} else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
						jniResume(m_playerHandle);
					}
				}
			};
			ret = audioManager.requestAudioFocus(mAudioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
			Log.e("KAGE", "requestAudioFocus = " + ret);
			if (ret == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
				isAccquireAudio = true;
			} else {
				isAccquireAudio = false;
			}
		}
		return ret;
	}
	
	/**
	 * Called by stopPlay and onDestroy even when focus was never granted, and always clears the
	 * flag so the next startPlay requests focus again.
	 */
	private void abandonAudioFocus() {
		audioManager.abandonAudioFocus(mAudioFocusListener);
		isAccquireAudio = false;
	}

	public boolean hasInstantiate(){
		return sharedInstance != null ? true : false;
	}
	
	/**
	 * 设置播放UI组件
	 * @param surfaceView
	 */
	public void setUIVIew(TextureView surfaceView) {
		// Detaches and releases any current surface from native and unhooks this listener from a
		// previous, different view. It then attaches the new view's surface at once if its texture
		// exists and the view has a size; otherwise onSurfaceTextureAvailable attaches it when the
		// listener set below fires.
		synchronized (StandardPlayer.class) {
			if(mSurface != null){
				jniSetUIVIew(null, m_playerHandle, 0, 0);
				jniDestroyUIVIew(m_playerHandle);
				mSurface.release();
			}
			if(mSurfaceView != null && mSurfaceView != surfaceView){
				mSurfaceView.setSurfaceTextureListener(null);
			}
			mSurfaceView = surfaceView;
			if(mSurfaceView.getSurfaceTexture() != null){
				mSurface = new Surface(surfaceView.getSurfaceTexture()); 
				if(mSurface.isValid() && mSurfaceView.getWidth() > 0 && mSurfaceView.getHeight() > 0){					
					jniSetUIVIew(mSurface, m_playerHandle, mSurfaceView.getWidth(), mSurfaceView.getHeight());
					new StringBuilder("setUIVIew isvalid: ").append(mSurface.isValid()).append(" mSurface ").append(mSurface.toString());
				}
			}
			surfaceView.setKeepScreenOn(true);
			surfaceView.setSurfaceTextureListener(this);
			// Switches native back to normal rendering and clears the decoder's output surface,
			// undoing any earlier setPanoramaUIVIew.
			jniSetVideoRenderMode(m_playerHandle, false);
			if(mediaCodecDecoderLifeCycle != null){
				mediaCodecDecoderLifeCycle.setMediaCodecSurface(null);	
			}
		}
	}

	public void setPanoramaUIVIew(Surface mySurface){
		// With hardware decode the surface goes to the decoder, and hardware render mode is turned
		// on only if the decoder accepts it. Without it the surface is only stored in mSurface,
		// replacing any TextureView surface there, and native is not told.
		if(mediaCodecDecoderLifeCycle != null){
			if(m_isSuportHwDecode){
				boolean pano = mediaCodecDecoderLifeCycle.setMediaCodecSurface(mySurface);
				if(pano){
					jniSetVideoRenderMode(m_playerHandle, pano);
				}
			} else {
				mSurface = mySurface;
			}	
		}
	}
	
	/**
	 * 设置当前缓存时间
	 * @param time 缓存时间
	 */
	public void setBufferTime(int time){
		jniSetBufferTime(time, m_playerHandle);
	}
	
	/**
	 * 设置最大缓存时间
	 * @param time 缓存时间
	 */
	public void setMaxBufferTime(int time){
		jniSetMaxBufferTime(time, m_playerHandle);
	}
	
	public void updatePlayUrl(String playUrlUrl){
		jniUpdatePlayUrl(playUrlUrl, m_playerHandle);
	}
	
	/**
	 * 开始播放
	 * @param playUrl
	 */
	public void startPlay(String playUrl) {
		// Holding the class lock keeps start from interleaving with stopPlay, surface changes and
		// callbacks; audio focus is requested before the native start, and a refused request does
		// not stop playback.
		synchronized (StandardPlayer.class) {			
			isStart = true;
			accquireAudioFocus();
			jniStartPlay(playUrl, m_playerHandle);
		}
	}
	
	public void stopPlay(){
		synchronized (StandardPlayer.class) {
			isStart = false;
			jniStopPlay(m_playerHandle);
			abandonAudioFocus();
		}
	}
	
	public void setEnableAudio(boolean enable){
		jniSetEnableAudio(m_playerHandle, enable);
	}
	
	public void setEnableVideo(boolean enable){
		jniSetEnableVideo(m_playerHandle, enable);
	}
	

	/**
	 * 保存当前播放画面，截图
	 * @param pictureFilePath 截图保存路径
	 */
	public boolean capturePicture(String pictureFilePath){
		// With no frame size from native there is nothing to capture, so the method returns before
		// any file is created.
		if(jniGetVideoWidth(m_playerHandle) == 0 ||jniGetVideoHeight(m_playerHandle) == 0)
			return false;
		boolean result = false;
		try {
			File file = new File(pictureFilePath);
			FileOutputStream fs = new FileOutputStream(file);
			// RGB_565 uses two bytes per pixel, so the native frame must hold width*height*2
			// bytes. For example, 640x360 needs 460800 bytes; a smaller frame closes the file and
			// returns false.
			Bitmap bmp = Bitmap.createBitmap(jniGetVideoWidth(m_playerHandle), jniGetVideoHeight(m_playerHandle), Bitmap.Config.RGB_565);
			byte[] data = jniCapturePicture(m_playerHandle);
			if (data == null || data.length < bmp.getRowBytes() * bmp.getHeight()) {
				fs.close();
				return false;
			}
			bmp.copyPixelsFromBuffer(ByteBuffer.wrap(data));

			// The file is always written as JPEG at quality 85, whatever extension the path
			// carries.
			bmp.compress(Bitmap.CompressFormat.JPEG, 85, fs);
			fs.flush();
			fs.close();
			result = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public int getBufferLength(){
		return jniGetBufferLength(m_playerHandle);
	}
	
	/**
	 * 判断当前播放是否开始
	 * @return boolean 是否开始
	 */
	public boolean isStart(){
		return isStart;
	}
	
	/**
	 * 获取当前返回的事件ID
	 */
	public int getCurrentEventId(){
		return currentEventId;
	}
	
	public void setLogLevel(int level){
		jniSetLogLevle(m_playerHandle, level);
	}
	
	/**
	 * 设置回调事件对象
	 * @param playerObserver
	 */
	public void setDelegate(StandardPlayerDelegate playerObserver){
		synchronized (StandardPlayer.class) {
			mStandardPlayerDelegate = playerObserver;
		}
	}
	
	/**
	 * 设置是否返回原生数据
	 * @param isdataputout 是否返回原生数据
	 */
	public void setIsMediaDataPutOut(boolean isdataputout){
		jniSetIsMediaDataPutOut(m_playerHandle, isdataputout);
	}
	
	/**
	 * 设置视频信息代理
	 * @param delegate
	 */
	public void setVideoInfoDelegate(LiveVideoInfoDelegate delegate){
		// The decoder lifecycle is set by the constructor, so this is non-null for every player.
		if(mediaCodecDecoderLifeCycle != null){
			mLiveVideoInfodelegate = delegate;
		}
	}
	
	/**
	 * Splits text such as "1280x720" at 'x' into videoInfo[0]=1280 and videoInfo[1]=720. Text
	 * shorter than three characters or without an 'x', or a null or too-short array, leaves the
	 * array untouched; a part that is not a whole number makes Integer.valueOf throw
	 * NumberFormatException.
	 */
	private void parseVideoInfo(String info, int[] videoInfo ){
		if(info != null && info.length() >= 3 && videoInfo != null && videoInfo.length >= 2){
			String[] infoList = info.split("x");
			if(infoList.length >= 2){
				videoInfo[0] = Integer.valueOf(infoList[0]);
				videoInfo[1] = Integer.valueOf(infoList[1]);
				new StringBuilder("Parse video info width: ").append(videoInfo[0]).append(" height: ").append(videoInfo[1]);
			}
		}
	}
	/**
	 * 引擎返回的回调函数
	 * @param level
	 * @param nReason
	 * @param pUserData
	 */
	private void onEvent(int level, int nReason, String pUserData) {
		// Routes by level: 100 goes to onLogCallback and 102 goes to onNetStatisticsCallback.
		// Level 101 records the event id and goes to onEventCallback, except 1204, which goes only
		// to the video-info delegate. Other levels are dropped. With no main delegate set, nothing
		// is delivered and currentEventId is not updated.
		synchronized (StandardPlayer.class) {			
			if(mStandardPlayerDelegate != null){
				if(level == 100){
					mStandardPlayerDelegate.onLogCallback(nReason, pUserData);
				}else if(level == 101){
					currentEventId = nReason;
					if(nReason == 1204){
						if(mLiveVideoInfodelegate != null){
							int[] videoInfo = new int[2];
							parseVideoInfo(pUserData, videoInfo);
							mLiveVideoInfodelegate.OnVideoInfoCallback(videoInfo[0], videoInfo[1]);
						}
					}else{
						mStandardPlayerDelegate.onEventCallback(nReason, pUserData);
					}
				}else if(level == 102){
					mStandardPlayerDelegate.onNetStatisticsCallback(nReason,pUserData);
				}
			}
		}
	}

	/**
	 * 房间原生音频
	 * @param data
	 */
	private void onPlayerAudioDataCallback(byte[] data, int length) {
		// Raw audio bytes from native go to the delegate under the class lock and are dropped when
		// no delegate is set.
		synchronized (StandardPlayer.class) {
			if(mStandardPlayerDelegate != null){
			 mStandardPlayerDelegate.onPlayerAudioDataCallback(data, length);
			}
		}
	}
	
	private void onPlayerAudioInfoCallback(int samplerate, int channel) {
		synchronized (StandardPlayer.class) {
			if(mStandardPlayerDelegate != null){
			 mStandardPlayerDelegate.onPlayerAudioInfoCallback(samplerate, channel);
			}
		}
	}
	/**
	 * onNetStatisticsCallback receives the level-102 reason code and text from onEvent, despite
	 * its parameter names.
	 */
	public interface StandardPlayerDelegate{
		void onEventCallback(int nReason , String pUserData);
		void onNetStatisticsCallback(int chatRoomId , String uid);
		void onLogCallback(int level, String pUserData);
		void onPlayerAudioDataCallback(byte[] data, int length);
		void onPlayerAudioInfoCallback(int samplerate, int channel);
	}
	
	public void onDestroy() {
		// Gives up focus, frees the native player and zeroes the handle under the class lock;
		// after this, the focus listener and the surface callbacks see 0 and skip native work.
		synchronized (StandardPlayer.class) {
			abandonAudioFocus();
			jniUnInit(m_playerHandle);
			m_playerHandle = 0;
		}
	}
	
	public interface LiveVideoInfoDelegate{
		void OnVideoInfoCallback(int width,int height);
	}
	
	/**
	 *暂停播放文件
	 * */
	public int pausePlay()
	{
		synchronized (StandardPlayer.class) {
			return jniPausePlay(m_playerHandle);
		}
	}
	
	/**
	 *恢复播放文件
	 * */
	public int resumePlay()
	{
		synchronized (StandardPlayer.class) {
			return jniResumePlay(m_playerHandle);
		}
	}
	
	/**
	 *seek播放文件
	 * @param timeMilliseconds  
	 * 时间值
	 * */
	public int seekToTime(int timeMilliseconds)
	{
		// Scales the time by 1000 and divides by getDuration to form the playback fraction that
		// seek range-checks and passes to native.
		float seekPro = (float)timeMilliseconds * 1000 / (float)getDuration();
		return seek(seekPro);
	}

	public int seek(float progress)
	{
		synchronized (StandardPlayer.class) {
			if(progress < 0  ||  progress > 1){
				Log.e("StandardPlayer", "Seek pos is invalid");
				return -1;
			}
			return jniSeek(m_playerHandle, progress);
		}
	}
	
	/**
	 *获取时间 
	 * */
	public long getDuration()
	{
		return jniGetDuration(m_playerHandle);
	}
	
	public long getDurationForSecond()
	{
		// Divides the native duration by 1,000,000, whereas getCurrentTimeStampForSecond divides
		// its native value by 1,000.
		return jniGetDuration(m_playerHandle)/1000/1000;
	}
	
	/**
	 *获取当前时间
	 * */
	public long getCurrentTimeStamp()
	{
		return jniGetCurrentTimeStamp(m_playerHandle);
	}
	
	public long getCurrentTimeStampForSecond()
	{
		return jniGetCurrentTimeStamp(m_playerHandle)/1000;
	}
	
	/**
	 *判断是否处于暂停
	 * */
	public boolean isPause()
	{
		return jniIsPause(m_playerHandle);
	}
	
	/**
	 * 设置解密KEY
	 * @param jStr 解密KEY
	 */
	public int setDecryptKey(String jStr) {
		return jniSetDecryptKey(m_playerHandle,jStr);
	}
	
	/**
	 * 打开或关闭水印
	 * @param show true 打开  false关闭
	 */
	public void setLogoFlag(boolean show) {
		jniSetLogoFlag(m_playerHandle,show);
	}

	/************* SurfaceTextureListener *****************/
	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
		// Detaches the view from native only while the handle is live, then releases and clears
		// the Surface so later calls do not reuse it.
		synchronized (StandardPlayer.class) {
			Log.e("StandardPlayer", "surfaceDestroyed  jniDestroyUIVIew");
			if (m_playerHandle != 0) {
				jniDestroyUIVIew(m_playerHandle);
			}
			if (mSurface != null) {
				mSurface.release();
				mSurface = null;
			}
		}
		// Returning true tells TextureView to release the SurfaceTexture itself.
		return true;
	}
	
	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture,
			int width, int height) {
		new StringBuilder("surfaceChanged jniSetUIVIew width: ").append(width).append(", height: ").append(height).append(" inValid:").append(mSurface.isValid());
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width,
			int height) {
		synchronized (StandardPlayer.class) {
			// Wraps the new texture and attaches it only if it is valid, the player is not
			// destroyed and the view has a size; native is then asked to draw one picture on it
			// right away.
			mSurface = new Surface(surface);
			Log.e("StandardPlayer", "surfaceCreated jniSetUIVIew isValid " + mSurface.isValid() + " mSurface " + mSurface.toString());
			if(mSurface.isValid() && m_playerHandle != 0 && mSurfaceView.getWidth() > 0 && mSurfaceView.getHeight() > 0){
				jniSetUIVIew(mSurface, m_playerHandle, mSurfaceView.getWidth(), mSurfaceView.getHeight());
				jniRenderOnePicture(m_playerHandle);
			}else {
				Log.e("LivePlayver", "surfaceCreated this.mSurface.isValid()" + mSurface.isValid());
			}
		}
	}

	
	
	
	////////////////////////////////////////////////////////////////////////

	private native long jniInit(Object object1,Object object2, boolean isSuportHwDecode);
	private native long jniUnInit(long playerHandle);
	private native int jniSetUIVIew(Object object, long playerHandle, int width, int height);
	private native int jniRenderOnePicture(long playerHandle);
	private native int jniDestroyUIVIew(long playerHandle);
	private native boolean jniSetVideoRenderMode(long playerHandle, boolean usHardRender);
	private native int jniSetBufferTime(int time,long playerHandle);
	private native int jniSetMaxBufferTime(int time, long playerHandle);
	private native int jniStartPlay(String playUrl, long playerHandle);
	private native int jniUpdatePlayUrl(String playUrl, long playerHandle);
	private native int jniStopPlay(long playerHandle);
	private native void jniSetEnableAudio(long playerHandle, boolean enable);
	private native void jniSetEnableVideo(long playerHandle, boolean enable);
	private native byte[] jniCapturePicture(long playerHandle);
	private native int jniGetVideoWidth(long playerHandle);
	private native int jniGetVideoHeight(long playerHandle);
	private native int jniGetBufferLength(long playerHandle);
	private native void jniSetLogLevle(long playerHandle, int level);
	private native void jniSetIsMediaDataPutOut(long playerHandle, boolean isMediaDataPutOut);
	
	private native int jniPausePlay(long playerHandle);
	private native int jniResumePlay(long playerHandle);
	private native int jniSeek(long playerHandle, float pos);
	private native int jniSeekToTime(long playerHandle, int timeMilliseconds);
	final native void jniPause(long playerHandle);
	final native void jniResume(long playerHandle);
	private native long jniGetDuration(long playerHandle);
	private native long jniGetCurrentTimeStamp(long playerHandle);
	private native boolean jniIsPause(long playerHandle);
	
	private native int jniSetDecryptKey(long playerHandle, String key);
	
	private native void jniSetLogoFlag(long playerHandle, boolean isShow);
}
