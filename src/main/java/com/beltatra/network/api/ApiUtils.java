/*
 * Helpers for the image-server requests. One derives a request token from the API secret and the
 * device id. The others give readable error text for failed responses and exceptions, falling back
 * to string resources when the server or the exception supplies none.
 */
package com.beltatra.network.api;

import com.beltatra.presto.net.HttpResponse;
import com.beltatra.presto.util.Strings;
import com.beltatra.studio.R;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ApiUtils
{
	public static String createToken(String secret, int deviceId)
	{
		try
		{
			// Hashes "secret:deviceId" as UTF-8 with SHA-256 and writes each of the 32 bytes as
			// two lowercase hex digits. The token is therefore always 64 characters, and the same
			// inputs always give the same token.
			byte[] hash = MessageDigest.getInstance("SHA-256").digest((secret + ":" + deviceId).getBytes(StandardCharsets.UTF_8));
			StringBuilder token = new StringBuilder();
			for (byte b : hash)
				token.append(String.format("%02x", b));
			return token.toString();
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new IllegalStateException(e);
		}
	}

	public static String describeResponse(HttpResponse response)
	{
		String text = response.getText();
		// Text sent by the server always wins. With no text, an HTTP error status picks the
		// resource-failure message and any other case picks the no-answer message.
		return (text != null) ? text : Strings.fromResource(response.isHttpError() ? R.string.err_resource_failure : R.string.err_no_answer);
	}

	public static String describeException(Exception e)
	{
		return (e.getMessage() != null) ? e.getMessage() : Strings.fromResource(R.string.err_resource_failure);
	}
}
