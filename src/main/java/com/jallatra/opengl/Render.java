/*
 * Feeds camera preview frames to a makeup engine. onFacePreviewFrame stores one preview buffer and
 * flattens its face data into an int array; processFaceFrame passes both to the engine, returns
 * the texture ID and then clears them. While a frame is pending, later preview frames are dropped.
 * Whichever of processFaceFrame or setupCamera runs first reinitializes the engine once and
 * reapplies the stored FaceU models.
 */
package com.jallatra.opengl;

import android.content.Context;
import android.hardware.Camera;

import com.sample.res.faceUModelRes;
import com.jallatra.livemakeup.Engine;
import com.jallatra.livemakeup.FaceUModelParam;
import com.jallatra.livemakeup.MakeupParam;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import unnamed.FaceInfo;

public class Render {
	Context context = null;
	private Camera m_camera;
	private FaceInfo[] m_faces;
	private Camera.Size m_previewSize;
	
	private int m_start = 0;
	
	List<Long> m_timeCounter = new ArrayList<Long>();
	boolean mflip = false;
	int mOrientation = 0;
	boolean DEBUG = true;
	private byte[] m_databyte = null;
	private int[][] m_featuresArray = null;

	private boolean m_isFirstFrame = true;
	private boolean m_isCompleteFrame = true;

	public int mTextureID;
	private int m_outWidth = 640, m_outHeight = 368;
	private int mImageWidth;
	private int mImageHeight;
	FaceUModelParam[] m_FaceUModels = new FaceUModelParam[0];

	private Engine mLiveMakeupEngine;
	/**
	 * Maps engine resource names to asset streams: makeup names under makeup/model/, FaceU names
	 * under faceU/model/, and other names from the asset root. It relies on context, which the
	 * constructor sets before creating the engine.
	 */
	Engine.GLMakeupEngineResourceCallback mResourceCallback = new Engine.GLMakeupEngineResourceCallback() {
	    @Override
		public InputStream loadMakeupResFromName( String strResName) throws IOException {
	    	return context.getAssets().open(
					"makeup/model/"+strResName);
		}
		
	    @Override
		public InputStream loadFaceUResFromName( String strResName) throws IOException {
	    	return context.getAssets().open(
					"faceU/model/"+strResName);
		}

		@Override
		public InputStream loadResFromName(String strResName) throws IOException {
			return context.getAssets().open(
					strResName);
		}

	};

	/**
	 * All four intensities start at zero until onClickWhitening(true). Width and height become the
	 * output size passed to ProcessVideo.
	 */
	public Render(Context make, int width, int height) {
		super();
		
		context = make;
		
		mLiveMakeupEngine = new Engine(
				mResourceCallback);
		
		MakeupParam makeupParam = new MakeupParam();
		makeupParam.setWhitenIntensity(0);
		makeupParam.setSoftenSkinIntensity(0);
		makeupParam.setColorAdjustIntensity(0);
		makeupParam.setRosyIntensity(0);
		mLiveMakeupEngine.setMakeupParam(makeupParam);
		m_outWidth = width;
		m_outHeight = height;
	}
	
	/**
	 * true applies fixed intensities (whiten 35, soften 300, color 100, rosy 9); false restores
	 * the all-zero set from the constructor.
	 */
	public void onClickWhitening(boolean isWhite){
		if(isWhite){
			MakeupParam makeupParam = new MakeupParam();
			makeupParam.setWhitenIntensity(35);
			makeupParam.setSoftenSkinIntensity(300);
			makeupParam.setColorAdjustIntensity(100);
			makeupParam.setRosyIntensity(9);
			mLiveMakeupEngine.setMakeupParam(makeupParam);
		}
		else
		{
			MakeupParam makeupParam = new MakeupParam();
			makeupParam.setWhitenIntensity(0);
			makeupParam.setSoftenSkinIntensity(0);
			makeupParam.setColorAdjustIntensity(0);
			makeupParam.setRosyIntensity(0);
			mLiveMakeupEngine.setMakeupParam(makeupParam);
		}
			
	}

	/**
	 * Copies each resource entry into an engine parameter in the same order. The array is also
	 * kept in m_FaceUModels so it can be reapplied when the engine is reinitialized.
	 */
	public void setFaceUModels(faceUModelRes[] res) {

		FaceUModelParam[] fmps = new FaceUModelParam[res.length];

		for (int i = 0; i < res.length; i++) {
			faceUModelRes fm = res[i];
			FaceUModelParam fmp = new FaceUModelParam();

			fmp.setBaseName(fm.getBaseName());
			fmp.setFrames(fm.getFrames());
			fmp.setFrameDuration(fm.getFrameDuration());
			fmp.setAlignmentList(fm.getAlignmentList());
			fmp.setActionType(fm.getActionType());
			fmp.setLayoutGravity(fm.getLayoutGravity());
			fmp.setLoopingMode(fm.getLoopingMode());
			fmp.setHiddenWhenFinished(fm.isHiddenWhenFinished());
			fmp.setKeyPoint(fm.getPtKeyPoint().x, fm.getPtKeyPoint().y);
			fmp.setOffset(fm.getPtOffset().x, fm.getPtOffset().y);
			fmps[i] = fmp;
		}

		m_FaceUModels = fmps;
		
		if (mLiveMakeupEngine != null) {
			mLiveMakeupEngine.setFaceUModels(fmps);
		}

	}

	public void startActionWithType(int l, int type) {
		if (mLiveMakeupEngine != null) {
			mLiveMakeupEngine.startActionWithType(l, type);
		}
	}

	/**
	 * The two-argument form passes force as false.
	 */
	public void stopActionWithType(int l, int type) {
		if (mLiveMakeupEngine != null) {
			mLiveMakeupEngine.stopActionWithType(l, type, false);
		}
	}
	public void stopActionWithType(int l, int type, boolean force) {
		if (mLiveMakeupEngine != null) {
			mLiveMakeupEngine.stopActionWithType(l, type, force);
		}
	}

	public void onFacePreviewFrame(byte[] data, Camera camera,
			FaceInfo[] faces) {
		// A frame is taken only while none is pending; otherwise it is dropped until
		// processFaceFrame clears m_databyte. The buffer is kept by reference.
		if (m_databyte == null) {
			if (data == null || data.length <= 0)
				return;

			m_previewSize = camera.getParameters().getPreviewSize();
			int count = faces == null ? 0 : faces.length;
			// per face: 8 header values followed by rounded landmark coordinates
			int[][] m_featuresArray2 = new int[count][220];

			for (int i = 0; i < count; i++) {
				m_featuresArray2[i][0] = faces[i].h;
				m_featuresArray2[i][1] = faces[i].f;
				m_featuresArray2[i][2] = faces[i].d;
				m_featuresArray2[i][3] = faces[i].e;
				m_featuresArray2[i][4] = faces[i].a.a;
				m_featuresArray2[i][5] = faces[i].a.b;
				m_featuresArray2[i][6] = faces[i].a.c;
				m_featuresArray2[i][7] = faces[i].a.d;

				// Each row has 212 slots after the 8 header values, so c must hold at most 212
				// entries or this copy throws.
				for (int j = 0; j < faces[i].c.length; j++) {
					// Adding 0.5 before the cast rounds positive values to nearest: 12.6 becomes
					// 13 and 12.4 becomes 12.
					m_featuresArray2[i][j + 8] = (int) (faces[i].c[j] + 0.5);

				}
			}

			m_databyte = data;
			m_camera = camera;
			m_faces = faces;
			m_featuresArray = m_featuresArray2;
		}

	}

	public int processFaceFrame() {

		// Returns 0 when no frame is pending or a previous call is still running;
		// m_isCompleteFrame stays false while the frame is processed.
		if (!m_isCompleteFrame || m_databyte == null)
			return 0;

		m_isCompleteFrame = false;
		// On the first call, reinitializes the engine and reapplies the FaceU models, unless
		// setupCamera already did so.
		if (m_isFirstFrame) {
			mLiveMakeupEngine.Uninitialize();
			mLiveMakeupEngine.Initialize();
			mLiveMakeupEngine.setFaceUModels(m_FaceUModels);

			m_isFirstFrame = false;
		}

		long timeStamp = System.currentTimeMillis();
		mTextureID = mLiveMakeupEngine.ProcessVideo(m_databyte,
				m_outWidth, m_outHeight, m_featuresArray);

		long timeStamp2 = System.currentTimeMillis();
		if (mImageWidth != m_previewSize.width
				|| mImageHeight != m_previewSize.height) {
			mImageWidth = m_previewSize.width;
			mImageHeight = m_previewSize.height;

		}

		if (DEBUG) {
			trace();
		}

		// Clearing the pending frame lets onFacePreviewFrame accept the next preview buffer.
		m_databyte = null;
		m_camera = null;
		m_faces = null;
		m_featuresArray = null;

		m_isCompleteFrame = true;

		return mTextureID;
	}

	/**
	 * Stores rotation and mirroring, runs the one-time engine reinitialization if no frame has
	 * done it yet, then passes both values to the engine.
	 */
	public void setupCamera(int orientation, boolean isFlip) {
		mflip = isFlip;
		mOrientation = orientation;

		if (m_isFirstFrame) {
			mLiveMakeupEngine.Uninitialize();
			mLiveMakeupEngine.Initialize();
			mLiveMakeupEngine.setFaceUModels(m_FaceUModels);
			m_isFirstFrame = false;
		}

		mLiveMakeupEngine.setVideoFrameRotation(mOrientation,mflip);

	}

	/**
	 * Keeps a sliding one-second window of timestamps; m_start points at the oldest entry at most
	 * 1000 ms older than now.
	 */
	private void trace() {

		long timeStamp = System.currentTimeMillis(); // milliseconds

		m_timeCounter.add(timeStamp);

		// skip timestamps older than one second
		while (m_start >= 0 && m_start < m_timeCounter.size()
				&& m_timeCounter.get(m_start) < timeStamp - 1000)
			m_start++;

		int count = m_timeCounter.size();

		// Once more than 100 stale entries precede m_start, only the live tail is copied into a
		// new list and m_start is reset. For example, m_start 101 in a list of 130 leaves 29
		// entries.
		if (m_start > 100) {
			m_timeCounter = new ArrayList<Long>(m_timeCounter
					.subList(m_start, m_timeCounter.size()));
			m_start = 0;
		}

	}
}
