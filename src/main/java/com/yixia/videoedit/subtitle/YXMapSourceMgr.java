/*
 * Keeps a static, process-wide registry of gradient and shadow-layer parameter sets, each stored
 * under a text key built from its formatted values. Adding identical values returns the existing
 * key and increments a reference count. removeSourceByKey decrements that count and drops the
 * entry once it reaches zero or below. Lookups return fresh copies, so callers such as YXFontText
 * cannot change stored objects. Both add methods share the one map and the one ID counter.
 */
package com.yixia.videoedit.subtitle;

import android.graphics.Shader;
import android.util.Log;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class YXMapSourceMgr {
    private static String TAG="YXMapSourceMgr";
    /**
     * Incremented once per new entry and recorded as its sourceID.
     */
    private static long generateID=0;
    private static Map<String,SYXMapValue> s_mapSourceObjects=new HashMap<>();
    /**
     * Checked by both add methods; the first add clears the map once, and later adds skip the
     * clear.
     */
    private static boolean s_bIsInited=false;

    private static long generateSourceID(){
        return generateID++;
    }
    public static void removeSourceByKey(String key){
        if(key!=null){
            SYXMapValue mapValue=s_mapSourceObjects.get(key);
            // Each add of an existing key raised refCount, so an entry survives until removes
            // match adds; an unknown or null key is ignored.
            if(mapValue!=null&&--mapValue.refCount<=0){
                s_mapSourceObjects.remove(key);
            }
            if(mapValue!=null){
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("remove key[").append(key).append("] ID=[").append(mapValue.sourceID).append("]");
            }else{
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("remove key[").append(key).append("] is NULL!!!");
            }
        }
    }

    /**
     * @return 索引key,便于方便查找GradientParam
     */
    public static String addGradientSource(float x0,float y0,float x1,float y1,int color0,int color1,Shader.TileMode tile){
        if(!s_bIsInited){
            s_mapSourceObjects.clear();
            s_bIsInited=true;
        }
        SYXGradientParam gradientParam =new SYXGradientParam();
        gradientParam.x0=x0;
        gradientParam.y0=y0;
        gradientParam.x1=x1;
        gradientParam.y1=y1;
        gradientParam.color0=color0;
        gradientParam.color1=color1;
        gradientParam.tile=tile;
        // Values are rounded to two decimals in the key, so parameters that differ only beyond
        // that share one entry and the first stored values are used; for example, x0 of 1.001 and
        // 1.004 both format as 1.00. With Locale.getDefault the decimal separator can vary between
        // locales, but it stays the same within one process.
        String key=gradientParam.toKeyString();
        if(!s_mapSourceObjects.containsKey(key)){
            SYXMapValue mapValue=new SYXMapValue();
            mapValue.className="SYXGradientParam";
            mapValue.sourceID=generateSourceID();
            mapValue.sourceObj=gradientParam;
            s_mapSourceObjects.put(key,mapValue);
        }else{
            // The first add stores refCount 1; each further add of equal values increments it.
            s_mapSourceObjects.get(key).refCount++;
        }
        return key;
    }

    public static String addGradientSource(SYXGradientParam gradientParam){
        return addGradientSource(gradientParam.x0,gradientParam.y0,gradientParam.x1,gradientParam.y1,
                gradientParam.color0,gradientParam.color1,gradientParam.tile);
    }

    /**
     *通过key值索引渐变值
     * @param key
     * @return 返回拷贝，保证我的map中对象不被修改
     */
    public static SYXGradientParam getGradientValueByKey(String key){
        SYXGradientParam gradientParamCopy=null;
        // Gradient keys begin with "x0=" and shadow keys with "enable=", so keys from the two add
        // methods never collide, and this cast relies on the key coming from addGradientSource.
        if(key!=null&&s_mapSourceObjects.containsKey(key)){
            SYXMapValue mapValue=s_mapSourceObjects.get(key);
            if(mapValue!=null){
                // The copy constructor duplicates every field, so changes to the returned object
                // do not reach the map.
                gradientParamCopy=new SYXGradientParam((SYXGradientParam)(mapValue.sourceObj));
            }else{
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("I cannot find value match key:[").append(key).append("];");
                Log.e(TAG,stringBuilder.toString());
            }
        }
        return gradientParamCopy;
    }

    /**
     * @return 索引key,便于方便查找阴影层参数
     */
    public static String addShadowLayerSource(int enable0,float radius0,float dx0,float dy0,int shadowColor0,float strokeWidth,float strokeMiter){
        if(!s_bIsInited){
            s_mapSourceObjects.clear();
            s_bIsInited=true;
        }
        SYXShadowLayerParam shadowlayer =new SYXShadowLayerParam();
        shadowlayer.enable0 = enable0;
        shadowlayer.radius0=radius0;
        shadowlayer.dx0=dx0;
        shadowlayer.dy0=dy0;
        shadowlayer.shadowColor0=shadowColor0;
        shadowlayer.strokeWidth = strokeWidth;
        shadowlayer.strokeMiter = strokeMiter;
        // Uses the same two-decimal rounding as gradients; enable0 and shadowColor0 appear as
        // decimal integers, while gradient colours appear in hex.
        String key=shadowlayer.toKeyString();
        if(!s_mapSourceObjects.containsKey(key)) {
            SYXMapValue mapValue = new SYXMapValue();
            mapValue.className = "SYXShadowLayerParam";
            mapValue.sourceID = generateSourceID();
            mapValue.sourceObj = shadowlayer;
            s_mapSourceObjects.put(key, mapValue);
        }else{
            s_mapSourceObjects.get(key).refCount++;
        }
        return key;
    }


    public static String addShadowLayerSource(SYXShadowLayerParam shadowlayer){
        return addShadowLayerSource(shadowlayer.enable0,shadowlayer.radius0,shadowlayer.dx0,shadowlayer.dy0,
                shadowlayer.shadowColor0,shadowlayer.strokeWidth,shadowlayer.strokeMiter);
    }



    /**
     * 通过key值索引阴影层参数
     * @param key
     * @return 返回拷贝，保证我的map中对象不被修改
     */
    public static SYXShadowLayerParam  getShadowLayerValueByKey(String key){
        SYXShadowLayerParam shadowLayerParam=null;
        if(key!=null&&s_mapSourceObjects.containsKey(key)){
            SYXMapValue mapValue=s_mapSourceObjects.get(key);
            if(mapValue!=null){

                // A copy is returned for the same reason as in getGradientValueByKey.
                shadowLayerParam=new SYXShadowLayerParam((SYXShadowLayerParam)(mapValue.sourceObj));
            }else{
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("I cannot find value match key:[").append(key).append("];");
                Log.e(TAG,stringBuilder.toString());
            }
        }
        return shadowLayerParam;
    }

    static class SYXGradientParam {
        float x0;
        float y0;
        float x1;
        float y1;
        int color0;
        int color1;
        Shader.TileMode tile;
        /**
         * Defaults describe a zero-length gradient between two colour values of 0, with CLAMP
         * tiling.
         */
        SYXGradientParam(){
            x0=0;y0=0;x1=0;y1=0;
            color0=0;color1=0;
            tile=Shader.TileMode.CLAMP;
        }
        SYXGradientParam(SYXGradientParam gradientParam){
            x0=gradientParam.x0;
            y0=gradientParam.y0;
            x1=gradientParam.x1;
            y1=gradientParam.y1;
            color0=gradientParam.color0;
            color1=gradientParam.color1;
            tile=gradientParam.tile;
        }
        String toKeyString(){
            return String.format(Locale.getDefault(),"x0=%.2f;y0=%.2f;x1=%.2f;y1=%.2f;color0=%x;color1=%x;tile=%s",
                    x0,y0,x1,y1,color0,color1,tile.name());
        }
    }

    /**
     * One registry entry: className names the parameter type held in sourceObj, sourceID is the
     * generated ID, and refCount counts adds not yet removed, starting at 1.
     */
    public static class SYXMapValue {
        String className=null;
        long sourceID=-1;
        Object sourceObj=null;
        int refCount=1;
        SYXMapValue(){}

    }

    static class SYXShadowLayerParam {
        int enable0;
        float  radius0;
        float  dx0;
        float  dy0;
        float strokeWidth;//描边宽度
        float strokeMiter;
        int shadowColor0;

        /**
         * strokeMiter defaults to 2 and every other field to 0, so enable0 is off and YXFontText
         * skips the layer.
         */
        SYXShadowLayerParam(){
            enable0=0;
            radius0=0;
            dx0=0;dy0=0;
            shadowColor0=0;
            strokeWidth = 0;
            strokeMiter = 2;
        }
        SYXShadowLayerParam(SYXShadowLayerParam shadowLayer){
            enable0=shadowLayer.enable0;
            radius0=shadowLayer.radius0;
            dx0=shadowLayer.dx0;
            dy0=shadowLayer.dy0;
            shadowColor0=shadowLayer.shadowColor0;
            strokeWidth = shadowLayer.strokeWidth;
            strokeMiter = shadowLayer.strokeMiter;
        }
        String toKeyString(){
            return String.format(Locale.getDefault(),"enable=%d;radius0=%.2f;dx0=%.2f;dy0=%.2f;shadowColor0=%d;strokeWidth=%.2f;strokeMiter=%.2f;",
                    enable0,radius0,dx0,dy0,shadowColor0,strokeWidth,strokeMiter);
        }
    }

}
