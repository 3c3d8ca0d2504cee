/*
 * Runs an external command as a Callable, with stderr merged into stdout, and returns its exit
 * code, or null on any exception. mProc holds the running process so killProcess can destroy it,
 * both from call's finally and from another thread that gives up waiting, as Misc.saveLogcat does.
 */
package com.sylarix.homescapes;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

class ProcessCallable implements Callable<Integer>
{
	private static String TAG = "ProcessCallable";
	private File mDirectory;
	private Process mProc = null;
	private List<String> mCmd = new ArrayList<String>();
	private boolean mLogOutput = false;

	public ProcessCallable(List<String> command, File directory, boolean logOutput)
	{
		mCmd.addAll(command);
		mDirectory = directory;
		mLogOutput = logOutput;
	}

	@Override
	public Integer call() {
		try {
			mProc = new ProcessBuilder()
					.directory(mDirectory)
					.command(mCmd)
					.redirectErrorStream(true)
					.start();

			InputStreamReader isr = new InputStreamReader(mProc.getInputStream());
			BufferedReader issr   = new BufferedReader(isr);

			String line;
			// Output is read to the end even when it is not logged, so the child cannot block on a
			// full pipe before waitFor.
			while ((line = issr.readLine()) != null)
			{
				if(mLogOutput)
					Log.d(TAG, line);
			}

			return mProc.waitFor();
		} catch ( Exception ex) {
			Log.e(TAG, ex.toString());
			return null;
		}
		finally {
			killProcess();
		}
	}

	public void killProcess() {
		if (mProc != null) {
			Log.d(TAG, "destroying");
			mProc.destroy();
			mProc = null;
		}
	}
}
