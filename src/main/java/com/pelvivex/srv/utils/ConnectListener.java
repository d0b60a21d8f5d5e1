/*
 * Callbacks for a connection attempt: it timed out, it opened a session, or the session closed.
 */
package com.pelvivex.srv.utils;

import org.apache.mina.core.session.IoSession;

public interface ConnectListener {
	public void onConnectTimeOut();
	public void onConnected(IoSession session);
	public void sessionClosed();
}
