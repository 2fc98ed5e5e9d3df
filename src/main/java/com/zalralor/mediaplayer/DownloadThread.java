/*
 * Streams the audio at a DataRow's music URL into a cache file named after its GUID and posts a
 * callback once enough bytes are on disk to start playback. The constructor opens the connection
 * and picks the file, and run() then copies the stream on this thread. Other threads can read the
 * partly written file through getPath() or getFd(), and can stop the copy through done(), which
 * shares the volatile flag that the loop checks.
 */
package com.zalralor.mediaplayer;

import android.content.Context;
import android.os.Handler;

import com.zalralor.devpackage.R;
import com.zalralor.helpers.HttpClient;
import com.zalralor.helpers.L;
import com.zalralor.helpers.Strings;
import com.zalralor.models.DataRow;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URLConnection;

public class DownloadThread extends Thread {
	public static final String TAG = DownloadThread.class.getName();

	public static final String SAVE_DIR = "/livestream";
	// we are now buffering 10 seconds(~128kbps)
	public static final int BUFFER_BEFORE_PLAY = 160000;

	private Context context;
	private DataRow item;
	private File file, dir;
	private URLConnection connection;
	private String fileName;
	/**
	 * Volatile so that a done() call from another thread is seen by the copy loop; run() also sets
	 * it when it ends, so isDone() turns true after a normal end, a failure or a cancel.
	 */
	private volatile boolean done = false;
	private Handler handler;
	private Runnable callback;
	private long currPos;
	/**
	 * Makes sure the callback is posted at most once per download.
	 */
	private boolean notified = false;
	private FileInputStream fdStream;

	public DownloadThread(Context context, Handler handler, DataRow item, Runnable callback) {
		super(Strings.build(TAG, "->", "constructor"));
		this.callback = callback;
		this.context = context;
		this.item = item;
		this.handler = handler;
		HttpClient httpClient = HttpClient.get();
		connection = httpClient.makeUrlConnection(item.getValue(R.string.K_MUSIC_URL));
		buildFileName();
	}

	@Override
	public void run() {
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
		try (FileOutputStream fos = new FileOutputStream(file);
			 InputStream is = connection.getInputStream()) {
			byte[] buf = new byte[1024];
			int numRead;
			while ((numRead = is.read(buf)) != -1) {
				// Checked after a read, so a chunk read after cancelling is dropped; the break
				// closes both streams through try-with-resources.
				if (done) {
					break;
				}
				fos.write(buf, 0, numRead);
				currPos += numRead;
				// make sure we start to play only when we have enough data to avoid fragmentation
				if (currPos >= BUFFER_BEFORE_PLAY && !notified) {
					// With full 1024-byte reads, the 157th read brings currPos to 160768, the
					// first value at or past 160000. The callback then runs on the handler's
					// thread one second later.
					handler.postDelayed(callback, 1000);
					notified = true;
				}
			}
		} catch (Exception e) {
			L.e(TAG, "", e);
		}
		// Also reached after an exception, so a download that fails or is shorter than the
		// threshold ends without ever posting the callback.
		done();
	}

	public void buildFileName() {
		// The same GUID always maps to the same file, so downloading the same item again
		// overwrites its earlier copy.
		fileName = item.getValue(R.string.K_GUID) + ".mp3";
		dir = new File(context.getCacheDir() + SAVE_DIR);
		dir.mkdirs();
		file = new File(dir.getAbsolutePath(), fileName);
	}

	public void done() {
		done = true;
	}

	public boolean isDone() {
		return done;
	}

	public String getPath() {
		return file.getAbsolutePath();
	}

	public FileDescriptor getFd() {
		FileDescriptor fd = null;
		try {
			// The stream stays open and referenced, as closing it would invalidate the descriptor.
			fdStream = new FileInputStream(file);
			fd = fdStream.getFD();
		} catch (Exception e) {
			L.e(TAG, "", e);
		}
		return fd;
	}

}
