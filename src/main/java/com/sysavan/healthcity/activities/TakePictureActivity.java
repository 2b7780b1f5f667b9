/*
 * Profile picture screen, where a camera photo or a Facebook profile image becomes the avatar. The
 * camera path chains two results in onActivityResult: the thumbnail is written to FILE_NAME and
 * passed to the square CropImage activity, and the cropped file is decoded into the bitmap field
 * and shown. The save button uploads that bitmap as Base64 through NetworkManager.sendAvatar in
 * SavePictureToServer. The Facebook path authorizes through SocialSingleton, then
 * DownloadImageFromUrl writes the profile image to the same FILE_NAME. Both tasks finish the
 * activity when they complete.
 */
package com.sysavan.healthcity.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.sysavan.healthcity.HealthCityApplication;
import com.sysavan.healthcity.R;
import com.sysavan.healthcity.network.NetworkManager;
import com.sysavan.healthcity.services.Asynk;
import com.sysavan.healthcity.social.SocialSingleton;
import com.sysavan.healthcity.utils.BitmapUtils;
import com.sysavan.healthcity.utils.Utils;
import com.seldator.productivity.LOG;
import com.seldator.productivity.SmartConfirmationDialog;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import my.custom.classes.SocialMediaUsedProviders;

import org.brickred.socialauth.android.DialogListener;
import org.brickred.socialauth.android.SocialAuthAdapter;
import org.brickred.socialauth.android.SocialAuthError;

public class TakePictureActivity extends Activity
{
	/**
	 * Fields
	 */
	private SmartConfirmationDialog smartdialog;
	/**
	 * File name shared by the camera, crop and Facebook paths.
	 */
	public static final String FILE_NAME 		= "profile_avatar.jpeg";
	private Activity   activity              	= this;
	private Context    context               	= this;
	private Button  	btn_go_back;
	private Button  	btn_save_picture;
	private ImageView  	btn_take_picture;
	private ImageView	the_pic;
	private LinearLayout btn_get_facebook_pic;
	/**
	 * Current picture. It stays null until a camera result arrives, is replaced by the cropped
	 * file when decoding succeeds, and is what the save button uploads.
	 */
	private Bitmap bitmap;
	/**
	 * Request codes that tell the camera result apart from the crop result.
	 */
	private final int CODE_TAKE_PIC 		  = 0;
	private final int CODE_CROP_IMAGE 		  = 1;
	private SocialSingleton ss;

	@Override
	protected void onStart()
	{
		super.onStart();
		FlurryAgent.onStartSession(this,"YOUR_FLURRY_API_KEY");
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.take_picture_activity);
		
		btn_go_back = (Button) findViewById(R.id.take_picture_go_back);
		btn_save_picture = (Button) findViewById(R.id.btn_save_picture);
		btn_take_picture = (ImageView) findViewById(R.id.btn_profile_camera);
		btn_get_facebook_pic = (LinearLayout) findViewById(R.id.take_picture_bottom_layout);
		the_pic = (ImageView) findViewById(R.id.take_picture_the_pic);
		
		// Shown only from onResume, when it reports itself as scheduled.
		smartdialog = new SmartConfirmationDialog(context,true);
		
		btn_go_back.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				  onBackPressed();	  
			}
		});
			
		btn_save_picture.setOnClickListener(new View.OnClickListener() 
		{	
			@Override
			public void onClick(View v)
			{
				   // The bitmap is taken at click time; if it is still null, the task returns 0
				   // without calling the server.
				   SavePictureToServer task = new SavePictureToServer(bitmap);
				   task.setCancelable(false);
				   task.execute();
			}
		});
		
		btn_take_picture.setOnClickListener(new View.OnClickListener() 
		{	
			@Override
			public void onClick(View v)
			{
				 // No output URI is given, so the camera returns only a small thumbnail Bitmap in
				 // the data extra.
				 Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				 startActivityForResult(intent, CODE_TAKE_PIC);
			}
		});
		
		btn_get_facebook_pic.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View arg0)
			{
				 // Without a network the Facebook login is not attempted, and NoConnectionActivity
				 // opens over this screen.
				 if(Utils.isNetworkAvailable(getApplicationContext()))
				 {
					ss = SocialSingleton.getInstance();
					// The listener is set before authorize so the completion callback reaches
					// ResponseListener.
					ss.getSocialAdapter().setListener(new ResponseListener());
					ss.getSocialAdapter().authorize(activity, SocialAuthAdapter.Provider.FACEBOOK);
				 }
                 else
                 {
                   Intent intent = new Intent(getApplicationContext(), NoConnectionActivity.class);
				   TakePictureActivity.this.startActivity(intent);
                 }
			}
		});

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		

		// Only successful results are handled; a cancelled camera or crop leaves the current
		// picture unchanged.
		if (resultCode == RESULT_OK)
        {
		   switch (requestCode)
           {
     	     case CODE_TAKE_PIC:
     	    	  bitmap = (Bitmap) data.getExtras().get("data");
     	    	  // Saved to a file because CropImage takes a path rather than a bitmap.
     	    	  BitmapUtils.writeBitmapStreamToFile(context, BitmapUtils.convertToInputStream(bitmap), FILE_NAME);
     	    	  runCropImage(FILE_NAME);
     	    	  break;
     	   case 	CODE_CROP_IMAGE:
     		   	  String path = data.getStringExtra(CropImage.IMAGE_PATH);
     		   	  
     		   	  // If the crop returns no path, the uncropped camera thumbnail stays in bitmap
     		   	  // and is shown.
     		   	  if (path != null)
     		         bitmap = BitmapFactory.decodeFile(path);

     		   	  the_pic.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));	
     	    	  
    	    	  break;
           }
        }
	}
	
	/**
	 * Run the crop image activity.
	 * @param fileName
	 */
	private void runCropImage(String fileName)
	{
		Intent intent = new Intent(this, CropImage.class);
		// Path under getFilesDir() where the crop activity looks up the file by name.
		String filePath = getFilesDir().getPath() + "/" + fileName;
	    intent.putExtra(CropImage.IMAGE_PATH, filePath);
		intent.putExtra(CropImage.SCALE, true);

		// Equal aspect values fix the crop to a square, and SCALE allows the result to be scaled.
		intent.putExtra(CropImage.ASPECT_X, 1);
		intent.putExtra(CropImage.ASPECT_Y, 1);
		startActivityForResult(intent, CODE_CROP_IMAGE);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Shows a dialog that was scheduled while the screen was in the background, clearing its
		// schedule first.
		if (smartdialog != null && smartdialog.isScheduled())
		{
			smartdialog.scheduleForOnResume(false);
			smartdialog.show();
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outstate)
    {
		super.onSaveInstanceState(outstate);
	}
	
	private class SavePictureToServer extends Asynk<Void, Void, Integer>
	{
		private Bitmap bitmap;
		
		public SavePictureToServer(Bitmap b)
		{
			bitmap = b;
		}

		@Override
		protected Integer doInBackground(Void... arg0)
		{   
			// Stays 0 when there is no bitmap; otherwise it holds whatever sendAvatar reports.
			int result = 0;
			
			if (bitmap != null)
			{
				NetworkManager nm = getNetworkManager();
		   		result = nm.sendAvatar(activity, BitmapUtils.convertToBase64String(bitmap));
				
				// A result of -1 adds a 500 ms pause on the background thread before returning.
				if(result == -1)
				{
					try
					{
						Thread.sleep(500);
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}
				}
			}
			
			return result;
		}

		@Override
		public void showDialog()
		{
			setDialog(new ProgressDialog(context), "", "", SPINNER);				
		}

		@Override
		protected void onPostExecute(Integer result)
		{
			dismissDialog();
			
			// Null and every numeric result end by finishing the screen; only 1 and 0 are logged.
			if(result == null)
			{
			   finish();
			}
			else
			{
				switch (result)
				{
				   case 1:
					   LOG.x("sending picture succeded");
					   break;
				   case 0:
					   LOG.x("sending picture failed");
					   break;
				}
			    finish();
			}
		}

		@Override
		protected void onCancelled()
		{
			dismissDialog();
		}
	}
	
	private class DownloadImageFromUrl extends Asynk<Void, Void, Bitmap>
	{
		private URL url;
		private String url_string;
		
		public DownloadImageFromUrl(String url)
		{
			url_string = url;
		}

		@Override
		protected Bitmap doInBackground(Void... arg0)
		{
			Bitmap image = null;
			InputStream is = null;
			HttpURLConnection conn;
			try
			{
				// An IOException from opening or connecting is printed and leaves the stream null.
				url = new URL(url_string);
				conn = (HttpURLConnection)url.openConnection();
				conn.setDoInput(true);
				conn.connect();
				is = conn.getInputStream();
				
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			image = BitmapFactory.decodeStream(is);
			return image;
		}
		
		@Override
		public void showDialog()
		{
			setDialog(new ProgressDialog(context), "", "", SPINNER);				
		}
		
		@Override
		protected void onPostExecute(Bitmap result)
		{
			dismissDialog();
			
			// On success the image is written to FILE_NAME, replacing any camera picture stored
			// there; on failure a short toast appears. The screen finishes either way.
			if (result != null)
				BitmapUtils.writeBitmapStreamToFile(context, BitmapUtils.convertToInputStream(result), FILE_NAME);
			else
				Toast.makeText(context, "NO success", Toast.LENGTH_SHORT).show();
			
			finish();
		}
		
		@Override
		protected void onCancelled()
		{
			dismissDialog();
		}
	}
	
	/**
	 * social graph ResponseListener
	 */
	private final class ResponseListener implements DialogListener 
	{
		@Override
		public void onComplete(Bundle bundle)
		{
			// Records the provider used, then takes the profile image URL from the adapter's user
			// profile.
			SocialMediaUsedProviders.getInstance().addProvider(ss.getSocialAdapter().getCurrentProvider().getProviderId());

			String url = ss.getSocialAdapter().getUserProfile().getProfileImageURL();
         	DownloadImageFromUrl task = new DownloadImageFromUrl(url);
         	task.setCancelable(false);
			task.execute();    
		}
		/**
		 * Back, cancel and error leave the screen as it is.
		 */
		@Override
		public void onBack()
		{	
		}
		@Override
		public void onCancel()
		{
		}
		@Override
		public void onError(SocialAuthError socialAuthError)
		{  
		}
	};
	
	private NetworkManager getNetworkManager()
	{
		// Cast requires the app to run as HealthCityApplication.
		return ((HealthCityApplication) this.getApplication()).getNetworkManager();
	}
}
