// Stand-in for the Presto framework's HTTP answer: status 0 when the server did not answer.
package com.beltatra.presto.net;

import com.beltatra.presto.graphics.Image;
import com.beltatra.presto.util.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class HttpResponse
{
	private final int statusCode;
	private final byte[] body;

	HttpResponse(int statusCode, byte[] body)
	{
		this.statusCode = statusCode;
		this.body = body;
	}

	public int getStatusCode()
	{
		return this.statusCode;
	}

	public boolean isSuccess()
	{
		return this.statusCode >= 200 && this.statusCode < 300;
	}

	public boolean isHttpError()
	{
		return this.statusCode != 0 && !isSuccess();
	}

	public String getText()
	{
		return (this.body == null || this.body.length == 0) ? null : new String(this.body, StandardCharsets.UTF_8);
	}

	public Image getImage() throws IOException
	{
		return new Image(this.body, this.body.length);
	}

	public JsonObject getJson() throws IOException
	{
		return JsonObject.parse(getText());
	}
}
