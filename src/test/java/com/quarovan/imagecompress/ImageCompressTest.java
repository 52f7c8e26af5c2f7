/*
 * Robolectric tests that drive MainActivity, CustomGalleryActivity and CompressedListAdapter.
 * row() writes a 4096-byte original and a 1024-byte copy under the app's files directory and binds
 * a one-row adapter over them. gallery() inserts three media rows and launches the picker with a
 * given action. Shadows capture toasts, started intents, dialogs and activity results for the
 * assertions.
 */
package com.quarovan.imagecompress;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.*;
import android.provider.MediaStore.Images.Media;
import android.view.*;
import android.widget.*;
import com.quarovan.imagecompress.multiplepick.*;
import java.io.*;
import java.util.*;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class ImageCompressTest {
	/**
	 * JUnit builds a new instance for each test, so every test gets a fresh activity and fresh
	 * files.
	 */
	MainActivity activity = Robolectric.setupActivity(MainActivity.class);
	File orig = new File(activity.getFilesDir(), "a.jpg"), copy = new File(activity.getFilesDir(), "b.jpg");
	ListActivity gallery;
	CompressedListAdapter adapter;

	View row() throws Exception {
		// 4096 and 1024 bytes are 4.0 KB and 1.0 KB, so the saving is 3.0 KB, which is 75 % of the
		// original.
		new FileOutputStream(orig).write(new byte[4096]);
		new FileOutputStream(copy).write(new byte[1024]);
		return (adapter = new CompressedListAdapter(activity, new ArrayList<>(List.of(copy.getPath())), new String[] { orig.getPath() })).getView(0, null, null);
	}

	String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void rowShowsSizesAndAddsSaving() throws Exception {
		View v = row();
		// Binding the same row a second time must leave the total at 3, not add the saving again.
		adapter.getView(0, v, null);
		assertEquals("4.0 KB1.0 KB3.0 KB / 75 % Compressed", text(v, R.id.tvImageSize) + text(v, R.id.tvNewImageSize) + text(v, R.id.tvCompressed));
		assertEquals(3f, activity.getSharedPreferences(MainActivity.prefsKey, 0).getFloat(MainActivity.totalCompressed, 0), 0);
	}

	@Test
	public void deleteRemovesOriginalOnly() throws Exception {
		View v = row(), b = v.findViewById(R.id.bDeleteOld);
		b.performClick();
		// Deleting removes only the original, keeps the copy and hides the button.
		assertTrue(!orig.exists() && copy.exists() && b.getVisibility() == View.INVISIBLE);
		assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
		// Rebinding shows the button again; a second click then finds no original and shows a
		// different toast.
		adapter.getView(0, v, null);
		assertEquals(View.VISIBLE, b.getVisibility());
		b.performClick();
		assertEquals("Image Doesn't Exists", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tapViewsCopy() throws Exception {
		row().findViewById(R.id.tvImageLocation).performClick();
		Intent i = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + "file://" + copy + "image/*", i.getAction() + i.getData() + i.getType());
	}

	@Test
	public void picksAreCompressedAndListed() throws Exception {
		View screen = activity.getWindow().getDecorView();
		assertEquals("Saved 0.0 KB", text(screen, R.id.tvTotal));
		// 99 × 99 random pixels (9801 ints) at quality 100 give JPEGs large enough that the
		// quality-50 copies come out smaller.
		for (File f : new File[] { orig, copy })
			Bitmap.createBitmap(new Random().ints(9801).toArray(), 99, 99, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(f));
		activity.findViewById(R.id.bSelect).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivity();
		assertEquals(Action.ACTION_MULTIPLE_PICK, pick.getAction());
		// The pick intent itself is returned as the result data, carrying both paths.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, pick.putExtra("all_path", new String[] { orig.getPath(), copy.getPath() }));
		// Idling the main looper lets the dialog be shown before it is read.
		ShadowLooper.idleMainLooper();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(2, d.getListView().getChildCount());
		// Row 1 is the second pick, b.jpg; its location text is the path of its compressed copy.
		File c = new File(text(d.getListView().getChildAt(1), R.id.tvImageLocation));
		assertTrue(c.exists() && c.length() < copy.length());
		d.dismiss();
		ShadowLooper.idleMainLooper();
		// Dismissing re-runs showTotal, which now reads the savings that the rows added.
		assertNotEquals("Saved 0.0 KB", text(screen, R.id.tvTotal));
	}

	ListView gallery(String action) {
		for (int i = 0; i < 3; i++)
			activity.getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, new ContentValues());
		gallery = Robolectric.buildActivity(CustomGalleryActivity.class, new Intent(action)).setup().get();
		return gallery.getListView();
	}

	void assertPicked(Object... paths) {
		assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
		assertArrayEquals(paths, shadowOf(gallery).getResultIntent().getStringArrayExtra("all_path"));
	}

	@Test
	public void multiplePickReturnsChosenInListOrder() {
		ListView lv = gallery(Action.ACTION_MULTIPLE_PICK);
		for (int row : new int[] { 2, 1, 0, 1 })
			shadowOf(lv).performItemClick(row);
		// Child 3 is the OK footer, which finishes the pick.
		lv.getChildAt(3).performClick();
		assertPicked(lv.getItemAtPosition(0), lv.getItemAtPosition(2));
	}

	@Test
	public void singlePickReturnsTappedRow() {
		ListView lv = gallery(Action.ACTION_PICK);
		shadowOf(lv).performItemClick(1);
		// In single mode the first tap finishes with just that row.
		assertPicked(lv.getItemAtPosition(1));
	}
}
