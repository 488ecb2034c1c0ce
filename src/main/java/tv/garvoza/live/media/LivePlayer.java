/*
 * Wraps a native live-stream player reached through the handle jniInit returns; the public control
 * methods forward to jni calls with that handle. The constructor decides whether hardware decoding
 * is used and passes that, with a MediaCodecDecoderLifeCycle, to the native side. Video reaches
 * native code through a SurfaceView, whose holder callbacks on this class push the current
 * Surface, or through setPanoramaUIVIew. startPlay takes audio focus, and stopPlay and onDestroy
 * release it. The private callback methods dispatch logs, events and audio data to the delegates
 * under the class lock.
 */
package tv.garvoza.live.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Build;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

import tv.garvoza.live.media.codec.MediaCodecDecoderLifeCycle;

public class LivePlayer implements SurfaceHolder.Callback 
{
	/**
	 * Zero until the constructor stores the jniInit result; every native call receives it.
	 */
	long m_playerHandle = 0;
	private LivePlayerDelegate mLivePlayerDelegate = null;
	private LiveVideoInfoDelegate mLiveVideoInfodelegate = null;
	private boolean isStart;
	private AudioManager audioManager = null;
	/**
	 * True only while a focus request has been granted; it stops accquireAudioFocus from
	 * requesting again.
	 */
	private boolean isAccquireAudio = false;
	private AudioManager.OnAudioFocusChangeListener mAudioFocusListener = null;
	
	private static LivePlayer sharedInstance = null;
	/**
	 * Each LivePlayer keeps its own decoder lifecycle, the one it passes to jniInit.
	 */
	private MediaCodecDecoderLifeCycle mediaCodecDecoderLifeCycle;
	/**
	 * The Surface last handed to jniSetUIVIew. Null makes startPlay fetch one from mSurfaceView.
	 */
	private  Surface mSurface = null;
	private  SurfaceView mSurfaceView = null;
	/**
	 * Id of the last type-101 event, 1204 included.
	 */
	private  int currentEventId = 0;
	
	private float m_systemVersion = 0;
	private boolean m_isSuportHwDecode = false;
	
	private  native long jniInit(Object context,Object dcdLifeCycle,boolean isSuportHWDecode);
	private  native long jniUnInit(long handle);
	
	private  native int jniUpdatePlayUrl(String url,long handle);
	private  native int jniStartPlay(String url,long handle);
	final native void jniPause(long handle);
	final native void jniResume(long handle);
	private  native int jniStopPlay(long handle);
	private  native int jniSetUIVIew(Object uiView,long handle);
	private  native boolean jniSetVideoRenderMode(long handle,boolean isMediaCodecMode);
	private  native int jniSetBufferTime(int buffer,long handle);
	private  native int jniSetMaxBufferTime(int buffer,long handle);
	private  native byte []jniCapturePicture(long handle);
	private  native int jniGetBufferLength(long handle);
	private  native void jniSetLogLevle(long handle, int level);
	private  native void jniSetEnableAudio(long handle, boolean enable);
	private  native void jniSetEnableVideo(long handle, boolean enable);
	private  native void jniSetIsMediaDataPutOut(long handle, boolean isDataPutOut);
	private native int jniSetDecryptKey(long handle, String key);
	private native int jniGetVideoWidth(long handle);
	private native int jniGetVideoHeight(long handle);

	static{
		// Both libraries load once at class initialisation, before any native method here can run.
		System.loadLibrary("yiffmpeg");
		System.loadLibrary("YXLiveMediaClientPlayer");
	}


	public LivePlayer(Context appContext, boolean bEnableHWDecode)
	{
		audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
		isAccquireAudio = false;
		mediaCodecDecoderLifeCycle = new MediaCodecDecoderLifeCycle(){
			@Override
			public void setUseMediaCodec(boolean isUseMediaCodec)
			{
				super.setUseMediaCodec(isUseMediaCodec);
			}
		};
		
		// A null release reads as 0. Otherwise only the first two characters are parsed, e.g. "10"
		// gives 10.0 and "7.1.1" gives "7." and 7.0.
		String systemVersionStr = Build.VERSION.RELEASE;
		if(systemVersionStr == null)
			systemVersionStr = "0";
		else 
			systemVersionStr = systemVersionStr.substring(0, Math.min(2, systemVersionStr.length()));
		
		m_systemVersion = Float.valueOf(systemVersionStr);
		// Hardware decoding needs three things: the decoder reports 1920x960 support, the API
		// level is 4.4 or later (the truncated version above reads 4.4 as 4.0), and the caller
		// enables it.
		m_isSuportHwDecode = mediaCodecDecoderLifeCycle.isSuportHightRatioDecode(1920, 960);
		m_isSuportHwDecode = m_isSuportHwDecode && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
		m_isSuportHwDecode = m_isSuportHwDecode & bEnableHWDecode;
        // The hardware flag passed here stays fixed for the player's life, and the returned handle
        // is used by all later calls.
        m_playerHandle = jniInit(appContext,mediaCodecDecoderLifeCycle,m_isSuportHwDecode);

        new StringBuilder("jniInit-------------------").append(Build.VERSION.RELEASE);
	}
	
	private int accquireAudioFocus()
	{
		int result = 0;
		// While focus is held, a second call makes no request and returns 0.
		if(!isAccquireAudio)
		{
			// The listener is kept in mAudioFocusListener so that abandonAudioFocus releases the
			// same one. Gain resumes, permanent or transient loss pauses, and other changes such
			// as ducking loss are ignored.
			result = audioManager.requestAudioFocus(mAudioFocusListener = new AudioManager.OnAudioFocusChangeListener() 
			{
			    @Override
			    public void onAudioFocusChange(int focusChange) 
			    {
			        switch (focusChange) 
			        {
			            case AudioManager.AUDIOFOCUS_GAIN:
			            	jniResume(m_playerHandle);
			                break;
			            case AudioManager.AUDIOFOCUS_LOSS:
			            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
			            	jniPause(m_playerHandle);
			                break;
			            default:
			                break;
			        }
			    }
			}, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
			Log.e("LivePlayer", "requestAudioFocus = "+result);
			// Any result but granted leaves the flag false, so the next startPlay asks again.
			if(result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED )
			{
				isAccquireAudio = true;
			}
			else
			{
				isAccquireAudio = false;
			}
		}
		return result;
	}
	
	private void abandonAudioFocus()
	{
		// Called from stopPlay and onDestroy whether or not focus was granted; before any request
		// the listener is still null.
		audioManager.abandonAudioFocus(mAudioFocusListener);
		isAccquireAudio = false;
	}
	public boolean hasInstantiate()
	{
		return (sharedInstance != null);
	}
	
	/**
	 * Clears the old native surface and holder callback, then registers on the new view and
	 * switches to non-MediaCodec rendering. The new Surface itself arrives later through
	 * surfaceCreated, surfaceChanged or startPlay, and a null view detaches native output.
	 */
	public void setUIVIew(SurfaceView surfaceView)
	{
		//先删除surface
		if(mSurface != null)
		{
			mSurface = null;
			jniSetUIVIew(null,m_playerHandle);
		}
		
		if(mSurfaceView != null)
		{
			mSurfaceView.getHolder().removeCallback(this);
		}
		mSurfaceView = surfaceView;
		if(mSurfaceView != null)
		{
			mSurfaceView.getHolder().setKeepScreenOn(true);
			mSurfaceView.getHolder().addCallback(this);
			jniSetVideoRenderMode(m_playerHandle, false);
			
			if (mediaCodecDecoderLifeCycle != null)
			{
			    mediaCodecDecoderLifeCycle.setMediaCodecSurface(null);
			}
		}
		else
		{
			jniSetUIVIew(null,m_playerHandle);
		}
	}
	
	public void setPanoramaUIVIew(Surface surface)
	{
		if (mediaCodecDecoderLifeCycle != null)
		{
			// With hardware decoding the surface goes to the MediaCodec decoder, and render mode
			// switches only if the decoder accepts it. Otherwise the native renderer gets it and
			// it is remembered in mSurface.
			if (m_isSuportHwDecode)
			{
    		    boolean isSecceed = mediaCodecDecoderLifeCycle.setMediaCodecSurface(surface);
    		    if (isSecceed)
    		    {
    		        jniSetVideoRenderMode(m_playerHandle, isSecceed);
    		    }
			}
			else
			{
			    jniSetUIVIew(surface, m_playerHandle);
			    mSurface = surface;
			}
		}
	}
	
	public void setBufferTime(int buffer)
	{
		jniSetBufferTime(buffer,m_playerHandle);
	}
	
	public void setMaxBufferTime(int buffer)
	{
		jniSetMaxBufferTime(buffer,m_playerHandle);
	}
	
	
	public void updatePlayUrl(String url)
	{
		jniUpdatePlayUrl(url,m_playerHandle);
	}
	/**
	 * 开始播放
	 * @param url
     */
	public void startPlay(String url)
	{
		// With a view but no surface yet, the holder's current surface is taken and handed to
		// native code before playback starts.
		if(mSurface == null && mSurfaceView != null)
		{
			mSurface = mSurfaceView.getHolder().getSurface();
			jniSetUIVIew(mSurface,m_playerHandle);
		}
		isStart = true;
		// The focus result is ignored, so playback starts even when focus is denied.
		accquireAudioFocus();
		jniStartPlay(url,m_playerHandle);
	}

	public void stopPlay()
	{
		isStart = false;
		// Native playback stops before focus is given up.
		jniStopPlay(m_playerHandle);
		abandonAudioFocus();
	}
	
	public void setEnableAudio(boolean enable){
		jniSetEnableAudio(m_playerHandle, enable);
	}
	
	public void setEnableVideo(boolean enable){
		jniSetEnableVideo(m_playerHandle, enable);
	}
	
	public boolean capturePicture(String path)
	{
		boolean result = false;
		// A zero width or height returns false before any file is opened.
		if(jniGetVideoWidth(m_playerHandle) == 0 || jniGetVideoHeight(m_playerHandle) == 0)
		{
			return result;
		}
        try 
        { 
            File file = new File(path); 
            // Opening the stream creates or truncates the file, so a failed capture after this
            // point leaves an empty file at path.
            FileOutputStream out = new FileOutputStream(file); 

            // The captured buffer must hold width*height*2 bytes for RGB_565, e.g. 1,843,200 bytes
            // for 1280x720; a smaller buffer closes the stream and returns false.
            Bitmap bitmap = Bitmap.createBitmap(jniGetVideoWidth(m_playerHandle),/*设置位图的宽度*/ 
                                                jniGetVideoHeight(m_playerHandle),/*设置位图的高度*/
                                                Bitmap.Config.RGB_565/*设置图像的质量*/
                                                ); 
            byte []pixels = jniCapturePicture(m_playerHandle);
            if(pixels == null || pixels.length < bitmap.getRowBytes() * bitmap.getHeight())
            {
                out.close();
                return result;
            }
            bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(pixels));/*从缓冲区拷贝图像数据*/
            // JPEG quality is 85 of 100; result becomes true only after the stream is closed.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85/*设置JPEG格式压缩质量*/, out); 
            out.flush();
            out.close(); 
            result = true;
        } 
        catch (IOException e) 
        { 
            // An IOException while opening or writing ends with false.
            e.printStackTrace(); 
        } 
        return result;
    }
	
	public int getBufferLength(){
		return jniGetBufferLength(m_playerHandle);
	}
	
	public boolean isStart() {
		return isStart;
	}
	
	public int getCurrentEventId() {
		return currentEventId;
	}
	
	public void setLogLevel(int level){
		jniSetLogLevle(m_playerHandle,level);
	}
	public interface LivePlayerDelegate
	{
		void onEventCallback(int nEventId,String eventMsg);
		void onLogCallback(int nloglevel, String logStr);
		void onNetStatisticsCallback(int nNetStatisticsId,String logStr);
		void onPlayerAudioDataCallback(byte []audioData, int nDataLength);
		void onPlayerAudioInfoCallback(int samplingRate, int channelNum);
	}
	
	public interface LiveVideoInfoDelegate
	{
		void OnVideoInfoCallback(int videoWidth,int videoHeight);
	}
	
	/**
	 * The same class-wide lock guards the callbacks, so the delegate cannot be swapped
	 * mid-dispatch, even across players.
	 */
	public void setDelegate(LivePlayerDelegate delegate)
	{
		synchronized (LivePlayer.class) 
		{
			mLivePlayerDelegate = delegate;
		}
	}
	
	public void setIsMediaDataPutOut(boolean isDataPutOut)
	{
	    jniSetIsMediaDataPutOut(m_playerHandle, isDataPutOut);
	}
	
	public void setVideoInfoDelegate(LiveVideoInfoDelegate delegate)
	{
		// The delegate is stored only when the lifecycle exists. It is shared by the decoder
		// lifecycle and onEvent's 1204 path.
		if(mediaCodecDecoderLifeCycle != null)
		{
			mediaCodecDecoderLifeCycle.setVideoInfoDelegate(delegate);
			mLiveVideoInfodelegate = delegate;
		}
	}
	
	public int setDecryptKey(String key)
	{
	    return jniSetDecryptKey(m_playerHandle, key);
	}
	
	
	private void parseVideoInfo(String videoWHStr, int []videoWHArray)
	{
		// "1280x720" fills [1280, 720]. Strings under 3 characters or arrays under 2 leave the
		// array untouched, and non-numeric parts make Integer.valueOf throw NumberFormatException.
		if(videoWHStr == null || videoWHStr.length() < 3 || videoWHArray == null || videoWHArray.length < 2)
			return;
		
		String []whStrs = videoWHStr.split("x");
		if(whStrs.length >= 2)
		{
			videoWHArray[0] = Integer.valueOf(whStrs[0]);
			videoWHArray[1] = Integer.valueOf(whStrs[1]);
			new StringBuilder("Parse video info width: ").append(videoWHArray[0]).append(" height: ").append(videoWHArray[1]);
		}
	}
	
	private void onEvent(int nType,int nEventID,String eventMsg)
	{
		synchronized (LivePlayer.class) 
		{
			// With no delegate set, every type is dropped, even 1204 meant for the video-info
			// delegate. Types other than 100, 101 and 102 are ignored.
			if(mLivePlayerDelegate != null)
			{
				if(nType == 100)	// 日志信息回调
				{
					mLivePlayerDelegate.onLogCallback(nEventID, eventMsg);
				}
				else if(nType == 101)	// 事件回调
				{
					currentEventId = nEventID;
					// Event 1204 goes only to the video-info delegate, never to onEventCallback;
					// with no such delegate it is dropped, and an unparseable message reports 0x0.
					if(nEventID == 1204)
					{
						if(mLiveVideoInfodelegate != null)
						{
							int []videoWHArray = new int[2];
							parseVideoInfo(eventMsg, videoWHArray);
							mLiveVideoInfodelegate.OnVideoInfoCallback(videoWHArray[0], videoWHArray[1]);
						}
					}
					else
					{
						mLivePlayerDelegate.onEventCallback(nEventID, eventMsg);
					}
				}
				else if(nType == 102)   // 状态信息回调
				{
					mLivePlayerDelegate.onNetStatisticsCallback(nEventID, eventMsg);
				}
			}
		}
	}
	
	private void onPlayerAudioDataCallback(byte []audioData, int nDataLength)
	{
		synchronized (LivePlayer.class) 
		{
			if(mLivePlayerDelegate != null)
			{
				mLivePlayerDelegate.onPlayerAudioDataCallback(audioData, nDataLength);
			}
		}
	}
	
	private void onPlayerAudioInfoCallback(int samplingRate, int channelNum)
	{
		synchronized (LivePlayer.class) 
		{
			if(mLivePlayerDelegate != null)
			{
				mLivePlayerDelegate.onPlayerAudioInfoCallback(samplingRate, channelNum);
			}
		}
	}
	
	public void onDestroy()
	{
		// Releases the audio focus and the native player that jniInit created.
		abandonAudioFocus();
		jniUnInit(m_playerHandle);
	}
	
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) 
	{
		// Both surfaceCreated and surfaceChanged re-send the holder's current surface.
		// surfaceDestroyed clears the Java and native references, so the next startPlay fetches a
		// new one.
		mSurface = holder.getSurface();
		jniSetUIVIew(mSurface,m_playerHandle);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,int height) 
	{
		mSurface = holder.getSurface();
		jniSetUIVIew(mSurface,m_playerHandle);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) 
	{
		mSurface = null;
		jniSetUIVIew(null,m_playerHandle);
	}
}
