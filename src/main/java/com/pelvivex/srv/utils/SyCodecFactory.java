/*
 * Supplies MINA with a codec pair built once from a charset: a decoder adapter that frames
 * incoming bytes and an encoder adapter. getEncoder and getDecoder ignore the session and return
 * the same two instances to every caller. Any per-session state must therefore live in the session
 * itself, which is how the decoder keeps it.
 */
package com.pelvivex.srv.utils;

import java.nio.charset.Charset;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;

public class SyCodecFactory implements ProtocolCodecFactory {
	private Charset charset;
	private SyDecoderAdapter decoderAdapter;
	private SyEncoderAdapter encoderAdapter;

	public Charset getCharset() {
		return charset;
	}

	public void setCharset(Charset charset) {
		this.charset = charset;
	}
	
	public SyDecoderAdapter getDecoderAdapter() {
		return decoderAdapter;
	}

	public void setDecoderAdapter(SyDecoderAdapter decoderAdapter) {
		this.decoderAdapter = decoderAdapter;
	}

	public SyEncoderAdapter getEncoderAdapter() {
		return encoderAdapter;
	}

	public void setEncoderAdapter(SyEncoderAdapter encoderAdapter) {
		this.encoderAdapter = encoderAdapter;
	}

	/**
	 * The decoder takes the charset at construction, so a later setCharset changes only this field
	 * and not the decoder already built.
	 */
	public SyCodecFactory(Charset charset) {
		this.charset = charset;
		decoderAdapter = new SyDecoderAdapter(charset);
		encoderAdapter = new SyEncoderAdapter();
	}

	public ProtocolEncoder getEncoder(IoSession session) throws Exception {
		return encoderAdapter;
	}

	public ProtocolDecoder getDecoder(IoSession session) throws Exception {
		return decoderAdapter;
	}
}
