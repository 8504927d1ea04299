/*
 * Supplies the fragments and titles for the Programs tabs. The constructor reads the view's
 * attributes, counts audio and video channels and picks a mode with retrieveContentType. getCount
 * works out the tab count once, caches it, and places the downloads and recordings tabs at the
 * last positions by recording their indexes. getItem and getPageTitle check those indexes before
 * the mode, so they depend on getCount having run first. notifyDataSetChanged clears the cached
 * count so the next getCount call recomputes it.
 */
package com.fenvitor.player.library.ui.engine.views.programs;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.StringsManager;
import com.fenvitor.player.library.managers.entry.RecordingsManager;
import com.fenvitor.player.library.utils.StringUtil;
import com.fenvitor.playerlibrary.model.Channel;

import java.util.List;
import java.util.Locale;

/**
 * Adapter for the Program tabs. If channels are shown as tabs, there is an "All" tab followed by one tab
 * per channel in list order; otherwise, when both audio and video streams exist, the tabs are All, Audio
 * and Video. A Downloads tab is added when show_downloads_tab is set, and a Recordings tab is added
 * when there are personal recordings.
 */

public class ProgramPagerAdapter extends FragmentStatePagerAdapter {
    private final static String TAG = ProgramPagerAdapter.class.getSimpleName();
    private static final int TRUNCATE_AT = 25;
    private List<Channel> channels;
    private boolean showChannelAsTab;
    private ProgramsList programsList;
    /**
     * An index of -1 means there is no such tab, because no pager position is negative.
     */
    private int downloadsIndex = -1;
    private boolean showDownloadsTab;
    private int recordingIndex = -1;

    /**
     * A value of -1 marks the count as not yet computed, and any positive value is returned as is.
     */
    private int count = -1;
    private ProgramsEnums.ContentType contentTypeEnum;
    private boolean hideTab;
    private int audioCount;
    private int videoCount;
    private String contentType;

    public ProgramPagerAdapter(FragmentManager fm, ProgramsList listFragment) {
        super(fm);
        Log.d(TAG, "constructor");
        programsList = listFragment;
        showChannelAsTab = listFragment.getUIAttributeBooleanValue("show_channel_as_tab", false);
        channels = listFragment.getChannels();
        contentType = listFragment.getUIAttributeStringValue("content_type", "all");
        audioCount = ProgramsUtils.filterAudioChannels(channels).size();
        videoCount = ProgramsUtils.filterVideoChannels(channels).size();
        hideTab = listFragment.getUIAttributeBooleanValue("hide_tabs", false);
        contentTypeEnum = retrieveContentType();
        showDownloadsTab = listFragment.getUIAttributeBooleanValue("show_downloads_tab", false);
    }

    @Override
    public Fragment getItem(int i) {
        ProgramsListFragment programsListFragment;

        // The downloads and recordings positions are checked first, so they win over any
        // content-tab meaning of the same position.
        if (i == downloadsIndex) { //download items
            programsListFragment = ProgramsListFragment.newInstance(programsList, "downloaded", null);
        } else if (i == recordingIndex) {//recording items
            programsListFragment = ProgramsListFragment.newInstance(programsList, "personal_recording", null);
        } else { //streams items
            programsListFragment = ProgramsListFragment.newInstance(programsList, i); // to display all in there type
            switch (contentTypeEnum) {
                // In channel-tab mode, position 0 gets the fragment built with false, and every
                // later position keeps the fragment built from its raw position.
                case TAB_CHANNEL:
                    if (i == 0) {
                        programsListFragment = ProgramsListFragment.newInstance(programsList, false);
                        break;
                    }
                    break;
                case ALL:
                    // For example, with 2 audio and 3 video channels, position 1 shows audio and
                    // position 2 shows video. With only one kind present, every content position
                    // keeps the default fragment.
                    if (audioCount > 0 && videoCount > 0) {//if all AUDIO & VIDEO streams are present then break in the tabs
                        switch (i) {
                            case 1:
                                programsListFragment = ProgramsListFragment.newInstance(programsList, null, ProgramsEnums.ContentType.AUDIO.getValue());
                                break;
                            case 2:
                                programsListFragment = ProgramsListFragment.newInstance(programsList, null, ProgramsEnums.ContentType.VIDEO.getValue());
                                break;
                        }
                    }

                    break;
            }
        }
        return programsListFragment;
    }

    @Override
    public int getCount() {
        if (count > 0) {
            return count;
        }
        // Worked example: channel-tab mode with 4 channels gives 5. Downloads then makes it 6 with
        // downloadsIndex 5, and existing recordings make it 7 with recordingIndex 6.
        count = 1; //default count is 1 for All
        // hide_tabs limits the content tabs to one, but the downloads and recordings tabs are
        // still added after it.
        if (!hideTab) {
            switch (contentTypeEnum) {
                case TAB_CHANNEL:
                    count = channels.size() + 1; //add 1 more to channels
                    break;
                case ALL:
                    if (audioCount > 0 && videoCount > 0) {
                        count = 3; //set count 3 Then current count, because Audio & Video Streams available
                    }
                    break;
            }
        }
        if (showDownloadsTab) {//download tap item
            count++;
            downloadsIndex = count - 1;
        }
        // The recordings tab depends on the recordings observable's value at the moment of
        // counting, and that check is repeated only after notifyDataSetChanged clears the cache.
        if (RecordingsManager.getInstance().getRecordingsObservable(programsList.getStationId()).getValue().getStreams().size() > 0) {//recording tab item
            count++;
            recordingIndex = count - 1;
        }
        Log.d(TAG, "count=" + count);
        return count;
    }

    @Override
    public CharSequence getPageTitle(int i) {
        // The All title is the fallback for any position that no case below renames.
        String returnString = StringsManager.getInstance().getString(R.string.an_all);
        if (i == downloadsIndex) {
            returnString = StringsManager.getInstance().getString(R.string.an_programs_downloads_tab_title);
        } else if (i == recordingIndex) {
            returnString = StringsManager.getInstance().getString(R.string.an_programs_audio_recordings_tab_title);
        } else {
            switch (contentTypeEnum) {
                case TAB_CHANNEL:
                    // Channel titles are offset by one because position 0 is All. Each name is
                    // passed to StringUtil.truncateText with TRUNCATE_AT.
                    if (i > 0) {
                        returnString = StringUtil.truncateText(channels.get(i - 1).getName(), TRUNCATE_AT);
                    }
                    break;
                // In audio-only or video-only mode, every content tab gets that single title.
                case AUDIO:
                    returnString = StringsManager.getInstance().getString(R.string.an_audio);
                    break;
                case VIDEO:
                    returnString = StringsManager.getInstance().getString(R.string.an_video);
                    break;
                case ALL:
                    switch (i) {
                        case 1:
                            returnString = StringsManager.getInstance().getString(R.string.an_audio);
                            break;
                        case 2:
                            returnString = StringsManager.getInstance().getString(R.string.an_video);
                            break;
                    }
                    break;
            }
        }
        return returnString;
    }

    private ProgramsEnums.ContentType retrieveContentType() {
        String showChannelsAsTabString = ProgramsEnums.ContentType.TAB_CHANNEL.name();
        // show_channel_as_tab overrides content_type. The string is upper-cased with an English
        // locale before valueOf, so "audio" becomes AUDIO whatever the device language. A value
        // matching no constant makes valueOf throw IllegalArgumentException.
        return ProgramsEnums.ContentType.valueOf((showChannelAsTab ? showChannelsAsTabString : contentType).toUpperCase(Locale.ENGLISH));
    }

    @Override
    public void notifyDataSetChanged() {
        Log.d(TAG, "notifyDataSetChanged");
        // The count is reset before the superclass notifies the pager, so the pager's next
        // getCount call recomputes the count instead of returning the cached one.
        count = -1; //reset count;
        super.notifyDataSetChanged();
    }
}
