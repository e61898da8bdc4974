// Stand-in for the raw-socket push server PushSocket talks to (push.example:9009): subscribe, keepalive, message frames.
package com.jallero.backend;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class PushServer {
	public static final short SERVER_ID = 1;
	private static final int RECV_SUC = 0;
	private static final int PRO_ERR = 1;
	private static final int BAD_QUE = 2;

	private ServerSocket server;
	private final List<Client> clients = new ArrayList<Client>();
	private final List<String> messages = new ArrayList<String>();

	private static class Client {
		Socket socket;
		OutputStream out;
		short queueId;
	}

	public static PushServer start(int port) throws IOException {
		final PushServer p = new PushServer();
		p.server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		daemon(new Runnable() {
			@Override
			public void run() {
				while (!p.server.isClosed()) {
					try {
						final Socket s = p.server.accept();
						daemon(new Runnable() {
							@Override
							public void run() {
								p.serve(s);
							}
						});
					} catch (IOException e) {
						return;
					}
				}
			}
		});
		return p;
	}

	private static void daemon(Runnable r) {
		Thread t = new Thread(r, "PushServer");
		t.setDaemon(true);
		t.start();
	}

	public int getPort() {
		return server.getLocalPort();
	}

	public synchronized int push(String message) {
		if (message.length() == 0) {
			throw new IllegalArgumentException("PushSocket cannot read an empty message");
		}
		messages.add(message);
		int sent = 0;
		for (Client c : new ArrayList<Client>(clients)) {
			if (send(c, messages.size())) {
				sent++;
			}
		}
		return sent;
	}

	public synchronized void stop() {
		try {
			server.close();
		} catch (IOException e) {
		}
		for (Client c : clients) {
			close(c.socket);
		}
		clients.clear();
	}

	private void serve(Socket s) {
		Client c = new Client();
		c.socket = s;
		try {
			DataInputStream in = new DataInputStream(s.getInputStream());
			c.out = s.getOutputStream();
			int cmd = in.readUnsignedByte();
			c.queueId = in.readShort();
			in.readFully(new byte[32]);
			long lastSeqId = in.readLong();
			in.readShort();
			int code = cmd != 2 ? PRO_ERR : c.queueId <= 0 ? BAD_QUE : RECV_SUC;
			synchronized (this) {
				c.out.write(code);
				c.out.flush();
				if (code != RECV_SUC) {
					close(s);
					return;
				}
				clients.add(c);
				for (long seq = Math.max(lastSeqId, 0) + 1; seq <= messages.size(); seq++) {
					send(c, seq);
				}
			}
			while (in.read() != -1) {
			}
		} catch (IOException e) {
		}
		synchronized (this) {
			clients.remove(c);
		}
		close(s);
	}

	private boolean send(Client c, long seq) {
		byte[] body;
		try {
			body = messages.get((int) seq - 1).getBytes("UTF-8");
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		ByteBuffer frame = ByteBuffer.allocate(2 + 2 + 8 + 4 + 1 + body.length + 1).order(ByteOrder.LITTLE_ENDIAN);
		frame.putShort(SERVER_ID).putShort(c.queueId).putLong(seq).putInt(body.length + 1);
		frame.put((byte) 0).put(body).put((byte) 0);
		try {
			c.out.write(frame.array());
			c.out.flush();
			return true;
		} catch (IOException e) {
			clients.remove(c);
			close(c.socket);
			return false;
		}
	}

	private static void close(Socket s) {
		try {
			s.close();
		} catch (IOException e) {
		}
	}
}
