/*
 * Inflates a screen that switches between a list of activity entries and an in-place WebView
 * showing the tapped entry's page. onFinishInflate resolves every child view by resource name,
 * shows the loading panel through getData, and wires the listeners. Tapping a row hides the list
 * and loads the entry's URL with its title and date. Back clears the page and shows the list
 * again. The list field is read by the row click and by ListItemAdapter, so it must hold the
 * entries being shown.
 */
package com.ralrotia.views;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrotia.bean.ActivityBean;
import com.ralrotia.utils.Util;
import com.ralrotia.widget.AbstractView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class ActivitiesView extends AbstractView {

	private Button back;
	/**
	 * Used by both the row click and the adapter. It formats millisecond timestamps as a date
	 * only, in the device's default time zone.
	 */
	DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	public ViewGroup netload; 
	private ViewGroup loading; 
	private ViewGroup reload;
	public WebView webView;
	public List<ActivityBean> list;
	public TextView webviewTitle,webviewTime;
	public ListView listView;
	public ActivitiesView(Activity activity) {
		super(activity);
	}

	@Override
	protected View getParent() {
		// Layouts and ids are looked up by name at runtime through Util.getIdByName, so renaming a
		// resource breaks the lookup without a compile error.
		return inflate(Util.getIdByName("sy37_view_activities", "layout",
				getActivity().getPackageName(), getActivity()));
	}

	@Override
	protected void onFinishInflate() {
		back=(Button)findViewById(
				Util.getIdByName("back", "id",
				getActivity().getPackageName(), getActivity()));
		netload=  (ViewGroup)findViewById(
				Util.getIdByName("netload", "id",
				getActivity().getPackageName(), getActivity()));
		loading=  (ViewGroup)findViewById(
				Util.getIdByName("loading", "id",
				getActivity().getPackageName(), getActivity()));
		reload=(ViewGroup)findViewById(
				Util.getIdByName("reload", "id",
				getActivity().getPackageName(), getActivity()));
		// Tapping the error panel runs getData again, which brings back the loading state.
		reload.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				getData();
			}
		});
		listView=(ListView)findViewById(
				Util.getIdByName("listView", "id",
				getActivity().getPackageName(), getActivity()));
		
		// getData touches netload, loading, reload and listView, so it must stay after those four
		// lookups. The WebView views below are not needed by it.
		getData();
		webviewTitle=(TextView)findViewById(
				Util.getIdByName("webviewTitle", "id",
				getActivity().getPackageName(), getActivity()));
		webviewTime = (TextView)findViewById(
				Util.getIdByName("webviewTime", "id",
				getActivity().getPackageName(), getActivity()));
		webView=(WebView)findViewById(
				Util.getIdByName("webView", "id",
				getActivity().getPackageName(), getActivity()));
		// On a load error, the failed page is replaced with the HTML from the kefu_webview_404
		// string resource, and the title is set to a network-error notice.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				view.stopLoading();  
				view.clearView(); 
				webviewTitle.setText("网络异常");
				webView.loadData(getActivity().getResources().getString(Util.getIdByName("kefu_webview_404", "string",
						getActivity().getPackageName(), getActivity())), "text/html; charset=UTF-8", null);  
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {
				listView.setVisibility(View.GONE);
				webView.setVisibility(View.VISIBLE);
				
				// add_time holds seconds as a decimal string. For example, "1500000000" becomes
				// 1500000000000 ms before formatting. A non-numeric value makes parseLong throw
				// inside the click handler.
				webviewTime.setText(format.format(Long.parseLong(list.get(position).getAdd_time())*1000));
				webviewTitle.setText(list.get(position).getTitle());
				webView.loadUrl(list.get(position).getUrl());
			}
		});
		// Loading empty data blanks the previous page, so it does not flash when the next entry
		// opens.
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
			     webviewTitle.setText(" ");
				 webView.loadData("", "text/html", "gbk");
				 webView.setVisibility(View.GONE);
				 listView.setVisibility(View.VISIBLE);
				
			}
		});
	}
	
	
	/**
	 * 显示加载状态
	 */
	final void getData() {
		netload.setVisibility(View.VISIBLE);
		loading.setVisibility(View.VISIBLE);
		reload.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
	}
	/**
	 * Builds one row per entry and reuses recycled rows through a ViewHolder stored in the view's
	 * tag.
	 */
	class ListItemAdapter extends ArrayAdapter<ActivityBean> {
		Activity activity;

		public ListItemAdapter(Activity activity, List<ActivityBean> beans) {
			super(activity, 0, beans);
			this.activity = activity;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;

			// A row is inflated and its three TextViews are looked up only once. Recycled rows
			// take the holder from their tag.
			if (null == convertView) {
				convertView = activity.getLayoutInflater().inflate(
						Util.getIdByName("sy37_adapter_activities", "layout", activity.getPackageName(), activity),
						null);
				holder = new ViewHolder();

				holder.title = (TextView) convertView.findViewById(Util.getIdByName(
						"title", "id", activity.getPackageName(),
						activity));
				holder.desc = (TextView) convertView.findViewById(Util.getIdByName(
						"desc", "id", activity.getPackageName(),
						activity));
				holder.time = (TextView) convertView.findViewById(Util.getIdByName(
						"time", "id", activity.getPackageName(),
						activity));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView
						.getTag();
			}

			// The row is read from the outer list field, not from the beans given to the
			// constructor, so both must be the same list.
			ActivityBean ab = list.get(position);

			holder.title.setText(ab.getTitle());
			holder.desc.setText(ab.getContent());
			
			// Seconds are multiplied by 1000 to milliseconds, the same as in the row click.
			long dateLong = Long.parseLong(ab.getAdd_time())*1000;
			holder.time.setText(format.format(dateLong));
			

			return convertView;
		}

		class ViewHolder {
			public TextView title;
			public TextView desc;
			public TextView time;

		}
	}

}
