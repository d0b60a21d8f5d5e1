/*
 * Splits a byte stream into text messages. Each frame is a six-byte ASCII decimal length, then a
 * body, then a one-byte CRC-8, and the length counts all three parts. Bytes build up per session
 * in a Context stored as a session attribute. doDecode emits every complete frame as a String and
 * keeps a trailing partial frame for the next call. A bad header, a too-small length or a CRC
 * mismatch throws away everything buffered.
 */
package com.pelvivex.srv.utils;

import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.AttributeKey;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

public class SyDecoderAdapter extends CumulativeProtocolDecoder{
	/**
	 * The key is per decoder instance, so two decoders on one session would keep separate buffers.
	 */
	private final AttributeKey CONTEXT = new AttributeKey(getClass(),"context");
	private Charset charset;

	public Charset getCharset() {
		return charset;
	}

	public void setCharset(Charset charset) {
		this.charset = charset;
	}

	public SyDecoderAdapter(Charset charset){
		this.charset = charset;
	}
	
	/**
	 * Creates the Context on a session's first call; later calls return the same buffer and
	 * decoder.
	 */
	private Context getContext(IoSession session){
		Context ctx = (Context)session.getAttribute(CONTEXT);
		if(ctx == null){
			ctx = new Context();
			session.setAttribute(CONTEXT,ctx);
		}
		return ctx;
	}
	
	public class Context{
		private int matchCount = 0;
		private int overflowPosition = 0;
		private final CharsetDecoder decoder;
		private IoBuffer buf;
		private Context(){
			decoder = charset.newDecoder();
			// The buffer starts at 80 bytes and auto-expands, so append never overflows.
			buf = IoBuffer.allocate(80).setAutoExpand(true);
		}
		public CharsetDecoder getDecoder(){
			return this.decoder;
		}
		public IoBuffer getBuffer(){
			return this.buf;
		}
		public int getOverflowPosition(){
			return this.overflowPosition;
		}
		public int getMatchCount(){
			return this.matchCount;
		}
		public void setMatchCount(int matchCount){
			this.matchCount = matchCount;
		}
		public void reset(){
			this.overflowPosition = 0;
			this.matchCount = 0;
			this.decoder.reset();
		}
		public void append(IoBuffer in){
			this.getBuffer().put(in);
			return;
		}
	}
	
	/**
	 * Copies count bytes starting at begin; it throws if that range runs past src.
	 */
	public byte[] subBytes(byte[] src, int begin, int count) {				
        byte[] bs = new byte[count];				
        for (int i=begin; i<begin+count; i++) bs[i-begin] = src[i];				
        return bs;				
  	}
	
	/**
	 * The CRC covers len-1 bytes from the current position, header included, and is compared with
	 * the frame's last byte; the position is not moved.
	 */
	public Boolean checkIfVaildMsg(IoBuffer in, int len){
		//CRC校验码是本条消息的最后一个字节
		byte recvCRC = in.get(in.position() + len - 1);
		byte calcCRC = (byte)Crc8.compute(in.array(),in.position(), len-1);	
		if(recvCRC == calcCRC){
			return true;
		}
		else{
			return false;
		}
	}
	
	@Override
	protected boolean doDecode(IoSession session, IoBuffer in,
			ProtocolDecoderOutput out) throws Exception {
		
		Context ctx = this.getContext(session);
		ctx.append(in);
		IoBuffer tmpBuffer = ctx.getBuffer();

		// Flips the buffer from writing to reading, so everything accumulated so far can be
		// parsed.
		tmpBuffer.flip();
		while(tmpBuffer.remaining()>=6){
			// The mark lets an incomplete frame rewind to its header and be parsed again on the
			// next call.
			tmpBuffer.mark();
			int len;
			byte[] packHead = subBytes(tmpBuffer.array(), tmpBuffer.position(), 6);
			try {
				// A header such as "000010" gives 10: 6 header bytes, 3 body bytes, 1 CRC.
				len  = Integer.valueOf(new String(packHead));
			} catch (NumberFormatException e) {
				// Any unparsable header drops all buffered bytes, including later frames.
				tmpBuffer.clear();
				return false;
			}
			//消息长度包含6字节长度头和1字节CRC校验码
			if(len < 7){
				tmpBuffer.clear();
				return false;
			}
			
			if(tmpBuffer.remaining()>=len){
				if(checkIfVaildMsg(tmpBuffer,len)){
					String str;
					try {
						// The read starts at the header, so the string holds len-1 bytes including
						// the six digits; in the example above that is 9 characters.
						str = tmpBuffer.getString(len-1, charset.newDecoder());	
						//丢弃CRC校验码
						tmpBuffer.get();
					} catch (Exception e) {
						//去掉去处CRC校验码
						str = tmpBuffer.getString(len-1, charset.newDecoder());	
						//丢弃CRC校验码
						tmpBuffer.get();
					}
					
					out.write(str);
				}else{
					tmpBuffer.clear();
					return false;
				}
			}else{
				//剩余的byte不够一条数据，直接break
				tmpBuffer.reset();
				break;
			}
		}
		
		// Moves the leftover bytes to the front and leaves the buffer in write mode after them, so
		// the next append lands behind them.
		if(tmpBuffer.hasRemaining()){
			IoBuffer temp = IoBuffer.allocate(100).setAutoExpand(true);
			temp.put(tmpBuffer);
			temp.flip();
			tmpBuffer.clear();
			tmpBuffer.put(temp);
		}else{
			tmpBuffer.clear();
		}		
		return true;
	}	
}
