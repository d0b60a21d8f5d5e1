/*
 * Tests the app's wire format without Android: frames written by the venue server's frame() are
 * fed through the app's decoder in reads of varying size, and the decoded text is handed to
 * ServerIoHandler, which delivers results to listeners that DataCenter registered. A second test
 * sends a request through a MINA filter chain, captures the encoded bytes, and checks them against
 * the server's framing before reading them back. DataCenter is a singleton, so its session is
 * cleared after each test.
 */
package com.pelvivex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelvivex.srv.DataCenter;
import com.pelvivex.srv.result.GetCSIDResult;
import com.pelvivex.srv.utils.ServerIoHandler;
import com.pelvivex.srv.utils.SyCodecFactory;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.filterchain.IoFilter.NextFilter;
import org.apache.mina.core.filterchain.IoFilterAdapter;
import org.apache.mina.core.session.DummySession;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.core.write.WriteRequest;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;
import org.junit.After;
import org.junit.Test;

import venueserver.VenueServer;

/** The app's frames: DataCenter and its codec write them, SyDecoderAdapter and ServerIoHandler read them. */
public class CodecTest {
	/**
	 * GB18030 is the charset the app's codec reads and writes text in, covering the Chinese field
	 * values below.
	 */
	private final SyCodecFactory codec = new SyCodecFactory(Charset.forName("GB18030"));
	private final DummySession session = new DummySession();
	private final List<GetCSIDResult> results = new ArrayList<>();

	@After
	public void noSession() {
		// Clears the session set by a test, so the shared DataCenter does not carry it into the
		// next test.
		DataCenter.getInstance().setServerIoSession(null);
	}

	/** One read of the socket: decodes it and hands every frame decoded to ServerIoHandler. */
	private int read(byte[] bytes) throws Exception {
		List<Object> frames = new ArrayList<>();
		// A new decoder is fetched for each read, and the test relies on a frame cut across two
		// reads still being joined, so the partly read state must survive between calls on this
		// session.
		codec.getDecoder(session).decode(session, IoBuffer.wrap(bytes), new ProtocolDecoderOutput() {
			public void write(Object message) {
				frames.add(message);
			}

			public void flush(NextFilter next, IoSession s) {
			}
		});
		for (Object frame : frames) {
			assertTrue("the CRC byte is no part of the text", frame.toString().endsWith("\r\n"));
			new ServerIoHandler().messageReceived(session, frame);
		}
		return frames.size();
	}

	@Test
	public void framesAreCutJoinedAndCrcChecked() throws Exception {
		// no session: the request only stores the listener that the 182 replies reach
		DataCenter.getInstance().getCSID(results::add, new ArrayList<>());
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		List<String> expected = new ArrayList<>();
		// The empty name every seventh frame checks that empty fields survive decoding.
		for (int i = 0; i < 600; i++) { // CRC bytes of ~190 values, \r, \n, 0x80 and 0xFF among them
			List<String> fields = Arrays.asList("0", "", "88" + i, i % 7 == 0 ? "" : "星光KTV第" + i + "店");
			stream.write(VenueServer.frame(182, fields));
			expected.add(fields.toString());
		}
		byte[] all = stream.toByteArray();
		// reads of 1 to 120 bytes: frames split anywhere (headers, Chinese characters) or several in one read
		for (int at = 0, k = 0; at < all.length; k++) {
			// Read sizes follow 1 + (k*37 % 120): 1, 38, 75, 112, 29 and so on, always between 1
			// and 120 bytes.
			int n = Math.min(all.length - at, 1 + k * 37 % 120);
			read(Arrays.copyOfRange(all, at, at += n));
		}
		assertEquals(expected.size(), results.size());
		for (int i = 0; i < expected.size(); i++) {
			GetCSIDResult r = results.get(i);
			assertEquals(expected.get(i), Arrays.asList(r.errorCode, r.errorMsg, r.csID, r.csName).toString());
		}

		byte[] bad = VenueServer.frame(182, Arrays.asList("0", "", "8801", "坏"));
		// Flips one bit of the final CRC byte, so the frame's check fails.
		bad[bad.length - 1] ^= 1;
		// A frame with a bad CRC yields nothing, and the good frame after it is still decoded, so
		// the decoder recovers.
		assertEquals(0, read(bad));
		assertEquals(1, read(VenueServer.frame(182, Arrays.asList("0", "", "8802", "好"))));
		assertEquals("8802", results.get(results.size() - 1).csID);
		// 600 frames plus the good one; the listener stays registered and receives every 182
		// reply.
		assertEquals(601, results.size());
	}

	@Test
	public void sentFrameIsTheServersFrameAndReadsBack() throws Exception {
		List<byte[]> written = new ArrayList<>();
		// MINA runs writes from the tail of the chain to the head, so a filter added first sees
		// the bytes after the codec has encoded them.
		session.getFilterChain().addLast("codec", new ProtocolCodecFilter(codec));
		session.getFilterChain().addFirst("wire", new IoFilterAdapter() {
			@Override
			public void filterWrite(NextFilter next, IoSession s, WriteRequest request) {
				IoBuffer buf = (IoBuffer) request.getMessage();
				byte[] bytes = new byte[buf.remaining()];
				// duplicate() copies the bytes without moving the buffer's position, so the real
				// write still sends them all.
				buf.duplicate().get(bytes);
				written.add(bytes);
				next.filterWrite(s, request);
			}
		});
		DataCenter.getInstance().setServerIoSession(session);
		List<String> fields = Arrays.asList("A04", "3", "", "张三", "芝华士12年,加冰", "");
		List<List<String>> replies = new ArrayList<>();
		DataCenter.getInstance().confirmInputFood(replies::add, fields);

		assertEquals(1, written.size());
		byte[] frame = written.get(0);
		// The first six bytes are the frame's total length as zero-padded ASCII digits.
		assertEquals(String.format("%06d", frame.length), new String(frame, 0, 6, "US-ASCII"));
		assertArrayEquals(VenueServer.frame(DataCenter.rtConfirmInputFood, fields), frame);
		// the same frame read back gives 114's listener the fields, empty ones included
		read(frame);
		assertEquals(Arrays.asList(fields), replies);
	}
}
