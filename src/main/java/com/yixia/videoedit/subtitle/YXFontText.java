/*
 * Renders a subtitle string into raw RGBA pixel buffers using an Android TextPaint and Canvas, so
 * callers can read back width, height and bytes. Setters store style values and raise isEdit when
 * a value changes, and getFontTextRGBA then calls doneCreate to redraw on demand. doneCreate takes
 * either a single-line draw or a wrapped StaticLayout draw into textImage. In multi-line mode with
 * a shadow-layer key set, a second pass fills textOutShadowLayerImage with a stroked, shadowed
 * copy. Gradient and shadow-layer settings are not held here but are looked up by key from
 * YXMapSourceMgr at draw time.
 */
package com.yixia.videoedit.subtitle;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;

import java.io.File;
import java.nio.ByteBuffer;

public class YXFontText {
	private static 	String  TAG="YXFontTextJava";
	
	/**
	 * Padding added around the measured text on each render; at 480 dpi dp2px turns 8dp into 24 px
	 * of width and 2dp into 6 px of height.
	 */
	private static final int WIDTH_EXTEND = (int)dp2px(8.0f);
	private static final int HEIGHT_EXTEND = (int)dp2px(2.0f);
	 
	/*****set data params ****/
	private String 	fontPath ="";//字体路径
	private String emojiPath = "/system/fonts/AndroidEmoji.ttf";
	private String text = "123汉子ABC465";//要保存的文本
	private float fontSize=30;//字的大小
	private String fontColor="#FFFFFF";//颜色
	private int bold = 0;//0正常1加黑
	
	private  boolean isMultiLine = true;//是否多行文字
	private int lineLength = 100;//行长度
	private float lineSpace = 1.0f;//行间距
	private int textAlign = 0;//0 居左1居中2居右
	/**
	 * Set only by setTextAlign and passed to every StaticLayout built in the multi-line paths.
	 */
	private Layout.Alignment mAlignment;
	private int isItalic = 0;
	 
	/**
	 * Starts true so the first read renders; raised by a setter on a real change and cleared only
	 * after a successful render, so a render that throws is retried on the next getFontTextRGBA
	 * call.
	 */
	boolean isEdit=true;//判断是否有修改
	private boolean useShadowLayer = true;//阴影
	private String  gradientParamKey = null;//渐变参数key
    private String shadowLayerParamKey = null;
    
	/**
	 * textImage holds the main text image; textOutShadowLayerImage holds the stroke and shadow
	 * layer, which is filled only in multi-line mode.
	 */
	private CYXImageBuffer textImage 	;
	private CYXImageBuffer textOutShadowLayerImage ;
	public YXFontText(){
	    textImage = new CYXImageBuffer();
        textOutShadowLayerImage = new CYXImageBuffer();
	}
	/**
	 * Loads the font at fontPath, wrapped in an italic style when isItalic is 1; if loading
	 * throws, it falls back to the system emoji font file when that exists, else to
	 * Typeface.DEFAULT.
	 */
	private Typeface getTypeFace(String path){
		Typeface typeface = null;
		try {
			if(isItalic == 1) {
				typeface = Typeface.create(Typeface.createFromFile(fontPath), Typeface.ITALIC);
			} else {
				typeface = Typeface.createFromFile(fontPath);
			}
		} catch (Exception e) {
			if(fileIsExists(emojiPath)) {

				typeface = Typeface.createFromFile(emojiPath);
			} else {
				typeface = Typeface.DEFAULT;
			}
		}

		return typeface;
	}

	/**
	 * Returns a rectangle at the origin sized to the text bounds plus padding, dropping any offset
	 * in srcRect; bounds of 100x30 with 24/6 px padding give 124x36.
	 */
	private Rect getTargetRect(Rect srcRect, int width, int height) {
		Rect rect = new Rect();
		rect.set(0,0,srcRect.width()+width,srcRect.height()+height);
		return rect;
	}

	public int doneCreate(){
		int ret=0;
		// Shadow-layer size and length are cleared first so that in single-line mode, or with no
		// shadow key, position-1 getters return 0 instead of an earlier image.
		textOutShadowLayerImage.length = textOutShadowLayerImage.width = textOutShadowLayerImage.height = 0;
		if(isMultiLine){
			// The returned value comes from the main text pass only; the result of the shadow pass
			// is discarded.
			ret= doneCreateMulti(textImage,false);
			if(shadowLayerParamKey!=null){
				doneCreateMulti(textOutShadowLayerImage,true);
			}
		}else{
			ret= doneCreateSingle(textImage);
		}
		return ret;
	}
    
	/**
	 * 只计算文字图片的宽高, 返回0
	 */
	public int doneComputeSize(){
		// Computes only textImage width and height with the same paint setup as rendering; no
		// pixels, buffer, length or isEdit change, and the result is always 0.
		TextPaint tpaint=new TextPaint();
		int color=Color.parseColor(fontColor);
		tpaint.setColor(Color.argb(255, Color.red(color), Color.green(color), Color.blue(color)) );
		tpaint.setTextSize(fontSize);//设置文字大小
		tpaint.setAntiAlias(true);//设置锯齿为消除  

		Typeface typeface =getTypeFace(fontPath);
		tpaint.setTypeface(typeface);
		tpaint.setFakeBoldText(bold==1);

		// Single-line size is the text bounds plus padding; multi-line size is the StaticLayout
		// size plus padding, matching what doneCreateSingle and doneCreateMulti produce.
		if(!isMultiLine){
			Rect rect=new Rect();
			tpaint.getTextBounds(text, 0, text.length(), rect);
			Rect targetRect = getTargetRect(rect,WIDTH_EXTEND,HEIGHT_EXTEND);
			textImage.width=targetRect.width() ;
			textImage.height=targetRect.height();
		}else{
			// This sizing pass applies a 2dp black shadow when useShadowLayer is true and the
			// gradient shader when a key resolves, before building the layout.
			if(useShadowLayer){
				tpaint.setShadowLayer(dp2px(2),0,0,Color.BLACK);
			}

			if(gradientParamKey!=null){
				LinearGradient linearGradient = getLinearGradientByKey(gradientParamKey);
				if(linearGradient!=null){
					tpaint.setShader( linearGradient);
				}
			}
			StaticLayout staticLayout = new StaticLayout(text,
					tpaint,  
					lineLength,
					mAlignment,
					lineSpace,  
					0.f,  
					true);
			textImage.width=staticLayout.getWidth()+WIDTH_EXTEND;
			textImage.height=staticLayout.getHeight()+HEIGHT_EXTEND;
		}
		return 0;
	}
	
    public int doneCreateSingle(CYXImageBuffer textImageBufferParam){
    	 Log.e(TAG, "call doneCreate");
    	int ret = 0;
    	try {
        // Size and length are zeroed first, so empty text or a thrown exception leaves a buffer
        // that reads as absent, with length 0.
        textImageBufferParam.length = 0;
        textImageBufferParam.width = 0;
        textImageBufferParam.height = 0;
        	if(text==null||text.length()<=0) {
        	    return ret;
            }
		    TextPaint tpaint=new TextPaint();
		    int color=Color.parseColor(fontColor);
		    // Alpha is forced to 255, so any alpha in fontColor is ignored; parseColor throws on a
		    // malformed string, and the catch turns that into a 0 result.
		    tpaint.setColor(Color.argb(255, Color.red(color), Color.green(color), Color.blue(color)) );
		    tpaint.setTextSize(fontSize);//设置文字大小
		    tpaint.setAntiAlias(true);//设置锯齿为消除  
		    
		    Typeface typeface=getTypeFace(fontPath);
			tpaint.setTypeface(typeface);
			tpaint.setFakeBoldText(bold==1);
			// With CENTER alignment the x given to drawText is the horizontal centre of the text,
			// so drawing at targetRect.centerX() centres it in the padded bitmap.
			tpaint.setTextAlign(Paint.Align.CENTER);
			Rect rect=new Rect();
			tpaint.getTextBounds(text, 0, text.length(), rect);
			Rect targetRect = getTargetRect(rect,WIDTH_EXTEND,HEIGHT_EXTEND);
			Paint.FontMetricsInt fontMetricsInt = tpaint.getFontMetricsInt();
		    // Baseline that centres the font's full top-to-bottom span vertically: for a 36 px box
		    // with metrics top -32 and bottom 8, ybase = (36 + 0 - 8 + 32) / 2 = 30.
		    int ybase=(targetRect.bottom+targetRect.top - fontMetricsInt.bottom - fontMetricsInt.top)/2;
		    textImageBufferParam.width=targetRect.width();
		    textImageBufferParam.height=targetRect.height();
		    
		    Bitmap textBitmap = Bitmap.createBitmap(textImageBufferParam.width, textImageBufferParam.height, Bitmap.Config.ARGB_8888) ;
		    Canvas textCanvas = new Canvas(textBitmap) ;
		    textCanvas.drawText(text, targetRect.centerX(), ybase, tpaint);
		    // ARGB_8888 uses 4 bytes per pixel, so a 124x36 image needs 124*36*4 = 17856 bytes.
		    int numPixels = textImageBufferParam.width*textImageBufferParam.height;
		    
		    //分配内存!!!
		    int length = numPixels *4;
		    // An existing buffer is reused when it is large enough and replaced only when too
		    // small, so its capacity may exceed length.
		    if(textImageBufferParam.buffer==null||length>textImageBufferParam.buffer.capacity()){
		    	textImageBufferParam.buffer = ByteBuffer.allocate(length);
		    }
		    // copyPixelsToBuffer writes from the current position and advances it, so position and
		    // limit are set before the copy and reset afterwards for readers that start at 0.
		    textImageBufferParam.buffer.position(0);
		    textImageBufferParam.buffer.limit(length);
		    textBitmap.copyPixelsToBuffer( textImageBufferParam.buffer);
		    textImageBufferParam.buffer.position(0);
		    textImageBufferParam.buffer.limit(length);
		    textImageBufferParam.length = length;
			// Cleared only on success; if an exception is thrown, isEdit stays true.
			isEdit=false;
		    ret = length;
    	}catch(Exception e){
    		ret = 0;
 			e.printStackTrace() ;
    	}
    	return ret;
    }
    
    public int doneCreateMulti(CYXImageBuffer textImageBufferParam,boolean shadowlayerflag){
    	Log.e(TAG, "call doneCreate");
    	int ret = 0;
    	try {
        	textImageBufferParam.length = 0;
        	textImageBufferParam.width = 0;
        	textImageBufferParam.height = 0;
        	if(text==null||text.length()<=0) {
        	    return ret;
            }
			TextPaint tpaint=new TextPaint();
			int color=Color.parseColor(fontColor);
			tpaint.setColor(Color.argb(255, Color.red(color), Color.green(color), Color.blue(color)) );
			tpaint.setTextSize(fontSize);//设置文字大小
			tpaint.setAntiAlias(true);//设置锯齿为消除

			Typeface typeface=getTypeFace(fontPath);
			tpaint.setTypeface(typeface);
			tpaint.setFakeBoldText(bold==1);
			//阴影描边层, 没有可用的阴影参数时返回-1
			if(shadowlayerflag){
				// A null key, an unregistered key or an enable0 of 0 makes this pass return -1,
				// with the buffer's size and length still 0.
				ret = -1;
				YXMapSourceMgr.SYXShadowLayerParam shadowLayerParam = shadowLayerParamKey != null
						? YXMapSourceMgr.getShadowLayerValueByKey(shadowLayerParamKey) : null;
				if (shadowLayerParam != null && shadowLayerParam.enable0 != 0) {
					// The layer is drawn filled and stroked with fake bold, which thickens glyphs
					// by strokeWidth, and casts the stored shadow; no gradient is applied to it.
					tpaint.setStrokeWidth(shadowLayerParam.strokeWidth); //描边宽度
					tpaint.setFakeBoldText(true);
					tpaint.setStrokeJoin(Paint.Join.MITER);
					tpaint.setStrokeCap(Paint.Cap.ROUND);
					tpaint.setStrokeMiter(shadowLayerParam.strokeMiter);
					tpaint.setStyle(Paint.Style.FILL_AND_STROKE);
					//设置阴影
					tpaint.setShadowLayer(shadowLayerParam.radius0, shadowLayerParam.dx0, shadowLayerParam.dy0, shadowLayerParam.shadowColor0);
					ret = 0;
				}
				if (ret < 0) {
					return -1;
				}
				
			}else{
				// The gradient applies only to the main text pass; an unregistered key yields null
				// and leaves the solid colour.
				if(gradientParamKey!=null){
					LinearGradient linearGradient = getLinearGradientByKey(gradientParamKey);
					if(linearGradient!=null){
						tpaint.setShader( linearGradient);
					}
				}
			}
			// Wraps text at lineLength pixels, uses lineSpace as the line-height multiplier with
			// no added spacing, and includes font padding.
			StaticLayout staticLayout = new StaticLayout(text,
					tpaint,  
					lineLength,
					mAlignment,
					lineSpace,  
					0.f,  
					true);
			textImageBufferParam.width = staticLayout.getWidth()+WIDTH_EXTEND;
			textImageBufferParam.height =  staticLayout.getHeight()+HEIGHT_EXTEND;
			Bitmap textBitmap = Bitmap.createBitmap(textImageBufferParam.width, textImageBufferParam.height, Bitmap.Config.ARGB_8888) ;
			Canvas textCanvas = new Canvas(textBitmap) ;
			// Shifts drawing by half the padding on each axis, e.g. 12 px right and 3 px down for
			// 24/6 px padding, so the layout sits centred in the bitmap.
			textCanvas.translate((textImageBufferParam.width-staticLayout.getWidth())/2, (textImageBufferParam.height-staticLayout.getHeight())/2);
			staticLayout.draw(textCanvas);

			int length = textImageBufferParam.width*textImageBufferParam.height*4;
			if(textImageBufferParam.buffer==null||length>textImageBufferParam.buffer.capacity()){
				textImageBufferParam.buffer = ByteBuffer.allocate(length);
			}
			textImageBufferParam.buffer.position(0);
			textImageBufferParam.buffer.limit(length);
			textBitmap.copyPixelsToBuffer( textImageBufferParam.buffer);
			textImageBufferParam.buffer.position(0);
			textImageBufferParam.buffer.limit(length);
			textImageBufferParam.length = length;
			isEdit=false;
			ret = length;
    	}catch(Exception e){
 			e.printStackTrace() ;
    	}
    	return ret;
    }
    
    /**
	 * 获取字体图片数据
	 * @param buffer 存放字体图片数据的缓存
	 * @param position 0为文字图片, 其他为阴影层图片
	 * @return 数据长度
	 */
	public int getFontTextRGBA(byte[] buffer, int position){
	    Log.e(TAG, "call getFontTextRGBA");
		// Re-renders only when a setter has flagged a change; the caller's array must hold at
		// least length bytes, and 0 is returned when the chosen image is empty.
		if(isEdit) {
			doneCreate();
		}
		int length = 0;
		// Position 0 selects the main text image; any other value selects the stroke and shadow
		// layer.
		if(position == 0) {
			length = textImage.length;
			if(length<=0) {
			    return length;
			}
			// Each read starts at position 0, so repeated calls copy the same bytes.
			textImage.buffer.position(0);
			textImage.buffer.get(buffer, 0, length);;
		}else {
			length = textOutShadowLayerImage.length;
			if(length<=0) {
			    return length;
			}
			textOutShadowLayerImage.buffer.position(0);
			textOutShadowLayerImage.buffer.get(buffer, 0, length);;
		}
		return length;
	 }

	 /**
	  * 获取字体图片宽度
	  */
	 public  int getFontTextWidth(int position) {
	    Log.e(TAG, "call getFontTextWidth");
    	int width = 0;
    	// Returns the size from the last render or doneComputeSize without triggering one, so
    	// after changing settings call getFontTextRGBA or doneComputeSize first.
    	if(position == 0) {
    		width = textImage.width;
    	}else {
    		width = textOutShadowLayerImage.width;
    	}
		return width;
	}
	 /**
	  * 获取字体图片高度
	  */
	 public  int getFonttextHeight(int position) {
	    Log.e(TAG, "call getFontTextWidth");
    	int height = 0;
    	// Same rule as the width getter: no render is triggered here.
    	if(position == 0) {
    		height = textImage.height;
    	}else {
    		height = textOutShadowLayerImage.height;
    	}
		return height;
	 }

	public String getFontPath() {
		return fontPath;
	}

	public void setFontPath(String fontPath) {
		// Like the other setters, this raises isEdit only when the value differs, so setting the
		// same value again keeps the cached image.
		if(this.fontPath.compareTo(fontPath)!=0){
			isEdit=true;
		}
		this.fontPath = fontPath;
		
	}
	public String getText() {
		return text;
	}

	public void setText(String text) {
		if(this.text.compareTo(text)!=0){
			isEdit=true;
		}
		this.text = text;
	}

	public float getFontSize() {
		return fontSize;
	}

	public void setFontSize(float fontSize) {
		// Sizes within 0.0001 of each other count as unchanged, though the new value is still
		// stored.
		if(Math.abs(this.fontSize-fontSize)>0.0001f){
			isEdit=true;
		}
		this.fontSize = fontSize;
	}

	public void setFontColor(String fontColor) {
		// A null current colour always counts as a change.
		if(this.fontColor==null||!this.fontColor.equals(fontColor)){
			isEdit=true;
		}
		this.fontColor = fontColor;
	}

	public int getBold() {
		return bold;
	}

	public void setBold(int bold) {
		if(this.bold!=bold){
			isEdit=true;
		}
		this.bold = bold;
	}
	public boolean isMultiLine() {
		return isMultiLine;
	}
	public void setMultiLine(boolean isMultiLine) {
		if(this.isMultiLine!=isMultiLine){
			isEdit=true;
		}
		this.isMultiLine = isMultiLine;
	}
	public int getLineLength() {
		return lineLength;
	}
	public void setLineLength(int lineLength) {
		if(this.lineLength!=lineLength){
			isEdit=true;
		}
		this.lineLength = lineLength;
	}
	public float getLineSpace() {
		return lineSpace;
	}
	public void setLineSpace(float lineSpace) {
		if(this.lineSpace!=lineSpace){
			isEdit=true;
		}
		this.lineSpace = lineSpace;
	}
	//左0 居中1 右2
	public int getTextAlign() {
		return textAlign;
	}
	public void setTextAlign(int textAlign) {
		if(this.textAlign!=textAlign){
			isEdit=true;
		}
		this.textAlign = textAlign;
		// Codes 0, 1 and 2 map to normal, centre and opposite alignment; any other code falls back
		// to normal while textAlign keeps the raw code.
		switch (textAlign){
			case 0:
				mAlignment = Layout.Alignment.ALIGN_NORMAL;
				break;
			case 1:
				mAlignment = Layout.Alignment.ALIGN_CENTER;
				break;
			case 2:
				mAlignment = Layout.Alignment.ALIGN_OPPOSITE;
				break;
			default:
				mAlignment = Layout.Alignment.ALIGN_NORMAL;
				break;
		}
	}
	public void setShadowLayer(int radius) {
		// Only whether radius is zero matters; the radius value itself is not stored.
		if(radius==0&&useShadowLayer){
			isEdit=true;
		}else if(radius!=0&&!useShadowLayer){
			isEdit=true;
		}
		useShadowLayer=(radius==0?false:true);
	}
	public void setGradientKey(String key) {
		// A change is flagged when exactly one of the old and new keys is null, or when both are
		// non-null and differ; two nulls count as no change.
		if(key!=null&&gradientParamKey==null){
		 	isEdit=true;
		}else if(key==null&&gradientParamKey!=null){
			isEdit=true;
		}else if(key!=null&&gradientParamKey!=null){
			if(gradientParamKey.compareTo(key)!=0){
			 	isEdit=true;
			}
		}
		gradientParamKey=key;
	}

    public void setShadowLayerKey(String key) {
        // Same null-aware comparison as setGradientKey.
        if(key!=null&&shadowLayerParamKey==null){
            isEdit=true;
        }else if(key==null&&shadowLayerParamKey!=null){
            isEdit=true;
        }else if(key!=null&&shadowLayerParamKey!=null){
            if(shadowLayerParamKey.compareTo(key)!=0){
                isEdit=true;
            }
        }
        shadowLayerParamKey=key;
    }

	public void setItalic(int italic) {
		if(italic != isItalic){
			isEdit = true;
		}
		isItalic = italic;
	}

	/**
	 * 用于判断文件是否存在
	 */
	public static boolean fileIsExists(String strFile){
		 // Returns false both when the file is missing and when building or checking the File
		 // throws, for example on a null path.
		 try
		 {
			 File f=new File(strFile);
			 if(!f.exists()) {
				 return false;
			 }

		 }
		 catch (Exception e)
		 {
			 return false;
		 }
		   return true;
	}

	public static float dp2px(float dp){
        // Scales by densityDpi over the 160 dpi baseline, so at 320 dpi 8 dp becomes 16 px; it
        // reads system resources, so it works without a Context, including in the static fields
        // above.
        return Resources.getSystem().getDisplayMetrics().densityDpi/160.0f*dp;
    }

	private static LinearGradient getLinearGradientByKey(String key) {
		LinearGradient mLinearGradient = null;
		// Returns null when the key is not registered; the copy from YXMapSourceMgr leaves the
		// stored parameters unchanged.
		YXMapSourceMgr.SYXGradientParam gradientParamCopy = YXMapSourceMgr.getGradientValueByKey(key);
		if(gradientParamCopy!=null){
			mLinearGradient = new LinearGradient(gradientParamCopy.x0,gradientParamCopy.y0,gradientParamCopy.x1,gradientParamCopy.y1,
					gradientParamCopy.color0,gradientParamCopy.color1,gradientParamCopy.tile);
		}
		return mLinearGradient;
	}

	/**
	 * One rendered image: width and height in pixels, RGBA bytes in buffer, and length as the
	 * count of valid bytes, where 0 means no image.
	 */
	class CYXImageBuffer {
		CYXImageBuffer(){
			width = 0;
			height = 0;
			buffer = null;
			length = 0;
		}
		int width = 0;
	    int height = 0;
	    ByteBuffer buffer = null;
	    int length = 0;
	}
	
}
