/*
 * Shows property groups and their children as one flat list. setDatas keeps only nodes that have
 * children, rebuilds allNodes and refreshes the list. allNodes holds each group followed by its
 * children while the group is expanded, and getCount and getView index into it. initview lays out
 * a row as a group or a leaf depending on whether the node has children. Clicking a group's arrow
 * toggles it, rebuilds allNodes and refreshes the list.
 */
package ht.sview.api;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ht.cadviewmaster.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Name：ProprietaryAdapter 
 * Desc：自定义适配器
 * */
public class ProprietaryAdapter  extends BaseAdapter{
	
	 Context mContext;
	 List<ProprietaryNode> gNodes;
	 List<ProprietaryNode> allNodes;
	 
	 public ProprietaryAdapter(Context context) {
		 mContext = context;
		 allNodes = new ArrayList<ProprietaryNode>();
		 gNodes = new ArrayList<ProprietaryNode>();
	 }
	 
	 public void setDatas(List<ProprietaryNode> pNodes)
	 {
		 filterNodes(pNodes);
		 notifyDataSetChanged();
	 }
	 
	private void filterNodes(List<ProprietaryNode> pNodes) {
		gNodes.clear();
		for(ProprietaryNode pNode : pNodes)
		{
			if(pNode.getChildren().size()>0)
			{
				gNodes.add(pNode);
			}
		}
		// allNodes must be rebuilt after gNodes changes, because getCount and getView read only
		// allNodes.
		orderByAllNdoes(gNodes);
	}

	@Override
	public int getCount() {
		// For example, group A (2 children, expanded) and group B (3 children, collapsed) give 1 +
		// 2 + 1 = 4 rows.
		return allNodes.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder ;
		if(convertView == null)
		{
			convertView = View.inflate(mContext, R.layout.item_proprity, null);
			viewholder = new ViewHolder(convertView);
			convertView.setTag(viewholder);
		}
		else
		{
			viewholder = (ViewHolder) convertView.getTag();
		}
		initview(viewholder, allNodes.get(position));
		return convertView;
	}
	
	private void initview(ViewHolder viewholder, final ProprietaryNode pNode) {
		// Every branch resets visibility, padding, background and gravity, because recycled views
		// keep the settings from their previous row.
		if(pNode.getChildren().size() > 0)
		{
			viewholder.mlayout.setBackgroundColor(0xffd9d9d9);
			viewholder.textViewValue.setVisibility(View.GONE);
			viewholder.textViewName.setText(pNode.getName());
			viewholder.imageView.setVisibility(View.VISIBLE);
			viewholder.textViewName.setPadding(0, 3, 3, 3);
			
			if(pNode.isExpand())
			{
				// The arrow is down when the group is expanded and up when it is collapsed.
				viewholder.imageView.setImageResource(R.drawable.proprity_down);
			}
			else
			{
				viewholder.imageView.setImageResource(R.drawable.proprity_up);
			}
			
			viewholder.textViewName.setGravity(Gravity.CENTER);
		}
		else
		{
			viewholder.mlayout.setBackgroundColor(0xffFFFFFF);
			viewholder.textViewValue.setVisibility(View.VISIBLE);
			viewholder.textViewName.setText(pNode.getName());
			// Leaf rows show the node's getValue() entry under "value" beside the name.
			viewholder.textViewValue.setText(pNode.getValue().get("value").toString());
			viewholder.imageView.setVisibility(View.GONE);
			viewholder.textViewName.setPadding(10, 3, 3, 3);
			viewholder.textViewName.setGravity(Gravity.TOP | Gravity.START);
		}
		
		// Leaf rows hide the image (GONE), so only a group row can trigger this click.
		viewholder.imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// For a group row pNode is in gNodes, so indexOf finds its position.
				int index = gNodes.indexOf(pNode);
				gNodes.get(index).setExpand(!gNodes.get(index).isExpand());
				orderByAllNdoes(gNodes);
				notifyDataSetChanged();
			}
		});	
	}
	
    /**
     * Flattens the groups in order, each followed by its children when expanded; getCount and
     * getView read the result.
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
    
	public class ViewHolder
	{		
		private ImageView imageView;
		
		private TextView textViewName;
		
		private TextView textViewValue;
		
		private RelativeLayout mlayout;
		
		
		
		public ViewHolder(View view)
		{
			imageView = (ImageView) view.findViewById(R.id.iv_view);
			
			textViewName =  (TextView) view.findViewById(R.id.tv_name);
			
			textViewValue =  (TextView) view.findViewById(R.id.tv_value);
			
			mlayout = (RelativeLayout) view.findViewById(R.id.main_view_content);
		}
	}
}
