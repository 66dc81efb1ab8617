// Stand-in for the maker's share library: the share sheet, a bottom dialog with a grid of platforms.
package com.youdao.sharesdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.youdao.sharesdk.listener.OnSharePlatformListener;
import com.youdao.ydaccountshare.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareAlert {
    private static final ShareAlert INSTANCE = new ShareAlert();
    // Position in the grid = platform code; names come from array share_platforms in the same order.
    private static final int[] ICONS = {R.drawable.sns_yixin_icon, R.drawable.sns_yixin_timeline_icon,
            R.drawable.sns_weixin_icon, R.drawable.sns_weixin_timeline_icon, R.drawable.sns_sina_icon,
            R.drawable.sns_qqfriends_icon, R.drawable.sns_qzone_icon, R.drawable.sns_others_icon};

    public static ShareAlert getInstance() {
        return INSTANCE;
    }

    public void showAlert(Activity activity, final OnSharePlatformListener listener) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_dialog_menu_layout);
        String[] names = activity.getResources().getStringArray(R.array.share_platforms);
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < ICONS.length; i++) {
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("icon", ICONS[i]);
            item.put("name", names[i]);
            items.add(item);
        }
        GridView grid = (GridView) dialog.findViewById(R.id.grid_content);
        grid.setAdapter(new SimpleAdapter(activity, items, R.layout.adapter_alert_item,
                new String[]{"icon", "name"}, new int[]{R.id.im_icon, R.id.tv_name}));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                listener.onSharePlatformClick(position);
            }
        });
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }
}
