package com.calretia.pass.fragments.camera;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calretia.pass.R;
import com.calretia.pass.data.models.MediaAccessory;
import com.squareup.picasso.Picasso;

/**
 * One page of the camera frame pager: the accessory's frame image over the whole preview. An
 * accessory without media leaves the page empty (no frame).
 */
public class CameraFrameFragment extends Fragment {
    private static final String EXTRA_ACCESSORY = "extra_accessory";

    public static CameraFrameFragment getInstance(MediaAccessory accessory) {
        CameraFrameFragment f = new CameraFrameFragment();
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_ACCESSORY, accessory);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView frame = (ImageView) inflater.inflate(R.layout.fragment_camera_frame, container, false);
        MediaAccessory accessory = (MediaAccessory) getArguments().getSerializable(EXTRA_ACCESSORY);
        if (accessory != null && accessory.getMedia() != null) {
            Picasso.with(getActivity()).load(accessory.getMedia().getDpiUrl(getResources())).into(frame);
        }
        return frame;
    }
}
