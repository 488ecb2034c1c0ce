/*
 * One static HashMap from string keys to TransitionData, shared across the process.
 */
package com.yixia.videomaster.data;

import java.util.HashMap;
import java.util.Map;

public class TransitionCacheMap {


      public static Map<String,TransitionData> transitionDataMap=new HashMap<String,TransitionData>();

}
