/*
 * Checked exception with no message or cause; only the implicit no-argument constructor exists.
 */
package com.yixia.upload.exception;

public class S3Exception extends java.lang.Exception{
}
