/*
 * Shows a list of games fetched from the server, each row with an icon, slogan, type, size and a
 * download control, and opens a detail dialog when a row is tapped. onFinishInflate looks up the
 * loading panels and the list, snapshots installed package names into installedMap, then calls
 * getData, whose callback fills list and installs the adapter. The adapter and the item-click
 * handler both index into list. Download taps consult installedMap to skip games whose package is
 * already on the device. netload, loading and reload are toggled together to show loading, error
 * with retry, or the list.
 */
package com.ralrotia.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralrotia.bean.GameBean;
import com.ralrotia.bean.GameList;
import com.ralrotia.core.RequestCallBack;
import com.ralrotia.core.RequestManager;
import com.ralrotia.utils.AsyncImageLoader;
import com.ralrotia.utils.DownloaderUtil;
import com.ralrotia.utils.Util;
import com.ralrotia.utils.ViewController;
import com.ralrotia.widget.AbstractView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameView extends AbstractView {
	/**
	 * Used for the icon in the detail dialog. The adapter keeps its own loader for row icons.
	 */
	AsyncImageLoader imageLoader;
	private RequestManager requestManager;
	ViewGroup netload; // 联网中
	ViewGroup loading; // 加载中
	ViewGroup reload;// 网络错误,刷新
	/**
	 * Only the keys matter: package names of installed apps. The values are always empty strings.
	 */
	Map<String, String> installedMap;
	public List<GameBean> list;
	ListView listView;

	public GameView(Activity activity) {
		super(activity);
		imageLoader = new AsyncImageLoader(activity);
	}

	@Override
	protected View getParent() {
		return inflate(Util.getIdByName("sy37_view_game", "layout",
				getActivity().getPackageName(), getActivity()));
	}

	@Override
	protected void onFinishInflate() {
		// Must exist before getData runs below, since getData sends its request through it.
		requestManager = new RequestManager(getActivity());
		netload = (ViewGroup) findViewById(Util.getIdByName("netload", "id",
				getActivity().getPackageName(), getActivity()));
		loading = (ViewGroup) findViewById(Util.getIdByName("loading", "id",
				getActivity().getPackageName(), getActivity()));
		reload = (ViewGroup) findViewById(Util.getIdByName("reload", "id",
				getActivity().getPackageName(), getActivity()));
		reload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				getData();
			}
		});
		listView = (ListView) findViewById(Util.getIdByName("listView", "id",
				getActivity().getPackageName(), getActivity()));
		// The installed snapshot is taken once here and is not refreshed when the list reloads, so
		// an app installed afterwards is still offered for download.
		initData();
		getData();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped game is read from list, which getData's success callback set before
				// the adapter was attached.
				GameBean item = list.get(position);
				View giftDetailView = getActivity().getLayoutInflater().inflate(
						Util.getIdByName("sy37_kefu_gift_detail", "layout",
								getActivity().getPackageName(), getActivity()),
						null);
				TextView detailTitleTextView = (TextView) giftDetailView
						.findViewById(Util.getIdByName("title", "id",
								getActivity().getPackageName(), getActivity()));
				ImageView iconImageView = (ImageView) giftDetailView
						.findViewById(Util.getIdByName("icon", "id",
								getActivity().getPackageName(), getActivity()));
				ImageView closeImageView = (ImageView) giftDetailView
						.findViewById(Util.getIdByName("close", "id",
								getActivity().getPackageName(), getActivity()));
				TextView contentTextView = (TextView) giftDetailView
						.findViewById(Util.getIdByName("content", "id",
								getActivity().getPackageName(), getActivity()));
				detailTitleTextView.setText(item.getName());
				contentTextView.setText(item.getDesc());
				// If loadDrawable returns a bitmap, it is shown at once. Otherwise the callback
				// later sets the loaded image as the view's background.
				final Bitmap bitmap = imageLoader.loadDrawable(item.getIcon(),
						iconImageView, new AsyncImageLoader.ImageCallback() {
							@Override
							public void imageLoaded(Bitmap imageDrawable,
									ImageView imageView, String imageUrl) {
								Drawable drawable = new BitmapDrawable(
										imageDrawable);
								imageView.setBackgroundDrawable(drawable);
							}
						});
				if (bitmap != null) {
					iconImageView.setImageBitmap(bitmap);
				}
				final Dialog dialog = new Dialog(getActivity(),
						Util.getIdByName("kefu_dialog", "style", getActivity()
								.getPackageName(), getActivity()));
				dialog.setContentView(giftDetailView);
				dialog.show();
				closeImageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The bitmap is recycled only when the close icon is tapped. Dismissing
						// the dialog any other way leaves it in place.
						if ((bitmap != null) && (!bitmap.isRecycled()))
							bitmap.recycle();
						dialog.dismiss();
					}
				});
			}
		});

	}

	public void initData() {
		// The map is replaced, so any previous snapshot is discarded.
		installedMap = new HashMap<String, String>();
		getInstalledApps();
	}

	/**
	 * 获取当前设备上安装的所有的应用程序
	 */
	private void getInstalledApps() {
		// 获取当前设备上安装的包信息
		installedMap = new HashMap<String, String>();
		// Flags 0 returns basic info for every installed application, and each package name
		// becomes a map key.
		List<ApplicationInfo> packages = getActivity().getPackageManager()
				.getInstalledApplications(0);
		for (int i = 0; i < packages.size(); i++) {
			ApplicationInfo packageInfo = packages.get(i);
			installedMap.put(packageInfo.packageName, "");
		}
	}

	/**
	 * 获取游戏列表
	 */
	final void getData() {
		// Shows the spinner and hides both the retry panel and the list until the callback decides
		// the outcome.
		netload.setVisibility(View.VISIBLE);
		loading.setVisibility(View.VISIBLE);
		reload.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		// The callback updates the panels directly, so it is expected to run on the UI thread.
		requestManager.getOpenServersRequest(1, 10, new RequestCallBack() {

			@Override
			public void onRequestSuccess(String result) {
				try {
					// The data field is parsed before state is checked. Missing or malformed data
					// therefore throws and takes the catch path, even when state is not 1.
					JSONObject object = new JSONObject(result);
					int state = object.getInt("state");
					Gson gson = new Gson();
					GameList games = gson.fromJson(object.getString("data"),
							GameList.class);
					// State 1 means success. Only then are list and the adapter replaced, and the
					// list is shown in place of the loading panel.
					if (state == 1) {
						list = games.getList();
						ListItemAdapter adapter = new ListItemAdapter(
								getActivity(), list);
						listView.setAdapter(adapter);
						netload.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
					} else {
						// Any other state keeps netload visible, but swaps the spinner for the
						// retry panel so a tap can call getData again.
						loading.setVisibility(View.GONE);
						reload.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					// The parse failure falls back to the same layout as a network error: panel
					// shown, retry offered, list hidden.
					e.printStackTrace();
					netload.setVisibility(View.VISIBLE);
					loading.setVisibility(View.GONE);
					reload.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}

			}

			@Override
			public void onRequestError(String error) {
				// Request failure shows the retry panel and hides the list.
				netload.setVisibility(View.VISIBLE);
				loading.setVisibility(View.GONE);
				reload.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}
		}, false);

	}

	/**
	 * Renders game rows from the beans it was given, reusing recycled rows through a ViewHolder
	 * kept in the view's tag.
	 */
	class ListItemAdapter extends ArrayAdapter<GameBean> {
		private AsyncImageLoader imageLoader = new AsyncImageLoader(
				getContext()); 
		Activity activity;

		public ListItemAdapter(Activity activity, List<GameBean> beans) {
			super(activity, 0, beans);
			this.activity = activity;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder holder;

			if (null == convertView) {
				convertView = activity.getLayoutInflater().inflate(
						Util.getIdByName("sy37_adapter_game", "layout",
								activity.getPackageName(), activity), null);
				holder = new ViewHolder();

				holder.icon = (ImageView) convertView.findViewById(Util
						.getIdByName("icon", "id", activity.getPackageName(),
								activity));
				holder.info = (TextView) convertView.findViewById(Util
						.getIdByName("info", "id", activity.getPackageName(),
								activity));
				holder.name = (TextView) convertView.findViewById(Util
						.getIdByName("name", "id", activity.getPackageName(),
								activity));
				holder.sort = (TextView) convertView.findViewById(Util
						.getIdByName("sort", "id", activity.getPackageName(),
								activity));
				holder.size = (TextView) convertView.findViewById(Util
						.getIdByName("size", "id", activity.getPackageName(),
								activity));
				holder.downicon = (TextView) convertView.findViewById(Util
						.getIdByName("downicon", "id",
								activity.getPackageName(), activity));

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView
						.getTag();
			}

			// getItem reads the adapter's beans, while the download listener below reads
			// list.get(position). Both are the same list that getData passed in.
			GameBean item = getItem(position);
			holder.info.setText(item.getSlogan());
			holder.name.setText(item.getName());
			// A returned bitmap is set right away. Otherwise the callback fills the background
			// when loading finishes.
			final Bitmap bitmap = imageLoader.loadDrawable(item.getIcon(),
					holder.icon, new AsyncImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(Bitmap imageDrawable,
								ImageView imageView, String imageUrl) {
							Drawable drawable = new BitmapDrawable(imageDrawable);
							imageView.setBackgroundDrawable(drawable);
						}
					});
			if (bitmap != null) {
				holder.icon.setImageBitmap(bitmap);
			}
			holder.sort.setText(item.getType());
			holder.size.setText(item.getSize());
			// The listener is set again on every getView call. A recycled row therefore captures
			// the current position rather than the one it first showed.
			holder.downicon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final GameBean bean = list.get(position);
					// A game counts as installed when its getPgn value matches a key in
					// installedMap.
					if (installedMap.containsKey(bean.getPgn())) {
						// 已安装则只提示，不再下载
						ViewController.showToast(getActivity(), "您已经安装了这个游戏，无需重新下载！");
					} else {
						View downInfo = getActivity().getLayoutInflater()
								.inflate( Util.getIdByName(
												"sy37_down_dialog", "layout",
												getActivity().getPackageName(),
												getActivity()), null);
						TextView desc = (TextView) downInfo.findViewById(Util
								.getIdByName("content", "id", getActivity()
										.getPackageName(), getActivity()));
						Button cancel = (Button) downInfo.findViewById(Util
								.getIdByName("fg_cancel", "id", getActivity()
										.getPackageName(), getActivity()));
						Button sure = (Button) downInfo.findViewById(Util
								.getIdByName("fg_confirm", "id",
										getActivity().getPackageName(),
										getActivity()));
						// Confirmation dialog: cancel only dismisses it, while confirm starts the
						// download of getDl with the "apk" argument and then dismisses.
						desc.setText("是否下载 " + bean.getName());
						final Dialog downDialog = new Dialog(getActivity(), Util
								.getIdByName("kefu_dialog", "style",
										getActivity().getPackageName(),
										getActivity()));
						downDialog.setContentView(downInfo);
						downDialog.show();
						cancel.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								downDialog.dismiss();
							}
						});
						sure.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								// A new DownloaderUtil is created for each confirmed download.
								new DownloaderUtil(getActivity()).download(
										bean.getDl(), "apk");
								downDialog.dismiss();
							}
						});
					}
				}
			});
			return convertView;
		}

		class ViewHolder {
			public ImageView icon;
			public TextView info;
			public TextView name;
			public TextView sort;
			public TextView size;
			public TextView downicon;

		}
	}

}
