// Stand-in for the app store's billing service: it answers unpaid; only a test may set a product paid.
package com.beltatra.services;

import java.util.HashSet;
import java.util.Set;

public class BillingService
{
	private static final Set<String> paid = new HashSet<>();

	public static void setPaid(String product, boolean isPaid)
	{
		if (isPaid)
			paid.add(product);
		else
			paid.remove(product);
	}

	public static boolean purchase(String product)
	{
		return isPaid(product);
	}

	public static boolean isPaid(String product)
	{
		return paid.contains(product);
	}
}
