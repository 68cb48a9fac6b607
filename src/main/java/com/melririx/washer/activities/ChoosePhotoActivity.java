/*
 * Offers three choices: take a photo, pick one from the gallery, or cancel. The chosen picture is
 * turned into a Bitmap and handed back to the caller. onClick launches the camera or the gallery,
 * each with its own request code, and onActivityResult tells the two replies apart by that code.
 * decodeUri loads and shrinks gallery pictures before they are returned.
 */
package com.melririx.washer.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.melririx.washer.R;

import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Gets a picture from the camera or the gallery and returns it under "bt" with result code 100.
 */
public class ChoosePhotoActivity extends Activity implements View.OnClickListener {

	/**
	 * Request codes that onActivityResult uses to tell which picker answered.
	 */
	static final int CAMERA_CODE = 1;
	static final int GALLERY_CODE = 2;
	/** Longest side of a gallery picture once scaled, so the Bitmap fits in the result Intent. */
	static final int MAX_SIZE = 300;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choosephotomode);

		findViewById(R.id.choosephotomode_makephotoView).setOnClickListener(this);
		findViewById(R.id.choosephotomode_choosehotoView).setOnClickListener(this);
		findViewById(R.id.choosephotomode_cancelView).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.choosephotomode_makephotoView:
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA_CODE);
			break;
		case R.id.choosephotomode_choosehotoView:
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			startActivityForResult(intent, GALLERY_CODE);
			break;
		case R.id.choosephotomode_cancelView:
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera or gallery leaves the user on this screen.
		if (resultCode != RESULT_OK || data == null)
			return;
		Bitmap bitmap = null;
		switch (requestCode) {
		case CAMERA_CODE:
			// The camera returns its small preview Bitmap in the "data" extra; a reply without
			// extras yields no bitmap, and the screen stays open.
			if (data.getExtras() != null)
				bitmap = (Bitmap) data.getExtras().get("data");
			break;
		case GALLERY_CODE:
			bitmap = decodeUri(data);
			break;
		}
		if (bitmap == null)
			return;
		Intent intent = new Intent();
		intent.putExtra("bt", bitmap);
		setResult(100, intent);
		finish();
	}

	/**
	 * Reads the picked content URI through the ContentResolver and scales the picture so its
	 * longer side becomes MAX_SIZE, keeping the aspect ratio. For a 1200x800 image the scale is
	 * 0.25, giving 300x200. Images at or under 300 pixels pass through unchanged, and a missing
	 * URI or an undecodable stream gives null.
	 */
	private Bitmap decodeUri(Intent data) {
		if (data.getData() == null)
			return null;
		try {
			InputStream in = getContentResolver().openInputStream(data.getData());
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			try {
				in.close();
			} catch (Exception e) {
			}
			if (bitmap == null)
				return null;
			int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
			if (longest > MAX_SIZE) {
				float scale = (float) MAX_SIZE / longest;
				// Math.max(1, ...) keeps a very thin image from scaling to a zero-pixel side,
				// which createScaledBitmap rejects. For example, 3000x5 gives 5 * 0.1 = 0.5, which
				// truncates to 0 and becomes 300x1.
				bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
						Math.max(1, (int) (bitmap.getHeight() * scale)), true);
			}
			return bitmap;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}
}
