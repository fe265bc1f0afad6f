// Stand-in for the Presto framework's byte buffer.
package com.beltatra.presto.util;

public class ByteData
{
	public final byte[] bytes;

	public ByteData(byte[] bytes)
	{
		this.bytes = bytes;
	}
}
