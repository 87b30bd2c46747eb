/*
 * One pager page, built from its arguments Bundle. newInstance stores the asset path, title,
 * caption, caption visibility and ViewerSettings there, and onCreateView reads them to paint the
 * background, load the photo through Glide and fill the texts. updateCaptions writes the
 * visibility back into the same Bundle, so a view made later, after recreation or scrolling back,
 * shows the latest choice. onDestroyView clears the text views, which is how updateCaptions knows
 * no view exists.
 */
package com.mivorio.dev660523.app843907;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * One page of the photo viewer: the photo with its title and caption.
 */
public class PhotoViewerFragment extends Fragment {

    private static final String ARG_PATH = "path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_SHOW_CAPTIONS = "showCaptions";
    private static final String ARG_SETTINGS = "settings";

    private TextView titleView;

    private TextView captionView;

    public static PhotoViewerFragment newInstance (final String assetPath, final String title, final String caption,
                                                   final boolean showCaptions, final ViewerSettings settings) {
        final Bundle args = new Bundle();
        args.putString(ARG_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_SHOW_CAPTIONS, showCaptions);
        // Settings go in as Serializable so they come back with the fragment's arguments when the
        // framework restores it.
        args.putSerializable(ARG_SETTINGS, settings);
        final PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView (final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final Bundle args = getArguments();
        final View view = inflater.inflate(R.layout.photo_page, container, false);
        // The cast expects the ViewerSettings that newInstance stored under ARG_SETTINGS.
        view.setBackgroundColor(((ViewerSettings) args.getSerializable(ARG_SETTINGS)).backgroundColor);
        final ImageView photo = view.findViewById(R.id.photo);
        Glide.with(this).load("file:///android_asset/" + args.getString(ARG_PATH)).into(photo);
        // A long press on the photo opens the activity's context menu, so the activity's
        // onCreateContextMenu handles it.
        getActivity().registerForContextMenu(photo);
        titleView = view.findViewById(R.id.title);
        titleView.setText(args.getString(ARG_TITLE));
        captionView = view.findViewById(R.id.caption);
        captionView.setText(args.getString(ARG_CAPTION));
        // The first state is applied without animation.
        updateCaptions(args.getBoolean(ARG_SHOW_CAPTIONS), false);
        return view;
    }

    @Override
    public void onDestroyView () {
        super.onDestroyView();
        titleView = null;
        captionView = null;
    }

    /**
     * Shows or hides the title and caption, now or when the page's view is made.
     */
    public void updateCaptions (final boolean show, final boolean animate) {
        getArguments().putBoolean(ARG_SHOW_CAPTIONS, show);
        if (titleView == null) {
            // Before onCreateView or after onDestroyView the fields are null, so only the stored
            // value changes.
            return;
        }
        for (final View view : new View[] {titleView, captionView}) {
            if (animate) {
                final AlphaAnimation fade = show ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
                fade.setDuration(200);
                view.startAnimation(fade);
            }
            view.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
