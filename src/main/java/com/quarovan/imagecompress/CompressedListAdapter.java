/*
 * Lists each original image beside its compressed copy, showing both sizes and the saving, and
 * lets the user open the copy or delete the original. Original sizes are read once in the
 * constructor, and each row is built in getView. Each row's saving is added once to a running
 * total kept in shared preferences.
 */
package com.quarovan.imagecompress;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

public class CompressedListAdapter extends BaseAdapter{

	LayoutInflater mInflater;
	Context context;

	String[] imagePaths;

	/**
	 * Replaced by the constructor argument; entry i pairs with imagePaths[i].
	 */
	ArrayList<String> compressedImagePaths = new ArrayList<String>();

	/**
	 * Original sizes in whole KB, in the same order as imagePaths.
	 */
	ArrayList<Float> imageSize = new ArrayList<Float>();

	/**
	 * Positions whose saving has already been added to the stored total.
	 */
	ArrayList<Integer> counted = new ArrayList<Integer>();

	public CompressedListAdapter(Context context, ArrayList<String> compressedImagePaths, String[] imagePaths) {
		this.context = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.imagePaths = imagePaths;
		this.compressedImagePaths = compressedImagePaths;		

		loadImageSizes();
	}

	public void loadImageSizes(){
		for (int i=0; i < imagePaths.length; i++){
			File f = new File(imagePaths[i]);
			// The long division truncates before the cast, so 1500 bytes give 1.0 KB.
			imageSize.add((float) (f.length() / 1024));
		}
	}

	public int getCount() {
		// The row count follows the originals, so compressedImagePaths needs at least this many
		// entries.
		return imagePaths.length;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		final ViewHolder vh = new ViewHolder();

		if (convertView == null) {

			v = mInflater.inflate(R.layout.image_compressed_dialog_item, null);

		} 

		vh.tvImageLocation = ((TextView) v.findViewById(R.id.tvImageLocation));
		vh.tvOriginalSize = ((TextView) v.findViewById(R.id.tvImageSize));
		vh.tvCompressedImageSize = ((TextView) v.findViewById(R.id.tvNewImageSize));
		vh.tvCompression = ((TextView) v.findViewById(R.id.tvCompressed));		
		vh.bDelete = (Button) v.findViewById(R.id.bDeleteOld);
		// Set on every call because a recycled row may have been hidden by an earlier delete.
		vh.bDelete.setVisibility(View.VISIBLE);

		vh.bDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				File file = new File(imagePaths[position]);

				if (file.exists()) {
					Toast.makeText(context, file.delete() ? "Deleted" : "Not deleted", Toast.LENGTH_SHORT).show();
				}
				else
				{
					Toast.makeText(context, "Image Doesn't Exists", Toast.LENGTH_SHORT).show();
				}

				// Asks the media scanner to rescan the path so the gallery reflects the delete.
				refreshGallery(imagePaths[position]);

				vh.bDelete.setVisibility(View.INVISIBLE);
			}
		});	

		vh.tvImageLocation.setText( Html.fromHtml( "<b><u>" + compressedImagePaths.get(position) + "</u></b>" ));

		vh.tvImageLocation.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View view) {
		    	Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				// Opens the compressed file in any app that can view images.
				intent.setDataAndType(Uri.fromFile(new File(compressedImagePaths.get(position))), "image/*");
				context.startActivity(intent);
		    }
	    });

		File file = new File(compressedImagePaths.get(position));

		// Example: 2048 KB becomes 2.0, and its first three characters give "2.0 MB".
		if (imageSize.get(position) > 1024){
			float newImgSize = imageSize.get(position)/1024;

			char[] sz = (""+newImgSize).toCharArray();
			
			vh.tvOriginalSize.setText(sz[0] + "" + sz[1] + "" + sz[2] + " MB" );
		}
		else
		{
			float newImgSize = imageSize.get(position);

			vh.tvOriginalSize.setText(newImgSize + " KB" );
		}

		float newSize = file.length() / 1024;

		vh.tvCompressedImageSize.setText("" + newSize + " KB");

		float diff = (imageSize.get(position) - newSize);

		// Example: a 200 KB original and a 50 KB copy give diff 150 and percent 75.0, shown as "75
		// %"; a zero-size original gives 0.
		float percent = imageSize.get(position) > 0 ? (diff/imageSize.get(position)) * 100 : 0;

		char[] pr = (percent + "").toCharArray();

		vh.tvCompression.setText("" + diff + " KB" + " / " + pr[0] + pr[1] + " % Compressed");


		//To update the total amount of kilobytes compressed
		
		if (counted.contains(position)) {
			return v;
		}
		counted.add(position);
		SharedPreferences prefs;
		prefs = context.getSharedPreferences(MainActivity.prefsKey, Context.MODE_PRIVATE);
		float oldDiff = prefs.getFloat(MainActivity.totalCompressed, 0);

		SharedPreferences.Editor editor = prefs.edit();     
		editor.putFloat(MainActivity.totalCompressed, oldDiff+diff);
		
		// commit writes synchronously, here on the UI thread.
		editor.commit();

		return v;
	}

	void refreshGallery(String path) {
		Intent i = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		File f = new File(path);
		Uri contentUri = Uri.fromFile(f);
		i.setData(contentUri);
		context.sendBroadcast(i);
	}
	
	class ViewHolder {
		TextView tvImageLocation, tvOriginalSize, tvCompressedImageSize, tvCompression;
		Button bDelete;
	}
}
