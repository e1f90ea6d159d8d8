/*
 * Shows a fixed menu in a popup built from the cadpopmenu layout, with labels and icon codes taken
 * from two string arrays in the app resources. The constructor finds the list view, loads the
 * arrays through Init, records the on/off flag, then attaches a ListAdapter and a tap handler. A
 * tap sends the row position to the OnSendString listener and closes the popup; dismiss itself
 * notifies no one. The label of the row at index 3 carries an on or off suffix chosen by the flag
 * given at construction.
 */
package ht.sv3d.widget;

import android.content.Context;
import android.graphics.Color;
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

public class PopupWindowMeu extends BasePopupWindow implements
        android.view.View.OnClickListener {

    private Context gcontext;
    private ListView listView;
    private List<AutoItem> autoItems;
    private List<Map<String, Object>> glist;
    private AdapterView.OnItemClickListener onitem;
    private OnSendString onSendLisOnSendString;
    private ListAdapter adapter;
    private int gid;
    /**
     * Row labels and icon hex codes, read once from resources and paired by index.
     */
    private String[] arraytext;
    private String[] arrayicon;
    /**
     * Fixed at construction; selects the suffix of the row at index 3.
     */
    private boolean goff;

    public PopupWindowMeu(Context context, int ww, int wh, AutoButton autoButton,boolean off) {
        super(LayoutInflater.from(context).inflate(R.layout.cadpopmenu, null),
                ww, wh);
        gcontext = context;
        listView = (ListView) findViewById(com.wash.activity.R.id.listView);
        // Init must run before the adapter exists, since getCount and getView index both arrays.
        Init();
        goff = off;
        adapter = new ListAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is boxed to an Integer for the Object parameter, then the popup
                // closes through dismiss, which does not call Ondismiss.
                onSendLisOnSendString.onItemClick(position);

                dismiss();
            }
        });

    }

    public int getlistviewHeight() {

        int totalHeight = 0;
        // Measures freshly inflated rows with no size limit and adds their heights; four 50 px
        // rows give 200.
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

        arraytext = gcontext.getResources().getStringArray(R.array.popmeubuttontext);
        arrayicon = gcontext.getResources().getStringArray(R.array.popmeubuttonicon);

    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    public void dismiss() {
        super.dismiss();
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


    public class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            // The row count follows arraytext, so arrayicon needs at least as many entries for
            // getView to find an icon for each row.
            return arraytext.length;
        }

        @Override
        public Object getItem(int arg0) {
            return arraytext[arg0];
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder = null;

            // New rows get a ViewHolder with black label text; recycled rows take the holder from
            // their tag.
            if (convertView == null) {

                convertView = View.inflate(gcontext, R.layout.item_muem_cad, null);

                viewHolder = new ViewHolder();

                viewHolder.tv_time = (TextView) convertView.findViewById(R.id.time);

                viewHolder.tv_time.setTextColor(Color.BLACK);
                viewHolder.tv_icon = (EduSohoIconView) convertView.findViewById(R.id.tv_icon);

                convertView.setTag(viewHolder);



            } else {

                viewHolder = (ViewHolder) convertView.getTag();
            }
            initViewItem(convertView, arraytext[position], position, viewHolder);

            return convertView;
        }


        void initViewItem(View view,String  itemText,int position,ViewHolder viewHolder) {


            String menutext = itemText;
            // Only index 3 gets a suffix: with goff true a label X shows as X:关, otherwise as X:开.
            // The & operator evaluates both sides but gives the same result as && here.
            if(position==3&goff){

               menutext = itemText+":关";

            }
            if (position==3&!goff){

                menutext = itemText+":开";

            }
            viewHolder.tv_time.setText(menutext);

            // Each icon entry holds hex digits wrapped into a character reference. For example,
            // entry "41" becomes "&#x41;", the character with code 0x41.
            viewHolder.tv_icon.setText(Html.fromHtml("&#x"+ arrayicon[position]+";"));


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
