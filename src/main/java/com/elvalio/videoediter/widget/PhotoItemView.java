/*
 * Shows one picked photo as a thumbnail with a close button, inflating its own layout into itself.
 * setImagePath loads the file through Picasso, and the close button reports the index stored by
 * setIndexChild to the PhotoRemoveListener, which has to be set before the button is tapped.
 */
package com.elvalio.videoediter.widget;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.squareup.picasso.Picasso;
import com.elvalio.videoediter.R;

import java.io.File;

public class PhotoItemView extends RelativeLayout {

    private Context context;
    private String imagePath;
    private View.OnClickListener clickListener;

    private ImageView imageView;
    private ImageView closeButton;

    /**
     * Reported on removal; 0 until setIndexChild is called.
     */
    private int index;

    private PhotoRemoveListener listener;

    public PhotoItemView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.image_select, this, true);
        clickListener = null;
        initViews();
    }

    public void setListener(PhotoRemoveListener listener) {
        this.listener = listener;
    }

    private void initViews() {
        imageView = (ImageView) findViewById(R.id.imageSrc);
        closeButton = (ImageView) findViewById(R.id.btnClose);

        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the index as it stands when clicked, not when the listener was attached.
                listener.onRemove(index);
            }
        });

    }

    public void setIndexChild(int index) {
        this.index = index;
    }

    public int getIndexChild() {
        return index;
    }

    public void setImagePath(String path) {
        this.imagePath = path;
        Uri uri = Uri.fromFile(new File(imagePath));

        // Picasso loads asynchronously, scaling to 100 by 100 pixels and center-cropping to fill
        // the square.
        Picasso.with(context).load(uri).resize(100, 100).centerCrop().into(imageView);
    }

    public interface PhotoRemoveListener {
        void onRemove(int index);
    }
}
