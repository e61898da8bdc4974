package com.jallero.core;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.jallero.util.DataConvert;
import com.jallero.util.DeviceInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Timer;
import java.util.TimerTask;

public class PushSocket {
	public static final int BAD_QUE = 2;
	public static final int RECV_SUC = 0;
	public static final int PRO_ERR = 1;
	public static final int UNK_ERR = 3;
	public static final int BYT_BUFF = 1024;
	public static String pushHost = "push.example";
	public static int pushPort = 9009;
	private volatile Socket socket = null;
	private volatile InputStream in = null;
	private volatile OutputStream out = null;
	private Context context;
	private static final int MAX_SC_RETRY = 5;
	private static PushSocket instance = null;
	private volatile boolean isIObusy = false;
	private boolean isWatched = false;
	private Timer watcher = new Timer();
	public static final int KEEPALIVE_PERIOD = 60000;
	private static final String tag = "PushSocket";
	private TimerTask keepAlive = new TimerTask() {
		@Override
		public void run() {
			if (!isIObusy) {
				if (isSCAlive()) {
					try {
						out.write(0);
						return;
					} catch (IOException e) {
						Log.e(tag, "write byte error ->" + e.getMessage());
					}
				}
				for (int i = 0; i < MAX_SC_RETRY; i++) {
					try {
						socket = new Socket(getRemoteHost(), getRemotePort());
						in = socket.getInputStream();
						out = socket.getOutputStream();
						subcribe();
						if (!isSCAlive())
							continue;
						if (!isWatched) {
							watcher.schedule(keepAlive, KEEPALIVE_PERIOD,
									KEEPALIVE_PERIOD);
							isWatched = true;
						}
						break;
					} catch (Exception e) {
						Log.e(tag, "connect sc failed");
						continue;
					}
				}
			}
		}
	};

	private PushSocket(Context context) {
		this.context = context;
		StoreHelper sh = new StoreHelper(context);
		if (sh.getInteger("push_queue_id") == 0) {
			sh.setInteger("push_queue_id", 1234);
		}
		Object o = sh.getValueByKey("subcriber_id");
		if (o == null) {
			sh.setString("subcriber_id",
					new DeviceInfo(context).getIMEI() + getLocalMacAddress());
		} else if (o instanceof Long) {
			sh.setString("subcriber_id", o + "");
		}
		if (sh.getLong("last_seq_id") == 0L) {
			sh.setLong("last_seq_id", 0);
		}
		for (int i = 0; i < MAX_SC_RETRY; i++) {
			if (initSC()) {
				Log.d(tag, "sc suc");
				return;
			}
		}
		Log.e(tag, "try to co " + MAX_SC_RETRY + " times failed");
	}

	public static PushSocket getPS(Context context) {
		if (instance == null)
			instance = new PushSocket(context);
		return instance;
	}

	private String getLocalMacAddress() {
		WifiManager wifi = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		return info.getMacAddress();
	}

	private boolean initSC() {
		boolean success = false;
		if (socket != null && isSCAlive() && !socket.isInputShutdown()) {
			success = true;
		} else {
			try {
				socket = new Socket(getRemoteHost(), getRemotePort());
				in = socket.getInputStream();
				out = socket.getOutputStream();
				subcribe();
				if (!isWatched) {
					watcher.schedule(keepAlive, KEEPALIVE_PERIOD,
							KEEPALIVE_PERIOD);
					isWatched = true;
				}
				success = isSCAlive();
			} catch (UnknownHostException e) {
				success = false;
			} catch (IOException e) {
				success = false;
			}
		}
		return success;
	}

	private boolean isSCAlive() {
		return socket != null && socket.isConnected() && !socket.isClosed();
	}

	private InputStream getSCIn() {
		if (isSCAlive() && in == null) {
			try {
				in = socket.getInputStream();
			} catch (IOException e) {
				in = null;
			}
		}
		return in;
	}

	private OutputStream getSCOut() {
		if (isSCAlive() && out == null) {
			try {
				out = socket.getOutputStream();
			} catch (IOException e) {
				out = null;
			}
		}
		return out;
	}

	private String getRemoteHost() {
		return pushHost;
	}

	private int getRemotePort() {
		return pushPort;
	}

	byte[] readServerId = new byte[2];
	byte[] readQueueId = new byte[2];
	byte[] readSeqId = new byte[8];
	byte[] readLength = new byte[4];
	byte[] readMessage;

	public void listen(HandlerPushMessage hpm) {
		while (true) {
			String message = readMessage();
			if (message != null) {
				hpm.handlerMessage(message);
			} else {
				try {
					Thread.sleep(1000);// 未连接或连接已断开：稍候再读
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	private String readMessage() {
		String searchMessage = null;
		if (!isSCAlive()) {
			return null;
		} else {
			if (in == null) {
				in = getSCIn();
			}
			try {
				if (!readFull(readServerId)) {
					return null;
				}
				isIObusy = true;
				short serverId = DataConvert.bytesToShort(arrayReserve(readServerId));
				setServerId(serverId);
				if (!readFull(readQueueId)) {
					Log.e(tag, "queue id read error");
					isIObusy = false;
					return null;
				}
				short qid = DataConvert.bytesToShort(arrayReserve(readQueueId));
				Log.d(tag, "read queue id is + " + qid);
				if (!readFull(readSeqId)) {
					Log.e(tag, "seq id read error");
					isIObusy = false;
					return null;
				}
				long seqId = DataConvert.bytesToLong(arrayReserve(readSeqId));
				setLastSeqId(seqId);
				if (!readFull(readLength)) {
					Log.e(tag, "length  read error");
					isIObusy = false;
					return null;
				}
				int messageLength = DataConvert.bytesToInt(arrayReserve(readLength));
				if (messageLength <= 0) {
					Log.e(tag, "message length  is " + messageLength);
					isIObusy = false;
					return null;
				}
				in.read();// Separator
				if (messageLength - 1 >= BYT_BUFF) {// Message too long for one buffer
					StringBuffer messBuffer = new StringBuffer();
					int loop = (int) Math.ceil(messageLength / (BYT_BUFF + 0.0));
					Log.d(tag, "read loop count =" + loop);
					int mod = (messageLength - 1) % BYT_BUFF;
					Log.d(tag, "mod is " + mod);
					byte[] readBuffer = new byte[BYT_BUFF];
					for (int i = 0; i < loop - 1; i++) {
						Log.d(tag, "current loop is " + i);
						if (readFull(readBuffer)) {
							messBuffer.append(new String(readBuffer));
						} else {
							Log.e(tag, "loop message read error");
							isIObusy = false;
							return searchMessage;
						}
					}
					if (mod != 0) {
						byte[] readRest = new byte[mod];
						if (readFull(readRest)) {
							messBuffer.append(new String(readRest));
						} else {
							Log.e(tag, "loop read  message read error");
							isIObusy = false;
							return searchMessage;
						}
					}
					if (in.read() == 0) {
						Log.d(tag, "loop read message read finished");
					}
					isIObusy = false;
					return messBuffer.toString();
				}
				readMessage = new byte[messageLength - 1];
				if (!readFull(readMessage)) {
					Log.e(tag, "message read error");
					isIObusy = false;
					return null;
				}
				if (in.read() == 0) {
					Log.d(tag, "message read finished");
				}
				isIObusy = false;
				searchMessage = new String(readMessage);
				readMessage = null;
			} catch (Exception e) {
				e.printStackTrace();
				isIObusy = false;
				return null;
			}
		}
		return searchMessage;
	}

	private boolean readFull(byte[] buf) throws IOException {
		int off = 0;
		while (off < buf.length) {
			int n = in.read(buf, off, buf.length - off);
			if (n <= 0)
				return false;
			off += n;
		}
		return true;
	}

	private void setLastSeqId(long lastSeq) {
		StoreHelper sh = new StoreHelper(context);
		sh.setLong("last_seq_id", lastSeq);
	}

	private short getServerId() {
		StoreHelper sh = new StoreHelper(context);
		return (short) sh.getInteger("server_id");
	}

	private void setServerId(short serverId) {
		StoreHelper sh = new StoreHelper(context);
		sh.setInteger("server_id", serverId);
	}

	private void subcribe() {
		out = getSCOut();
		try {
			out.write(2);
			out.write(DataConvert.shortToBytes(getQueueId()));
			String sub_id = ToolsHelper.md5(getSubcriberId());
			byte[] subBytes = sub_id.getBytes();
			out.write(subBytes);
			out.write(DataConvert.longToBytes(getLastSeqId()));
			out.write(DataConvert.shortToBytes(getServerId()));
			out.flush();
			in = getSCIn();
			int recCode = in.read();
			if (recCode == 0) {
				Log.d(tag, "sub message suc");
			} else {
				Log.e(tag, "sub err, get rec code ->" + recCode);
				closeSC();
			}
		} catch (Exception e) {
			Log.e(tag, "sub error ->" + e.getMessage());
			closeSC();
		}
	}

	private void closeSC() {
		try {
			socket.close();
		} catch (IOException e) {
			Log.e(tag, "close sc error ->" + e.getMessage());
		}
	}

	private short getQueueId() {
		StoreHelper sh = new StoreHelper(context);
		return (short) sh.getInteger("push_queue_id");
	}

	private String getSubcriberId() {
		StoreHelper sh = new StoreHelper(context);
		return sh.getString("subcriber_id");
	}

	private long getLastSeqId() {
		StoreHelper sh = new StoreHelper(context);
		return sh.getLong("last_seq_id");
	}

	public interface HandlerPushMessage {
		void handlerMessage(String message);
	}

	public static byte[] arrayReserve(byte[] array) {
		for (int i = 0; i < array.length / 2; i++) {
			byte tmp = array[i];
			array[i] = array[array.length - 1 - i];
			array[array.length - 1 - i] = tmp;
		}
		return array;
	}
}
