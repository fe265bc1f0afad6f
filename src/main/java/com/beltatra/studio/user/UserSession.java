/*
 * Holds the one signed-in account for the whole process, which is null until sign-in succeeds.
 * promptLogin either continues at once with that account or builds a prompt. The prompt's sign-in
 * button signs in through SignInService, stores the account and then continues.
 */
package com.beltatra.studio.user;

import com.beltatra.presto.window.Alert;
import com.beltatra.services.SignInService;
import com.beltatra.studio.R;

public class UserSession
{
	private static final UserSession instance = new UserSession();
	private UserAccount account;

	public interface UserLoginCallback
	{
		public void onLoggedIn(UserAccount account);
	}

	public static UserSession get()
	{
		return instance;
	}

	public UserAccount getAccount()
	{
		return this.account;
	}

	//
	//	Goes on at once when signed in, else asks the user to sign in first.
	//
	public void promptLogin(int messageId, final UserLoginCallback callback)
	{
		if (this.account != null)
		{
			callback.onLoggedIn(this.account);
			return;
		}

		Alert.Builder prompt = new Alert.Builder();
		prompt.setMessage	(messageId);
		// The later button carries id 0, which the listener ignores, so choosing it never calls
		// the callback.
		prompt.addButton	(R.string.button_later,   0);
		prompt.addButton	(R.string.button_sign_in, R.id.signInBtnId);
		prompt.setListener	(new Alert.Listener()
		{
			@Override
			public void onButtonClicked(Alert alert, int buttonId)
			{
				if (buttonId == R.id.signInBtnId)
				{
					// The account is stored before the callback runs, so any later promptLogin
					// skips the prompt.
					account = new UserAccount(SignInService.signIn());
					callback.onLoggedIn(account);
				}
			}
		});
	}
}
