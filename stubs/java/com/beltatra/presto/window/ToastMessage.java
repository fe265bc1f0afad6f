// Stand-in for the Presto framework's toast.
package com.beltatra.presto.window;

import android.widget.Toast;

import com.beltatra.presto.Presto;

public class ToastMessage
{
	public static void show(int messageId)
	{
		Toast.makeText(Presto.activity(), messageId, Toast.LENGTH_SHORT).show();
	}
}
