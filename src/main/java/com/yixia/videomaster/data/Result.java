/*
 * Mutable holder whose only content is the public int result.
 */
package com.yixia.videomaster.data;

public class Result {
  public int result;
}
