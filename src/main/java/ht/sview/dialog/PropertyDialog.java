/*
 * Shows a draggable popup that lists title/value pairs, with a header button that collapses or
 * expands the list. Each add method appends to the shared properties list, refreshes the adapter
 * and remeasures the popup. The inner adapter reads that same list by position to fill recycled
 * rows. Dragging the title bar stores the popup position in priXPos and priYpos, and Show, onShow
 * and expanding the list all reapply it through updatePos.
 */
package ht.sview.dialog;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import ht.svbase.views.SView;
import ht.sview.frame.R;
import ht.sview.frame.SViewDialog;
import ht.sview.frame.SViewFrame;

import java.util.ArrayList;
import java.util.List;

public class PropertyDialog extends SViewDialog {
	/**
	 * Touch offset inside the title bar, captured on ACTION_DOWN, so the grab point stays under
	 * the finger while the popup moves.
	 */
	int startX,startY;
	/**
	 * Last position set by dragging; updatePos reapplies it only when both values are zero or
	 * greater.
	 */
	private int priXPos = 0;
	private int priYpos = -sViewFrame.getTop();
	private ListView propertiesListView = null;
	private TextView titleTextView = null;
	private LinearLayout upOrDownBt = null;
	private ImageView upOrDownImg = null;
	private View titleDragView = null;
	/**
	 * True while the list is expanded; flipped after each header click.
	 */
	private boolean isShow = true;
	private List<Property> properties = new ArrayList<PropertyDialog.Property>();
	private PropertiesListAdapter adapter = new PropertiesListAdapter();
	private SView sview;

	public PropertyDialog(View parent,SView sview, SViewFrame sViewFrame) {
		super(parent, R.layout.sview_dialog_property, sViewFrame);
		setDialogLayout(R.id.sview_dialog_property);
		this.sview = sview;
		this.sViewFrame = sViewFrame;
		initialize();
	}

	public void addProperties(List<Property> properties) {
		for(Property p:properties)
		{
			addProperty(p);
		}
	}
	
	/**
	 * Null is ignored; any other entry, duplicates included, is appended and the popup resized to
	 * fit the new row.
	 */
	public void addProperty(Property property){
		if (property!=null){
			properties.add(property);
			adapter.notifyDataSetChanged();
			reMeasureSize();
		}
	}

	/**
	 * Unlike the overload that takes a Property, this always appends, even when title or value is
	 * null.
	 */
	public void addProperty(String title,String value) {
		properties.add(new Property(title, value));
		adapter.notifyDataSetChanged();
		reMeasureSize();
	}

	public void clearProperties() {
		properties.clear();
		adapter.notifyDataSetChanged();
	}

	public class ViewHolder
	{
		TextView title;
		TextView value;
	}

	public class PropertiesListAdapter extends BaseAdapter
	{
		@Override
		public int getCount() {
			return properties.size();
		}

		@Override
		public Object getItem(int position) {
			return properties.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a newly inflated row stores its two text views in a ViewHolder
			// tag, and a reused row fetches them back instead of looking them up again.
			ViewHolder holder = null;
			if (convertView==null)
			{
				convertView = LayoutInflater.from(sview.getContext()).inflate(R.layout.sview_view_property_item, null);
				holder = new ViewHolder();
				holder.title = (TextView)convertView.findViewById(R.id.text_title);
				holder.value = (TextView)convertView.findViewById(R.id.text_value);
				convertView.setTag(holder);
			}else
			{
				holder = (ViewHolder)convertView.getTag();
			}
			Property property = properties.get(position);
			holder.title.setText(property.key);
			holder.value.setText(property.value);
			return convertView;
		}
	}

	@Override
	protected void onHide() {

	}

	@Override
	protected void onShow() {
		updatePos();
	}

	public static class Property {
		private String key;
		private String value;

		public String getKey() {
			return key;
		}

		public void setKey(String key) {
			this.key = key;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

		public Property(String key, String value) {
			this.key = key;
			this.value = value;
		}
	}
	
	public void Show() {

		super.Show();
		updatePos();
	}
	
	public void UpdatePos(int x,int y) {

		// In PopupWindow.update, -1 for width and height keeps the current size, so only the
		// position changes.
		getPopupWindow().update(x, y, -1,-1);
	}
	
	
	public void setTitle(String txt) {
		if (txt == null) {
			// A null title falls back to the measure-property string resource.
			txt = sview.getContext().getString(R.string.Measure_property);
		}
		if (titleTextView != null)
			titleTextView.setText(txt);
	}
	
	public void updatePos(){
		// If either coordinate is negative, nothing is moved.
		if(priXPos >=0 && priYpos >=0){
			getPopupWindow().update(priXPos, priYpos, -1, -1);
		}
	}

	protected void initialize() {
		titleDragView = dialog.findViewById(R.id.sview_dialog_property_title);
		titleDragView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
					case MotionEvent.ACTION_DOWN:
						startX = (int)event.getX();
						startY = (int)event.getY();
						break;
					case MotionEvent.ACTION_MOVE:
						// The popup corner is the raw screen position minus the grab offset: a
						// grab at x 40 with the finger at raw x 300 puts the popup at x 260.
						priXPos = (int)(event.getRawX() - startX);
						priYpos = (int)(event.getRawY() - startY);
						UpdatePos(priXPos, priYpos);
						break;
				}
				// Returns true for every action so the title bar gets the whole gesture, moves
				// included.
				return true;
			}
		});

		titleTextView = (TextView)dialog.findViewById(R.id.sview_dialog_property_title_text);
		propertiesListView = (ListView) dialog.findViewById(R.id.sview_dialog_property_listview);
		propertiesListView.setAdapter(adapter);

		upOrDownBt = (LinearLayout)dialog.findViewById(R.id.detail_model_upordown);
		upOrDownImg = (ImageView)dialog.findViewById(R.id.detail_model_upordown_img);
		upOrDownImg.setBackgroundResource(R.drawable.button_property_display_down);
		upOrDownBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Collapsing hides the list and shows the up icon. Expanding shows the list with
				// the down icon and calls Show, which returns the popup to the last dragged
				// position.
				if (isShow)
				{
					propertiesListView.setVisibility(View.GONE);
					upOrDownImg.setBackgroundResource(R.drawable.button_property_display_up);
				}else
				{
					propertiesListView.setVisibility(View.VISIBLE);
					upOrDownImg.setBackgroundResource(R.drawable.button_property_display_down);
					Show();
				}
				adapter.notifyDataSetChanged();
				isShow = !isShow;
			}
		});
	}

	public List<Property> getProperties() {
		// Returns the live list the adapter reads, so changes made through it appear after the
		// next refresh.
		return properties;
	}

	public void setProperties(List<Property> properties) {
		// The adapter reads this field on every call, so the given list is what gets shown; no
		// refresh is triggered here.
		this.properties = properties;
	}
}
