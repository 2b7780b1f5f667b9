/*
 * Drives the picture screen reached from the Profile screen, using AppHost's answers for the
 * outside camera and sign-in apps. A camera photo passes through CropImage, is shown square, is
 * uploaded on save, and then comes back from the server as the avatar. A cancelled camera changes
 * nothing and uploads nothing. The Facebook option signs in and downloads the given picture into
 * the avatar file.
 */
package com.sysavan.healthcity.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;

import com.sysavan.healthcity.AppHost;
import com.sysavan.healthcity.R;
import com.sysavan.healthcity.activities.HomeActivity;
import com.sysavan.healthcity.utils.BitmapUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import eu.janmuller.android.simplecropimage.CropImage;
import my.custom.classes.SocialMediaUsedProviders;

@RunWith(RobolectricTestRunner.class)
public class TakePictureTest extends LoggedInHome {

	/** Opens the picture screen from the profile and taps the camera; the camera app is outside. */
	private AppHost camera() {
		AppHost host = open("Profile").tap("profile_picture_layout").tap("btn_profile_camera");
		// outside records the intents sent to other apps; the last one must be the image-capture
		// request.
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, host.outside.get(host.outside.size() - 1).getAction());
		return host;
	}

	/** The camera's thumbnail is cropped square, shown, uploaded, and the server then serves it as the avatar. */
	@Test
	public void cameraThumbnailCroppedSquareAndUploaded() {
		// A 160 × 120 photo comes back from the camera and CropImage opens on it.
		AppHost host = camera().photo(160, 120);
		host.top(CropImage.class);
		host.tap("Save");
		Bitmap shown = ((BitmapDrawable) host.find("take_picture_the_pic").getBackground()).getBitmap();
		// The square is cut to the shorter side: a 160 × 120 photo becomes 120 × 120.
		assertEquals(120, shown.getWidth());
		assertEquals(120, shown.getHeight());

		// Saving uploads the picture and returns to HomeActivity.
		host.tap("btn_save_picture").waitSeconds(1).top(HomeActivity.class);
		// The local file is deleted so that getAvatar has to fetch the picture from the server.
		assertTrue(new File(app.getFilesDir(), AVATAR).delete());
		app.getNetworkManager().getAvatar(app, login.getAvatarid(), 10, 10);
		Bitmap served = BitmapUtils.getBitmapFromFile(app, AVATAR);
		assertEquals(120, served.getWidth());
		assertEquals(120, served.getHeight());
		// The served image keeps the 120 × 120 size, and its centre is near blue, as near checks.
		assertTrue(near(Color.BLUE, served));
	}

	/** A cancelled camera starts no crop and writes nothing; saving then uploads nothing and closes the screen. */
	@Test
	public void cancelledCameraLeavesThingsAsTheyWere() {
		AppHost host = camera();
		Activity screen = host.top();
		host.answer(MediaStore.ACTION_IMAGE_CAPTURE, Activity.RESULT_CANCELED, null);
		// The same activity stays on top, so no crop screen was started.
		assertSame(screen, host.top());
		assertFalse(new File(app.getFilesDir(), AVATAR).exists());
		// No picture was set: the background is not a BitmapDrawable.
		assertFalse(host.find("take_picture_the_pic").getBackground() instanceof BitmapDrawable);

		host.tap("btn_save_picture").waitSeconds(1).top(HomeActivity.class);
		// Nothing was uploaded, so the server has no avatar to return and getAvatar gives null.
		assertNull(app.getNetworkManager().getAvatar(app, login.getAvatarid(), 10, 10));
	}

	/** The Facebook photo: signed in through the stand-in, its picture is downloaded into the avatar file and shown. */
	@Test
	public void facebookPhotoSaved() throws Exception {
		AppHost host = open("Profile").tap("profile_picture_layout").tap("take_picture_bottom_layout");
		// The email signs in and the second field gives the picture's address, built from the
		// url_backoffice string plus the image path.
		host.type("text1", ANNA).type("text2", app.getString(R.string.url_backoffice) + "images/ex1_a").tap("OK").waitSeconds(1);
		host.top(HomeActivity.class);
		// The sign-in adds facebook to the active providers.
		assertTrue(SocialMediaUsedProviders.getInstance().getListOfActiveProviders().contains("facebook"));
		// The same image is read from the test resources to compare sizes and colour with the
		// saved file.
		byte[] photo = getClass().getResourceAsStream("/backoffice/images/ex1_a.jpg").readAllBytes();
		Bitmap expected = BitmapFactory.decodeByteArray(photo, 0, photo.length);
		Bitmap saved = BitmapUtils.getBitmapFromFile(app, AVATAR);
		assertEquals(expected.getWidth(), saved.getWidth());
		// near compares the saved image's centre with the expected image's pixel at (8, 8).
		assertTrue(near(expected.getPixel(8, 8), saved));
	}
}
