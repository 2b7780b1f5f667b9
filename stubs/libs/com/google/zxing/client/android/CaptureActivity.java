// Replacement of zxing's barcode scanner CaptureActivity, in the form this app uses: a support
// Fragment. While shown it opens the camera, decodes each preview frame (NV21) for a QR code with
// zxing core and, while rescan is on, hands each decoded text to the ScanCompleted listener.
// deinit() stops the preview and releases the camera.
package com.google.zxing.client.android;

import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

public class CaptureActivity extends Fragment implements Camera.PreviewCallback, SurfaceHolder.Callback {

	public static final String TAG = CaptureActivity.class.getSimpleName();

	public interface ScanCompleted {
		void scanCompleted(String text);
	}

	private static volatile boolean rescan;
	private static ScanCompleted listener;

	private final QRCodeReader reader = new QRCodeReader();
	private SurfaceView preview;
	private TextView status;
	private Camera camera;
	private Camera.Size previewSize;

	public static void setRescan(boolean on) {
		rescan = on;
	}

	public static void setOnScanCompletedListener(ScanCompleted scanCompleted) {
		listener = scanCompleted;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout root = new FrameLayout(inflater.getContext());
		preview = new SurfaceView(inflater.getContext());
		preview.getHolder().addCallback(this);
		root.addView(preview);
		status = new TextView(inflater.getContext());
		status.setGravity(Gravity.CENTER);
		root.addView(status, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		init();
	}

	@Override
	public void onPause() {
		deinit();
		super.onPause();
	}

	private void init() {
		if (camera != null) {
			return;
		}
		try {
			camera = Camera.open();
		} catch (RuntimeException e) {
			camera = null;
		}
		if (camera == null) {
			status.setText("No camera");
			return;
		}
		status.setText("Point the camera at the QR code");
		previewSize = camera.getParameters().getPreviewSize();
		camera.setPreviewCallback(this);
		startPreview(preview.getHolder());
	}

	private void startPreview(SurfaceHolder holder) {
		if (camera != null && holder.getSurface() != null && holder.getSurface().isValid()) {
			try {
				camera.setPreviewDisplay(holder);
				camera.startPreview();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void deinit() {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		if (!rescan || listener == null || previewSize == null) {
			return;
		}
		int w = previewSize.width, h = previewSize.height;
		try {
			// The whole preview frame is decoded as the camera delivers it, and only QR codes are
			// tried. zxing's own scanner instead crops each frame to its viewfinder rectangle
			// before decoding.
			String text = reader.decode(new BinaryBitmap(new HybridBinarizer(
					new PlanarYUVLuminanceSource(data, w, h, 0, 0, w, h, false)))).getText();
			listener.scanCompleted(text);
		} catch (ReaderException e) {
			// no QR code in this frame
		} finally {
			reader.reset();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		startPreview(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera != null) {
			camera.stopPreview();
		}
	}
}
