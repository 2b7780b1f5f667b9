// Replacement of the simple-crop-image library's CropImage activity: shows the image at
// IMAGE_PATH with Save and Cancel. Save crops the centre to the ASPECT_X:ASPECT_Y ratio, writes it
// back to the same file and returns RESULT_OK with IMAGE_PATH; Cancel returns RESULT_CANCELED.
package eu.janmuller.android.simplecropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CropImage extends Activity {

	public static final String IMAGE_PATH = "image-path";
	/**
	 * Never read here, unlike the library, where it decides whether the cropped area is scaled
	 * when saved.
	 */
	public static final String SCALE = "scale";
	public static final String ASPECT_X = "aspectX";
	public static final String ASPECT_Y = "aspectY";

	private String path;
	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		path = getIntent().getStringExtra(IMAGE_PATH);
		bitmap = path == null ? null : BitmapFactory.decodeFile(path);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		ImageView image = new ImageView(this);
		image.setImageBitmap(bitmap);
		root.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		LinearLayout buttons = new LinearLayout(this);
		buttons.addView(button("Cancel", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		}));
		buttons.addView(button("Save", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		}));
		root.addView(buttons);
		setContentView(root);
	}

	private Button button(String text, View.OnClickListener listener) {
		Button button = new Button(this);
		button.setText(text);
		button.setOnClickListener(listener);
		button.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		return button;
	}

	private void save() {
		if (bitmap == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		int aspectX = Math.max(1, getIntent().getIntExtra(ASPECT_X, 1));
		int aspectY = Math.max(1, getIntent().getIntExtra(ASPECT_Y, 1));
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		// the largest centred box of the asked ratio
		int cropW = Math.max(1, Math.min(w, h * aspectX / aspectY));
		int cropH = Math.max(1, Math.min(h, cropW * aspectY / aspectX));
		Bitmap cropped = Bitmap.createBitmap(bitmap, (w - cropW) / 2, (h - cropH) / 2, cropW, cropH);
		OutputStream out = null;
		try {
			out = new FileOutputStream(path);
			cropped.compress(path.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG
					: Bitmap.CompressFormat.JPEG, 90, out);
			setResult(RESULT_OK, new Intent().putExtra(IMAGE_PATH, path));
		} catch (IOException e) {
			e.printStackTrace();
			setResult(RESULT_CANCELED);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		finish();
	}
}
