/*
 * Static helpers that turn lists of channels into what a programs preview shows, either channels
 * or a flat list of streams. Streams are filtered by a type string ("all", "live", "recording",
 * "downloaded") and a content type ("all", "audio", "video"); a null value for either accepts
 * everything. Channel filters return copies made by cloneChannel, which hold new stream lists over
 * the same Stream objects, so the source channels keep their streams. ProgramsBuilder chains these
 * helpers, choosing filtering, sorting by priority, live state, position and creation time, or
 * alternating streams across channels.
 */
package com.fenvitor.player.library.ui.engine.views.programs;

import android.util.Log;

import com.fenvitor.player.library.managers.entry.RecordingsManager;
import com.fenvitor.player.library.ui.engine.Util;
import com.fenvitor.playerlibrary.model.Channel;
import com.fenvitor.playerlibrary.model.Stream;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class ProgramsUtils {

    private static final String TAG = ProgramsPreview.class.getSimpleName();
    public static final String TYPE_DOWNLOADED = "downloaded";
    public static final String TYPE_PERSONAL_RECORDING= "personal_recording";

    private static final String ALL = "all";
    private static final String TYPE_LIVE = "live";
    private static final String TYPE_RECORDING = "recording";
    private static final String CONTENT_TYPE_VIDEO = "video";
    private static final String CONTENT_TYPE_AUDIO = "audio";

    public static ProgramsBuilder builder(List<Channel> channels) {
        return new ProgramsBuilder(channels);
    }

    /**
     * Changes the passed list in place: each channel is replaced by a clone holding only its
     * matching streams, channels left with no streams or with none to begin with are removed, and
     * low-priority channels are then moved to the end.
     */
    public static void filterStreamChannels(List<Channel> channels, String type, String contentType, List<String> lowPriorityIds) {
        // Iterating over a copy allows removal and replacement in the original list during the
        // loop.
        for (Channel channel : new ArrayList<>(channels)) {
            if (channel.getStreams() != null && channel.getStreams().size() != 0) {
                Channel newChannel = cloneChannel(channel);
                for (Stream stream : new ArrayList<>(newChannel.getStreams())) {
                    if (!matches(stream, type, contentType)){
                        newChannel.getStreams().remove(stream);
                    }
                }

               //Remove channels with no streams
                if(newChannel.getStreams().size()==0){
                    channels.remove(channel);
                }else{
                    channels.set(channels.indexOf(channel), newChannel);
                }

            } else {
                Log.e(TAG, "Channel:" + channel.getId() + "does not contain any stream..It will be ignored");
                channels.remove(channel);
            }
        }


        // Each low-priority channel is removed and re-added at the end, so those channels keep
        // their relative order behind all other channels.
        if (lowPriorityIds != null) {
            for (Channel channel : new ArrayList<>(channels)) {
                if (lowPriorityIds.contains(channel.getId())) {
                    channels.remove(channel);
                    channels.add(channels.size(), channel);
                }
            }
        }
    }


    /**
     * When single entries are not accepted, every channel with exactly one stream is removed from
     * the passed list in place.
     */
    public static void filterChannelsBySingleEntries(List<Channel> channels,boolean acceptSingleEntry){
        if(!acceptSingleEntry){
            for (Channel channel : new ArrayList<>(channels)) {
                if(channel.getStreams().size()==1){
                    channels.remove(channel);
                }
            }
        }
    }

    /**
     * Returns a new list of the matching streams in channel order, then stream order; channels
     * with no streams are logged and skipped.
     */
    public static List<Stream> filterStreams(List<Channel> channels, String type, final String contentType) {
        List<Stream> filtered = new ArrayList<>();
        for (Channel channel : channels) {
            if (channel.getStreams() != null && channel.getStreams().size() != 0) {
                for (Stream stream : new ArrayList<>(channel.getStreams())) {
                    if (matches(stream, type, contentType)) {
                        filtered.add(stream);
                    }
                }

            } else {
                Log.e(TAG, "Channel:" + channel.getId() + "does not contain any stream..It will be ignored");
            }
        }
        return filtered;
    }

    public static List<Stream> filterAndSortStreams(List<Channel> channels, String type, String contentType, List<String> lowPriorityIds, boolean considerPositionOnSort) {
        List<Stream> filtered = filterStreams(channels, type, contentType);
        sortStreams(filtered, lowPriorityIds, considerPositionOnSort);
        return filtered;
    }


    /**
     * Reorders streams so that consecutive ones come from different channels where possible, and
     * empties the passed list while doing so. Example: A1, A2, B1, B2 gives A1, then a pass over
     * A2, B1, B2 takes B1, then a pass over A2, B2 takes A2 and B2, giving A1, B1, A2, B2. With
     * null, empty or considerPosition false the list is returned unchanged.
     */
    public static List<Stream> alternateStreamByChannel(List<Stream> streams, boolean considerPosition) {
        List<Stream> alternatedStreams;
        if (streams == null || streams.size() == 0 || !considerPosition) {
            return streams;
        }
        alternatedStreams = new ArrayList<>();
        Stream previousStream = streams.remove(0);
        alternatedStreams.add(previousStream);
        while (streams.size() != 0) {
            boolean added = false;

            // previousStream is updated inside the pass, so each stream is compared with the last
            // one taken, not with the stream the pass started from.
            for (Stream stream : new ArrayList<>(streams)) {
                if (!stream.getChannel().getId().equals(previousStream.getChannel().getId())) {
                    alternatedStreams.add(stream);
                    streams.remove(stream);
                    previousStream = stream;
                    added = true;
                }
            }

            // Only streams of the previous channel are left, take them in order
            if (!added) {
                previousStream = streams.remove(0);
                alternatedStreams.add(previousStream);
            }
        }

        return alternatedStreams;
    }


    public static List<Channel> filterAudioChannels(List<Channel> channels) {
        List<Channel> filterChannels = new ArrayList<>();
        for (Channel channel : channels) {
            if (channel.getStreams() != null && channel.getStreams().size() != 0) {
                if (!isVideoChannel(channel)) {
                    filterChannels.add(channel);
                }
            }
        }

        return filterChannels;
    }


    public static List<Channel> filterVideoChannels(List<Channel> channels) {

        List<Channel> filterChannels = new ArrayList<>();
        for (Channel channel : channels) {
            if (channel.getStreams() != null && channel.getStreams().size() != 0) {
                if (isVideoChannel(channel))
                    filterChannels.add(channel);

            }
        }

        return filterChannels;
    }

    /**
     * Decided by the first stream only, so the channel must have at least one stream; both channel
     * filters check this before calling.
     */
    public static boolean isVideoChannel(Channel channel) {
        return isVideoStream(channel.getStreams().get(0));
    }

    public static boolean isVideoStream(Stream stream) {
        return (stream.getType() == Stream.TypeEnum.MP4 || stream.getType() == Stream.TypeEnum.YOUTUBE);
    }


    /**
     * A stream is low priority if its own id or its channel's id is listed.
     */
    private static boolean isLowPriority(Stream stream, List<String> lowPriorityIds) {
        return lowPriorityIds != null && (lowPriorityIds.contains(stream.getId()) || lowPriorityIds.contains(stream.getChannel().getId()));
    }

    /**
     * Live streams sort before non-live ones; two live streams are equal, and two non-live streams
     * are ordered by position or time.
     */
    private static int samePriorityCompare(Stream lhs, Stream rhs, boolean considerPositionOnSort) {
        if (lhs.getLive()) {
            return rhs.getLive() ? 0 : -1;
        } else {
            return rhs.getLive() ? 1 : compareByPosition(lhs, rhs, considerPositionOnSort);
        }
    }

    /**
     * With position off, newer streams come first. With it on, streams are ordered by their index
     * within their own channel, so first streams of all channels precede second streams; equal
     * indexes in different channels fall back to creation time. Example: index 1 against index 0
     * gives 1 - 0 = 1, so the first stream sorts later.
     */
    private static int compareByPosition(Stream lhs, Stream rhs, boolean considerPositionOnSort) {
        if (!considerPositionOnSort) {
            return compareTime(lhs, rhs);
        } else {
            if (lhs.getChannel().getId().equals(rhs.getChannel().getId())) {
                return Util.getIndexOfStream(lhs.getChannel().getStreams(), lhs) - Util.getIndexOfStream(rhs.getChannel().getStreams(), rhs);
            } else {
                int lindex = Util.getIndexOfStream(lhs.getChannel().getStreams(), lhs);
                int rindex = Util.getIndexOfStream(rhs.getChannel().getStreams(), rhs);
                return lindex == rindex ? compareTime(lhs, rhs) : lindex - rindex;
            }
        }
    }

    /**
     * Sorts in place: non-low-priority streams come first, then within each group live before
     * non-live, then position or creation time.
     */
    public static void sortStreams(List<Stream> streams, final List<String> lowPriorityIds, final boolean considerPositionOnSort) {
        Collections.sort(streams, new Comparator<Stream>() {
            @Override
            public int compare(Stream lhs, Stream rhs) {
                if (isLowPriority(lhs, lowPriorityIds)) {
                    return isLowPriority(rhs, lowPriorityIds) ? samePriorityCompare(lhs, rhs, considerPositionOnSort) : 1;
                } else {
                    return isLowPriority(rhs, lowPriorityIds) ? -1 : samePriorityCompare(lhs, rhs, considerPositionOnSort);
                }
            }
        });
    }

    /**
     * Orders by creation time descending, so the newest is first; streams without a time sort
     * after those with one, and two missing times compare equal.
     */
    private static int compareTime(Stream lhs, Stream rhs) {
        return lhs.getCreationTime() != null ? (rhs.getCreationTime() != null ? -lhs.getCreationTime().compareTo(rhs.getCreationTime()) : -1) : (rhs.getCreationTime() != null ? 1 : 0);
    }

    /**
     * Both the type and the content type must match; each accepts null and "all", and only the
     * values checked here select anything, so any other string matches no stream.
     */
    private static boolean matches(Stream stream, String type, String contentType) {
        boolean typeMatch;
        if (type == null || ALL.equals(type) || (TYPE_LIVE.equals(type) && stream.getLive()) || (TYPE_RECORDING.equals(type) && !stream.getLive())||(TYPE_DOWNLOADED.equals(type) && RecordingsManager.getInstance().isDownloaded(stream))) {
            typeMatch = true;
        } else {
            typeMatch = false;
        }
        boolean dataTypeMatch;
        if (contentType == null || ALL.equals(contentType) || (CONTENT_TYPE_AUDIO.equals(contentType) && !isVideoStream(stream)) || (CONTENT_TYPE_VIDEO.equals(contentType) && isVideoStream(stream))) {
            dataTypeMatch = true;
        } else {
            dataTypeMatch = false;
        }
        return typeMatch && dataTypeMatch;
    }

    /**
     * Returns clones holding only the streams RecordingsManager reports as downloaded, dropping
     * channels left empty; the input channels are not changed.
     */
    public static List<Channel> filterDownloaded(List<Channel> channels) {
        List<Channel> result = new ArrayList<>();

        for (Channel sourceChannel : channels) {
            Channel channel = ProgramsUtils.cloneChannel(sourceChannel);
            Iterator<Stream> iterator = channel.getStreams().iterator();
            while (iterator.hasNext()) {
                Stream stream = iterator.next();
                if (!RecordingsManager.getInstance().isDownloaded(stream)) {
                    iterator.remove();
                }
            }
            if (channel.getStreams().size() > 0) {
                result.add(channel);
            }
        }

        return result;
    }

    /**
     * Copies the channel fields read here and gives the copy its own stream list, so removing
     * streams from the copy leaves the source channel intact while the Stream objects stay shared.
     */
    private static Channel cloneChannel(Channel channel) {
        Channel newChannel = new Channel();
        newChannel.setId(channel.getId());
        newChannel.setDescription(channel.getDescription());
        newChannel.setImage(channel.getImage());
        newChannel.setName(channel.getName());
        newChannel.setPriority(channel.getPriority());
        newChannel.setQuality(channel.getQuality());
        newChannel.setStreams(new ArrayList<>(channel.getStreams()));
        return newChannel;
    }


    /**
     * Applies the visible filter first and the hidden filter second, so an id listed in both
     * places is hidden.
     */
    public static List<Channel> filterChannels(List<Channel> channels, List<String> streamIds, List<String> hiddenIds) {
        List<Channel> result = filterVisible(channels, streamIds);
        result = filterHidden(result, hiddenIds);
        return result;
    }

    /**
     * Drops channels whose id is hidden, removes hidden streams from clones of the rest, and drops
     * clones left empty; a null or empty list keeps every channel without cloning.
     */
    private static List<Channel> filterHidden(List<Channel> channels, List<String> hiddenIds) {
        List<Channel> result;
        if (hiddenIds == null || hiddenIds.size() == 0) {
            result = new ArrayList<>(channels);
        } else {
            result = new ArrayList<>();
            for (Channel channel : channels) {
                if (!hiddenIds.contains(channel.getId())) {
                    Channel clonedChannel = cloneChannel(channel);

                    Iterator<Stream> iterator = clonedChannel.getStreams().iterator();
                    while (iterator.hasNext()) {
                        Stream stream = iterator.next();
                        if (hiddenIds.contains(stream.getId())) {
                            iterator.remove();
                        }
                    }
                    if (clonedChannel.getStreams().size() > 0) {
                        result.add(clonedChannel);
                    }
                }
            }
        }
        return result;
    }

    /**
     * A listed channel id keeps the whole channel; otherwise only listed streams are kept and
     * channels left empty are dropped. A null or empty list keeps every channel without cloning.
     */
    private static List<Channel> filterVisible(List<Channel> channels, List<String> streamIds) {
        List<Channel> result;
        if (streamIds == null || streamIds.size() == 0) {
            result = new ArrayList<>(channels);
        } else {
            result = new ArrayList<>();
            for (Channel channel : channels) {
                if (streamIds.contains(channel.getId())) {
                    result.add(cloneChannel(channel));
                } else {
                    Channel clonedChannel = cloneChannel(channel);
                    Iterator<Stream> iterator = clonedChannel.getStreams().iterator();
                    while (iterator.hasNext()) {
                        Stream stream = iterator.next();
                        if (!streamIds.contains(stream.getId())) {
                            iterator.remove();
                        }
                    }
                    if (clonedChannel.getStreams().size() > 0) {
                        result.add(clonedChannel);
                    }
                }
            }
        }
        return result;

    }


    /**
     * Options default to false or null; null type and content type match every stream, and build()
     * reads the options only when it is called.
     */
    public static final class ProgramsBuilder {

        private List<Channel> channels;
        private boolean showChannel;
        private String type;
        private String contentType;
        private List<String> lowPriorityIds;
        private boolean considerPositionOnSort;
        private boolean considerPosition;
        private boolean sort;


        public ProgramsBuilder(List<Channel> channels) {
            this.channels = channels;
        }

        public ProgramsBuilder withShowChannel(boolean showChannel) {
            this.showChannel = showChannel;
            return this;
        }

        public ProgramsBuilder withType(String type) {
            this.type = type;
            return this;
        }

        public ProgramsBuilder withContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public ProgramsBuilder withLowPriorityIds(List<String> lowPriorityIds) {
            this.lowPriorityIds = lowPriorityIds;
            return this;
        }

        public ProgramsBuilder withConsiderPositionOnSort(boolean considerPositionOnSort) {
            this.considerPositionOnSort = considerPositionOnSort;
            return this;
        }

        public ProgramsBuilder withConsiderPosition(boolean considerPosition) {
            this.considerPosition = considerPosition;
            return this;
        }

        public ProgramsBuilder withSort(boolean sort) {
            this.sort = sort;
            return this;
        }

        public List<Object> build() {
            List<Object> elementEntries = new ArrayList<>();
            List<Stream> streams;
            // In channel mode the result holds channels; otherwise it holds streams.
            if (showChannel) {
                List<Channel> filteredChannels = new ArrayList<>(channels);
                if (sort) {
                    streams = filterAndSortStreams(filteredChannels, type, contentType, lowPriorityIds, considerPositionOnSort);
                    // Each channel is taken once, in the order of its first stream in the sorted
                    // list. These are the streams' own channel objects, so they carry all their
                    // streams, not only those that matched.
                    List<String> channelIds = new ArrayList<>();
                    filteredChannels.clear();
                    for (Stream stream : streams) {
                        if (!channelIds.contains(stream.getChannel().getId())) {
                            filteredChannels.add(stream.getChannel());
                            channelIds.add(stream.getChannel().getId());
                        }
                    }

                } else {
                    // Without sorting, channels are filtered in place on the copy and low-priority
                    // ones are moved to the end.
                    filterStreamChannels(filteredChannels, type, contentType, lowPriorityIds);
                }
                elementEntries.addAll(filteredChannels);
            } else {
                // filterStreams returns a new list, so the sorting or alternating below does not
                // touch the channels' own stream lists.
                streams = filterStreams(channels, type, contentType);
                if (sort) {
                    sortStreams(streams, lowPriorityIds, considerPositionOnSort);
                } else {
                    // Without sorting, streams are alternated by channel only when
                    // considerPosition is set; otherwise they stay in channel order.
                    streams = alternateStreamByChannel(streams, considerPosition);
                }
                elementEntries.addAll(streams);
            }
            return elementEntries;
        }
    }

}
