/*
 * Pairs the signed-in id with a watermarkFree flag. Membership is not stored here but asked of the
 * billing service on every call.
 */
package com.beltatra.studio.user;

import com.beltatra.Constants;
import com.beltatra.services.BillingService;

public class UserAccount
{
	public final String id;
	public boolean watermarkFree;

	public UserAccount(String id)
	{
		this.id = id;
	}

	public boolean isMember()
	{
		return BillingService.isPaid(Constants.MEMBERSHIP_PRODUCT);
	}
}
