/*
 * Finds native crash dump files (names ending ".dmp") in a per-version folder under the app's
 * files directory and uploads each one as a multipart POST, together with a generated text log and
 * the delegate's attachment, user ID, contact and description. init must run first, because it
 * sets the static fields the rest of the flow depends on and then starts stack-trace handling and
 * dump handling. Dumps are sorted newest first, so lastCrashTime holds the newest dump's time
 * before uploads start on a background thread. A dump is deleted after a successful upload or when
 * the delegate declines it, and is kept when the upload fails.
 */
package com.sylarix.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

import net.hockeyapp.android.Constants;
import net.hockeyapp.android.b_2;
import net.hockeyapp.android.CrashManagerListener;
import net.hockeyapp.android.metrics.MetricsManager;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

public class HockeyCrashManager {
	private static final String LOG_PREFIX = "[HockeyCrashManager] ";

	/**
	 * Gives the modification time in milliseconds of the newest dump found by init, or 0 if no
	 * dump was found or init returned early.
	 */
	static public long getLastCrashTime() { return lastCrashTime; }
	
	/**
	 * When the shared context is null, this logs and returns before any static field is set.
	 */
	static public void init(String appId) {
		Context context = Sylarix.getContext();
		if (context == null) {
			Logger.logError(LOG_PREFIX + "init error, empty context");
			return;
		}

		// The Constants values are written into the fake trace later, so they must be loaded
		// before any upload starts.
		Constants.loadFromContext(context);
		
		crashManagerDelegate = new CrashManagerDelegate();
		
		HockeyCrashManager.appId = appId;
		b_2.a(context, HockeyCrashManager.appId, crashManagerDelegate);
		
		commonCrashDir = new File(context.getFilesDir(), "crash_dumps");
		// Dumps are grouped by app version code, for example crash_dumps/<versionCode>, so that
		// clearCrashDir can remove folders left by other versions.
		crashDir = new File(commonCrashDir, String.valueOf(Sylarix.getAppVersionCode()));
		// mkdirs also returns false when the folder already exists, so the isDirectory check below
		// decides success instead of this call's result.
		crashDir.mkdirs();
		
		if (crashDir.isDirectory()) {
			DumpMaker.init(crashDir);
		}
		else {
			Logger.logError(LOG_PREFIX + "Cannot create the crach directory " + crashDir.getAbsolutePath());
		}
		
		Activity activity = Sylarix.getActivity();
    	// Metrics registration needs the Application from an Activity, so it is skipped when no
    	// activity is set.
    	if (activity != null)
    		MetricsManager.register(activity.getApplication(), appId);

        handleStackTraces();
		handleDumps();
	}
	
	public String getSdkVersion() {
		return "5.1.0";
	}
	
	static private void handleStackTraces() {
		final Context context = Sylarix.getContext();
		
		if (context == null) {
			Logger.logError(LOG_PREFIX + "Context error");
			return;
		}
		
		StacktraceActions.deleteRedundantStackTraces(context, crashManagerDelegate);
		
        // The b_2.a call runs on its own thread and holds the context only through a
        // WeakReference.
        new Thread() {
            @Override
            public void run() {
            	b_2.a(new WeakReference<Context>(context), crashManagerDelegate);
            }
        }.start();
	}
	
	static private void handleDumps() {
		final File[] dumpFiles = searchForDumpFiles();
		
		if ((dumpFiles != null) && (dumpFiles.length != 0)) {
			// newest dump first
			Arrays.sort(dumpFiles, new Comparator<File>() {
				@Override public int compare(File p1, File p2) {
					// Comparing p2 to p1 sorts in descending order, so dumps modified at 200 and
					// 100 end up as [200, 100] and index 0 is the newest.
					return Long.valueOf(p2.lastModified()).compareTo(p1.lastModified());
				}
			});
			
			lastCrashTime = dumpFiles[0].lastModified();
			
			// Uploads must run off the main thread, because createFakeTrace returns null when it
			// is called on the main looper.
			new Thread() {
				@Override
				public void run() {
					tryUploadDumps(dumpFiles);
				}
			}.start();
		}
		else {
			Logger.logDebug(LOG_PREFIX + "No dump files");
			// Also reached when searchForDumpFiles returned null.
			clearCrashDir();
		}
	}
	
	static private void tryUploadDumps(File[] dumpFiles) {
		// One log file is shared by every dump and deleted after the loop; if it cannot be made,
		// all dumps stay on disk for the next init.
		File faketrace = createFakeTrace();
		
		if ((faketrace == null) || (faketrace.canRead() != true)) {
			Logger.logWarning(LOG_PREFIX + "Cannot create or read the faketrace file");
			return;
		}
		
		for (File dump : dumpFiles) {
			if (dump.canRead() != true) {
				Logger.logError(LOG_PREFIX + "Cannot read the dump file " + dump.getPath());
				continue;
			}
			
			CrashManagerDelegate.CrashInfo crashInfo = new CrashManagerDelegate.CrashInfo();
			crashInfo.path = dump.getAbsolutePath();
			
			if (crashManagerDelegate.shouldCrashBeUploaded(crashInfo) == true) {
				uploadDumpAndLog(dump, faketrace);
			}
			else {
				// A dump that the delegate declines is deleted without being uploaded.
				FileUtils.deleteFile(dump);
			}
		}
		
		FileUtils.deleteFile(faketrace);
	}
	
	static private File createFakeTrace() {
		Date newDate = new Date();
		File fout = null;
		BufferedWriter output = null;
		
		try {
			// The name is fixed, so each call overwrites the same file inside crashDir.
			fout = new File(crashDir, "log.faketrace");
			Logger.logInfo(LOG_PREFIX + "Created a log file " + fout.getName());
			
			output = new BufferedWriter(new FileWriter(fout));
			
			output.write("Package: " + Constants.APP_PACKAGE + "\n");
			output.write("Version Code: " + Constants.APP_VERSION + "\n");
			output.write("Version Name: " + Constants.APP_VERSION_NAME + "\n");
			output.write("Android: " + Constants.ANDROID_VERSION + "\n");
			output.write("Manufacturer: " + Constants.PHONE_MANUFACTURER + "\n");
			output.write("Model: " + Constants.PHONE_MODEL + "\n");
			output.write("Date: " + newDate + "\n");
			
			// The device identifier is read through a blocking get(), which must not run on the UI
			// thread.
			if (Looper.myLooper() == Looper.getMainLooper()) {
				Logger.logError(LOG_PREFIX + "getDeviceIdentifier().get() mustn't be called in UI thread!");
				return null;
			}
			
			String deviceInfo = Constants.getDeviceIdentifier().get();
			// The key line is left out when no identifier is available.
			if (deviceInfo != null)
				output.write("CrashReporter Key: " + deviceInfo + "\n");
			
			output.write("\n");
			output.write("MinidumpContainer");
			
			output.flush();
			output.close();
		} catch (Exception e) {
			Logger.logError(LOG_PREFIX + "createFakeTrace error. " + e.getMessage());
			FileUtils.deleteFile(fout);
			fout = null;
		}
		finally {
			// Also closes the writer after a failed write and on the main-thread return above.
			if (output != null)
				try { output.close(); } catch (Exception e) {}
		}
		
		return fout;
	}
	
	static private File[] searchForDumpFiles() {
		File dir = new File(crashDir + "/");
		// mkdir recreates the folder if it was removed, and null is returned only when the folder
		// can neither be made nor found.
		if (!dir.mkdir() && !dir.exists())
			return null;
		
		File[] files = dir.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				// Only dump names match, so log.faketrace in the same folder is never treated as a
				// dump.
				return name.endsWith(".dmp");
			}
		});
		
		return files;
	}
	
	static private void clearCrashDir() {
		File[] files;
		
		files = crashDir.listFiles();
		if (files != null)
			for (File file : files)
				FileUtils.deleteFile(file);
		
		files = commonCrashDir.listFiles();
		if (files != null)
			for (File file : files)
				if (file.isDirectory() && (file.compareTo(crashDir) != 0))
					// delete old dirs
					FileUtils.deleteDirectory(file);
	}
	
	static private void uploadDumpAndLog(File dump, File faketrace) {
		// a dump that failed to upload is kept for a later attempt
		boolean keepDump = false;
		try {
			MultipartEntity multipartEntity = new MultipartEntity();
			multipartEntity.addPart("log", new FileBody(faketrace));
			
			// The counter numbers the parts attachment0 for the dump and attachment1 for the
			// delegate's attachment.
			int uploadAttachmentNumber = 0;
			
			multipartEntity.addPart("attachment" + uploadAttachmentNumber, new FileBody(dump));
			uploadAttachmentNumber++;
			
			CrashManagerDelegate.Attachment attachment = crashManagerDelegate.getAttachment();
			multipartEntity.addPart("attachment" + uploadAttachmentNumber, new ByteArrayBody(attachment.data, attachment.fileName));
			
			multipartEntity.addPart("userID", new StringBody(crashManagerDelegate.getUserID()));
			multipartEntity.addPart("contact", new StringBody(crashManagerDelegate.getContact()));
			multipartEntity.addPart("description", new ByteArrayBody(crashManagerDelegate.getDescription().getBytes(), "description.txt"));
	
			String url = "https://" + "rink.hockeyapp.net" + "/api/2/" + "apps/" + appId + "/crashes/upload";
	
			boolean wasUploaded = postMultipartEntity(url, multipartEntity);
			if (wasUploaded)
				Logger.logDebug(LOG_PREFIX + dump.getName() + " dump is successfully sent");
			else
				keepDump = true;
			
		} catch (Exception e) {
			Logger.logWarning(LOG_PREFIX + "Exception into uploadDumpAndLog(): " + e.getMessage());
			keepDump = true;
		}
		finally {
			// Deletion sits in finally, so the dump is removed only when the upload succeeded.
			if (!keepDump)
				FileUtils.deleteFile(dump);
		}
	}
	
	/**
	 * Returns true only when the server answers 201 Created; any other status or any exception
	 * gives false.
	 */
	static private boolean postMultipartEntity(String urlString, MultipartEntity multipartEntity) {
		HttpURLConnection connection = null;
		boolean success = false;

		try {
			URL url = new URL(urlString);
			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			
			long contentLength = multipartEntity.getContentLength();
			// setFixedLengthStreamingMode takes an int here, so it is used only for sizes below
			// Integer.MAX_VALUE; larger sizes are sent as a header instead.
			if (contentLength < Integer.MAX_VALUE)
				connection.setFixedLengthStreamingMode((int)contentLength);
			else
				connection.addRequestProperty("Content-length", String.valueOf(contentLength));
			
			// The content type from the entity carries the multipart boundary that the server
			// needs to split the parts.
			connection.setRequestProperty("Content-Type", multipartEntity.getContentType().getValue());

			OutputStream outputStream = connection.getOutputStream();
			multipartEntity.writeTo(outputStream);

			// Reading the response code completes the request after the body has been written.
			int responseCode = connection.getResponseCode();

			if (responseCode != HttpURLConnection.HTTP_CREATED)
				Logger.logWarning(LOG_PREFIX + "Error of the hockey uploading; response is " + String.valueOf(responseCode));
			else
				success = true;
		}
		catch (Exception e) {
			Logger.logWarning(LOG_PREFIX + "Exception into postMultipartEntity(): " + e.getMessage());
			return false;
		}
		finally {
			// This also runs after the early return in the catch block, so the connection is
			// always released.
			if (connection != null)
				connection.disconnect();
		}

		return success;
	}
	
	private static CrashManagerDelegate crashManagerDelegate;
	private static String appId;
	private static File commonCrashDir;
	private static File crashDir;
	/**
	 * Stays 0 until handleDumps finds at least one dump.
	 */
	private static long lastCrashTime = 0;
}
