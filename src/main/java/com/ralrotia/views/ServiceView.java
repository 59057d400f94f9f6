/*
 * Builds a service screen that first requests a service summary and can then show one of three
 * sections: two article lists requested with the type codes "xw" and "gl", and a gift list.
 * onFinishInflate wires the views and starts the summary request, and each request hands its
 * result to a callback object that is given this view. getData picks a section, sets its title and
 * replaces the click and scroll listeners of the shared sourcelistView. While a request is
 * pending, netload and loadingView are shown and reload and the target list are hidden.
 * GiftAdapter draws gift rows, and showGiftInfoDialog shows a gift's description or a claimed
 * code.
 */
package com.ralrotia.views;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralrotia.bean.GiftBean;
import com.ralrotia.bean.NewsBean;
import com.ralrotia.bean.ServiceBean;
import com.ralrotia.bean.ServiceData;
import com.ralrotia.core.RequestManager;
import com.ralrotia.utils.AsyncImageLoader;
import com.ralrotia.utils.Util;
import com.ralrotia.widget.AbstractView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class ServiceView extends AbstractView {
	public ViewGroup netload;
	public ListView listView;
	private Button back;
	private Button sourceBack;
	private TextView titleText;
	public List<ServiceBean> list;
    public List<NewsBean> newsList;
	public List<GiftBean> giftList;
    private int type = 0;
    
    /**
     * Dialog modes for showGiftInfoDialog's type argument; GIFT_GET_INFO shares the value 0 with
     * NEWS, but the two groups are never compared with each other.
     */
    static final int GIFT_GET_INFO = 0;
    static final int GIFT_GET_CODE_SUCCESS = 1;
    /**
     * Section indices taken by getData; GIFT is 3, so an index of 2 reaches the default branch and
     * does nothing.
     */
    static final int NEWS = 0;
    static final int STRATEGY = 1;
    static final int GIFT = 3;
    private static final String MAILTO = "mailto:";
    private static final String QQ = "qq:";
    private static final String TEL = "tel:";
    private static final String WEICHAT = "weichat:";
    private static final int SMS_TYPE = 0;
    private static final int MAIL_TYPE = 1;
    private static final int MOBILEQQ_TYPE = 2;
    private static final int WEIXIN_TYPE = 3;
    private static final int QQWEIBO_TYPE = 4;
    private static final int SINAWEIBO_TYPE = 5;
    private static final int RENREN_TYPE = 6;
    private static final int QQZONE_TYPE = 7;
    
    View sourceLayout;
	ListView sourcelistView;
    View sourceLine;
    public View webviewLayout;
    public TextView webviewTitle;
    public WebView webView;
    public TextView webviewTime;
	ListItemAdapter listAdapter;
	GiftAdapter adapter;
	/**
	 * Page number sent with both article and gift requests, which ask for 10 items per page;
	 * getData and getGiftData do not reset it.
	 */
	int page = 1;
	boolean loading;
	private AsyncImageLoader imageLoader;
	boolean loadFromSource = false;
	boolean isAddHead = false;
	View headView;
	/**
	 * getServiceData recreates this if it is null, so a request never goes out on a null manager.
	 */
	RequestManager requestManager = new RequestManager(getActivity());
    DateFormat format;
    ViewGroup loadingView;
    ViewGroup reload;
    /**
     * super(context) runs before the field initializers of this class, so the initializer of
     * requestManager runs only after it returns.
     */
    public ServiceView(Activity context) {
        super(context);
        imageLoader = new AsyncImageLoader(context);
        // Formats dates as year-month-day, for example 2 March of a year written with four digits
        // as that year, then -03-02.
        format  = new SimpleDateFormat("yyyy-MM-dd");
    }

    @Override
    protected View getParent() {
        // The layout, like every view, style and id in this class, is found by name at runtime
        // through Util.getIdByName rather than through generated constants.
        return inflate(Util.getIdByName("sy37_view_service", "layout",getActivity().getPackageName(), getActivity()));
    }
    
    @Override
    public void onViewIn() {
    	super.onViewIn();
    }

    boolean hasalert;
    @Override
    protected void onFinishInflate() {
    		// Builds a new manager here as well, so the requests below go through a manager made
    		// once the view is inflated.
    		requestManager = new RequestManager(getActivity());
            titleText = (TextView) findViewById(Util.getIdByName("titleText", "id", getActivity().getPackageName(), getActivity()));
            
            back = (Button) findViewById(Util.getIdByName("back", "id", getActivity().getPackageName(), getActivity()));
            
            netload = (ViewGroup) findViewById(Util.getIdByName("netload", "id", getActivity().getPackageName(), getActivity()));
            loadingView = (ViewGroup) findViewById(Util.getIdByName("loading", "id", getActivity().getPackageName(), getActivity()));
            reload = (ViewGroup) findViewById(Util.getIdByName("reload", "id", getActivity().getPackageName(), getActivity()));
            // The reload view and the back button get their listeners before any request is sent,
            // so a failed summary request can be retried at once.
            reload.setOnClickListener(new ServiceReloadClickListener(this));
            back.setOnClickListener(new WebBackClickListener(this));
            
            listView = (ListView) findViewById(Util.getIdByName("listView", "id", getActivity().getPackageName(), getActivity()));
            
            // Runs after netload, loadingView, reload and listView have been found, because it
            // changes their visibility; calling it earlier would hit null views. The source list
            // and WebView views are looked up after it and are not touched by it.
            getServiceData();
            
            sourceLayout = findViewById(Util.getIdByName("sourceLayout", "id", getActivity().getPackageName(), getActivity()));
            sourcelistView = (ListView) findViewById(Util.getIdByName("sourcelistView", "id", getActivity().getPackageName(), getActivity()));
            sourceLine = findViewById(Util.getIdByName("sourceLine", "id", getActivity().getPackageName(), getActivity()));
            sourceBack = (Button) findViewById(Util.getIdByName("sourceBack", "id", getActivity().getPackageName(), getActivity()));
            webviewLayout = findViewById(Util.getIdByName("webviewLayout", "id", getActivity().getPackageName(), getActivity()));
            webviewTitle = (TextView) findViewById(Util.getIdByName("webviewTitle", "id", getActivity().getPackageName(), getActivity()));
            webviewTime = (TextView) findViewById(Util.getIdByName("webviewTime", "id", getActivity().getPackageName(), getActivity()));
            webView = (WebView) findViewById(Util.getIdByName("webView", "id", getActivity().getPackageName(), getActivity()));
            webView.setVerticalScrollBarEnabled(true);
            webView.setHorizontalScrollBarEnabled(true);
            webView.setFocusable(true);
            webView.setWebChromeClient(new WebChromeClient());
			webView.setWebViewClient(new ServiceWebViewClient(this));
            webView.getSettings().setJavaScriptEnabled(true); 
            webView.getSettings().setDomStorageEnabled(true);  
            // App cache goes to the application cache directory, but LOAD_NO_CACHE below makes
            // page loads ignore cached copies.
            webView.getSettings().setAppCachePath(getActivity().getApplicationContext().getCacheDir().getAbsolutePath()); 
            webView.getSettings().setAllowFileAccess(true); 
            webView.getSettings().setAppCacheEnabled(true);
            webView.getSettings().setAllowFileAccess(true); 
            webView.getSettings().setBuiltInZoomControls(false); 
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); //设置 缓存模式 
            // With false only the in-memory cache is cleared; cached files on disk stay.
            webView.clearCache(false);
            webView.setOnFocusChangeListener(new WebFocusListener(this));
            
            listView.setOnItemClickListener(new ServiceItemClickListener(this));
            
            sourceBack.setOnClickListener(new SourceBackClickListener(this));
	}
    
    /**
     * Each call replaces the item click and scroll listeners of sourcelistView, so clicks on that
     * list are handled for the section picked last.
     */
    final void getData(int index) {
    	switch (index) {
		case NEWS:
			titleText.setText("新闻");
			getNewsOrStrategyData(true, "xw");
			sourcelistView.setOnItemClickListener(new NewsItemClickListener(this));
			sourcelistView.setOnScrollListener(new NewsScrollListener(this));
			break;
		case STRATEGY:
			titleText.setText("攻略");
			getNewsOrStrategyData(true, "gl");
			sourcelistView.setOnItemClickListener(new StrategyItemClickListener(this));
			sourcelistView.setOnScrollListener(new StrategyScrollListener(this));
			break;
		// The gift branch sets only an item click listener, inside getGiftData, and no scroll
		// listener.
		case GIFT:
			titleText.setText("礼包");
			getGiftData();
			break;

		default:
			break;
		}
    }
    
    /**
     * first is true for the initial load: the overlay is shown and the list and its divider are
     * hidden until the callback answers; with false the current list stays visible while the next
     * page is requested. The type parameter hides the type field and carries the code chosen in
     * getData.
     */
    final void getNewsOrStrategyData(boolean first,String type){
        if(first){
			netload.setVisibility(View.VISIBLE);
			loadingView.setVisibility(View.VISIBLE);
			reload.setVisibility(View.GONE);
			sourcelistView.setVisibility(View.GONE);
			sourceLine.setVisibility(View.GONE);
      }
		
        // first goes on to ArticleListCallback, so the callback can tell a fresh load from a later
        // page.
        requestManager.getListOfArtsRequest(type, page , 10, new ArticleListCallback(this, first),false);
    }
    
	/**
	 * Always shows the full loading overlay, with no flag for later pages, and uses the same page
	 * counter as the article lists.
	 */
	private void getGiftData() {
		netload.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.VISIBLE);
		reload.setVisibility(View.GONE);
		sourcelistView.setVisibility(View.GONE);
		sourceLine.setVisibility(View.GONE);
		sourcelistView.setOnItemClickListener(new ServiceGiftItemClickListener(this));
		
        requestManager.getListOfGiftsRequest(page , 10, new ServiceGiftListCallback(this),false);
	}
    
    /**
     * Hides listView rather than sourcelistView, since the summary fills the main list; the result
     * arrives in ServiceInfoCallback.
     */
    final void getServiceData() {
    	netload.setVisibility(View.VISIBLE);
    	loadingView.setVisibility(View.VISIBLE);
    	reload.setVisibility(View.GONE);
    	listView.setVisibility(View.GONE);
        
    		if (requestManager == null) {
      			requestManager = new RequestManager(getActivity());
      		}
      		requestManager.getServiceInfoRequest(new ServiceInfoCallback(this),false);
	}
    
    /**
     * The header is shown only when the summary data and all three of its entries are present; if
     * any is null the whole header is hidden. The headView parameter hides the field of the same
     * name. Each icon opens its section, and each title carries its own bean to its listener.
     */
    final void initHeadView(View headView,ServiceData data) {
    		if (data == null||data.getXw() == null||data.getGl() == null||data.getLb() == null) {
				headView.setVisibility(View.GONE);
			}else {
				ServiceBean newsBean = data.getXw();
				ServiceBean strBean = data.getGl();
				GiftBean giftBean = data.getLb();
				View iconNews = headView.findViewById(Util.getIdByName("newIcon", "id", getActivity().getPackageName(), getActivity()));
				iconNews.setOnClickListener(new NewsIconClickListener(this));
				TextView titleNews = (TextView)headView.findViewById(Util.getIdByName("newsTitle", "id", getActivity().getPackageName(), getActivity()));
				titleNews.setText(newsBean.getName());
				titleNews.setOnClickListener(new NewsTitleClickListener(this, newsBean));
				View iconStr = headView.findViewById(Util.getIdByName("strategyIcon", "id", getActivity().getPackageName(), getActivity()));
				iconStr.setOnClickListener(new StrategyIconClickListener(this));
				TextView titleStr = (TextView)headView.findViewById(Util.getIdByName("strategyTitle", "id", getActivity().getPackageName(), getActivity()));
				titleStr.setText(strBean.getName());
				titleStr.setOnClickListener(new StrategyTitleClickListener(this, strBean));
				View giftLayout = headView.findViewById(Util.getIdByName("giftLayout", "id", getActivity().getPackageName(), getActivity()));
				TextView giftTitle = (TextView)headView.findViewById(Util.getIdByName("giftTitle", "id", getActivity().getPackageName(), getActivity()));
				giftTitle.setText(giftBean.getName());
				giftLayout.setOnClickListener(new GiftLayoutClickListener(this, giftBean));
			}
	}
    
	class ServiceAdapter extends ArrayAdapter<ServiceBean>{
		
		Activity activity;
		
		public ServiceAdapter(Activity activity, List<ServiceBean> objects) {
			// Passes 0 as the row layout because getView always inflates its own layout and never
			// uses ArrayAdapter's default row view.
			super(activity, 0, objects);
			this.activity = activity;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A fresh row is inflated only when no recycled view is given; a recycled row brings
			// its ViewHolder in its tag, so the title lookup runs once per row view.
			if (convertView == null) {
				convertView = activity.getLayoutInflater().inflate(Util.getIdByName("sy37_adapter_service", "layout", activity.getPackageName(), activity), null);
				holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(Util.getIdByName("title", "id", activity.getPackageName(), activity));
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			ServiceBean item = getItem(position);
			// The text size is set on every bind, so a recycled row always shows 16sp text.
			holder.title.setTextSize(16.0f);
			holder.title.setText(item.getName());
			
			return convertView;
		}
		
		class ViewHolder {
			public TextView title;
		}
	}
	
	class ListItemAdapter extends ArrayAdapter<NewsBean>{
		
		Activity activity;
		
		public ListItemAdapter(Activity activity, List<NewsBean> objects) {
			super(activity, 0, objects);
			this.activity = activity;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = activity.getLayoutInflater().inflate(Util.getIdByName("sy37_adapter_activities", "layout", activity.getPackageName(), activity), null);
				holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(Util.getIdByName("title", "id", activity.getPackageName(), activity));
				holder.desc = (TextView) convertView.findViewById(Util.getIdByName("desc", "id", activity.getPackageName(), activity));
				holder.time = (TextView) convertView.findViewById(Util.getIdByName("time", "id", activity.getPackageName(), activity));
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Reads newsList, not the adapter's own list, so newsList must hold at least as many
			// items as the adapter reports, or get(position) throws.
			NewsBean item = newsList.get(position);
				holder.title.setText(item.getName());
				holder.desc.setText(item.getSummary());
				holder.time.setText(item.getTime());
			return convertView;
		}
		
		class ViewHolder {
			public TextView title;
			public TextView desc;
			public TextView time;
		}
	}
	
	class GiftAdapter extends ArrayAdapter<GiftBean>{
		Activity activity;
		/**
		 * Holds the enclosing view so that listeners built with this adapter can reach it.
		 */
		final ServiceView serviceView = ServiceView.this;
		
		public GiftAdapter(Activity activity, List<GiftBean> objects) {
			super(activity, 0, objects);
			this.activity = activity;
		}
		
		@Override
		public GiftBean getItem(int position) {
			return super.getItem(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = activity.getLayoutInflater().inflate(Util.getIdByName("sy37_adapter_gift", "layout", activity.getPackageName(), activity), null);
				holder = new ViewHolder();
				holder.icon = (ImageView)convertView.findViewById(Util.getIdByName("icon", "id", activity.getPackageName(), activity));
				holder.title = (TextView) convertView.findViewById(Util.getIdByName("title", "id", activity.getPackageName(), activity));
				holder.time = (TextView) convertView.findViewById(Util.getIdByName("time", "id", activity.getPackageName(), activity));
				holder.progress = (ProgressBar) convertView.findViewById(Util.getIdByName("progress", "id", activity.getPackageName(), activity));
				holder.getGift = (Button) convertView.findViewById(Util.getIdByName("getGift", "id", activity.getPackageName(), activity));
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			GiftBean bean = getItem(position);
				holder.title.setText(bean.getName());
				holder.time.setText(bean.getGt());
				// cnt is the total and num the remaining stock; a zero total skips the division,
				// and the bar shows as full.
				int cnt = bean.getCnt();
				int num = bean.getStock();
				// remaining stock in percent; shown as full when the total count is unknown
				long percent = 100L;
				if (cnt != 0) {
					// The product is computed in int before it is widened to long; for example, 25
					// left of 200 gives 2500 / 200 = 12 percent.
					percent = num * 100 / cnt;
				}
				// A negative stock would give a negative percent, which is clamped to 0 before it
				// reaches the bar.
				holder.progress.setProgress((int)(percent<0?0:percent));
				// The claim button is disabled when no stock is left, and it is re-enabled on
				// every bind so a recycled row does not keep the state of an earlier gift.
				if (num <= 0) {
					holder.getGift.setEnabled(false);
				}else {
					holder.getGift.setEnabled(true);
				}
				// A new listener is attached on every bind, carrying this row's stock, position
				// and bean, so a recycled button never acts on the gift it showed before.
				holder.getGift.setOnClickListener(new GetGiftClickListener(this, num, position, bean));
				// A bitmap returned at once is shown now; otherwise the icon keeps whatever it had
				// until GiftIconCallback is called.
				Bitmap bitmap = imageLoader.loadDrawable(bean.getIcon(), holder.icon, new GiftIconCallback(this));
				if (bitmap != null) {
					holder.icon.setImageBitmap(bitmap);
				}
			return convertView;
		}
		
		class ViewHolder {
			public ImageView icon;
			public TextView title;
			public TextView time;
			public ProgressBar progress;
			public Button getGift;
		}
	}

	/**
	 * Does nothing when bean is null. content is used only for a claimed code: it appears in the
	 * success text and goes to the copy listener. A type other than the two modes leaves the text
	 * and the button as the layout defines them.
	 */
	final void showGiftInfoDialog(String content,GiftBean bean, int type) {
		if (bean != null) {
			Dialog alert;
			View dialogView;
			dialogView = getActivity().getLayoutInflater().inflate(Util.getIdByName("sy37_kefu_gift_detail", "layout", getActivity().getPackageName(), getActivity()), null);//自定义Dialog
			TextView title = (TextView) dialogView.findViewById(Util.getIdByName("title", "id", getActivity().getPackageName(), getActivity()));
			ImageView icon = (ImageView)dialogView.findViewById(Util.getIdByName("icon", "id", getActivity().getPackageName(), getActivity()));
			ImageView close = (ImageView)dialogView.findViewById(Util.getIdByName("close", "id", getActivity().getPackageName(), getActivity()));
			TextView text = (TextView)dialogView.findViewById(Util.getIdByName("content", "id", getActivity().getPackageName(), getActivity()));
			Button button = (Button)dialogView.findViewById(Util.getIdByName("button", "id", getActivity().getPackageName(), getActivity()));
			title.setText(bean.getName());
			// The success text puts the claimed code on its own line between two line breaks, and
			// the copy button is shown only in this mode.
			if (type == GIFT_GET_CODE_SUCCESS) {
				text.setText("恭喜你领取成功，礼包码:\n   "+content+"   \n礼包记录可以在“账号管理”-->“我的礼包”中查看");
				button.setVisibility(View.VISIBLE);
			}else if (type == GIFT_GET_INFO) {
				text.setText(bean.getDesc());
				button.setVisibility(View.GONE);
			}
			// The icon is shown at once when a bitmap comes back; otherwise GiftDetailIconCallback
			// is left to fill it.
			Bitmap bitmap = imageLoader.loadDrawable(bean.getIcon(), icon, new GiftDetailIconCallback(this));
			if (bitmap != null) {
				icon.setImageBitmap(bitmap);
			}
			// The dialog theme, like the layouts, is found by name, here with the resource type
			// "style".
			alert = new Dialog(getActivity(), Util.getIdByName("kefu_dialog", "style", getActivity().getPackageName(), getActivity()));
			alert.setContentView(dialogView);
			alert.show();
			// The listeners are attached after show(); the close listener gets the same bitmap
			// shown above, which may be null, along with the dialog to dismiss.
			close.setOnClickListener(new GiftDetailCloseClickListener(this, bitmap, alert));
			button.setOnClickListener(new GiftCodeCopyClickListener(this, content, alert));
			
		}
	}
}
