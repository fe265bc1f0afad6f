// Stand-in for the Presto framework's photo chooser and gallery saver.
package com.beltatra.presto.window;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;

import com.beltatra.presto.Presto;
import com.beltatra.presto.util.ByteData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PhotoChooser
{
	private static int requestCode;
	private static ChooseListener chooseListener;

	public interface ChooseListener
	{
		public void onPhotoChosen(Uri imageUri);
		public void onCancelled();
	}

	public interface SaveListener
	{
		public void onPhotoSaved(String fileUri);
		public void onSaveFinished(boolean success);
	}

	public static void askUserForPhoto(String title, int code, Activity activity, ChooseListener listener)
	{
		requestCode = code;
		chooseListener = listener;
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
		activity.startActivityForResult(Intent.createChooser(intent, title), code);
	}

	public static void onActivityResult(int code, int resultCode, Intent data)
	{
		if (code != requestCode || chooseListener == null)
			return;
		ChooseListener listener = chooseListener;
		chooseListener = null;
		if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null)
			listener.onPhotoChosen(data.getData());
		else
			listener.onCancelled();
	}

	public static String createGalleryPath(String fileName)
	{
		File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		folder.mkdirs();
		return new File(folder, fileName).getPath();
	}

	public static void savePhoto(String path, ByteData data, SaveListener listener)
	{
		try (FileOutputStream out = new FileOutputStream(path))
		{
			out.write(data.bytes);
		}
		catch (IOException e)
		{
			listener.onSaveFinished(false);
			return;
		}
		MediaScannerConnection.scanFile(Presto.context(), new String[] { path }, new String[] { "image/jpeg" }, null);
		listener.onPhotoSaved(path);
	}
}
