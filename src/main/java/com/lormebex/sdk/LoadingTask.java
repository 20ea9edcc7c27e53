/*
 * AsyncTask base that shows a modal loading dialog while it runs and closes it in onPostExecute,
 * so subclasses must chain to this onPostExecute. executeIfOnline checks connectivity first; when
 * offline it shows a toast and delivers a null result without running the task.
 */
package com.lormebex.sdk;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.lormebex.sdk.util.DeviceUtil;
import com.lormebex.sdk.util.ResourceUtil;

public abstract class LoadingTask extends AsyncTask {
	ProgressDialog progressDialog = null;
	Context context;

	public LoadingTask(Context context) {
		super();
		this.context = context;
	}

	@Override
	protected void onPostExecute(Object result) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.cancel();
		}
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		progressDialog = ProgressDialog.show(context, "",
				ResourceUtil.getString(context, "loading"));
		super.onPreExecute();
	}

	private boolean checkNetwork() {
		boolean online = DeviceUtil.isNetworkAvailable(context);
		if (!online) {
			Toast.makeText(context, ResourceUtil.getString(context, "net_error"), Toast.LENGTH_SHORT).show();
		}
		return online;
	}

	public void executeIfOnline() {
		if (checkNetwork()) {
			// subclasses cast the params back to Void[]
			execute(new Void[0]);
		} else {
			// Runs on the caller's thread before any dialog exists, which is why onPostExecute
			// checks the dialog for null.
			onPostExecute(null);
		}
	}
}
