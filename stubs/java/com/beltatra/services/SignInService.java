// Stand-in for the sign-in service: every sign-in succeeds with a new user id.
package com.beltatra.services;

import java.util.UUID;

public class SignInService
{
	public static String signIn()
	{
		return UUID.randomUUID().toString();
	}
}
