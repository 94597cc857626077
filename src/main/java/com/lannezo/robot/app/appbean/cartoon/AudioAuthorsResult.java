/*
 * Result listing recorded audio works with their author, counters and like state. The two
 * Recommend constructors turn either a search hit or a book-detail audio entry into this one
 * display form. Both set owner by comparing the engine's current user id with the audio id, and
 * both take the like status from the caller.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.Result;
import com.lannezo.robot.phone.core.AppFacade;

import java.io.Serializable;
import java.util.List;

public class AudioAuthorsResult extends Result {

    public List<Recommend> audiolist;

    public static class Recommend implements Serializable {
        public String author;//作者
        public int authenticate;//是否认证老师
        public String image;//作者头像
        public long time;//上传作品时间
        public int playtimes;//播放次数
        public int likes;//点赞
        public String url;
        public int id;//用户或者老师id
        public int owner;// 0不是我的作品,1是我的作品
        public int status = 0;//0未点赞 ，1已点赞
        public int islike = 0;//0 未收藏，1已收藏

        //搜索
        public Recommend(SearchAudioResult.Audio audio, int status) {
            // A search hit carries no likes or favourite state, so likes and islike stay 0 for
            // entries built here.
            this.author = audio.name;
            // Inverts the search type: type 1 gives authenticate 0, and any other type, including
            // 0, gives 1.
            this.authenticate = audio.type == 1 ? 0 : 1;
            this.image = audio.image;
            this.time = audio.updatetime;
            this.playtimes = audio.readtimes;
            this.url = audio.url;
            this.id = audio.audioid;
            // owner is 1 only when the current user id equals this audio's id, otherwise 0.
            this.owner = AppFacade.getEngine().getUserId() == audio.audioid ? 1 : 0;
            this.status = status;
        }

        //绘本详情
        public Recommend(BookDetailResult.Audio audio, int status) {
            // Copies likes and islike as well, so book-detail entries keep their counts.
            this.author = audio.author;
            this.authenticate = audio.authenticate;
            this.image = audio.image;
            this.time = audio.time;
            this.playtimes = audio.playtimes;
            this.likes = audio.likes;
            this.url = audio.url;
            this.id = audio.audioid;
            this.owner = AppFacade.getEngine().getUserId() == audio.audioid ? 1 : 0;
            this.status = status;
            this.islike = audio.islike;
        }

        public Recommend() {
        }
    }
}
