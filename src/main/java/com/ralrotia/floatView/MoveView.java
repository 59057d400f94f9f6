/*
 * Builds the float popup content as a LinearLayout of white text rows. A caller picks
 * getPopContentView or getCustomerServiceView; both append to the same layout, so calling either
 * twice duplicates rows. A row click first notifies the OnFloatItemClickListener, then runs its
 * own action, which opens a view in a styled dialog or starts a switch-account login.
 */
package com.ralrotia.floatView;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrotia.core.SQwanManager;
import com.ralrotia.utils.Util;
import com.ralrotia.views.ManagerView;
import com.ralrotia.views.ServiceView;
import com.ralrotia.widget.AbstractView;

/**
 * 浮标弹出框内容: 普通浮标为 "账号" 与 "切换账号", 客服浮标为 "客服"
 */
public class MoveView {
    private final Context context;
    private final LinearLayout popContentLayout;
    /**
     * Set only by getPopContentView; before that, updateView does nothing.
     */
    private TextView userName;
    private OnFloatItemClickListener listener;

    public MoveView(Context context) {
        this.context = context;
        popContentLayout = new LinearLayout(context);
        popContentLayout.setBackgroundColor(0xEE2B2B2B);
        popContentLayout.setPadding(16, 8, 16, 8);
    }

    public void setFloatItemClickListener(OnFloatItemClickListener listener) {
        this.listener = listener;
    }

    public LinearLayout getPopContentLayout() {
        return popContentLayout;
    }

    public View getPopContentView() {
        // The first row has no action; it only shows the username that updateView fills in.
        userName = addItem("", null);
        addItem("账号", new View.OnClickListener() {
            public void onClick(View v) {
                // context must be an Activity here because of the cast.
                showInDialog(new ManagerView((Activity) context, SQwanManager.instance));
            }
        });
        addItem("切换账号", new View.OnClickListener() {
            public void onClick(View v) {
                // Set before login so the login flow sees isFromFloat as true.
                SQwanManager.isFromFloat = true;
                SQwanManager.instance.login(SQwanManager.switchAccountListener);
            }
        });
        return popContentLayout;
    }

    public View getCustomerServiceView() {
        addItem("客服", new View.OnClickListener() {
            public void onClick(View v) {
                showInDialog(new ServiceView((Activity) context));
            }
        });
        return popContentLayout;
    }

    /** 显示当前用户名 */
    public void updateView() {
        if (userName != null) userName.setText(Util.getUsername(context));
    }

    /**
     * Rows without an action get no click handler, so the item listener never fires for them.
     */
    private TextView addItem(String text, final View.OnClickListener action) {
        TextView item = new TextView(context);
        item.setText(text);
        item.setTextColor(0xFFFFFFFF);
        item.setTextSize(15);
        item.setPadding(18, 10, 18, 10);
        if (action != null) {
            item.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The item listener runs before the row action.
                    if (listener != null) listener.onClick();
                    action.onClick(v);
                }
            });
        }
        popContentLayout.addView(item);
        return item;
    }

    private void showInDialog(AbstractView view) {
        // The dialog style id is looked up by name at runtime.
        Dialog dialog = new Dialog(context, Util.getIdByName("kefu_dialog", "style", context));
        dialog.setContentView(view.getContentView());
        dialog.show();
        // onViewIn is called only after the dialog is showing.
        view.onViewIn();
    }

    public interface OnFloatItemClickListener {
        void onClick();
    }
}
