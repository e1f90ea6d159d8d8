/*
 * Presents an assembly tree of model nodes as a sectioned list with pinned headers, and keeps node
 * visibility and selection in step with the 3D view's selector. loadNodes fills a cache of all
 * nodes, expands it to level 1 and takes the level 0 and 1 nodes as section headers. For each
 * header, getCountForSection flattens the expanded descendants into that header's child list,
 * which getItem and getItemView then index, so a section's count must be computed before its rows
 * are read. Taps on rows and headers toggle visibility, selection or expansion through
 * SetAttachObjVisible, SetAttachObjSelected and ExpandOrCollapse, which update the view and
 * refresh the list. Selector events come back through a listener and a handler that refreshes the
 * list, and a shape pick also scrolls the list to the picked node.
 */
package ht.sview.assembly;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import ht.svbase.model.SModel;
import ht.svbase.model.SShape;
import ht.svbase.model.SShapeSet;
import ht.svbase.util.Log;
import ht.svbase.util.ResUtil;
import ht.svbase.views.SView;
import ht.svbase.views.Selector;
import ht.sview.assembly.PinnedHeaderListView.PinnedHeaderListView;
import ht.sview.assembly.PinnedHeaderListView.SectionedBaseAdapter;
import ht.sview.frame.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class AssemblyPinnedHeaderTreeAdapter extends SectionedBaseAdapter {
	/**
	 * Registered with the selector in the constructor; removeSelector unregisters it, and until
	 * then the selector keeps calling into this adapter.
	 */
	Selector.Listener listener = null;
	/**
	 * Scratch state shared by getCountForSection and getChildrenSize: it is reset at the start of
	 * each count and filled by the recursive walk.
	 */
	private List<AssemblyTreeNode> allchildren = new ArrayList<>();
	int childsize=0;
	/**
	 * Rebuilt from allsCache by setExpandLevel and filterNode; loadNodes reads it once to pick the
	 * section headers.
	 */
	private List<AssemblyTreeNode> alls = new ArrayList<AssemblyTreeNode>(); // 需要显示的节点
	private List<AssemblyTreeNode> allsCache = new ArrayList<AssemblyTreeNode>();// 全部节点
	/**
	 * Section headers, indexed by section number; each header's getAllchildren list holds its
	 * currently visible descendants.
	 */
	private List<AssemblyTreeNode> allsTypes = new ArrayList<AssemblyTreeNode>();// 全部类型节点
	/**
	 * Scratch list for getSelectedItemPos, holding each header followed by its visible children,
	 * which is the list's flat row order.
	 */
	private List<AssemblyTreeNode> allsShowNodes = new ArrayList<AssemblyTreeNode>();// 列表中显示的节点
	/**
	 * Holds nodes marked by hand because they carry no shape for the selector, or every cached
	 * node after a parent-less node is picked; rows in this list draw in red.
	 */
	private List<AssemblyTreeNode> allSelectednodes = new ArrayList<>();//全部的被选AssemblyTreeNode
	private List<String> allsType = new ArrayList<>();
	private Context con;
	private LayoutInflater lif;
	private SView sview;
	private Selector selector;
	/**
	 * Drawable ids for the expand toggle; -1 means no image is set for that state.
	 */
	private int collapsedIcon = -1;
	private int expandedIcon = -1;
	/**
	 * When false, no row shows a checkbox, whatever the node itself allows.
	 */
	private boolean hasCheckBox=true;//模型树是否需要checkbox
	private PinnedHeaderListView listView = null;
	private AssemblyPinnedHeaderTreeAdapter oThis = this;
	public AssemblyPinnedHeaderTreeAdapter(Context context, SView view, PinnedHeaderListView listViews) {
		listView = listViews;
		con = context;
		expandedIcon = ResUtil.getDrawableId(con, "sview_assembly_ex");
		collapsedIcon = ResUtil.getDrawableId(con, "sview_assembly_ec");
		lif =(LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        sview = view;
        // Runs after sview is set, because loadNodes reads the view's root model.
        refresh();
       	selector = sview.getSelector();
       	// A selection from a shape pick scrolls to the current shape and clears the manual
       	// selections. Every event then posts message 0, so the list refresh runs on the handler's
       	// thread.
       	listener = new Selector.Listener() {
			public void onHandle(Object o, int msg) {
				if (msg == Selector.SelectChangedFromShapePick_Msg) {
					scrollToSelectedItem();
                    allSelectednodes.clear();
				}
				myhandler.sendEmptyMessage(0);
			}
		};
		
		selector.addListener(listener);
		// Item clicks do nothing here; row taps are handled by the listeners that getItemView puts
		// on each row's own views.
		listView.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, int arg3, long arg4) {
			}

			@Override
			public void onSectionClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Shows the tapped section index as a short toast.
				Toast.makeText(con, "pinnedHeader section "+arg2, Toast.LENGTH_SHORT).show();
			}
		});
     }
     /**
      * Created without a looper argument, so it handles messages on the thread that built the
      * adapter, where notifyDataSetChanged has to run.
      */
     Handler myhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				notifyDataSetChanged();
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Reads visibility from the attached object: a model or shape set reports its own flag, an
	 * undefined node reports its checked state, and any other type gives false.
	 */
	public boolean GetAttachObjVisible(AssemblyTreeNode atn) {
		boolean ret = false;
		SModel curModel = null;
		SShapeSet curNode = null;
		switch (atn.getType()) {
		case Model:
			curModel = (SModel) atn.getAttachObj();
			ret = curModel.isVisible();
			break;
		case Sketch:
			curNode = (SShapeSet) atn.getAttachObj();
			ret = curNode.isVisible();
			break;
		case Undefine:
			ret = atn.isChecked();
			break;
		default:
			break;
		}
		return ret;
	}

	/**
	 * Applies a visibility change by node type, then updates the list and redraws the view; it
	 * returns true on every path.
	 */
	public boolean SetAttachObjVisible(AssemblyTreeNode atn, boolean isVisible) {
		boolean ret = true;
		SModel curModel = null;
		SShapeSet curNode = null;
		switch (atn.getType()) {
		case Model:
			curModel = (SModel) atn.getAttachObj();
            // A node with no parent gets the opposite of the requested value, so passing true
            // hides the model; header callers pass the checkbox's current state for the root.
            if(atn.getParent()==null){
                if(!isVisible){
                    isVisible=true;
                }else{
                    isVisible=false;
                }
            }
            sview.setModelVisible(curModel, isVisible, true);
            if(atn.getParent()==null){
                atn.setChecked(isVisible);
                // Only in the parent-less case is every cached node re-checked, so all rows show
                // the root's new state.
                for (AssemblyTreeNode all : allsCache) {
                    all.setChecked(isVisible);
                }
            }
			oThis.notifyDataSetChanged();
			sview.refresh();
			break;
		case Sketch:
			curNode = (SShapeSet) atn.getAttachObj();
			curNode.setVisible(isVisible);
			oThis.notifyDataSetChanged();
			sview.refresh();
			
			break;
		// For an undefined node the argument is ignored: the node's own checked flag flips and
		// every child follows it.
		case Undefine:
			atn.setChecked(!atn.isChecked());
			for(AssemblyTreeNode assemblyTreeNode:atn.getChildren()) {
				assemblyTreeNode.setChecked(atn.isChecked());
				// A child with a null attached object is a layer; its own children carry the
				// models that get the new visibility.
				if(assemblyTreeNode.getAttachObj()==null) {//图层节点AssemblyTreeNode的AttachObj为null
					for(AssemblyTreeNode treeNode:assemblyTreeNode.getChildren()) {
						sview.setModelVisible((SModel) treeNode.getAttachObj(), atn.isChecked(), true);
					}
				}else {
					sview.setModelVisible((SModel) assemblyTreeNode.getAttachObj(), atn.isChecked(), true);
			   }
			   // The list refresh and the view redraw run inside the loop, once per child.
			   oThis.notifyDataSetChanged();
			   sview.refresh();
			}
			break;
		default:
			break;
		}
		return ret;
	}

	/**
	 * Toggles selection. A node whose object is already selected is removed; otherwise, in
	 * single-select mode, the selector and the manual list are cleared first. The isSelected
	 * argument only reaches setChildNodeSelected.
	 */
	public void SetAttachObjSelected(AssemblyTreeNode atn, boolean isSelected) {
        SShape curShape =(SShape) atn.getAttachObj();
        // A shape already in the selector is removed, and then only the refresh and the select
        // event below follow.
        if(selector.getShapes().contains(atn.getAttachObj())){
            selector.removeShape(curShape);
        }else{
            if(!sview.getParameters().isMulSelect()){
                selector.clear();
                allSelectednodes.clear();
            }
            // A parent-less node shows the whole tree as selected and returns before the select
            // event is fired.
            if(atn.getParent()==null){
                allSelectednodes.addAll(allsCache);
                selector.addShape(curShape);
                oThis.notifyDataSetChanged();
                return;
            }
            if (curShape != null) {
                selector.addShape(curShape);
            }
            // With no shape to add, the node and all its descendants are tracked in the manual
            // list.
            if(curShape==null){//手动置节点是否选中
                setChildNodeSelected(atn,isSelected);
                allSelectednodes.add(atn);
            }
		}
		oThis.notifyDataSetChanged();
		// Notifies the selector's listeners, this adapter's own among them, which posts the
		// refresh message.
		selector.fireSelectEvent();
	}

    /**
     * Walks every descendant depth-first, expanded or not: each one is added to the manual list,
     * its shape (if it has one) goes to the selector, and its selected flag is set.
     */
    private void setChildNodeSelected(AssemblyTreeNode atn,boolean isSelected){
        for(AssemblyTreeNode childTreeNode:atn.getChildren()){
            allSelectednodes.add(childTreeNode);
            SShape childShape= (SShape) childTreeNode.getAttachObj();
            if(childShape!=null){
                selector.addShape(childShape);
            }
            childTreeNode.setTreeNodeSelected(isSelected);
            setChildNodeSelected(childTreeNode,isSelected);
        }
    }

	/**
	 * 扩展或合拢. 如果node存在children的话,则改变他们的图标
	 * 
	 * @param node
	 */
	public void ExpandOrCollapse(AssemblyTreeNode node) {
		// Null nodes and leaves are ignored.
		if (node == null)
			return;

		if (!node.isLeaf()) {
			node.setExpanded(!node.isExpanded());
			// Rebuilds the visible node list before the list asks for its counts again.
			filterNode();
			notifyDataSetChanged();
		}
	}

	/**
	 * Reads each cached node's own selected flag, not the selector or the manual list.
	 */
	public List<AssemblyTreeNode> getSeletedNodes() {
		List<AssemblyTreeNode> nodes = new ArrayList<AssemblyTreeNode>();
		for (int i = 0; i < allsCache.size(); i++) {
			AssemblyTreeNode n = allsCache.get(i);
			if (n.isSelected())
				nodes.add(n);
		}
		return nodes;

	}

    @Override
    public Object getItem(int section, int position) {
		// A negative position gives null; any other position indexes the list that
		// getCountForSection last built for this section.
		if(position<0){
			return null;
		}else{
			return allsTypes.get(section).getAllchildren().get(position);
		}
    }

    @Override
    public long getItemId(int section, int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public int getSectionCount() {
        return allsTypes.size();
    }

    @Override
    public int getCountForSection(int section) {
		// The scratch state is reset on each call, so the count always follows the current
		// expansion state.
		childsize=0;
		allchildren.clear();
		// Section 0 has no rows; only its header shows.
		if(section==0){
			return 0;
		}else{
			AssemblyTreeNode all =allsTypes.get(section);
			// A collapsed header ends up with an empty child list and a count of 0.
			if(all.isExpanded()){
				getChildrenSize(all);
			}
			allsTypes.get(section).getAllchildren().clear();
			allsTypes.get(section).getAllchildren().addAll(allchildren);
			return childsize;
		}
    }


	/**
	 * Pre-order walk that descends only into expanded nodes. Example: expanded child A with
	 * children A1 and A2, then collapsed child B with child B1, gives the rows A, A1, A2, B and a
	 * count of 4.
	 */
	private void getChildrenSize(AssemblyTreeNode pNode){
		for(AssemblyTreeNode assemblyTreeNode:pNode.getChildren()){
			childsize++;
			allchildren.add(assemblyTreeNode);
			if(assemblyTreeNode.isExpanded()){
				getChildrenSize(assemblyTreeNode);
			}
		}
}
    /**
     * Binds one row. The listeners are attached once, when the view is created, and read the node
     * from view tags that are reset on every bind, so a recycled view always acts on the node it
     * shows.
     */
    @SuppressLint("ClickableViewAccessibility")
	@Override
    public View getItemView(final int section, final int position, View view, ViewGroup parent) {
		final ViewHolder holder;
		final AssemblyTreeNode n ;
		if (view == null) {
			view = lif.inflate(ResUtil.getLayoutId(con, "sview_dialog_assembly_item"), null);
			holder = new ViewHolder();
			holder.position=section;
			holder.chbVisible =  (CheckBox) view.findViewById(ResUtil.getId(con, "assembly_chbVisible"));
			holder.tvText = (TextView) view.findViewById(ResUtil.getId(con, "assembly_tvText"));
			holder.ivIcon = (ImageView) view.findViewById(ResUtil.getId(con, "assembly_ivIcon"));
			holder.ivExEc = (ImageView) view.findViewById(ResUtil.getId(con, "assembly_ivExEc"));
			holder.chbVisible.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CheckBox cb = (CheckBox) v;
					AssemblyTreeNode n = (AssemblyTreeNode) v.getTag();
					SetAttachObjVisible(n, cb.isChecked());
				}
			});
			view.findViewById(ResUtil.getId(con, "assembly_tvText")).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AssemblyTreeNode n = (AssemblyTreeNode) v.getTag();
					// The node's flag flips first, and the negation of the new flag, which is its
					// old value, is then passed to SetAttachObjSelected.
					n.setTreeNodeSelected(!n.isSelected());
					SetAttachObjSelected(n, !n.isSelected());
				}
			});
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tap on the whole row reads its node from the text view's tag, which each
					// bind refreshes.
					ViewHolder holder = (ViewHolder) v.getTag();
					AssemblyTreeNode n = (AssemblyTreeNode) holder.tvText.getTag();
					n.setTreeNodeSelected(!n.isSelected());
					SetAttachObjSelected(n, !n.isSelected());
				}
			});

			holder.ivExEc.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AssemblyTreeNode n = (AssemblyTreeNode) v.getTag();
					ExpandOrCollapse(n);
				}
			});

			view.setTag(holder);

		}else {
			holder = (ViewHolder) view.getTag();
		}
			// This section's list must already have been built by getCountForSection, or the
			// position can be out of range.
			n =allsTypes.get(section).getAllchildren().get(position);
			if (n != null) {
				holder.chbVisible.setTag(n);
				holder.tvText.setTag(n);
				holder.ivExEc.setTag(n);
				if (n.hasCheckBox()&&hasCheckBox) {
					holder.chbVisible.setVisibility(View.VISIBLE);
					holder.chbVisible.setChecked(GetAttachObjVisible(n));
				} else
					holder.chbVisible.setVisibility(View.GONE);
				if (n.getIconID() == -1) {
					holder.ivIcon.setImageResource(ResUtil.getDrawableId(con, "sview_assembly_assembly_assembly"));
				} else
					holder.ivIcon.setImageResource(n.getIconID());
				holder.tvText.setText(n.getText());
				// 是否被选中的节点
				if (selector.getShapes().contains(n.getAttachObj()) || allSelectednodes.contains(n)) {
					view.setBackgroundColor(con.getResources().getColor(R.color.transparent));
					holder.tvText.setTextColor(0xFFFF0000);
				} else {
					view.setBackgroundColor(con.getResources().getColor(R.color.transparent));
					holder.tvText.setTextColor(0xFF000000);
					if (n.getParent()!=null&&selector.getShapes().contains(n.getParent().getAttachObj())) {
						holder.tvText.setTextColor(0xFFFF0000);
					}
				}
				// 是否叶节点
				if (n.isLeaf()) {
					holder.ivExEc.setImageBitmap(null);
				} else {
					holder.ivExEc.setVisibility(View.VISIBLE);
					// 是否展开
					if (n.isExpanded()) {
						if (expandedIcon != -1)
							holder.ivExEc.setImageResource(expandedIcon);
					} else {
						if (collapsedIcon != -1)
							holder.ivExEc.setImageResource(collapsedIcon);
					}
				}

				// Indents 35 px per tree level; level 3, for example, gives 105 px.
				view.setPadding(n.getLevel()*35, 3, 3, 3);

			}

			// Overrides the transparent background set above, so every row ends up white.
			view.setBackgroundColor(0xFFFFFFFF);
		return view;
    }

    @Override
    public View getSectionHeaderView(int section, View view, ViewGroup parent) {
		final ViewHolder holder;
		AssemblyTreeNode n ;
		if (view == null) {
			view = lif.inflate(ResUtil.getLayoutId(con, "sview_dialog_assembly_item"), null);
			holder = new ViewHolder();
			holder.position=section;
			holder.chbVisible =  (CheckBox) view.findViewById(ResUtil.getId(con, "assembly_chbVisible"));
			holder.tvText = (TextView) view.findViewById(ResUtil.getId(con, "assembly_tvText"));
			holder.ivIcon = (ImageView) view.findViewById(ResUtil.getId(con, "assembly_ivIcon"));
			holder.ivExEc = (ImageView) view.findViewById(ResUtil.getId(con, "assembly_ivExEc"));
			// Header handlers act on ACTION_DOWN and return true, consuming the whole gesture.
			// This view's own click handling therefore does not run, and the checkbox never
			// toggles: the root inverts its current state itself, other nodes get the toggled one.
			holder.chbVisible.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						CheckBox cb = (CheckBox) v;
						AssemblyTreeNode n = (AssemblyTreeNode) v.getTag();
						SetAttachObjVisible(n, n.isRoot() ? cb.isChecked() : !cb.isChecked());
					}
					return true;
				}
			});
			view.findViewById(ResUtil.getId(con, "assembly_tvText")).setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						TextView tv = (TextView) v;
						AssemblyTreeNode n = (AssemblyTreeNode) tv.getTag();
						n.setTreeNodeSelected(!n.isSelected());
						SetAttachObjSelected(n, !n.isSelected());
					}
					return true;
				}
			});
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ViewHolder holder = (ViewHolder) v.getTag();
					AssemblyTreeNode n = (AssemblyTreeNode) holder.tvText.getTag();
					// Unlike the other handlers, this one passes the negated flag to
					// SetAttachObjSelected before flipping the flag.
					SetAttachObjSelected(n, !n.isSelected());
					n.setTreeNodeSelected(!n.isSelected());
				}
			});
			view.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						ViewHolder holder = (ViewHolder) v.getTag();
						AssemblyTreeNode n = (AssemblyTreeNode) holder.tvText.getTag();
						n.setTreeNodeSelected(!n.isSelected());
						SetAttachObjSelected(n, !n.isSelected());
					}
					return true;
				}
			});

			holder.ivExEc.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						AssemblyTreeNode n = (AssemblyTreeNode) v.getTag();
						ExpandOrCollapse(n);
					}
					return true;
				}
			});
			view.setTag(holder);

		}else {
			holder = (ViewHolder) view.getTag();
		}
			 n =allsTypes.get(section);
			if (n != null) {
				holder.chbVisible.setTag(n);
				holder.tvText.setTag(n);
				holder.ivExEc.setTag(n);
				if (n.hasCheckBox()&&hasCheckBox) {
					holder.chbVisible.setVisibility(View.VISIBLE);
					holder.chbVisible.setChecked(GetAttachObjVisible(n));
				} else
					holder.chbVisible.setVisibility(View.GONE);
				if (n.getIconID() == -1) {
					holder.ivIcon.setImageResource(ResUtil.getDrawableId(con, "sview_assembly_assembly_assembly"));
				} else
					holder.ivIcon.setImageResource(n.getIconID());
				holder.tvText.setText(n.getText());
				// 是否被选中的节点
				if (selector.getShapes().contains(n.getAttachObj()) || allSelectednodes.contains(n)) {
					view.setBackgroundColor(con.getResources().getColor(R.color.transparent));
					holder.tvText.setTextColor(0xFFFF0000);
				} else {
					view.setBackgroundColor(con.getResources().getColor(R.color.transparent));
					holder.tvText.setTextColor(0xFF000000);
					if (n.getParent()!=null&&selector.getShapes().contains(n.getParent().getAttachObj())) {
						holder.tvText.setTextColor(0xFFFF0000);
					}
				}
				// 是否叶节点
				if (n.isLeaf()) {
					holder.ivExEc.setImageBitmap(null);
				} else {
					holder.ivExEc.setVisibility(View.VISIBLE);
					// 是否展开
					if (n.isExpanded()) {
						if (expandedIcon != -1)
							holder.ivExEc.setImageResource(expandedIcon);
					} else {
						if (collapsedIcon != -1)
							holder.ivExEc.setImageResource(collapsedIcon);
					}
				}
				// A root header never shows an expand toggle, even when it has children.
				if(n.isRoot()){
					holder.ivExEc.setImageBitmap(null);
				}

				view.setPadding(n.getLevel()*35, 3, 3, 3);

			}

			// The grey background replaces the transparent one set above.
			view.setBackgroundColor(0xFFD9D9D9);
		return view;
    }

	/**
	 * Caches a row's child views; position records the section the view was created for and is not
	 * updated when the view is rebound.
	 */
	public class ViewHolder {
		int position;
		CheckBox chbVisible;
		ImageView ivIcon;
		ImageView ivExEc;
		TextView tvText;
	}
	/**
	 * Rebuilds every node list but does not notify the list itself.
	 */
	public void refresh() {
		loadNodes();
	}

	/**
	 * 展开指定层数
	 * 
	 * @param level
	 */
	public void setExpandLevel(int level) {
		// Keeps only the nodes up to the given level, expanding those above it and collapsing
		// those at it. With level 1, level-0 nodes are expanded, level-1 nodes collapsed and
		// deeper nodes left out.
		alls.clear();
		for (int i = 0; i < allsCache.size(); i++) {
			AssemblyTreeNode n = allsCache.get(i);
			if (n.getLevel() <= level) {
				if (n.getLevel() < level)
					n.setExpanded(true);
				else
					n.setExpanded(false);
				alls.add(n);
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * 加载节点数据
	 */
	public void loadNodes() {
		clearNodes();
		sview.getRootModel().getName();
		// A placeholder root attached to the view's root model; it stays the only node unless the
		// shared node store has been loaded.
		AssemblyTreeNode rootNode = new AssemblyTreeNode(-1,"正在加载……",AssemblyTreeNode.AssemblyTreeNodeTypeEnum.Model,sview.getRootModel());
		alls.add(rootNode);
		allsCache.add(rootNode);
		Log.Debug("alls-------"+alls+";allCache-------"+allsCache);
		// When the shared store is loaded, its cached nodes replace the placeholder and its type
		// names are appended to allsType.
		if (AssemblyConstantsNodes.isLoaded()) {
			allsCache.clear();
			allsCache.addAll(AssemblyConstantsNodes.getAllsCache());
			allsType.addAll(AssemblyConstantsNodes.getAllstypes());
		}
		setExpandLevel(1);

		// The level 0 and 1 nodes of the expanded list become section headers, in cache order.
		for(int i=0;i<alls.size();i++) {
			  if(alls.get(i).getLevel()<=1){
				  allsTypes.add(alls.get(i));
		}
		  }
		Log.Debug("alls-------"+alls+";allCache-------"+allsCache);
	}

	private void clearNodes() {
		allsCache.clear();
		alls.clear();
		allsTypes.clear();
	}


	/**
	 * 过滤节点，将展开的节点显示
	 */
	private void filterNode() {
		// Keeps root nodes and nodes that are not under a collapsed parent.
		alls.clear();
		for (int i = 0; i < allsCache.size(); i++) {
			AssemblyTreeNode n = allsCache.get(i);
			if (!n.isParentCollapsed() || n.isRoot())
				alls.add(n);
		}
		// Drops the first kept node; at least one node must have been kept, or remove(0) throws
		// IndexOutOfBoundsException.
		alls.remove(0);
	}

	// 获取节点在列表中可见的位置，找不到时返回-1
    private int getSelectedItemPos(AssemblyTreeNode node) {
        // Returns the node's flat row index, or -1 if the list has no rows or the node is not
        // shown. Each header counts as a row before its children: with H0 (no rows) and H1 with
        // children A and B, H0=0, H1=1, A=2, B=3.
        allsShowNodes.clear();
        if(listView.getCount()==0){
            return -1;
        }
        for(AssemblyTreeNode type:allsTypes){
            allsShowNodes.add(type);
            allsShowNodes.addAll(type.getAllchildren());
        }
        for (int i = 0; i < allsShowNodes.size(); i++) {
            if (allsShowNodes.get(i).equals(node))
                return i;
        }
        return -1;
    }

	/**
	 * Returns the first cache index of a Model node whose shape equals the given one or of a
	 * Sketch node whose set contains it; other node types are skipped, and no match gives -1.
	 */
	private int getSelectedModelPos(SShape sShape) {
		int ret = -1;
		for (int i = 0; i < allsCache.size(); i++) {
			AssemblyTreeNode n = allsCache.get(i);
			SShape curModel = (SShape) n.getAttachObj();
			if (n.getType() == AssemblyTreeNode.AssemblyTreeNodeTypeEnum.Model) {
				if (curModel.equals(sShape)) {
					ret = i;
					break;
				}
			} else if (n.getType() == AssemblyTreeNode.AssemblyTreeNodeTypeEnum.Sketch) {
				SShapeSet cadNode = (SShapeSet) n.getAttachObj();
				if (cadNode.contains(sShape)) {
					ret = i;
					break;
				}
			}
		}
		return ret;

	}

	/**
	 * Centres the target row: offset is the visible span. With rows 10 to 20 visible, pos 25 is
	 * marked checked and the list scrolls to 20; pos 3 stays 3 because 3 - 5 is negative. A
	 * negative pos does nothing.
	 */
	private void scrollToPosition(int pos) {
		if (pos >= 0) {
			int offset = listView.getLastVisiblePosition() - listView.getFirstVisiblePosition();
			listView.setItemChecked(pos, true);
			if (pos - (offset / 2) >= 0)
				pos = pos - (offset / 2);
			listView.setSelection(pos);
			listView.setSelected(true);
			listView.smoothScrollToPosition(pos);
			listView.requestFocusFromTouch();
		}
	}

	/**
	 * Needs a current shape in the selector. It expands the matched node if it is collapsed, then
	 * each collapsed ancestor up to the top, then scrolls to the node's row.
	 */
	public void scrollToSelectedItem() {
		if (listView != null) {
			SShape shape = selector.getShape();
			if (shape != null) {
				int pos = -1;
				int index = getSelectedModelPos(shape);
				if (index >= 0) {
					AssemblyTreeNode node = allsCache.get(index);
					if (!node.isLeaf() && !node.isExpanded()) {
						// Setting the flag to false first makes the toggle in ExpandOrCollapse
						// land on expanded.
						node.setExpanded(false);
						ExpandOrCollapse(node);
					}
					AssemblyTreeNode parentNode = node.getParent();
					while (parentNode != null) {
						if (!parentNode.isExpanded()) {
							parentNode.setExpanded(false);
							ExpandOrCollapse(parentNode);
						}
						parentNode = parentNode.getParent();
					}
					listView.requestFocusFromTouch();
					// The position is read from the section lists as getCountForSection last built
					// them.
					pos = getSelectedItemPos(node);
					scrollToPosition(pos);
				}
			}
		}
	}

	/**
	 * Until this is called, the selector holds this adapter's listener and keeps calling it.
	 */
	public void removeSelector() {
		selector.removeListener(listener);
	}
}
