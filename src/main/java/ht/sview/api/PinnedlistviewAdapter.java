/*
 * Feeds a pinned-header sectioned list. setDatas keeps only nodes that have children as sections,
 * and each section's rows are that node's children. The rows appear only while the section is
 * expanded. Touching a header's arrow toggles expansion and calls notifyDataSetChanged, so the
 * section counts change. setDatas does not notify by itself. allNodes is rebuilt as a flattened
 * list on every change, but the view methods read gNodes.
 */
package ht.sview.api;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ht.cadviewmaster.R;

import ht.sview.assembly.PinnedHeaderListView.SectionedBaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Name：PinnedlistviewAdapter 
 * Desc：自定义适配器，返回分类项View
 * */
public class PinnedlistviewAdapter extends SectionedBaseAdapter{

	 Context mContext;
	 List<ProprietaryNode> gNodes;
	 List<ProprietaryNode> allNodes;
	 
	 public PinnedlistviewAdapter(Context pconext) {
		 mContext = pconext;
		 allNodes = new ArrayList<ProprietaryNode>();
		 gNodes = new ArrayList<ProprietaryNode>();
	 }
	 
	 public void setDatas(List<ProprietaryNode> pNodes)
	 {
		 filterNodes(pNodes);
	 }
	 
	/**
	 * Nodes with no children are dropped: for example, [A with 2 children, B with none] gives the
	 * single section A.
	 */
	private void filterNodes(List<ProprietaryNode> pNodes) {
		gNodes.clear();
		for(ProprietaryNode pNode : pNodes)
		{
			if(pNode.getChildren().size()>0)
			{
				gNodes.add(pNode);
			}
		}
		orderByAllNdoes(gNodes);
	}

	@Override
	public Object getItem(int section, int position) {
		return null;
	}

	@Override
	public long getItemId(int section, int position) {
		return 0;
	}

	@Override
	public int getSectionCount() {
		return gNodes.size();
	}

	@Override
	public int getCountForSection(int i) {
		// A collapsed section reports zero rows, so only its header shows; a section with 3
		// children gives 3 rows when expanded.
		return gNodes.get(i).isExpand()?gNodes.get(i).getChildren().size():0;
	}

	@Override
	public View getItemView(final int section, int position, View convertView,
			ViewGroup parent) {
		ItemViewHolder viewholder ;
		if(convertView == null)
		{
			convertView = View.inflate(mContext, R.layout.item_proprity, null);
			viewholder = new ItemViewHolder(convertView);
			convertView.setTag(viewholder);
		}
		else
		{
			viewholder = (ItemViewHolder) convertView.getTag();
		}
	   	// 取得当前项的数据
		viewholder.textViewName.setText(gNodes.get(section).getChildren().get(position).getName());
		// The value text is the child's getValue() entry under "value", converted with toString.
		viewholder.textViewValue.setText(gNodes.get(section).getChildren().get(position).getValue().get("value").toString());
		convertView.setBackgroundColor(Color.WHITE);
		return convertView;
	}

	 @Override
    public View getSectionHeaderView(int section, View convertView,
            ViewGroup parent) {
		 SectionViewHolder viewholder;
		 // Final so the touch listener below keeps this section's node.
		 final ProprietaryNode pNode = gNodes.get(section);
		 if(convertView == null)
			{
				convertView = View.inflate(mContext, R.layout.item_proprity_section, null);
				viewholder = new SectionViewHolder(convertView);
				convertView.setTag(viewholder);
			}
			else
			{
				viewholder = (SectionViewHolder) convertView.getTag();
			}
		    // The header arrow is up when the section is expanded and down when it is collapsed.
		    if(pNode.isExpand())
		    {
		    	viewholder.imageView.setImageResource(R.drawable.proprity_up);
		    }
		    else  
		    {
		    	viewholder.imageView.setImageResource(R.drawable.proprity_down);	
		    }
		    viewholder.textViewName.setText(gNodes.get(section).getName());
		    // A new listener is set on every bind, replacing the one a recycled header view
		    // carried, so it always acts on this section.
		    viewholder.imageView.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(event.getAction() == MotionEvent.ACTION_DOWN)
					{
						// gNodes holds pNode itself, so indexOf finds this section's position.
						int index = gNodes.indexOf(pNode);
						gNodes.get(index).setExpand(!gNodes.get(index).isExpand());
						orderByAllNdoes(gNodes);
						notifyDataSetChanged();
					}
					// Returns true for every touch on the arrow, not just ACTION_DOWN, so the
					// arrow consumes the whole touch.
					return true;
				}
			});
		    
		    // Headers are drawn gray, while item rows are set to white.
		    convertView.setBackgroundColor(0xffd9d9d9);
		    return convertView;
	 }
	
    /**
     * Flattens the groups in order, each followed by its children when expanded.
     */
    private void orderByAllNdoes(List<ProprietaryNode> pNodes)
    {
    	allNodes.clear();
    	for(ProprietaryNode pNode : pNodes)
    	{
    		allNodes.add(pNode);
    		if(pNode.isExpand())
    		{
    			for(ProprietaryNode proprietaryNode : pNode.getChildren())
    			{
    				allNodes.add(proprietaryNode);
    			}
    		}
    	}
    }
    
    /**
     * Caches the header's child views so recycled headers skip findViewById.
     */
    public class SectionViewHolder
	{
		private ImageView imageView;
		
		private TextView textViewName;
		
		private TextView textViewValue;
		
		private RelativeLayout mlayout;
		
		public SectionViewHolder(View view)
		{
			imageView = (ImageView) view.findViewById(R.id.iv_view);
			
			textViewName =  (TextView) view.findViewById(R.id.tv_name);
			
			textViewValue =  (TextView) view.findViewById(R.id.tv_value);
			
			mlayout = (RelativeLayout) view.findViewById(R.id.main_view_content);
		}
	}
	
    /**
     * Caches the name and value views of an item row for reuse.
     */
    public class ItemViewHolder
	{		
		private ImageView imageView;
		
		private TextView textViewName;
		
		private TextView textViewValue;
		
		private RelativeLayout mlayout;
		
		
		
		public ItemViewHolder(View view)
		{
			textViewName =  (TextView) view.findViewById(R.id.tv_name);
			
			textViewValue =  (TextView) view.findViewById(R.id.tv_value);
			
			mlayout = (RelativeLayout) view.findViewById(R.id.main_view_content);
		}
	}
	
}
