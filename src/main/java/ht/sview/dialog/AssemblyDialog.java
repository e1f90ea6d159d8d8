/*
 * A dialog that shows the assembly tree in a pinned-header list. The adapter is created lazily,
 * only once a root model exists, and stays attached after that. It also holds two popup windows
 * for other code to store and fetch.
 */
package ht.sview.dialog;

import android.view.View;
import android.widget.PopupWindow;

import ht.svbase.views.SView;
import ht.sview.assembly.AssemblyPinnedHeaderTreeAdapter;
import ht.sview.assembly.PinnedHeaderListView.PinnedHeaderListView;
import ht.sview.frame.R;
import ht.sview.frame.SViewDialog;
import ht.sview.frame.SViewFrame;

/**
 * 装配树对话框：分区标题固定的列表，显示 AssemblyPinnedHeaderTreeAdapter。
 * 适配器加载节点时要读根模型，所以模型打开后才建立（显示时或 LoadNodesTask 取用时）。
 */
public class AssemblyDialog extends SViewDialog {
	private SView sview;
	private PinnedHeaderListView listView;
	private AssemblyPinnedHeaderTreeAdapter adapter = null;
	/**
	 * Both popups stay null until set; this class never opens or dismisses them.
	 */
	private PopupWindow toolsPopupWindow = null;
	private PopupWindow viewMenuPopupWindow = null;

	public AssemblyDialog(View parent, SView sview, SViewFrame sViewFrame) {
		super(parent, R.layout.sview_dialog_assembly, sViewFrame);
		setDialogLayout(R.id.sview_dialog_assembly);
		this.sview = sview;
		// The list comes from the dialog view the superclass inflated from the assembly layout.
		listView = (PinnedHeaderListView) dialog.findViewById(R.id.sview_dialog_assembly_list);
	}

	/** 还没有打开模型时返回 null */
	public AssemblyPinnedHeaderTreeAdapter getAssemblyPinnedHeaderTreeAdapter() {
		// A missing root model leaves the adapter null, so the next call tries again. Once
		// created, the adapter is kept even if the model changes later.
		if (adapter == null && sview.getRootModel() != null) {
			adapter = new AssemblyPinnedHeaderTreeAdapter(getContext(), sview, listView);
			listView.setAdapter(adapter);
		}
		return adapter;
	}

	@Override
	protected void onShow() {
		// This is called only for its side effect of building and attaching the adapter when
		// showing the dialog.
		getAssemblyPinnedHeaderTreeAdapter();
	}

	public PopupWindow getToolsPopupWindow() {
		return toolsPopupWindow;
	}

	public void setToolsPopupWindow(PopupWindow popupWindow) {
		toolsPopupWindow = popupWindow;
	}

	public PopupWindow getViewMenuPopupWindow() {
		return viewMenuPopupWindow;
	}

	public void setViewMenuPopupWindow(PopupWindow popupWindow) {
		viewMenuPopupWindow = popupWindow;
	}
}
