/*
 * Keeps one process-wide instance reachable through get(), gives the device a random id that
 * survives restarts through shared preferences, and loads the enhancement collection and the
 * design library once at start.
 */
package com.beltatra;

import android.app.Application;
import android.content.SharedPreferences;

import com.beltatra.presto.Presto;
import com.beltatra.studio.project.design.DesignLibrary;
import com.beltatra.studio.project.enhancement.EnhancementCollection;

import java.util.Random;

public class BeltatraApp extends Application
{
	private static BeltatraApp instance;

	public int mDeviceId;
	public EnhancementCollection mEnhancementCollection;
	public DesignLibrary mDesignLibrary;

	public static BeltatraApp get()
	{
		return instance;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		instance = this;
		Presto.init(this);

		SharedPreferences prefs = getSharedPreferences("device", MODE_PRIVATE);
		// The id is drawn only on first start, in the range 0 to Integer.MAX_VALUE - 1, and read
		// back on every start after that. DesignLoader sends it as uid and also hashes it into the
		// request token.
		if (!prefs.contains("id"))
			prefs.edit().putInt("id", new Random().nextInt(Integer.MAX_VALUE)).apply();
		mDeviceId = prefs.getInt("id", 0);

		mEnhancementCollection = new EnhancementCollection();
		mDesignLibrary = new DesignLibrary();
	}
}
