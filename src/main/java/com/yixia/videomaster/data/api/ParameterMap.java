/*
 * Builds a signed parameter set. transformMap adds appId and a millisecond timestamp, then joins
 * every non-null key and value in ascending key order. It wraps that text in a fixed string on
 * both sides and stores the uppercased hash as sign.
 */
package com.yixia.videomaster.data.api;

import java.util.Map;
import java.util.TreeMap;

import unnamed.SignUtils;

public class ParameterMap extends TreeMap<String, String>{
    public ParameterMap transformMap() {
        put("appId", "2");
        put("timestamp", String.valueOf(System.currentTimeMillis()));
        StringBuilder sb = new StringBuilder();
        for(Map.Entry<String, String> entry : entrySet()){
            if(entry.getKey()!=null&&entry.getValue()!=null){
                sb.append(entry.getKey()).append(entry.getValue());
            }
        }
        String body = sb.toString();
        sb.setLength(0);
        sb.append("YOUR_APP_SECRET").append(body).append("YOUR_APP_SECRET");
        put("sign", SignUtils.hash(sb.toString()).toUpperCase());
        return this;
    }
}
