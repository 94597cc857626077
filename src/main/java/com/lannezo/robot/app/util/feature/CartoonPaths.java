/*
 * Resolves where a cartoon's feature file and feature mapping file live by handing the cartoon id
 * to CartoonManager's static path helpers. It also holds a fixed list of titles and a small
 * name-to-file map that is filled when an instance is built. One shared instance is created when
 * the class loads, and getInstance hands it out. The constructor is public, so other instances can
 * also be made, and each one gets its own map.
 */
package com.lannezo.robot.app.util.feature;

import com.lannezo.robot.app.biz.CartoonManager;

import java.util.HashMap;

public class CartoonPaths {
    private static final String TAG = "c";
    /**
     * Built eagerly at class initialisation, so getInstance only builds a replacement if this
     * field is null.
     */
    private static CartoonPaths INSTANCE = new CartoonPaths();
    /**
     * Per-instance, fixed title list, kept in the order declared here.
     */
    private String[] titles = {"阿利的红斗篷",
                    "boxer_and_the_fish",
                    "爸爸去上班",
                    "迟到大王",
                    "彩虹色的花",
                    "chicken_licken",
                    "cook,pot,cook!",
                    "dick_and_his_cat",
                    "大脚丫跳芭蕾",
                    "动物绝对不应该穿衣服",
                    "当我想睡的时候",
                    "风到哪里去了",
                    "get_the_rabbit!",
                    "好安静的蟋蟀",
                    "獾的礼物",
                    "和甘伯伯去游河",
                    "画了一匹蓝马的画家",
                    "好想马上见到你",
                    "I_will_get_you",
                    "lots_of_nuts",
                    "驴小弟变石头",
                    "魔法亲亲",
                    "母鸡萝丝去散步",
                    "妈妈买绿豆",
                    "你睡不着吗",
                    "你喜欢",
                    "那只深蓝色的鸟是我爸爸",
                    "跑跑镇",
                    "rabbit_and_the_run",
                    "right_for_me",
                    "run,run!",
                    "生活微百科记事情",
                    "生活微百科上厕所",
                    "生活微百科做梦",
                    "山姆和大卫去挖洞",
                    "神奇变身水",
                    "是谁嗯嗯在我的头上",
                    "三只小猪的真实故事",
                    "the_big_carrot",
                    "逃家小兔",
                    "the_king_and_his_wish",
                    "小黑鸟",
                    "小蜡笔大罢工",
                    "小羊和蝴蝶",
                    "小猪变形记",
                    "一寸虫",
                    "一园青菜成了精",
                    "夜莺"};
    private boolean loaded = false;

    /**
     * Lookup from a name to a feature file name; initMappingCache creates it with one preset
     * entry.
     */
    private HashMap<String, String> mappingCache;

    public CartoonPaths() {
        initMappingCache();
    }

    /**
     * The null guard means repeated calls keep the existing map and its entries instead of
     * replacing them.
     */
    private void initMappingCache() {
        if (mappingCache == null) {
            mappingCache = new HashMap<>();
            mappingCache.put("fengmian", "fengmian4.fea");
        }
    }

    public static CartoonPaths getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new CartoonPaths();
        }
        return INSTANCE;
    }

    /**
     * Only delegates: the path format, and what happens for an unknown or null id, are decided by
     * CartoonManager.
     */
    public String getFeaturePath(String cartoonId) {
        return CartoonManager.getFeatureFilePath(cartoonId);
    }

    public String getMappingPath(String cartoonId) {
        return CartoonManager.getFeatureMappingFilePath(cartoonId);
    }

}
