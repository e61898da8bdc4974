package com.jallero.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class BackendThreadExecutor {
	private static BackendThreadExecutor instance;
	private final Map<String, BackendReq> requests = new ConcurrentHashMap<String, BackendReq>();
	private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable runnable) {
			Thread thread = new Thread(runnable, "backend-req");
			thread.setDaemon(true);
			return thread;
		}
	});

	private BackendThreadExecutor() {
	}

	public static synchronized BackendThreadExecutor creator() {
		if (instance == null) {
			instance = new BackendThreadExecutor();
		}
		return instance;
	}

	public void executeReq(final BackendReq req) {
		requests.put(req.getSerial(), req);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				req.execute();
			}
		});
	}

	public BackendReq getReqBySerial(String serial) {
		return serial == null ? null : requests.get(serial);
	}

	public Object getReqResult(BackendReq req) {
		return req == null ? null : req.getReqResult();
	}

	public void clearAll() {
		requests.clear();
	}
}
