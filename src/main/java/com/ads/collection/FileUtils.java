/*
 * Both methods resolve the file under a folder from SaveImage.getMainDirectory, which creates the
 * folder when it is missing, and move the whole text as UTF-8 in one piece. I/O failures are
 * printed rather than thrown.
 */
package com.ads.collection;

import android.content.Context;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Reads and writes a text file in a folder of SaveImage.getMainDirectory.
 */
public class FileUtils {

	/**
	 * Returns null when the file is absent or cannot be read.
	 */
	public static String readFromFile(Context context, String folder, String fileName) {
		File file = new File(SaveImage.getMainDirectory(context, folder), fileName);
		if (!file.exists()) {
			return null;
		}
		try {
			// The buffer is sized from the file's length, so readFully fills it in one pass; an
			// empty file gives an empty string.
			byte[] data = new byte[(int) file.length()];
			DataInputStream input = new DataInputStream(new FileInputStream(file));
			input.readFully(data);
			input.close();
			return new String(data, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static void writeToFile(String text, Context context, String folder, String fileName) {
		File file = new File(SaveImage.getMainDirectory(context, folder), fileName);
		try {
			// Opening the stream this way replaces any earlier contents.
			FileOutputStream output = new FileOutputStream(file);
			output.write(text.getBytes("UTF-8"));
			output.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
