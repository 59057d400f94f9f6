/*
 * Account-center tab that binds the profile, wallet and gift-list widgets once its layout is
 * inflated, and asks for the user's profile only when a login token is stored. The profile result
 * reaches UserInfoHandler as a Message. The gift list is fetched ten entries per page through
 * getMyGiftData, which both the reload button and the scroll listener call. page, hasMore and
 * loading are the paging state those callers read. The wallet, gift, shop and recharge buttons
 * each get a separate listener class that holds this view. MyGiftAdapter binds each MyGiftBean to
 * a row and fetches its icon through the shared AsyncImageLoader.
 */
package com.ralrotia.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralrotia.bean.MyGiftBean;
import com.ralrotia.bean.MyGiftList;
import com.ralrotia.bean.UserInfo;
import com.ralrotia.core.RequestCallBack;
import com.ralrotia.core.RequestManager;
import com.ralrotia.core.SQwanManager;
import com.ralrotia.utils.AsyncImageLoader;
import com.ralrotia.utils.Util;
import com.ralrotia.widget.AbstractView;

import org.json.JSONObject;

import java.util.List;

/**
 * 帐号中心: 用户资料、钱包、我的礼包、商城与充值
 */
public class ManagerView extends AbstractView {
    Context context;
    SQwanManager manager;
    int loadType;
    List<MyGiftBean> myGiftlist;
    MyGiftList giftList;
    MyGiftAdapter myAdapter;
    AsyncImageLoader imageLoader;
    /**
     * Set to true at the start of every gift request and never cleared in this class; the scroll
     * listener won't page while it is true.
     */
    boolean loading;
    /**
     * Reset to true by a first-page load; the scroll listener pages only while it stays true.
     */
    boolean hasMore;
    boolean hasalert;
    View netload;
    View loadingView;
    View reload;
    ListView listView;
    View listViewLayout;
    TextView listViewTitle;
    View managerLayout;
    View walletView;
    TextView money;
    TextView point;
    TextView userName;
    TextView newNick;
    CompoundButton isMan;
    CompoundButton isWoman;
    CompoundButton isSecret;
    TextView newBirthday;
    TextView newMobile;
    /**
     * Assigned in onFinishInflate, which runs inside super(). This field and the others set there
     * must keep having no initializer, because an initializer runs after super() returns and would
     * overwrite the value.
     */
    private RequestManager requestManager;
    private UserInfoHandler userInfoHandler;
    /**
     * The 1-based gift page last requested.
     */
    private int page;

    /**
     * super() runs getParent and onFinishInflate before the assignments below, so context, manager
     * and imageLoader are still null during onFinishInflate.
     */
    public ManagerView(Activity activity, SQwanManager manager) {
        super(activity);
        this.context = activity;
        this.manager = manager;
        this.imageLoader = new AsyncImageLoader(activity);
    }

    @Override
    protected View getParent() {
        return inflate(Util.getIdByName("sy37_view_manager", "layout", getActivity()));
    }

    @Override
    protected void onFinishInflate() {
        requestManager = new RequestManager(getActivity());
        userInfoHandler = new UserInfoHandler(this);
        managerLayout = find("managerLayout");
        walletView = find("walletView");
        listViewLayout = find("listViewLayout");
        listViewTitle = (TextView) find("listViewTitle");
        netload = find("netload");
        loadingView = find("loading");
        reload = find("reload");
        listView = (ListView) find("listView");
        money = (TextView) find("money");
        point = (TextView) find("point");
        userName = (TextView) find("userName");
        newNick = (TextView) find("newNick");
        isMan = (CompoundButton) find("isMan");
        isWoman = (CompoundButton) find("isWoman");
        isSecret = (CompoundButton) find("isSecret");
        newBirthday = (TextView) find("newBirthday");
        newMobile = (TextView) find("newMobile");
        // The stored username is shown at once; the full profile is requested further down.
        userName.setText(Util.getUsername(getActivity()));
        find("wallet").setOnClickListener(new WalletClickListener(this));
        find("walletBack").setOnClickListener(new WalletBackClickListener(this));
        find("myGift").setOnClickListener(new MyGiftClickListener(this));
        find("listBack").setOnClickListener(new ListBackClickListener(this));
        find("shop").setOnClickListener(new ShopClickListener(this));
        find("recharge").setOnClickListener(new OutPayClickListener(this));
        listView.setOnItemClickListener(new GiftItemClickListener(this));
        reload.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Retrying shows the spinner again and restarts the list from its first page.
                loadingView.setVisibility(View.VISIBLE);
                reload.setVisibility(View.GONE);
                getMyGiftData(true);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            public void onScroll(AbsListView view, int first, int visible, int total) {
                // Pages when the last visible row is within two of the end, for example first 6 +
                // visible 4 + 2 = 12 > total 11. It pages only while more pages exist and no
                // request is pending.
                if (total > 0 && first + visible + 2 > total && hasMore && !loading) {
                    getMyGiftData(false);
                }
            }
        });
        // Only an empty token is skipped, so a null token also leads to the request.
        if (!"".equals(Util.getToken(getActivity()))) {
            getUserInfo();
        }
    }

    private void getUserInfo() {
        requestManager.userInfoRequest(new RequestCallBack() {
            public void onRequestSuccess(String data) {
                // The message starts with what -1 (failure). Only state 1 with parsable data turns
                // it into what 1 carrying a UserInfo, so exactly one message is sent on every
                // success path.
                Message msg = userInfoHandler.obtainMessage(-1);
                try {
                    JSONObject jo = new JSONObject(data);
                    if (jo.getInt("state") == 1) {
                        msg.what = 1;
                        msg.obj = new Gson().fromJson(jo.getString("data"), UserInfo.class);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                userInfoHandler.sendMessage(msg);
            }

            public void onRequestError(String msg) {
                userInfoHandler.sendEmptyMessage(-1);
            }
        }, false);
    }

    /** first 为 true 时从第一页重新加载 */
    void getMyGiftData(boolean first) {
        loading = true;
        // A first-page load resets page to 1 and hasMore to true.
        if (first) {
            page = 1;
            hasMore = true;
        } else {
            // A follow-up load moves on from the page last requested; after the first page, for
            // example, it asks for page 2.
            page++;
        }
        // Ten entries per page; GiftListCallBack is told whether this was a first-page load.
        requestManager.getMyGiftsRequest(page, 10, new GiftListCallBack(this, first), false);
    }

    void getUserWallet() {
        // Unlike the gift and profile requests, this call passes true as its last argument.
        requestManager.walletRequest(new WalletCallBack(this), true);
    }

    class MyGiftAdapter extends BaseAdapter {
        /**
         * manager here is the enclosing ManagerView, which hides the SQwanManager field of the
         * same name.
         */
        final ManagerView manager = ManagerView.this;
        final Activity activity;
        final List<MyGiftBean> list;

        MyGiftAdapter(Activity activity, List<MyGiftBean> list) {
            this.activity = activity;
            this.list = list;
        }

        public int getCount() {
            return list.size();
        }

        public Object getItem(int position) {
            return list.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated only when no recycled one is passed in; every field of the row is
            // bound again below.
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(Util.getIdByName("sy37_adapter_mygift", "layout", activity), null);
            }
            MyGiftBean bean = list.get(position);
            ((TextView) convertView.findViewById(Util.getIdByName("title", "id", activity))).setText(bean.getName());
            ((TextView) convertView.findViewById(Util.getIdByName("card", "id", activity))).setText(bean.getCard());
            // A new listener is made on each bind with this row's bean, so a recycled row copies
            // its current card.
            convertView.findViewById(Util.getIdByName("copy", "id", activity)).setOnClickListener(new CopyCardClickListener(this, bean));
            ImageView icon = (ImageView) convertView.findViewById(Util.getIdByName("icon", "id", activity));
            // A non-null result is shown right away; otherwise the icon is left to
            // AdapterImageCallBack.
            Bitmap bitmap = imageLoader.loadDrawable(bean.getIcon(), icon, new AdapterImageCallBack(this));
            if (bitmap != null) {
                icon.setImageBitmap(bitmap);
            }
            return convertView;
        }
    }
}
