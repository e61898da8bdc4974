package com.jallero.util;

import com.jallero.conf.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class FileUtil {

	public static String getFileContent(File file) {
		try {
			return read(new FileInputStream(file));
		} catch (IOException e) {
			Log.i("read " + file + " failed: " + e);
			return null;
		}
	}

	public static String getGzipFileContent(File file) {
		try {
			return read(new GZIPInputStream(new FileInputStream(file)));
		} catch (IOException e) {
			Log.i("read " + file + " failed: " + e);
			return null;
		}
	}

	public static void putFileContent(String content, File file) {
		try {
			write(content, openOutput(file));
		} catch (IOException e) {
			Log.i("write " + file + " failed: " + e);
		}
	}

	public static void putFileGzipContent(String content, File file) {
		try {
			write(content, new GZIPOutputStream(openOutput(file)));
		} catch (IOException e) {
			Log.i("write " + file + " failed: " + e);
		}
	}

	private static OutputStream openOutput(File file) throws IOException {
		File dir = file.getAbsoluteFile().getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		return new FileOutputStream(file);
	}

	private static String read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			return new String(out.toByteArray(), StandardCharsets.UTF_8);
		} finally {
			in.close();
		}
	}

	private static void write(String content, OutputStream out) throws IOException {
		try {
			out.write(content.getBytes(StandardCharsets.UTF_8));
		} finally {
			out.close();
		}
	}
}
