// Stand-in for the Ximalaya open SDK's SearchTrackList (com.ximalaya.ting.android.opensdk): the Ximalaya content server cannot be had here.
package com.ximalaya.ting.android.opensdk.model.track;

import java.util.List;

/**
 * One page of the tracks found by a search.
 */
public class SearchTrackList {

    private final List<Track> tracks;

    public SearchTrackList(List<Track> tracks) {
        this.tracks = tracks;
    }

    public List<Track> getTracks() {
        return tracks;
    }

    @Override
    public String toString() {
        return "SearchTrackList" + tracks;
    }
}
