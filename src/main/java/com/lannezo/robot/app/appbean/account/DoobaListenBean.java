package com.lannezo.robot.app.appbean.account;

import com.lannezo.robot.phone.util.JsonHelper;

import java.io.Serializable;
import java.util.List;

/**
 * Bean pairing an album id with its pages of tracks; toString gives the JSON form from
 * JsonHelper.toJson rather than a field list.
 */
public class DoobaListenBean implements Serializable{
    public String albumid ;//专辑id
    public List<Tracks> tracks;

    public DoobaListenBean(String albumid, List<DoobaListenBean.Tracks> tracks) {
        this.albumid = albumid;
        this.tracks = tracks;
    }

    public class Tracks implements Serializable {
        public int page ;
        List<Track> trackList;
        public class Track implements Serializable {
            public String trackid;
            public String url;
            public boolean isDowload ;
        }
    }

    @Override
    public String toString() {
        return JsonHelper.toJson(this);
    }
}
