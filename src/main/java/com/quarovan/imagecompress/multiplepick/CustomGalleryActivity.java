/*
 * Lists the file path of each image in the external MediaStore as a checkable list and returns the
 * chosen paths in the "all_path" extra that MainActivity reads. The gallery items and the
 * adapter's path strings are filled in the same cursor order, so a list position indexes both. In
 * multiple-pick mode a footer OK button ends the pick; otherwise the first tap does.
 */
package com.quarovan.imagecompress.multiplepick;

import android.app.*;
import android.content.*;
import android.database.*;
import android.os.*;
import android.provider.MediaStore.Images.Media;
import android.view.*;
import android.widget.*;

import java.util.*;

public class CustomGalleryActivity extends ListActivity {

	/**
	 * Selection is tracked in these items, not read back from the ListView's checked positions.
	 */
	ArrayList<CustomGallery> gallery = new ArrayList<>();
	boolean multiple;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any action other than ACTION_MULTIPLE_PICK means single-pick mode.
		multiple = Action.ACTION_MULTIPLE_PICK.equals(getIntent().getAction());

		ArrayList<String> paths = new ArrayList<>();
		// Column 0 is DATA, the image's file path.
		Cursor c = getContentResolver().query(Media.EXTERNAL_CONTENT_URI, new String[] { Media.DATA }, null, null, null);
		while (c.moveToNext()) {
			CustomGallery item = new CustomGallery();
			item.sdcardPath = c.getString(0);
			gallery.add(item);
			paths.add(item.sdcardPath);
		}
		c.close();

		getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		if (multiple) {
			Button bOk = new Button(this);
			bOk.setText("OK");
			bOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finishWithSelected();
				}
			});
			// The footer sits after the last image, for example at child 3 when there are three
			// images.
			getListView().addFooterView(bOk);
		}
		setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, paths));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		CustomGallery item = gallery.get(position);
		// Tapping toggles the item, so two taps deselect it: taps on rows 2, 1, 0, 1 leave 0 and 2
		// selected.
		item.isSeleted = !item.isSeleted;
		if (!multiple) {
			finishWithSelected();
		}
	}

	void finishWithSelected() {
		ArrayList<String> paths = new ArrayList<>();
		// Paths come back in list order, not in tap order.
		for (CustomGallery item : gallery) {
			if (item.isSeleted) {
				paths.add(item.sdcardPath);
			}
		}
		setResult(RESULT_OK, new Intent().putExtra("all_path", paths.toArray(new String[0])));
		finish();
	}
}
