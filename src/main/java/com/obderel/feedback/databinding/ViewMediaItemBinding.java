/*
 * Binds the view_media_item layout, a FrameLayout root holding two RoundRectImageView children and
 * a video_play ImageView, to a holder with one field per view. inflate builds the view tree and
 * hands it to bind, which casts the root and then looks up each child in turn. The first child
 * that is not found stops the lookup, and its resource name is reported in a NullPointerException.
 */
package com.obderel.feedback.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obderel.feedback.R;
import com.obderel.feedback.widget.RoundRectImageView;

public final class ViewMediaItemBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FrameLayout gridFrame;

    @NonNull
    public final RoundRectImageView imageView1;

    @NonNull
    public final RoundRectImageView imageView1Assist;

    @NonNull
    public final ImageView videoPlay;

    private ViewMediaItemBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout gridFrame,
                                 @NonNull RoundRectImageView imageView1, @NonNull RoundRectImageView imageView1Assist,
                                 @NonNull ImageView videoPlay) {
        this.rootView = rootView;
        this.gridFrame = gridFrame;
        this.imageView1 = imageView1;
        this.imageView1Assist = imageView1Assist;
        this.videoPlay = videoPlay;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewMediaItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewMediaItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                               boolean attachToParent) {
        View root = inflater.inflate(R.layout.view_media_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewMediaItemBinding bind(@NonNull View rootView) {
        // A missing view breaks out of the block to report its ID.
        int id;
        missingId: {
            // gridFrame is the root itself rather than a child, so it needs no lookup and is the
            // same object that getRoot returns.
            FrameLayout gridFrame = (FrameLayout) rootView;

            // Children are checked in the order imageView1, imageView1_assist, video_play. id
            // always holds the ID of the lookup in progress, so the exception after the block
            // names the first one missing; for example, it names imageView1_assist when both it
            // and video_play are absent.
            id = R.id.imageView1;
            RoundRectImageView imageView1 = ViewBindings.findChildViewById(rootView, id);
            if (imageView1 == null) {
                break missingId;
            }

            id = R.id.imageView1_assist;
            RoundRectImageView imageView1Assist = ViewBindings.findChildViewById(rootView, id);
            if (imageView1Assist == null) {
                break missingId;
            }

            id = R.id.video_play;
            ImageView videoPlay = ViewBindings.findChildViewById(rootView, id);
            if (videoPlay == null) {
                break missingId;
            }

            return new ViewMediaItemBinding((FrameLayout) rootView, gridFrame, imageView1, imageView1Assist,
                    videoPlay);
        }
        // Reached only through a break; getResourceName turns the numeric ID into its full
        // resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
