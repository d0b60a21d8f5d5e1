package com.pelvivex.srv.utils;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

/**
 * DataCenter.sendMessageToServer writes finished frames (length header, body and CRC byte) as a
 * byte[], so the encoder only wraps them and passes them on unchanged.
 */
public class SyEncoderAdapter extends ProtocolEncoderAdapter {

	public void encode(IoSession session, Object message, ProtocolEncoderOutput out) throws Exception {
		IoBuffer buf = IoBuffer.wrap((byte[]) message);
		out.write(buf);
	}
}
