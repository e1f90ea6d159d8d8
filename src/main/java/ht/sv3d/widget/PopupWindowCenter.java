/*
 * Shows an AutoButton's items as a plain text list in a popup built from the popcenter layout. The
 * constructor keeps the item list, Init attaches a ListAdapter and a tap handler to the list view,
 * and the button's index is stored for dismiss. A tap passes the chosen AutoItem to the
 * OnSendString listener, and each dismiss reports that index through Ondismiss. getlistviewHeight
 * returns the summed measured height of all rows.
 */
package ht.sv3d.widget;

import android.content.Context;
import android.graphics.Color;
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

import java.util.List;
import java.util.Map;

public class PopupWindowCenter extends BasePopupWindow implements
        android.view.View.OnClickListener {

    private Context gcontext;
    private ListView listView;
    private List<AutoItem> autoItems;
    private List<Map<String, Object>> glist;
    private AdapterView.OnItemClickListener onitem;
    private OnSendString onSendLisOnSendString;
    private ListAdapter adapter;
    /**
     * Button index from getmIndex, reported by Ondismiss.
     */
    private int gid;

    public PopupWindowCenter(Context context, int ww, int wh, AutoButton autoButton) {
        super(LayoutInflater.from(context).inflate(R.layout.popcenter, null),
                ww, wh);
        gcontext = context;
        autoItems = autoButton.getmItemsList();
        Init();
        // gid is set after Init; it is read only in dismiss.
        gid = autoButton.getmIndex();
    }

    public int getlistviewHeight() {

        int totalHeight = 0;
        // Builds every row anew and measures it unconstrained; two rows of 40 px and 56 px return
        // 96.
        for (int i = 0; i < adapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
            View v = adapter.getView(i, null, listView); // 计算子项View 的宽高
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
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Sends the AutoItem at the tapped position, which matches because the adapter
                // rows follow autoItems order one to one.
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
        // Called unconditionally, so a listener must be registered through SetOnSendClickListener
        // before the window is dismissed, including through onClick.
        onSendLisOnSendString.Ondismiss(gid);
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
     * One row per AutoItem, with the position reused as the item id.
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

            // Only new rows get a ViewHolder and black text; recycled rows bring both from their
            // tag, so initViewItem just resets the name.
            if (convertView == null) {

                // With a null root, the row's root layout attributes are not turned into layout
                // params, so the list applies its defaults.
                convertView = View.inflate(gcontext, R.layout.item_center, null);

                viewHolder = new ViewHolder();

                viewHolder.tv_time = (TextView) convertView.findViewById(R.id.time);

                viewHolder.tv_time.setTextColor(Color.BLACK);
                
                convertView.setTag(viewHolder);



            } else {

                viewHolder = (ViewHolder) convertView.getTag();
            }
            initViewItem(convertView, autoItem, position, viewHolder);

            return convertView;
        }


        void initViewItem(View view, AutoItem autoItem, int position, ViewHolder viewHolder) {

            viewHolder.tv_time.setText(autoItem.getiName());

        }

        class ViewHolder {

            TextView tv_time;
            public ViewHolder() {

            }

        }
    }

    // 定义接口
    public interface OnSendString {

        void Ondismiss(int id);
        void  onItemClick(Object item);

    }

    //searchBar Item点击
    public interface onSearchBarItemClickListener {

        void onCameraButtonClick();

        void onBarCodeButtonClick();

        void onColorButtonClick();

    }

}
