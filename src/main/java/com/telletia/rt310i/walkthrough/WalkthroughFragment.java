/*
 * Shows one walkthrough page: a looping video and a caption, both chosen by the page index and
 * zone flags passed in as arguments. onAttach reads the arguments, onCreateView builds the view
 * and buttons, onResume starts the video and onPause stops it. The buttons call back into the
 * host: Skip ends the walkthrough, and Next asks goToPage for the next index, which exits after
 * the last page. The host must be a WalkthroughActivity, because the context is cast to it.
 */
package com.telletia.rt310i.walkthrough;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.telletia.customviews.TextViewPlus;
import com.telletia.rt310i.R;

public class WalkthroughFragment extends Fragment {
    private LayoutInflater mLayoutInflater;
    private Context mContext;

    private VideoView mVideoView;
    private TextViewPlus mTextView;
    private TextViewPlus mSkipButton;
    private TextViewPlus mNextButton;

    private int mPageNumber;
    private boolean isTwoZones;
    private boolean isHW;

    /**
     * The values go into the arguments Bundle under "page", "two_zones" and "hot_water", so a
     * fragment the system recreates gets them back in onAttach.
     */
    public static WalkthroughFragment newInstance(int pageNumber, boolean twoZone, boolean hotwater) {
        WalkthroughFragment fr = new WalkthroughFragment();
        Bundle bdl = new Bundle();
        bdl.putInt("page", pageNumber);
        bdl.putBoolean("two_zones", twoZone);
        bdl.putBoolean("hot_water", hotwater);
        fr.setArguments(bdl);
        return fr;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        // getArguments is non-null only for fragments built through newInstance.
        mPageNumber = getArguments().getInt("page");
        isTwoZones = getArguments().getBoolean("two_zones");
        isHW = getArguments().getBoolean("hot_water");
    }

    @Override
    public void onResume() {
        super.onResume();
        // mVideoView is set only in onCreateView, so the check covers a resume with no view built
        // yet.
        if(mVideoView!=null){
            mVideoView.requestFocus();
            mVideoView.start();
        }
    }

    @Override
    public void onPause() {
        mVideoView.stopPlayback();
        super.onPause();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the inflater saved in onAttach, with no parent, and the pager attaches the returned
        // view.
        View view = mLayoutInflater.inflate(R.layout.fragment_walkthrough, null);
        mVideoView = (VideoView) view.findViewById(R.id.video_view);
        mTextView = (TextViewPlus) view.findViewById(R.id.walkthrough_text_view);
        mNextButton = (TextViewPlus) view.findViewById(R.id.textView_next);
        mSkipButton = (TextViewPlus) view.findViewById(R.id.textView_skip);

        mVideoView.setVideoURI(Uri.parse(getVideoPath(mPageNumber)));
        // Setting the URI again and restarting on completion makes the video loop for as long as
        // the page is shown.
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                // what to do when the media file is finished playing
                mVideoView.setVideoURI(Uri.parse(getVideoPath(mPageNumber)));
                mVideoView.requestFocus();
                mVideoView.start();
            }
        });
        mTextView.setText(getWalkthroughText(mPageNumber));

        // The last page index is totalPageNum - 1, so with 3 pages page 2 shows Finish instead of
        // Next.
        if(mPageNumber == WalkthroughActivity.totalPageNum-1)
        {
            mNextButton.setText(R.string.finish);
        }

        mSkipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((WalkthroughActivity) mContext).exitWalkthrough();
            }
        });

        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((WalkthroughActivity) mContext).goToPage(mPageNumber + 1);
            }
        });
        return view;
    }

    /**
     * Index 4 depends on isTwoZones, and an index outside 0 to 5 returns 0.
     */
    private int getWalkthroughText(int index) {
        int textResource = 0;
        switch (index) {
            case 0:
                textResource = R.string.walkthrough_scheduling;
                break;
            case 1:
                textResource = R.string.walkthrough_change_temp;
                break;
            case 2:
                textResource = R.string.walkthrough_boost_hot_water;
                break;
            case 3:
                textResource = R.string.walkthrough_main_menu;
                break;
            case 4:
                if(isTwoZones) {
                    textResource = R.string.walkthrough_switch_zones;
                } else {
                    textResource = R.string.walkthrough_switch_hot_water;
                }
                break;
            case 5:
                textResource = R.string.walkthrough_switch_hot_water;
                break;
        }
        return textResource;
    }

    // Appends the numeric id of the raw video resource for the given page
    private String getVideoPath(int index) {
        // Builds an android.resource URI of the form package/resource id; an index outside 0 to 5
        // leaves only this prefix.
        String path = "android.resource://" + getContext().getPackageName() + "/";
        switch (index) {
            case 0:
                path += "2131230741";
                break;
            case 1:
                path += "2131230742";
                break;
            case 2:
                path += "2131230743";
                break;
            case 3:
                path += "2131230744";
                break;
            case 4:
                if(isTwoZones) {
                    path += "2131230746";
                } else {
                    path += "2131230745";
                }
                break;
            case 5:
                path += "2131230745";
                break;
        }
        return path;
    }
}
