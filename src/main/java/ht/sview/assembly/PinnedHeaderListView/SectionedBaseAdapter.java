/*
 * An adapter that lays out sections as one header row followed by the section's data rows. It
 * converts list positions into a section and row pair by walking the sections each time, and it
 * keeps headers and rows in separate view-recycling pools.
 */
package ht.sview.assembly.PinnedHeaderListView;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 分区适配器：每个分区先是一个标题行，后跟 getCountForSection 个数据行。
 * 子类按（分区，行）提供数据，这里把列表位置换算过去。标题行与数据行是两种视图类型，互不复用。
 */
public abstract class SectionedBaseAdapter extends BaseAdapter {
	private static final int ITEM_VIEW_TYPE = 0;
	private static final int HEADER_VIEW_TYPE = 1;

	public abstract Object getItem(int section, int position);

	public abstract long getItemId(int section, int position);

	public abstract int getSectionCount();

	public abstract int getCountForSection(int section);

	public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

	public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

	@Override
	public int getCount() {
		int count = 0;
		for (int s = 0; s < getSectionCount(); s++) {
			// Each section adds one header row; for example, sections of 2 and 0 rows give 3 + 1 =
			// 4.
			count += 1 + getCountForSection(s);
		}
		return count;
	}

	/** 标题行没有数据，返回 null */
	@Override
	public Object getItem(int position) {
		int[] loc = locate(position);
		return loc[1] < 0 ? null : getItem(loc[0], loc[1]);
	}

	/** 标题行返回 -1 */
	@Override
	public long getItemId(int position) {
		int[] loc = locate(position);
		return loc[1] < 0 ? -1 : getItemId(loc[0], loc[1]);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int[] loc = locate(position);
		if (loc[1] < 0) {
			return getSectionHeaderView(loc[0], convertView, parent);
		}
		return getItemView(loc[0], loc[1], convertView, parent);
	}

	@Override
	public int getViewTypeCount() {
		// This must match the two type constants, or ListView recycling breaks.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return isSectionHeader(position) ? HEADER_VIEW_TYPE : ITEM_VIEW_TYPE;
	}

	public int getSectionForPosition(int position) {
		return locate(position)[0];
	}

	/** 分区内的行号，标题行为 -1 */
	public int getPositionInSectionForPosition(int position) {
		return locate(position)[1];
	}

	public boolean isSectionHeader(int position) {
		return locate(position)[1] < 0;
	}

	/** {分区, 分区内行号}；超出范围时分区为 -1 */
	private int[] locate(int position) {
		// The walk is linear in the number of sections. For counts [2,3], position 0 gives {0,-1},
		// 2 gives {0,1}, 3 gives {1,-1}, 5 gives {1,1}, and 7 gives {-1,-1}.
		int start = 0;
		for (int s = 0; s < getSectionCount(); s++) {
			int end = start + 1 + getCountForSection(s);
			if (position < end) {
				return new int[] { s, position - start - 1 };
			}
			start = end;
		}
		// Because the row is -1, an out-of-range position is treated as a header of section -1 by
		// the methods above.
		return new int[] { -1, -1 };
	}
}
