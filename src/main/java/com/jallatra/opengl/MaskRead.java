/*
 * Reads bundled data through a Context. One method reads a binary mask asset: a 12-byte header of
 * three little-endian ints, then a width-by-height byte block. The other two read whole text files
 * from raw resources or assets.
 */
package com.jallatra.opengl;

import android.content.Context;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class MaskRead {
	/**
	 * Size must have at least three slots and receives the three header values. Returns
	 * Size[1]*Size[2] bytes, or null if the asset cannot be opened or read.
	 */
	public static byte[] GetExternalData(String filename, int[] Size, Context context) {
		byte[] AlphaData = null;
		InputStream io = null;
		try {
			io = context.getAssets().open(
					filename);
		} catch (IOException e1) {
			e1.printStackTrace();
			return null;
		}
		try {
			DataInputStream dis = new DataInputStream(io);
			byte head[] = new byte[12];
			dis.read(head);
			// 12-byte little-endian header: three 32-bit values
			Size[0] = ((head[3] & 0xFF) << 24) + ((head[2] & 0xFF) << 16)
					+ ((head[1] & 0xFF) << 8) + (head[0] & 0xFF);
			// width
			Size[1] = ((head[7] & 0xFF) << 24) + ((head[6] & 0xFF) << 16)
					+ ((head[5] & 0xFF) << 8) + (head[4] & 0xFF);
			// height
			Size[2] = ((head[11] & 0xFF) << 24) + ((head[10] & 0xFF) << 16)
					+ ((head[9] & 0xFF) << 8) + (head[8] & 0xFF);
			// For example, header bytes 40 01 00 00 at offsets 4-7 give a width of 320; with a
			// height of 240 the body is 76800 bytes, and readFully throws if the asset ends
			// sooner.
			AlphaData = new byte[Size[1] * Size[2]];
			dis.readFully(AlphaData);
			dis.close();
		} catch (IOException ex) {
			ex.printStackTrace();
			AlphaData = null;
		}
		return AlphaData;
	}
	
	/**
	 * readLine drops line terminators and the lines are joined with nothing between them, so lines
	 * "a" and "b" come back as "ab". On a read error the text gathered so far is returned.
	 */
	public static String loadStringFromRaw(Context con, int resId) 
	{
		String str = new String();
		String line = "";

		try 
		{
			InputStream is = con.getResources().openRawResource(resId);
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));

			while ((line = reader.readLine()) != null) 
			{
				str += line;
			}
			reader.close();
		}
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * Joins lines the same way as loadStringFromRaw, but reads from the named asset; if the asset
	 * cannot be opened, the initial empty String is returned.
	 */
	public static String loadStringFromAssets(Context app, String fileName) 
	{
		String str = new String();
		String line = "";
		try 
		{	
			InputStream is = app.getResources().getAssets().open(fileName);
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));

			while ((line = reader.readLine()) != null) 
			{
				str += line;
			}
			reader.close();
		}
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		return str;
	}
}
