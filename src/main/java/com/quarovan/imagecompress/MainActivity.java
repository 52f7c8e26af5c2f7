/*
 * Lets the user pick images, re-encodes each as a JPEG at quality 50 into an "ImageCompress"
 * folder on external storage, and shows originals beside their copies in a dialog. The kilobytes
 * saved so far are a float in private shared preferences. showTotal reads that value when the
 * activity is created and again when the dialog closes, because the dialog's rows add to it while
 * they are shown.
 */
package com.quarovan.imagecompress;

import android.app.*;
import android.content.*;
import android.graphics.*;
import android.os.*;
import android.view.*;
import android.widget.*;

import com.quarovan.imagecompress.multiplepick.*;

import java.io.*;
import java.util.*;

public class MainActivity extends Activity {

	/**
	 * Preference file name and key for the saved-KB total; the test reads the same names.
	 */
	public static final String prefsKey = "ImageCompress";
	public static final String totalCompressed = "totalCompressed";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		showTotal();

		findViewById(R.id.bSelect).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The request code is never checked in onActivityResult, so any RESULT_OK result
				// is treated as a pick.
				startActivityForResult(new Intent(Action.ACTION_MULTIPLE_PICK), 1);
			}
		});
	}

	void showTotal() {
		((TextView) findViewById(R.id.tvTotal)).setText("Saved " + getSharedPreferences(prefsKey, MODE_PRIVATE).getFloat(totalCompressed, 0) + " KB");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick ends here, before data is read.
		if (resultCode != RESULT_OK) {
			return;
		}
		String[] imagePaths = data.getStringArrayExtra("all_path");
		File dir = new File(Environment.getExternalStorageDirectory(), "ImageCompress");
		dir.mkdirs();

		ArrayList<String> compressedImagePaths = new ArrayList<>();
		for (String path : imagePaths) {
			// The copy keeps the original file name, so two picks with the same name write to one
			// copy.
			File copy = new File(dir, new File(path).getName());
			try (FileOutputStream out = new FileOutputStream(copy)) {
				// Every image is written as a JPEG at quality 50, whatever its source format.
				BitmapFactory.decodeFile(path).compress(Bitmap.CompressFormat.JPEG, 50, out);
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The path is added even if writing failed, so index i here always matches
			// imagePaths[i] for the adapter.
			compressedImagePaths.add(copy.getPath());
		}

		new AlertDialog.Builder(this).setAdapter(new CompressedListAdapter(this, compressedImagePaths, imagePaths), null).setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				showTotal();
			}
		}).show();
	}
}
