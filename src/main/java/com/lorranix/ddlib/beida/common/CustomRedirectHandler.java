/*
 * Follows redirects for status 301, 302, 303 and 307 whatever the request method, so POST requests
 * are redirected too; any other status, such as 304, is returned as it is.
 */
package com.lorranix.ddlib.beida.common;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.impl.client.DefaultRedirectHandler;
import org.apache.http.protocol.HttpContext;

/**
 * 跟随重定向，POST请求也一样
 */
public class CustomRedirectHandler extends DefaultRedirectHandler {

	@Override
	public boolean isRedirectRequested(HttpResponse response, HttpContext context) {
		switch (response.getStatusLine().getStatusCode()) {
		case HttpStatus.SC_MOVED_PERMANENTLY:
		case HttpStatus.SC_MOVED_TEMPORARILY:
		case HttpStatus.SC_SEE_OTHER:
		case HttpStatus.SC_TEMPORARY_REDIRECT:
			return true;
		default:
			return false;
		}
	}
}
