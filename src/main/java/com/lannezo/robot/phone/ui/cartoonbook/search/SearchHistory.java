/*
 * Keeps recent search strings for one storage key in memory and moves them to and from the
 * engine's stored history as one "|"-joined string. loadHistory must run first, since it sets the
 * key saveHistory writes under; saveHistory empties the list afterwards, so loading again is
 * needed before reuse.
 */
package com.lannezo.robot.phone.ui.cartoonbook.search;

import android.text.TextUtils;

import com.lannezo.util.Logger;
import com.lannezo.robot.phone.core.AppFacade;

import java.util.ArrayList;
import java.util.List;

public class SearchHistory {
    private static SearchHistory instance = new SearchHistory();
    private static final String SEPARATOR = "|";
    private ArrayList<String> history = new ArrayList<>();
    private String keyword;

    private SearchHistory() {

    }

    public static SearchHistory getInstance() {
        return instance;
    }

    /**
     * Each item is followed by the separator, e.g. [a, b] becomes "a|b|".
     */
    private String serialize() {
        String result = "";
        for (String item : history) {
            result += (item + SEPARATOR);
        }
        return result;
    }

    public void loadHistory(String tag) {
        this.keyword = tag;
        String historyString = AppFacade.getEngine().getSearchHistory(tag);
        history.clear();
        Logger.debug("searchHistory", historyString + "");

        if (historyString != null) {
            // split takes a regex, so the bar is escaped; the trailing empty piece and any empty
            // items are skipped.
            String[] items = historyString.split("\\" + SEPARATOR);
            for (String item : items) {
                if (!TextUtils.isEmpty(item)){
                    history.add(item);
                }
                // Dropping the oldest once six are held keeps at most five loaded, the latest in
                // stored order.
                if (history.size() >= 6) {
                    history.remove(0);
                }
            }
        }
        Logger.debug("searchHistory", historyString + tag);
    }

    public List<String> getHistory() {
        return history;
    }

    public void addHistory(String historyItem) {
        if (historyItem != null) {
            removeHistory(historyItem);
            // The cap is checked before appending, so five plus one gives six, and the next add
            // trims back to five before appending.
            if (history.size() > 5) {
                history.remove(0);
            }
            history.add(historyItem);
        }
        Logger.debug("searchHistory", historyItem + history.toString());
    }

    public void saveHistory() {
        String ser = serialize();
        AppFacade.getEngine().setCartoonSearchHistory(keyword, ser);
        history.clear();
    }

    public void removeHistory(String historyItem) {
        if (history.contains(historyItem)) {
            history.remove(historyItem);
        }
    }
}
