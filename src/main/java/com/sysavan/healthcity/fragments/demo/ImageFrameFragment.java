/*
 * Shows one centred image, optionally followed by a title and description, in a vertical
 * LinearLayout built in code. ARG_WHAT_BITMAP names the image source: either the constant
 * ARG_BITMAP_INT, meaning a drawable resource id is stored under that same key, or
 * ARG_BITMAP_STRING, meaning a file name is stored under that key. onCreate decodes the bitmap
 * once per fragment instance, and onCreateView reuses it each time the view is rebuilt.
 */
package com.sysavan.healthcity.fragments.demo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysavan.healthcity.R;
import com.sysavan.healthcity.utils.BitmapUtils;

public class ImageFrameFragment extends Fragment {

    public static final String ARG_WHAT_BITMAP = "arg_what_bitmap";
    public static final String ARG_BITMAP_STRING  = "arg_bitmap_string";
    public static final String ARG_BITMAP_INT     = "arg_bitmap_int";
    /**
     * Title key; the title is shown only when a description is given too.
     */
    public static final String ARG_TITE   = "arg_tite";
    public static final String ARG_DESC   = "arg_desc";

    private String string_title;

    private String string_desc;

    /**
     * Stays null when no arguments are given or the image cannot be loaded, leaving the image view
     * empty.
     */
    private Bitmap bmpResource;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle b = getArguments();
        if (b != null) {
            string_title    = b.getString(ARG_TITE);
            string_desc     = b.getString(ARG_DESC);

            // ARG_WHAT_BITMAP must be present, since its value is used directly; any value other
            // than the two constants leaves the bitmap null.
            if (b.getString(ARG_WHAT_BITMAP).equals(ARG_BITMAP_INT)){
                bmpResource = BitmapFactory.decodeResource(getResources(), b.getInt(ARG_BITMAP_INT));
            } else if (b.getString(ARG_WHAT_BITMAP).equals(ARG_BITMAP_STRING)){
                // The stored name has no extension, so for example plank is read from plank.jpeg.
                Bitmap exerciseBitmap = BitmapUtils.getBitmapFromFile(getActivity(), b.getString(ARG_BITMAP_STRING) + ".jpeg" );
                if (exerciseBitmap != null) {
                    bmpResource = BitmapUtils.getResizedBitmapToFitScreen(getActivity(), exerciseBitmap);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final ImageView image = new ImageView(getActivity());
        image.setImageBitmap(bmpResource);

        final LinearLayout layout = new LinearLayout(getActivity());
        layout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        layout.setGravity(Gravity.CENTER);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(image);

        // Both texts must be non-null; a title without a description adds nothing.
        if (string_title != null && string_desc != null) {
            final TextView title = new TextView(getActivity());
            title.setText(string_title);
            title.setTextAppearance(getActivity(), R.style.actionButtonsTextStyleBlueWithoutShadow);

            final TextView desc = new TextView(getActivity());
            desc.setText(string_desc);
            desc.setTextAppearance(getActivity(), R.style.smallGrayTextStyle10sp);
            desc.setGravity(Gravity.CENTER_HORIZONTAL);

            // One LayoutParams instance is shared by the title and the description, so a change to
            // it affects both; the margins are in pixels.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin    = 10;
            layoutParams.rightMargin   = 10;
            layoutParams.gravity       = Gravity.CENTER_HORIZONTAL;

            title.setLayoutParams(layoutParams);
            desc.setLayoutParams(layoutParams);

            layout.addView(title);
            layout.addView(desc);
        }

        return layout;
    }
}
