package com.jallero.core;

import android.os.AsyncTask;

public class ResourceAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	public ResourceAsyncTask() {
	}

	@Override
	protected Result doInBackground(Params... params) {
		return null;
	}
	
}
