/*
 * Owns the single push connection, kept in static fields that the sender thread, the receive
 * thread and the service share. getTcpClient sets the context and server address; start() then
 * runs ClientThread. ClientThread connects, retrying until login succeeds, then every 500 ms
 * writes one queued BusinessPackage. connectServer sets up blocking connect and login, switches to
 * non-blocking reads, and starts a ReceiveDataThread. If a write fails, ClientThread sends the
 * subscriptions again and reconnects.
 */
package com.jalvirex.android.quotation_push;

import android.content.Context;
import android.util.Log;

import com.jalvirex.android.quotation_push.beans.BusinessPackage;
import com.jalvirex.android.quotation_push.utils.PriceProtocolUtil;
import com.jalvirex.android.quotation_push.utils.SubscribePrice;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.concurrent.ConcurrentLinkedQueue;

public class TcpClient {

	public static final String TAG = "======socket=======";

	/**
	 * Requests waiting to be written; ClientThread takes at most one per 500 ms pass.
	 */
	public static ConcurrentLinkedQueue<BusinessPackage> sParameterQueue = new ConcurrentLinkedQueue<>();

	protected Selector mReadSelector;

	protected Thread mReceiveDataThread;

	public static SocketChannel sSocketChannel;

	public static boolean sIsRun = true;;

	private final static String USER_NAME = "demouser";

	private final static String PASSWORD  = "<password>";

	private static final int SLEEP_SEND_DATA = 500;

	private static final int MAX_PACKET_SIZE = 1024 * 1024;//数据包最大限制

	public static final int SEND_TIME_OUT    = 5000;/*socket超时时间设置为5秒*/

	private static Context mContext;

	public static String sServerIp;

	public static int sServerPort;

	/**
	 * The only instance, created eagerly; the constructor is private.
	 */
	public static TcpClient sTcpClient = new TcpClient();

	/** 重连次数 **/
	private int mReconnectCount = 0;

	public static final int MAX_RECONNECT_TIMES = 50;

	private TcpClient() {

	}

	/**
	 * Only stores the values; an existing connection is left as it is until the next
	 * connectServer.
	 */
	public static TcpClient getTcpClient(Context context, String ip, int port) {
		mContext         = context;
		sServerIp = ip;
		sServerPort = port;
		return sTcpClient;
	}

	/** NIO 链接服务器 **/
	public synchronized boolean connectServer(Context context) {
		try {
			// Closing first drops the previous channel, selector and receive thread before new
			// ones replace them.
			close();

			// 1.连接服务器端
			InetSocketAddress isa = new InetSocketAddress(sServerIp,
					sServerPort);

			// 2.连接Selector
			sSocketChannel = SocketChannel.open();
			mReadSelector = Selector.open();
			// Blocking mode during connect and login lets login wait for each fixed-size reply.
			sSocketChannel.configureBlocking(true);
			if (sSocketChannel.connect(isa)) {
				// 需完成连接并登录成功，否则按失败处理
				if (!sSocketChannel.finishConnect() || !login()) {
					throw new IOException("login failed");
				}
				// The channel must be non-blocking before it is registered with a selector, or
				// register throws.
				sSocketChannel.configureBlocking(false);
				sSocketChannel.socket().setSoTimeout(SEND_TIME_OUT);
				sSocketChannel.register(mReadSelector,
						SelectionKey.OP_CONNECT);
				// Registering the same channel with the same selector again returns the same key
				// with its interest replaced, so only OP_READ remains.
				sSocketChannel.register(mReadSelector,
						SelectionKey.OP_READ);

				mReceiveDataThread = new Thread(new ReceiveDataThread(
						mReadSelector, context));
				mReceiveDataThread.start();

				return true;
			}
		}
		catch (Throwable e) {
		}

		try {
			// Any failure, including an exception caught above, waits 10 seconds before the
			// attempt is counted.
			Thread.sleep(10000);
		} catch (InterruptedException e1) {

		}

		mReconnectCount++;

		return false;
	}

	public boolean login() {
		boolean res = false;

		// 接受报文头部（10字节）
		ByteBuffer buffer = ByteBuffer.allocate(PriceProtocolUtil.PACK_HEAD_SIZE);
		if (PriceProtocolUtil.receiveFixedData(sSocketChannel, buffer,
				PriceProtocolUtil.PACK_HEAD_SIZE)) {
			// The body length is the int at offset 6, after the two mark bytes and one 4-byte int.
			buffer.position(6);
			int bsize = buffer.getInt();
			if (bsize < 0 || bsize > MAX_PACKET_SIZE) {
				return res;
			}
			buffer = ByteBuffer.allocate(bsize);
			// 接受报文内容
			if (PriceProtocolUtil.receiveFixedData(sSocketChannel, buffer, bsize)) {
				String sCterId = new String(buffer.array());
				// The server's text, followed by the password twice, is the source that
				// getCipherKey turns into the bytes sent after the user name.
				String sCipherSource = new StringBuilder(sCterId)
					.append(PASSWORD).append(PASSWORD).toString();

				byte[] user = new byte[20];

				// Exactly 8 bytes of the name are copied; the rest of the 20-byte field stays
				// zero.
				System.arraycopy(USER_NAME.getBytes(), 0, user, 0, 8);

				// 登录：包头10字节 + 用户名20字节 + 密文8字节
				buffer = ByteBuffer.allocate(38);

				buffer.order(ByteOrder.LITTLE_ENDIAN);
				buffer.put((byte) 84).put(
						(byte) 72);
				buffer.putInt(2);
				// 28 is the body length, 20 bytes of name plus 8 of cipher, placed at offset 6 to
				// match where replies carry their length.
				buffer.putInt(28);
				buffer.put(user);

				buffer.put(PriceProtocolUtil.getCipherKey(sCipherSource).getBytes());
				// The flip makes the write send the 38 bytes from the start.
				buffer.flip();

				sendMessage(buffer);

				// 返回的信息
				buffer = ByteBuffer.allocate(PriceProtocolUtil.PACK_HEAD_SIZE);
				if (PriceProtocolUtil.receiveFixedData(sSocketChannel, buffer,
						PriceProtocolUtil.PACK_HEAD_SIZE)) {
					buffer.position(6);
					bsize = buffer.getInt();
					if (bsize < 0 || bsize > MAX_PACKET_SIZE) {
						return res;
					}
					buffer = ByteBuffer.allocate(bsize);

					if (PriceProtocolUtil.receiveFixedData(sSocketChannel, buffer,
							bsize)) {
						// The reply's first int is the status; only 0 counts as a successful
						// login.
						int status = buffer.getInt();

						if (status == 0) {
							res = true;
						}

					}

				}
			}

		}

		return res;
	}

	/**
	 * Each resource is set to null even when closing it throws, so a later call does not touch it
	 * again.
	 */
	protected void close() {
		if (sSocketChannel != null) {
			try {
				sSocketChannel.close();
			} catch (IOException e) {
				e.printStackTrace();
			}finally{
				sSocketChannel = null;
			}
		}
		if (mReadSelector != null) {
			try {
				mReadSelector.close();
			} catch (IOException e) {
				e.printStackTrace();
			}finally{
				mReadSelector = null;
			}
		}
		if (mReceiveDataThread != null && mReceiveDataThread.isAlive()) {
			try {
				mReceiveDataThread.interrupt();
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				mReceiveDataThread = null;
			}
		}
	}

	/**
	 * Each call starts another sender thread with its own connect loop.
	 */
	public void start() {
		try {

			ClientThread clientThread = new ClientThread();
			Thread th1 = new Thread(clientThread);
			th1.start();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean isConnect() {
		sIsRun = sSocketChannel.isConnected();
		return sIsRun;
	}

	class ClientThread implements Runnable {

		@Override
		public void run() {
			try {
				// 检测是否连接
				if (connect()) {
					//与服务器端进行连接成功后保持运行状态
					while (sIsRun && sSocketChannel != null && sSocketChannel.isConnected()) {
						//从队列中取出BusinessPackage对象
						BusinessPackage p = sParameterQueue.poll ();

						// An empty queue gives null, and that pass only sleeps.
						if (p != null) {
							ByteBuffer message = PriceProtocolUtil.packRequest(p);
							try {
								// A non-blocking write may send only part of the buffer, so
								// writing repeats until nothing remains.
								while (message.hasRemaining ()) {
									int l = sSocketChannel.write (message);
									if (l < 0){
									}
								}
							}
							catch (Exception e) {
								//进行订阅功能
								try {
									// Both subscription requests are sent again before
									// reconnecting, each guarded so that one failure does not skip
									// the other.
									SubscribePrice.sendSubRequest(SubscribePrice.mList);
								}
								catch (Exception E){

								}
								//进行订阅功能
								try {
									SubscribePrice.sendSubQQQHRequest(SubscribePrice.mList);
								}
								catch (Exception E){

								}
								// A successful connect replaces sSocketChannel and the loop goes
								// on with it; if connect gives up, sIsRun is false and the loop
								// ends.
								connect();
							}
						}

						// 设置休眠时间
						Thread.sleep(SLEEP_SEND_DATA);
					}
				}
			}
			catch (Exception e) {
				Log.d(TAG, e.toString());
			}
		}
	}

	/**
	 * Returns true as soon as connectServer succeeds, or false once more than 50 attempts in a row
	 * have failed.
	 */
	public boolean connect() {
		boolean res = true;
		// 创建或连接socket
		while (!connectServer(mContext)) {
			if (mReconnectCount > MAX_RECONNECT_TIMES) {
				sIsRun =false;
				res    = false;
				return res;
			}
		}

		mReconnectCount = 0;
		sIsRun =true;
		return res;
	}

	public void sendMessage(ByteBuffer buffer) {
		try {
			// login calls this while the channel is still blocking, where one write sends the
			// whole buffer; an IOException is dropped.
			sSocketChannel.write(buffer);
		}
		catch (IOException e) {

		}
	}
}
