/*
 * Builds and reads the binary packet frame: a 10-byte little-endian header of two marker bytes, an
 * int message type and an int body length, followed by the body. packRequest sizes a buffer and
 * packData2Buffer fills and flips it for writing; on the read side receiveFixedData fills a buffer
 * from the channel and packHeadBuffer decodes the header from it. getCipherKey derives an
 * 8-character key from a string by hashing it twice.
 */
package com.jalvirex.android.quotation_push.utils;

import com.jalvirex.android.quotation_push.beans.BusinessPackHead;
import com.jalvirex.android.quotation_push.beans.BusinessPackage;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.SocketChannel;

public class PriceProtocolUtil {

	/** 包头固定长度 */
	public static final int PACK_HEAD_SIZE = 10;

	/**
	 * <br/>Description: 封装成buffer
	 * @param bp 输入业务数据
	 * @return 输出封装后的数据流
	 */
	public static ByteBuffer packRequest(BusinessPackage bp) {
		ByteBuffer byteBuffer = null;
		if (null == bp.getBody()) {
			byteBuffer = ByteBuffer.allocate(PACK_HEAD_SIZE);
		}else{
			// Sized by the body's capacity, which is also the length packData2Buffer writes into
			// the header.
			byteBuffer = ByteBuffer.allocate(PACK_HEAD_SIZE + bp.getBody().capacity());
		}
		byteBuffer = packData2Buffer(bp,byteBuffer);
		return byteBuffer;
	}
	/**
	 *
	 * <br/>Description: 封装数据
	 * @param bp
	 * @param byteBuffer
	 * @return
	 */
	public static ByteBuffer packData2Buffer(BusinessPackage bp,ByteBuffer byteBuffer){
		byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
		byteBuffer.put(bp.getHead().getT()).put(bp.getHead().getH());
		byteBuffer.putInt(bp.getHead().getMsgType());
		if (null != bp.getBody() && bp.getBody().capacity() != 0) {
			// The length sent is the body's capacity, not head.getDataLen(). put(body) copies the
			// body's remaining bytes and moves its position to its limit, so packing the same body
			// a second time copies nothing.
			byteBuffer.putInt(bp.getBody().capacity());
			byteBuffer.put(bp.getBody());
		} else {
			byteBuffer.putInt(0);
		}
		((Buffer) byteBuffer).flip();
		return byteBuffer;
	}

	/**
	 *
	 * <br/>Description: 将buffer数据装换成包头
	 * @param final_memblock
	 * @return
	 */
	public static BusinessPackHead packHeadBuffer(ByteBuffer final_memblock) {
		if (null == final_memblock) {
			return null;
		}
		BusinessPackHead head = new BusinessPackHead();
		// Reads from the current position in the buffer's own order, so the buffer must be
		// little-endian and positioned at the header, as receiveFixedData leaves it.
		byte headerMarkerT = final_memblock.get();
		byte headerMarkerH = final_memblock.get();
		int msgType = final_memblock.getInt();
		int bodyLen = final_memblock.getInt();
		head.setT(headerMarkerT);
		head.setH(headerMarkerH);
		head.setMsgType(msgType);
		head.setDataLen(bodyLen);
		return head;
	}
	/**
	 * <br/>Description: 获取解决key
	 * @param inbuf
	 * @return
	 */
	public static String getCipherKey(String inbuf) {
		String outkey = "";

		MD5 nmd5 = new MD5();
		String buf1 = nmd5.getMD5ofStr(inbuf);
		// Swaps the digest halves, turning a 32-char digest A+B into B+A, which is hashed again
		// and cut to its first 8 hex chars.
		String buf2 = buf1.substring(16, 32) + buf1.substring(0, 16);

		String buf3 = nmd5.getMD5ofStr(buf2);
		outkey = buf3.substring(0, 8);

		return outkey;
	}
	/**
	 * <br/>Description: 从通道读取指定长度的数据
	 * @param _send
	 * @param inbuffer
	 * @param bodyLen
	 * @return
	 */
	public static boolean receiveFixedData(SocketChannel _send,ByteBuffer inbuffer, int bodyLen){
		boolean isRight = false;
		if (!_send.isConnected() || inbuffer == null) {
			return isRight;
		}
		inbuffer.order(ByteOrder.LITTLE_ENDIAN);
		int bytesRead = 0;
		try {
			// inbuffer needs at least bodyLen bytes remaining: once it is full, read returns 0 and
			// the loop keeps spinning. A read of 0 on a non-blocking channel likewise just loops.
			while (bytesRead < bodyLen) {
				int bytesSize = _send.read(inbuffer);
				if (bytesSize > 0) {
					bytesRead += bytesSize;
				} else if (bytesSize < 0) {
					// 对端已关闭连接
					return false;
				}
			}
			((Buffer) inbuffer).flip();
			isRight = true;
		} catch (IOException e) {
			e.printStackTrace();
			isRight = false;
		}
		return isRight;
	}
}
