/*
 * Acts as the process-wide hub for the app. onCreate stores the instance in a static field for
 * getApplicationInstance, creates the StoreHelper, and starts crash reporting and push delivery.
 * Screens register on an activity stack that exit unwinds. Background work goes to a cached thread
 * pool or to the BackendThreadExecutor, and decoded images live in a small LRU cache that is
 * emptied on low memory. NetworkChangedReceiver sets the picture-load mode, and the no-picture
 * toggles read it.
 */
package com.jallero.shop.application;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.jallero.core.BackendReq;
import com.jallero.core.BackendThreadExecutor;
import com.jallero.core.PushMessageHandler;
import com.jallero.core.PushSocket;
import com.jallero.core.StoreHelper;
import com.jallero.shop.activitys.LoginActivity;
import com.jallero.trade.BrowserHistory;
import com.jallero.util.BitmapRes;
import com.jallero.util.Network;
import com.jallero.yunkai.R;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Stack;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

public class ShopApplication extends Application {
	/**
	 * LruCache without a sizeOf override counts each entry as one, so at most 20 BitmapRes objects
	 * stay cached, keyed by image path, and the least recently used is dropped first.
	 */
	private LruCache<String, BitmapRes> imageLruCache = new LruCache<String, BitmapRes>(
			20);
	private BackendThreadExecutor backendExecutor = BackendThreadExecutor
			.creator();
	private ExecutorService threadPool = Executors.newCachedThreadPool();
	private Stack<Activity> activities;
	private StoreHelper storeHelper;
	/**
	 * The queue is unbounded, so put never waits for space; getBackendSequence hands out this same
	 * instance rather than a copy.
	 */
	private LinkedBlockingQueue<BackendReq> reqSequence = new LinkedBlockingQueue<BackendReq>();

	private Bitmap loading;

	private Bitmap manual;

	private Bitmap loadFaild;

	/**
	 * Null until onCreate runs, so getApplicationInstance returns null before that.
	 */
	private static ShopApplication applicationInstance;
	private int image_load_mode = 0;// 0为未连接网络，1为连接wifi，2为连接非wifi
	/**
	 * Read and set only inside the synchronized listenPush and never cleared, so the push listener
	 * is submitted at most once per process.
	 */
	private boolean pushListening = false;

	public static ShopApplication getApplicationInstance() {
		return applicationInstance;
	}

	@Override
	@TargetApi(9)
	public void onCreate() {
		super.onCreate();
		applicationInstance = this;
		storeHelper = new StoreHelper(this);
		
		//bugly crash report 
		CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false);
		
		//jpush
		JPushInterface.setDebugMode(true); 
        JPushInterface.init(this);     		
	}

	/**
	 * 开始接收推送消息（每个进程一次，在后台线程）
	 */
	public synchronized void listenPush() {
		// The flag is set before the task is submitted, so a second call that arrives while the
		// first listener is still starting returns here.
		if (pushListening) {
			return;
		}
		pushListening = true;
		executeRunnable(new Runnable() {
			@Override
			public void run() {
				PushSocket.getPS(ShopApplication.this).listen(new PushMessageHandler(ShopApplication.this));
			}
		});
	}

	public void pushBackendSequence(BackendReq req) {
		try {
			// On interruption the stack trace is printed and the request is not queued.
			reqSequence.put(req);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public LinkedBlockingQueue<BackendReq> getBackendSequence() {
		return this.reqSequence;
	}

	/**
	 * Resolves the serial to its request first, then asks the executor for that request's result.
	 */
	public Object getBackendReqResult(String reqSerial) {
		BackendReq req = this.backendExecutor.getReqBySerial(reqSerial);
		return this.backendExecutor.getReqResult(req);
	}

	public BackendReq getBackendReq(String reqSerial) {
		return this.backendExecutor.getReqBySerial(reqSerial);
	}

	public void executeBackendReq(BackendReq req) {
		this.backendExecutor.executeReq(req);
	}

	/**
	 * Returns the top of the stack, or null when it is empty; expects addActivity to have created
	 * the stack.
	 */
	public Activity currentActivity() {
		Activity activity = null;
		if (!activities.empty()) {
			activity = activities.lastElement();
		}
		return activity;
	}

	public void addActivity(Activity act) {
		if (this.activities == null) {
			activities = new Stack<Activity>();
		}
		activities.add(act);
	}

	public int getPicLoadMode() {
		return this.image_load_mode;
	}

	public void setPicLoadMode(int mode) {
		this.image_load_mode = mode;
	}

	public void executeRunnable(Runnable run) {
		this.threadPool.execute(run);
	}

	public void exit() {
		// Browser history is cleared on its own thread, alongside the loop below.
		new Thread(new ClearRunable()).start();
		// Finishes and removes the top activity until none remain, then opens the home screen and
		// ends the process. With three registered screens the loop pops three times and leaves on
		// the fourth pass.
		while (true) {
			Activity ac = currentActivity();
			if (null == ac) {
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				System.exit(0);
				break;
			}
			this.popActivity(ac);
		}
	}

	/**
	 * Null is ignored; otherwise the activity is finished before it leaves the stack, whereas
	 * removeActivity only forgets it.
	 */
	public void popActivity(Activity act) {
		if (act != null) {
			act.finish();
			activities.remove(act);
		}
	}

	public void removeActivity(Activity act) {
		activities.remove(act);
	}

	public void putImageCache(String imagePath, BitmapRes bitmapRes) {
		imageLruCache.put(imagePath, bitmapRes);
	}

	public void clearBackendReqResult() {
		this.backendExecutor.clearAll();
	}

	/**
	 * Decoded on the first call and kept afterwards; getLoadManual and getLoadFaild do the same
	 * with the same drawable, each in its own field.
	 */
	public Bitmap getLoadingBitmap() {
		if (loading == null) {
			loading = BitmapFactory.decodeResource(getResources(),
					R.drawable.image);
		}
		return loading;
	}

	public Bitmap getLoadManual() {
		if (manual == null) {
			manual = BitmapFactory.decodeResource(getResources(),
					R.drawable.image);
		}
		return manual;
	}

	public Bitmap getLoadFaild() {
		if (loadFaild == null) {
			loadFaild = BitmapFactory.decodeResource(getResources(),
					R.drawable.image);
		}
		return loadFaild;
	}

	/**
	 * The persisted no_pic_mode flag outlives the process, unlike image_load_mode.
	 */
	public boolean isNoPicMode() {
		return this.storeHelper.getBoolean("no_pic_mode");
	}

	public void enableNopicMode() {
		this.storeHelper.setBoolean("no_pic_mode", true);
		// The toast appears only on a non-WiFi connection (mode 2); in the other modes the flag is
		// still stored, silently.
		if (image_load_mode == 2) {
			Toast.makeText(this, "无图模式开启成功", Toast.LENGTH_LONG).show();
		} else if (image_load_mode == 1) {
		}
	}

	
	public void disableNopicMode() {
		this.storeHelper.setBoolean("no_pic_mode", false);
		if (image_load_mode == 2) {
			Toast.makeText(this, "无图模式关闭成功", Toast.LENGTH_LONG).show();
		}
	}

	public BitmapRes getImageCache(String imagePath) {
		return imageLruCache.get(imagePath);
	}

	public void removeImageCache(String imagePath) {
		imageLruCache.remove(imagePath);
	}

	public void clearAllImageCache() {
		imageLruCache.evictAll();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Drops every cached image; the placeholder bitmaps are kept.
		imageLruCache.evictAll();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	public void CheckLoginForward(int httpResultCode, String httpResult,
			Activity act) {
		// Only status 400 opens the login screen. The caller's class goes along as the forward
		// extra, and the caller is not finished.
		if (httpResultCode == 400) {
			Intent loginIntent = new Intent(act, LoginActivity.class);
			loginIntent.putExtra("forward", act.getClass());
			act.startActivity(loginIntent);
		}
	}

	public int getNetworkMode() {
		return Network.getNetworkMode(this);
	}

	class ClearRunable implements Runnable {

		@Override
		public void run() {
			BrowserHistory browHistory = new BrowserHistory(
					getApplicationContext());
			browHistory.clearBrowserHistory();
		}
	}
}
