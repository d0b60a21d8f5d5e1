package com.pelvivex.srv.utils;

import com.pelvivex.srv.DataCenter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;

/**
 * Passes session events to the connect listener and each decoded frame to DataCenter. Every
 * callback runs on MINA's I/O thread, so listeners must switch to the UI thread themselves.
 */
public class ServerIoHandler extends IoHandlerAdapter {
	private ConnectListener connectListener;

	public void setConnectListener(ConnectListener connectListener) {
		this.connectListener = connectListener;
	}

	@Override
	public void sessionOpened(IoSession session) throws Exception {
		// 首次连接和断线重连都会到这里
		if (connectListener != null) {
			connectListener.onConnected(session);
		}
	}

	@Override
	public void sessionClosed(IoSession session) throws Exception {
		if (connectListener != null) {
			connectListener.sessionClosed();
		}
	}

	@Override
	public void messageReceived(IoSession session, Object message) throws Exception {
		// SyDecoderAdapter hands over the whole frame as text: the 6-digit length, then
		// "\r\n命令号\r\n字段1\r\n...字段n\r\n"; the CRC byte is dropped.
		String frame = message.toString();
		if (frame.length() <= 6) {
			return;
		}
		// The -1 limit keeps empty fields, trailing ones included.
		String[] parts = frame.substring(6).split("\r\n", -1);
		// parts[0] is the empty text before the first CRLF, parts[1] the command, and the last
		// part is what follows the last CRLF (""), which is dropped.
		if (parts.length < 3) {
			return;
		}
		int cmd = Integer.parseInt(parts[1].trim());
		List<String> msgList = new ArrayList<String>(Arrays.asList(parts).subList(2, parts.length - 1));
		DataCenter.getInstance().handlerMessage(cmd, msgList);
	}
}
