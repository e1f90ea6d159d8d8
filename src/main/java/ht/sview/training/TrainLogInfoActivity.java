/*
 * Lists log records of the type given by the Type extra, read through ExamLogManager and shown
 * with ExamLogInfoAdapter. The value empty skips the read, and a missing extra also gives an empty
 * list because readLog matches nothing for null.
 */
package ht.sview.training;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import ht.sview.frame.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 考核日志列表，Intent 附加项 "Type" 为日志类型（如 "Exam"）；"empty" 表示没有日志，显示空列表。
 */
public class TrainLogInfoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sview_train_loginfo);
		String type = getIntent().getStringExtra("Type");
		List<Map<String, String>> logs;
		if ("empty".equals(type)) {
			logs = new ArrayList<Map<String, String>>();
		} else {
			logs = new ExamLogManager(this).readLog(type);
		}
		ListView list = (ListView) findViewById(R.id.sview_train_loginfo_list);
		list.setAdapter(new ExamLogInfoAdapter(logs));
	}
}
