/*
 * Passes HTTPS host name checks to the platform's default verifier, so the result matches a
 * connection with no custom verifier.
 */
package com.brilavia.utils.common;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * HTTPS连接的主机名校验，交给系统默认的校验器
 */
public class MyHostnameVerifier implements HostnameVerifier {

	@Override
	public boolean verify(String hostname, SSLSession session) {
		return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
	}
}
