// Stand-in for the Presto framework's bit flags.
package com.beltatra.presto.util;

public class Flags
{
	private long bits;

	public Flags(long bits)
	{
		this.bits = bits;
	}

	public void set(long flags)
	{
		this.bits |= flags;
	}

	public boolean isSet(long flags)
	{
		return (this.bits & flags) == flags;
	}
}
