/*
 * Collects macros into a list while the recording flag is on; list access is synchronized.
 */
package ht.svbase.macro;

import java.util.ArrayList;
import java.util.List;

/**
 * 视图的宏录制器：只在录制开关打开时保存宏
 */
public class MacrosManager {
	private boolean record = false;
	private List<Macro> macros = new ArrayList<Macro>();

	public boolean isRecord() {
		return record;
	}

	public void setRecord(boolean record) {
		this.record = record;
	}

	public synchronized void record(Macro macro) {
		if (record)
			macros.add(macro);
	}

	public synchronized List<Macro> getMacros() {
		// Returns a copy, so callers can iterate it while recording goes on.
		return new ArrayList<Macro>(macros);
	}
}
