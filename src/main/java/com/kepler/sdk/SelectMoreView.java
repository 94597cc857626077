/*
 * Builds a pop-up menu list from configured keys. A fixed map of five entries, one of them logout,
 * is filtered in SdkConfig's key order into visibleItems, which the inner adapter renders and the
 * click listener indexes by position. Logout is shown only while logged in; onLoginStateChanged
 * adds or removes it later, and refresh redraws the list. A clicked entry reaches the callback
 * from setCallBack as a one-element array.
 */
package com.kepler.sdk;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.kepler.jd.Listener.FaceCommonCallBack;
import com.kepler.jd.login.KeplerApiManager;
import com.kepler.res.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectMoreView extends LinearLayout
{
    /**
     * Shown entries in display order; getCount, getView and the click listener all index this
     * list, so list positions match entries.
     */
    private List<SelectItem> visibleItems = new ArrayList();

    /**
     * Keyed by the string ids "1" to "5" that the config keys must match.
     */
    private Map<String, SelectItem> itemMap = new HashMap();
    private ListView listView;
    private ItemAdapter adapter;
    private Context context;
    private FaceCommonCallBack<SelectItem> callBack;
    /**
     * Kept so loadItems can spot logout by identity and onLoginStateChanged can toggle it.
     */
    private SelectItem logoutItem;
    // The logout entry is configured but hidden until the user is logged in.
    private boolean pendingLogin;

    /**
     * Throws when the config has no select-more keys, so callers must handle a failed
     * construction.
     */
    public SelectMoreView(Context context) throws Exception
    {
        super(context);
        this.context = context;
        loadItems();
        initView();
    }

    private void loadItems() throws Exception {
        String[] keys = SdkConfig.getInstance().getSelectMoreKeys();
        // A null key array is an error, while an empty array just gives an empty menu.
        if (keys == null) {
            throw new Exception("没有配置selectmore");
        }
        buildItemMap();
        // Unknown ids are skipped; a repeated id adds the same entry twice.
        for (String id : keys)
            if ((this.itemMap.containsKey(id))) {
                SelectItem item = (SelectItem)this.itemMap.get(id);
                if (item != null)
                    if (item == this.logoutItem) {
                        // When logged out, logout stays hidden with selected false and
                        // pendingLogin set, so a later login can add it.
                        if (!KeplerApiManager.getWebViewService().isKeplerLogined())
                            this.pendingLogin = true;
                        else {
                            this.visibleItems.add(item);
                            item.selected = true;
                        }
                    } else {
                        item.selected = true;
                        this.visibleItems.add(item);
                    }
            }
    }

    private void buildItemMap()
    {
        int seclect_item_orderlist = R.drawable.seclect_item_orderlist;
        int seclect_item_history = R.drawable.seclect_item_history;
        int seclect_item_serch = R.drawable.seclect_item_serch;
        int seclect_item_no_has_message = R.drawable.seclect_item_no_has_message;
        int seclect_item_logout = R.drawable.seclect_item_logout;
        // URLs are read from SdkConfig once, at build time; logout has no URL.
        this.itemMap.put("1", new SelectItem(1, "订单中心", seclect_item_orderlist, SdkConfig.getInstance().getOrderListUrl()));
        this.itemMap.put("2", new SelectItem(2, "最近浏览", seclect_item_history, SdkConfig.getInstance().historyUrl));
        this.itemMap.put("3", new SelectItem(3, "搜索", seclect_item_serch, SdkConfig.getInstance().searchUrl));
        this.itemMap.put("4", new SelectItem(4, "消息", seclect_item_no_has_message, SdkConfig.getInstance().messageUrl));
        this.logoutItem = new SelectItem(5, "退出登录", seclect_item_logout, null);
        this.itemMap.put("5", this.logoutItem);
    }

    private void initView()
    {
        this.listView = new ListView(this.context);
        this.adapter = new ItemAdapter(this.context);
        this.listView.setAdapter(this.adapter);
        this.listView.setCacheColorHint(0);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes visibleItems directly because the adapter's count comes from
                // the same list.
                SelectMoreView.SelectItem item = (SelectMoreView.SelectItem)SelectMoreView.this.visibleItems.get(position);
                if ((SelectMoreView.this.callBack != null) && (item != null))
                    SelectMoreView.this.callBack.callBack(new SelectMoreView.SelectItem[] { item });
            }
        });
        addView(this.listView);
    }

    public void refresh() {
        if (this.adapter != null)
            this.adapter.notifyDataSetChanged();
    }

    public void setCallBack(FaceCommonCallBack<SelectItem> callBack)
    {
        this.callBack = callBack;
    }

    /**
     * Acts only when logout was hidden at build time; the selected flag stops a double add or
     * remove. Logout is appended at the end, whatever its configured place: keys "1","5","2"
     * logged out show [1,2], and after login [1,2,5]. The name argument is not read.
     */
    public void onLoginStateChanged(String name, boolean refresh) {
        if (this.pendingLogin) {
            if (KeplerApiManager.getWebViewService().isKeplerLogined()) {
                if (!this.logoutItem.selected) {
                    this.visibleItems.add(this.logoutItem);
                    this.logoutItem.selected = true;
                }
            }
            else if (this.logoutItem.selected) {
                this.visibleItems.remove(this.logoutItem);
                this.logoutItem.selected = false;
            }
        }
        // Passing false leaves the list stale until refresh is called.
        if (refresh)
            refresh();
    }

    /**
     * Caches the row's child views so recycled rows skip findViewById.
     */
    public final class ItemViewHolder
    {
        public TextView titleView;
        public ImageView iconView;

        public ItemViewHolder()
        {
        }
    }

    class ItemAdapter extends BaseAdapter
    {
        private LayoutInflater inflater;

        public ItemAdapter(Context context)
        {
            this.inflater = LayoutInflater.from(context);
        }

        public int getCount()
        {
            return SelectMoreView.this.visibleItems.size();
        }

        public Object getItem(int position)
        {
            return SelectMoreView.this.visibleItems.get(position);
        }

        public long getItemId(int position)
        {
            // Every id is 0; clicks rely on position instead.
            return 0L;
        }

        public View getView(int position, View inView, ViewGroup parent)
        {
            Log.v("MyListViewBase", "getView " + position + " " + inView);

            int more_select_item = R.layout.more_select_item;
            int more_select_item_text = R.id.more_select_item_text;
            int more_select_item_image = R.id.more_select_item_image;
            SelectMoreView.ItemViewHolder holder = null;
            // A new row is inflated by layout name and its holder stored as the tag; a recycled
            // row reuses that holder.
            if (inView == null) {
                inView = ResourceHelper.inflateLayout("more_select_item");
                holder = new SelectMoreView.ItemViewHolder();
                holder.titleView = ((TextView)inView.findViewById( more_select_item_text));

                holder.iconView = ((ImageView)inView.findViewById( more_select_item_image));

                inView.setTag(holder);
            } else {
                holder = (SelectMoreView.ItemViewHolder)inView.getTag();
            }
            SelectMoreView.SelectItem item = (SelectMoreView.SelectItem)SelectMoreView.this.visibleItems.get(position);
            holder.titleView.setText(item.title);
            holder.iconView.setImageResource(item.iconRes);
            return inView;
        }
    }

    /**
     * One menu entry; selected tracks whether it is currently in visibleItems.
     */
    public final class SelectItem
    {
        public boolean selected;
        public String title;
        public String url;
        public int id;
        public int iconRes;

        public SelectItem(int id, String title, int iconRes, String url)
        {
            this.title = title;
            this.id = id;
            this.iconRes = iconRes;

            this.url = url;
        }
    }
}
