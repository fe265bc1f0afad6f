// Stand-in for the Presto framework's multipart/form-data body builder.
package com.beltatra.presto.net;

import com.beltatra.presto.util.ByteData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.UUID;

public class MultipartForm
{
	private final String charset;
	private final String boundary = UUID.randomUUID().toString();
	private final ByteArrayOutputStream body = new ByteArrayOutputStream();

	public MultipartForm(String charset)
	{
		this.charset = charset;
	}

	private void addPart(String disposition, String type, byte[] data) throws IOException
	{
		this.body.write(("--" + this.boundary + "\r\nContent-Disposition: form-data; " + disposition + "\r\n" + type + "\r\n").getBytes(this.charset));
		this.body.write(data);
		this.body.write("\r\n".getBytes(this.charset));
	}

	public void addField(String name, String value) throws IOException
	{
		addPart("name=\"" + name + "\"", "", value.getBytes(this.charset));
	}

	public void addFile(String fileName, String name, ByteData data) throws IOException
	{
		addPart("name=\"" + name + "\"; filename=\"" + fileName + "\"", "Content-Type: application/octet-stream\r\n", data.bytes);
	}

	public String getContentType()
	{
		return "multipart/form-data; boundary=" + this.boundary;
	}

	public ByteData build() throws IOException
	{
		this.body.write(("--" + this.boundary + "--\r\n").getBytes(this.charset));
		return new ByteData(this.body.toByteArray());
	}
}
