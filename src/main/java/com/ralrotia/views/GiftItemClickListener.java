/*
 * Opens a detail dialog when a row of the my-gifts list is tapped. The tapped position indexes
 * manager.myGiftlist. A dialog layout is inflated by resource name and filled with the gift's name
 * and description. Its icon is loaded through the manager's shared AsyncImageLoader. The bitmap
 * returned directly by the loader is kept so the dialog's close button can recycle it before
 * dismissing.
 */
package com.ralrotia.views;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrotia.bean.MyGiftBean;
import com.ralrotia.utils.AsyncImageLoader;
import com.ralrotia.utils.Util;

class GiftItemClickListener implements AdapterView.OnItemClickListener {
    final ManagerView manager;

    GiftItemClickListener(ManagerView manager) {
        this.manager = manager;
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Only acts in loadType 0, the mode MyGiftClickListener sets, and only once a list has
        // been loaded; taps in other modes do nothing.
        if (this.manager.loadType == 0 && this.manager.myGiftlist != null) {
            // The position is used directly as the index, so the adapter behind this list must be
            // bound to this same myGiftlist, as GiftListCallBack does.
            MyGiftBean bean = this.manager.myGiftlist.get(position);
            // The layout and every view id are resolved by name against the activity's package, so
            // the host app must ship resources under exactly these names.
            View v = this.manager.getActivity().getLayoutInflater().inflate(Util.getIdByName("sy37_kefu_gift_detail", "layout", this.manager.getActivity().getPackageName(), this.manager.getActivity()), null);
            TextView title = (TextView) v.findViewById(Util.getIdByName("title", "id", this.manager.getActivity().getPackageName(), this.manager.getActivity()));
            final ImageView icon = (ImageView) v.findViewById(Util.getIdByName("icon", "id", this.manager.getActivity().getPackageName(), this.manager.getActivity()));
            ImageView close = (ImageView) v.findViewById(Util.getIdByName("close", "id", this.manager.getActivity().getPackageName(), this.manager.getActivity()));
            TextView content = (TextView) v.findViewById(Util.getIdByName("content", "id", this.manager.getActivity().getPackageName(), this.manager.getActivity()));
            Button button = (Button) v.findViewById(Util.getIdByName("button", "id", this.manager.getActivity().getPackageName(), this.manager.getActivity()));
            title.setText(bean.getName());
            content.setText(bean.getDesc());
            // The detail layout's action button is hidden in this dialog.
            button.setVisibility(View.GONE);
            // A non-null return is shown at once as the image; the callback covers a bitmap that
            // arrives later, which is set as the background instead.
            final Bitmap bitmap = this.manager.imageLoader.loadDrawable(bean.getIcon(), icon, new AsyncImageLoader.ImageCallback() {
                public void imageLoaded(Bitmap loaded, ImageView imageView, String imageUrl) {
                    imageView.setBackgroundDrawable(new BitmapDrawable(loaded));
                }
            });
            if (bitmap != null) {
                icon.setImageBitmap(bitmap);
            }
            final Dialog dialog = new Dialog(this.manager.getActivity(), Util.getIdByName("kefu_dialog", "style", this.manager.getActivity().getPackageName(), this.manager.getActivity()));
            dialog.setContentView(v);
            dialog.show();
            close.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The isRecycled check keeps the close handler from recycling a bitmap that
                    // has already been recycled.
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    dialog.dismiss();
                }
            });
        }
    }
}
