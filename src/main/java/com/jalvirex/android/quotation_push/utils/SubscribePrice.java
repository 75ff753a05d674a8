/*
 * Builds subscribe, cancel and other control packets and adds each to TcpClient.sParameterQueue;
 * nothing is written to the socket here. Subscription bodies are little-endian: int 0, int code
 * count, then the codes in fixed-width slots (8 bytes in sendSubRequest, 32 in
 * sendSubQQQHRequest). mList keeps the last list given to either subscribe method, including a
 * null or empty one, because it is assigned before the check.
 */
package com.jalvirex.android.quotation_push.utils;

import com.jalvirex.android.quotation_push.TcpClient;
import com.jalvirex.android.quotation_push.beans.BusinessPackHead;
import com.jalvirex.android.quotation_push.beans.BusinessPackage;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * <br/>Description: 订阅行情
 */
public class SubscribePrice {
	public static final String TAG = "======socket=======";
	public static List<String> mList = new ArrayList<String>();
	
	public static void sendSubRequest(List<String> list) {
		mList = list;
		if (list == null || list.size() <= 0) {
			return;
		}

		String stockCodeS = "";
		for (int i = 0; i < list.size(); i++) {
			stockCodeS = stockCodeS + list.get(i);

		}
		
		BusinessPackHead head = new BusinessPackHead();
		head.setMsgType(100);
		head.setDataLen(16);
		// Expects every code to be exactly 8 bytes in the default charset: the joined bytes are
		// cut at list.size() * 8, so a longer code shifts the ones after it, and too few bytes
		// make arraycopy throw.
		byte[] stockCodeB = new byte[list.size() * 8];
		System.arraycopy(stockCodeS.getBytes(), 0, stockCodeB, 0, list.size() * 8);
		ByteBuffer bodyBuffer = ByteBuffer.allocate(8 + stockCodeB.length);
		bodyBuffer.order(ByteOrder.LITTLE_ENDIAN);
		bodyBuffer.putInt(0);
		bodyBuffer.putInt(list.size());
		bodyBuffer.put(stockCodeB);
		((Buffer) bodyBuffer).flip();
		BusinessPackage bp = new BusinessPackage();
		bp.setHead(head);
		bp.setBody(bodyBuffer);
		TcpClient.sParameterQueue.add(bp);
	}
	
	
	public static void sendSubQQQHRequest(List<String> list) {
		mList = list;
		if (list == null || list.size() <= 0) {
			return;
		}

		String stockCodeS = "";
		for (int i = 0; i < list.size(); i++) {
			stockCodeS = stockCodeS + list.get(i);

		}
		BusinessPackHead head = new BusinessPackHead();
		head.setMsgType(100);
		// Header length matches the body size, for example two codes give 32 * 2 + 8 = 72.
		head.setDataLen(32 * list.size() + 8);
		byte[] stockCodeB = new byte[32 * list.size()];
		// Each code is copied to the start of its own 32-byte slot, and the remaining bytes stay
		// zero. A code longer than 32 bytes is cut to fit its slot.
		for (int i = 0; i < list.size(); i++) {
			byte[] codeB = list.get(i).getBytes();
			System.arraycopy(codeB, 0, stockCodeB, 32 * i, Math.min(codeB.length, 32));
		}
		ByteBuffer bodyBuffer = ByteBuffer.allocate(8 + stockCodeB.length);
		bodyBuffer.order(ByteOrder.LITTLE_ENDIAN);
		bodyBuffer.putInt(0);
		bodyBuffer.putInt(list.size());
		bodyBuffer.put(stockCodeB);
		((Buffer) bodyBuffer).flip();
		BusinessPackage bp = new BusinessPackage();
		bp.setHead(head);
		bp.setBody(bodyBuffer);
		TcpClient.sParameterQueue.add(bp);
	}

	public static void cancelRequest() {
		BusinessPackHead head = new BusinessPackHead();
		// Header-only packet of type 102; with a null body packData2Buffer writes a body length of
		// 0.
		head.setMsgType(102);
		head.setDataLen(0);
		BusinessPackage bp = new BusinessPackage();
		bp.setHead(head);
		bp.setBody(null);
		TcpClient.sParameterQueue.add(bp);
	}
	
	public static void cancelAnswer() {
		BusinessPackHead head = new BusinessPackHead();
		// Type 103 with a null body, so the frame sent is the 10-byte header alone.
		head.setMsgType(103);
		head.setDataLen(4);
		BusinessPackage bp = new BusinessPackage();
		bp.setHead(head);
		bp.setBody(null);
		TcpClient.sParameterQueue.add(bp);
	}
	
	public static void xtbMsgRequest() {
		BusinessPackHead head = new BusinessPackHead();
		// Type 0 with no body set on the package; the marker bytes keep their defaults from
		// BusinessPackHead.
		head.setMsgType(0);
		head.setDataLen(0);
		BusinessPackage bp = new BusinessPackage();
		bp.setHead(head);
		TcpClient.sParameterQueue.add(bp);
	}
}
