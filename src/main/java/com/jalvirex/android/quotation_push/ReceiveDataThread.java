/*
 * Receives price frames on its own thread, started by TcpClient.connectServer for each new
 * connection. It waits on the selector and reads up to 4 KB at a time. New bytes are appended to a
 * byte array kept as the selection key's attachment, which carries partial data from one read to
 * the next. Complete frames are then cut from the front of that array: two mark bytes, a header of
 * PACK_HEAD_SIZE bytes, then a body whose length the header gives. Each frame goes to a WorkProxy
 * on the application's TaskScheduler, and any leftover bytes stay attached.
 */
package com.jalvirex.android.quotation_push;

import android.content.Context;

import com.android.thinkive.framework.CoreApplication;
import com.android.thinkive.framework.compatible.CallBack;
import com.android.thinkive.framework.compatible.TaskScheduler;
import com.jalvirex.android.quotation_push.beans.BusinessPackHead;
import com.jalvirex.android.quotation_push.utils.PriceProtocolUtil;
import com.jalvirex.android.quotation_push.workers.WorkProxy;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Arrays;
import java.util.Iterator;

public class ReceiveDataThread implements Runnable {

    public static final String TAG = "======socket=======";

    /**
     * The most bytes taken in one read; larger frames build up over several reads in the
     * attachment.
     */
    private int BUFFER_SIZE = 4096;

    private Context mContext;

    private Selector mSelector;

    /**
     * Upper limit for the body length in a header; a length outside 0 to this value is treated as
     * no frame.
     */
    protected int MAX_PACKET_SIZE = 1024 * 1024;//数据包最大限制

    public ReceiveDataThread(Selector sel,Context cxt){
        mContext = cxt;
        mSelector = sel;
    }

    @Override
    public void run() {
        doNioReceive();
    }

    /**
     * nio socket 读取数据
     */
    public void doNioReceive() {
        int count = 0;       //接收到数据包的长度值
        try {
            // The connection state is read once before the loop. A select that returns 0, as an
            // interrupt from TcpClient.close() can cause, ends the loop.
            boolean sRun = TcpClient.isConnect();
            while (sRun && mSelector.select() > 0) {
                ByteBuffer header = ByteBuffer.allocate(BUFFER_SIZE);
                // 遍历就绪的通道
                Iterator<SelectionKey> sk = mSelector.selectedKeys().iterator();
                while (sk.hasNext()) {
                    SelectionKey key = sk.next();

                    if ((key.readyOps() & SelectionKey.OP_READ) == SelectionKey.OP_READ) {
                        SocketChannel channel = (SocketChannel) key.channel();
                        header.clear();

                        // 读取数据
                        count = channel.read(header);

                        // 如果发现通道已经不可读，则退出本次遍历
                        if ((count == -1) || (count < 0)) {
                            break;
                        }

                        // A null attachment means no bytes are held yet for this key.
                        byte [] msgAll = (byte[]) key.attachment();
                        if (msgAll == null) {
                            msgAll = new byte[0];
                        }

                        // For example, with 6 bytes held and 100 read, grow makes a 106-byte array
                        // and the new bytes are copied to offsets 6 to 105.
                        msgAll = grow(msgAll, count);
                        System.arraycopy(header.array(), 0, msgAll, msgAll.length - count, count);
                        header.clear();

                        key.attach(msgAll);

                        // 拆包
                        while (true) {
                            msgAll = (byte[]) key.attachment();
                            if (msgAll.length < 2) {
                                // 包标识为两个字节
                                break;
                            }

                            // 从第一个字节开始，取出2字节，校验包标识 "TH"
                            ByteBuffer mark = ByteBuffer.wrap(msgAll, 0, 2);
                            mark.order(ByteOrder.LITTLE_ENDIAN);
                            byte[] msgMark = new byte[2];
                            mark.get(msgMark);
                            // On a mismatch the first byte is dropped and the search restarts, so
                            // unexpected bytes are skipped one at a time until a mark lines up at
                            // offset 0.
                            if (msgMark[0] == 84
                                    && msgMark[1] == 72) {
                                mark.clear();
                            } else {
                                key.attach(Arrays.copyOfRange(msgAll, 1, msgAll.length));
                                continue;
                            }

                            // 包头为10个字节
                            if (msgAll.length < PriceProtocolUtil.PACK_HEAD_SIZE) {
                                break;
                            }

                            // 从第一个字节开始，取出相应的长度
                            ByteBuffer bf = ByteBuffer.wrap(msgAll, 0, PriceProtocolUtil.PACK_HEAD_SIZE);
                            bf.order(ByteOrder.LITTLE_ENDIAN);
                            // packHeadBuffer decodes the header in little-endian order; getDataLen
                            // is the body length that follows it.
                            BusinessPackHead bh = PriceProtocolUtil.packHeadBuffer(bf);

                            int len = bh.getDataLen();

                            // A length outside 0 to 1 MB is no frame: one byte is dropped and
                            // the mark is searched again, as after a wrong mark.
                            if (len >= 0 && len <= MAX_PACKET_SIZE) {
                                // For example, len 50 gives offset 60; with 75 bytes held, bytes 0
                                // to 59 form the frame and the last 15 stay attached for the next
                                // pass.
                                int offset = len + PriceProtocolUtil.PACK_HEAD_SIZE;
                                if (msgAll.length < offset) {
                                    // 数据不完整，等待后续数据
                                    break;
                                }

                                // The frame is copied into its own array, so replacing the
                                // attachment later does not change what the task sees.
                                byte[] cBytes = new byte[offset];

                                System.arraycopy(msgAll, 0, cBytes, 0, offset);

                                // Only the body is exposed: the position starts after the header
                                // and the limit ends len bytes later. The decoded header travels
                                // separately as bh.
                                ByteBuffer mem = ByteBuffer.wrap(cBytes,
                                        PriceProtocolUtil.PACK_HEAD_SIZE, len);
                                mem.order(ByteOrder.LITTLE_ENDIAN);

                                // The task runs on the scheduler, so frames can be processed off
                                // this thread while reading goes on.
                                startTask(new WorkProxy(mContext, bh, mem));


                                byte[] temp = new byte[msgAll.length - offset];
                                System.arraycopy(msgAll, offset, temp, 0, msgAll.length - offset);
                                key.attach(temp);
                            } else {
                                key.attach(Arrays.copyOfRange(msgAll, 1, msgAll.length));
                                continue;
                            }
                        }

                        key.interestOps(SelectionKey.OP_READ);
                    }

                    // The key must leave the selected set, or the next select would not report it
                    // as newly ready.
                    sk.remove();

                    // Every handled key is followed by an 800 ms pause, which paces all reading on
                    // this thread.
                    Thread.sleep(800);
                }
            }
        } catch (Exception e) {
            // A failed send makes TcpClient.ClientThread subscribe again and reconnect, which starts
            // a new receive thread, so the output is shut and its next send (the heartbeat at the
            // latest) fails. An interrupt comes from TcpClient.close() in a reconnect under way.
            if (!(e instanceof InterruptedException) && !Thread.currentThread().isInterrupted()) {
                try {
                    TcpClient.sSocketChannel.socket().shutdownOutput();
                } catch (Exception e1) {
                }
            }
        }
    }

    private void reconnect() {
        if (TcpClient.sTcpClient.connect()) {
            run();
        }
    }

    private TaskScheduler getTaskScheduler() {
        return CoreApplication.getInstance().getScheduler();
    }

    /**
     * Hands the callback to the application's shared scheduler obtained from CoreApplication.
     */
    public void startTask(CallBack.SchedulerCallBack sched) {
        getTaskScheduler().start(sched);
    }
    /**
     * 数组增加空间
     *
     * @param oldmsg
     * @param newlen
     * @return byte[]
     */
    public byte[] grow(byte[] oldmsg, int newlen) {
        // Returns a new array with the old bytes at the front and newlen zero bytes after them;
        // the caller fills that tail.
        byte[] newmsg = new byte[oldmsg.length + newlen];
        System.arraycopy(oldmsg, 0, newmsg, 0, oldmsg.length);
        return newmsg;
    }
}
