/*
 * Shows an AutoButton's items as a dropdown list in a popup built from the popmenu layout, with
 * rows tinted in the button's popup colors. The constructor stores the items and colors, and Init
 * wires a ListAdapter and a tap handler to the list view. A tap hands the chosen AutoItem to the
 * OnSendString listener. When a listener is set, every dismiss reports the button's index back
 * through it. getlistviewHeight returns the summed height of all rows.
 */
package ht.sv3d.widget;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ht.cadviewmaster.R;

import ht.sv3d.community.items.AutoButton;
import ht.sv3d.community.items.AutoItem;
import ht.sv3d.community.ttf.EduSohoIconView;

import java.util.List;
import java.util.Map;

public class PopupWindow extends BasePopupWindow implements
        android.view.View.OnClickListener {

    private Context gcontext;
    private ListView listView;
    private List<AutoItem> autoItems;
    private List<Map<String, Object>> glist;
    private AdapterView.OnItemClickListener onitem;
    private OnSendString onSendLisOnSendString;
    private ListAdapter adapter;
    /**
     * Index of the AutoButton this popup belongs to, passed back through Ondismiss.
     */
    private int gid;
    /**
     * Background and text colors from the AutoButton; the adapter reads them only when it inflates
     * a new row.
     */
    private int gBackgroundColor;
    private int  gTextViewColor;



    public PopupWindow(Context context, int ww, int wh, AutoButton autoButton) {
        super(LayoutInflater.from(context).inflate(R.layout.popmenu, null),
                ww, wh);
        gcontext = context;
        autoItems = autoButton.getmItemsList();

        gBackgroundColor = autoButton.getPopwindowbackgroundcolor();
        gTextViewColor = autoButton.getPopTextViewBackgroundColor();

        Init();
        gid = autoButton.getmIndex();
    }

    public int getlistviewHeight() {

        int totalHeight = 0;
        // Each row is built fresh (null convertView) and measured with UNSPECIFIED specs, so its
        // natural height is summed; for example three rows of 48 px give 144.
        for (int i = 0; i < adapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
            View v = adapter.getView(i, null, listView); // 计算子项View 的宽高
            // A null row ends the loop early and returns the height summed so far.
            if (v == null) {
                return totalHeight;
            }
            v.measure(View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED));

            totalHeight += v.getMeasuredHeight(); // 统计所有子项的总高度
        }
        return totalHeight;
    }



    public void SetOnSendClickListener(OnSendString onSendString) {
        onSendLisOnSendString = onSendString;
    }

    public void Init() {
        listView = (ListView) findViewById(com.wash.activity.R.id.listView);
        adapter = new ListAdapter();
        listView.setAdapter(adapter);
        // A tap forwards the AutoItem at the tapped position, so positions must match indexes in
        // autoItems, and a listener must be set through SetOnSendClickListener before the first
        // tap.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onSendLisOnSendString.onItemClick(autoItems.get(position));
            }
        });

    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Ondismiss fires after super.dismiss only when a listener is registered, carrying gid.
        if(onSendLisOnSendString!=null){
            onSendLisOnSendString.Ondismiss(gid);
        }

    }


    public void setOnItemClickListener(
            AdapterView.OnItemClickListener onItemClickListener) {
        this.onitem = onItemClickListener;

    }

    @Override
    public void initViews() {


    }

    @Override
    public void initEvents() {

    }

    @Override
    public void init() {

    }


    /**
     * Serves autoItems directly: one row per item, with the item id equal to the position.
     */
    public class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return autoItems.size();
        }

        @Override
        public Object getItem(int arg0) {
            return autoItems.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            AutoItem autoItem = autoItems.get(position);

            ViewHolder viewHolder = null;

            // New rows get the background and text colors and a ViewHolder tag once; recycled rows
            // reuse the tag and keep those colors, so only the text is refreshed.
            if (convertView == null) {

                // Inflating against listView with attachToRoot false lets the row's root layout
                // attributes become ListView layout params without adding the row to the list.
                convertView = LayoutInflater.from(gcontext).inflate(R.layout.item_muem,listView, false);

                viewHolder = new ViewHolder();
                convertView.setBackgroundColor(gBackgroundColor);
                viewHolder.tv_time = (TextView) convertView.findViewById(R.id.time);
                viewHolder.tv_icon = (EduSohoIconView) convertView.findViewById(R.id.tv_icon);

                viewHolder.tv_time.setTextColor(gTextViewColor);
                viewHolder.tv_icon.setTextColor(gTextViewColor);


                convertView.setTag(viewHolder);



            } else {

                viewHolder = (ViewHolder) convertView.getTag();
            }
            initViewItem(convertView, autoItem, position, viewHolder);

            return convertView;
        }


        void initViewItem(View view, AutoItem autoItem, int position,ViewHolder viewHolder) {

            viewHolder.tv_time.setText(autoItem.getiName());

                // The icon string is parsed as HTML, so any character references in it are shown
                // in the icon view as the characters they encode.
                viewHolder.tv_icon.setText(Html.fromHtml(autoItem.getiIcon()));

        }

        class ViewHolder {

            TextView tv_time;
            EduSohoIconView tv_icon;
            public ViewHolder() {

            }

        }
    }

    // 定义接口
    public interface OnSendString {

        void Ondismiss(int tag);
        void  onItemClick(Object item);

    }

    //searchBar Item点击
    public interface onSearchBarItemClickListener {

        void onCameraButtonClick();

        void onBarCodeButtonClick();

        void onColorButtonClick();

    }

}
