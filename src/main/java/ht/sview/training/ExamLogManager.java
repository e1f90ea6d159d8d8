/*
 * Reads the exam log from the app's private files directory and returns the records of one type as
 * key-value maps. Each line is split on tabs, and each field is split at its first '=', so a value
 * may itself contain '='.
 */
package ht.sview.training;

import android.content.Context;

import ht.svbase.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 考核日志：应用私有目录下的文本文件 exam_log.txt，每行一条记录，
 * 字段以制表符分隔，每个字段为 键=值（CreatTime、Type、Model、Task、User、
 * StartTime、EndTime、TotalTime、Score）。
 */
public class ExamLogManager {
	static final String LOG_FILE = "exam_log.txt";
	private Context context;

	public ExamLogManager(Context context) {
		this.context = context;
	}

	/**
	 * 读出 Type 等于 type 的全部记录，按文件中的顺序；没有日志文件时返回空列表。
	 */
	public List<Map<String, String>> readLog(String type) {
		List<Map<String, String>> logs = new ArrayList<Map<String, String>>();
		File file = new File(context.getFilesDir(), LOG_FILE);
		if (!file.exists()) {
			return logs;
		}
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				Map<String, String> entry = new HashMap<String, String>();
				for (String field : line.split("\t")) {
					int eq = field.indexOf('=');
					// eq > 0 drops fields with no '=' or with an empty key. A blank line therefore
					// yields an empty map, which no type matches.
					if (eq > 0) {
						entry.put(field.substring(0, eq), field.substring(eq + 1));
					}
				}
				// A null type matches nothing, so the result is empty.
				if (type != null && type.equals(entry.get("Type"))) {
					logs.add(entry);
				}
			}
		} catch (IOException e) {
			Log.Err("read " + file + ": " + e);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
		return logs;
	}
}
