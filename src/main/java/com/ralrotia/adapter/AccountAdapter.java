/*
 * Shows saved accounts in a list row by row, in reverse of the list's stored order, and handles
 * picking or deleting each one. Each row shows the account's alias, or its user name when the
 * alias is empty. Tapping the name sends alias, name and password in a Bundle to the listener and
 * closes the popup. Tapping delete removes the account from the file and from the list. If the
 * deleted account is the remembered one, the saved login values are cleared first and the listener
 * is told through onFailture.
 */
package com.ralrotia.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralrotia.bean.UserInfo;
import com.ralrotia.core.SQResultListener;
import com.ralrotia.utils.AccountTools;
import com.ralrotia.utils.Util;

import java.util.List;

public  class AccountAdapter extends BaseAdapter
{
	/**
	 * Popup closed after an account is picked; when null, picking still reports but nothing is
	 * closed.
	 */
	PopupWindow window;
	Context context;
	List<UserInfo> accountList;
    SQResultListener callBack;//获取账号后的回调接口
    private LayoutInflater mFactory;
    /**
     * Chooses the simple row layout instead of the full one.
     */
    private boolean isSplash;

    /**
     * @param isSplash 是否是闪屏页的适配器
     */
    public AccountAdapter(Context context , PopupWindow window,LayoutInflater mFactory ,List<UserInfo> accountList,SQResultListener listener,boolean isSplash) {
        this.context = context;
        this.window = window;
        this.mFactory = mFactory;
        this.accountList = accountList;
        this.callBack = listener;
        this.isSplash=isSplash;
    }

    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged for the list to redraw.
     */
    public void setList(List<UserInfo> accountList) {
        this.accountList=accountList;
    }
    @Override
    public int getCount() 
    { 
    	// A null list gives zero rows.
    	return (accountList!=null) ? accountList.size() : 0;
    }

    /**
     * Position 0 maps to the last element: with 3 accounts, position 0 gives index 2 and position
     * 2 gives index 0.
     */
    @Override
    public Object getItem(int position) 
    {
    	//反序
    	return (accountList!=null) ? accountList.get(accountList.size()-position-1) : null;
    }

    @Override
    public long getItemId(int position) 
    {
    	// Every row reports id 0, so ids cannot tell rows apart.
    	return 0;
    }
    
    /**
     * Caches the row's two child views in the row's tag so recycled rows skip the lookups.
     */
    public class ViewHolder
	{ 
		public TextView fg_name;
		private View fg_delete;
	}

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) 
    {
        // Same reverse mapping as getItem; pos is captured by both click listeners for this
        // binding.
        int pos = accountList.size()-position-1;

        ViewHolder holder;
		// Only new rows are inflated; recycled rows reuse the holder stored in their tag.
		if (convertView == null){
            if(!isSplash)
            {
                convertView = mFactory.inflate(Util.getIdByName("sy37_account_item", "layout", context.getPackageName(), context),
                          null);
            }else
            {
                convertView = mFactory.inflate(Util.getIdByName("sy37_account_item_simple", "layout", context.getPackageName(), context),
                        null);
            }

			holder = new ViewHolder();
			// Layout and view ids are looked up by name in the app's own package at run time.
			holder.fg_name = (TextView)convertView.findViewById(Util.getIdByName("fg_name", "id", context.getPackageName(), context));
			holder.fg_delete = convertView.findViewById(Util.getIdByName("fg_delete", "id", context.getPackageName(), context));
			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		
		holder.fg_name.setFocusable(false);
		// A null or empty alias falls back to the user name.
		if (TextUtils.isEmpty(accountList.get(pos).getAlias())) {
			holder.fg_name.setText(accountList.get(pos).getUname());
		} else {
			holder.fg_name.setText(accountList.get(pos).getAlias());
		}
		// Listeners are set again on every bind, so a recycled row acts on its current account,
		// not an earlier one.
		holder.fg_name.setOnClickListener(new View.OnClickListener() {
			@Override
            public void onClick(View v) 
            {
            	if(callBack!=null)
    			{
                      Bundle b = new Bundle();
                      b.putString("ualias",accountList.get(pos).getAlias());//账号别名
                      b.putString("uname",accountList.get(pos).getUname());
                      b.putString("upwd",accountList.get(pos).getUpwd());
                      callBack.onSuccess(b);
                      if(window!=null)
                      {
                    	  window.dismiss();
                      }
    			}
            }
        }
        );
        holder.fg_delete.setFocusable(false);
        holder.fg_delete.setOnClickListener(new View.OnClickListener() 
		{
			@Override
            public void onClick(View v) 
            {
            	// Deleting the remembered account clears its stored alias, name, password and
            	// token, so it is not reused for the next login.
            	if(accountList.get(pos).getUname().equals(Util.getUsername(context)))
            	{
            		Util.setAccountAlias(context,"");//清除别名
            		Util.setUsername(context,"");//清除最近登录的账号
            		Util.setPassword(context, "");
            		Util.setToken(context, "");
            		if(callBack!=null)
            		{//如果删除的是当前正在使用的账号，则把这个事件回调上去
            			callBack.onFailture(-1, accountList.get(pos).getUname());
            		}
            	}
                // Removes the file entry first, then the list entry by index; notifyDataSetChanged
                // rebinds the rows so later rows move up one.
                AccountTools.delAccountFromFile(context, accountList.get(pos).getUname());
				accountList.remove(pos);
				notifyDataSetChanged();
            }
        });
	    return convertView;
    }
}
