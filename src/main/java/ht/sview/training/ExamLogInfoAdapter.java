/*
 * Feeds exam log records to an Android list widget, one row per map of string fields. The list
 * passed to the constructor or setter is held directly, and getCount and getView read it on each
 * call. Row views are inflated once and then recycled through a holder stored in the view's tag,
 * so only the text is reset for each position.
 */
package ht.sview.training;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ht.sview.frame.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ExamLogInfoAdapter extends BaseAdapter {

	private List<Map<String, String>> logInfoList = new ArrayList<Map<String, String>>();
	
	/**
	 * The list is stored by reference; a null list makes getCount throw.
	 */
	public ExamLogInfoAdapter(List<Map<String, String>> logInfoList){
		this.logInfoList = logInfoList;
	}
	
	public List<Map<String, String>> getLogInfoList(){
		return logInfoList;
	}
	
	public void setLogInfoList(List<Map<String, String>> logInfoList){
		this.logInfoList = logInfoList;
	}
	
	@Override
	public int getCount() {
		return logInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return logInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so an id changes when earlier rows are removed.
		return position;
	}

	@Override
	public View getView(int postion, View convertView, ViewGroup parent) {
		LogInfoViewHolder viewHolder=null;
		// A null convertView means there is no recycled row, so the layout is inflated and its
		// text fields are looked up once and cached in the tag; a reused row gets its holder back
		// from the tag.
		if (convertView==null) {
			viewHolder=new LogInfoViewHolder();  
			convertView=LayoutInflater.from(parent.getContext()).inflate(R.layout.sview_exam_loginfo_item, null);  
			viewHolder.creatTime=(TextView) convertView.findViewById(R.id.creat_time);  
			viewHolder.type=(TextView) convertView.findViewById(R.id.type);
			viewHolder.model=(TextView) convertView.findViewById(R.id.model);  
			viewHolder.task=(TextView) convertView.findViewById(R.id.task);  
			viewHolder.user=(TextView) convertView.findViewById(R.id.user);  
			viewHolder.startTime=(TextView) convertView.findViewById(R.id.start_time);  
			viewHolder.endTime=(TextView) convertView.findViewById(R.id.end_time);  
			viewHolder.totalTime=(TextView) convertView.findViewById(R.id.total_time);
			viewHolder.score=(TextView) convertView.findViewById(R.id.score);  
			convertView.setTag(viewHolder);  
		}else {  
			viewHolder=(LogInfoViewHolder)convertView.getTag();  
		}
		
		// Fields are read by fixed keys; a missing key gives null for that field.
		Map<String, String> map = logInfoList.get(postion);
		// The score row is the localized label, a colon, then the value; a missing "Score" shows
		// as label followed by ":null".
		viewHolder.score.setText(parent.getResources().getString(R.string.train_Score) +":"+map.get("Score"));
		
		viewHolder.creatTime.setText(map.get("CreatTime"));
		viewHolder.type.setText(map.get("Type"));
		viewHolder.model.setText(map.get("Model"));
		viewHolder.task.setText(map.get("Task"));
		viewHolder.user.setText(map.get("User"));
		viewHolder.startTime.setText(map.get("StartTime"));
		viewHolder.endTime.setText(map.get("EndTime"));
		// The unit string is appended with no space, so "45" becomes "45" directly followed by the
		// localized seconds text.
		viewHolder.totalTime.setText(map.get("TotalTime") +parent.getResources().getString(R.string.train_second));
		
		return convertView;
	}
	/**
	 * Holds the nine text fields of one row so a recycled row skips the lookups.
	 */
	public class LogInfoViewHolder {    
		TextView creatTime;
		TextView type;
		TextView model;
		TextView task;
		TextView user;
		TextView startTime;
		TextView endTime;
		TextView totalTime;
		TextView score;
	}
}
