/*
 * Runs the membership purchase through the billing service and shows a toast saying whether it was
 * paid.
 */
package com.beltatra.studio.membership;

import com.beltatra.Constants;
import com.beltatra.presto.window.ToastMessage;
import com.beltatra.services.BillingService;
import com.beltatra.studio.R;

public class MembershipModule
{
	public void execute()
	{
		boolean paid = BillingService.purchase(Constants.MEMBERSHIP_PRODUCT);
		ToastMessage.show(paid ? R.string.membership_paid : R.string.membership_unpaid);
	}
}
