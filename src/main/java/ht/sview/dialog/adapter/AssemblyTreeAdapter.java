/*
 * Shows an assembly tree as a flat Android ListView and keeps the rows in step with an SView and
 * its Selector. The adapter keeps two lists. allsCache holds the whole tree in flattened order,
 * and alls holds the rows now shown. setExpandLevel and filterNode rebuild alls from allsCache
 * whenever expansion changes. Row widgets call the visibility, selection and expand methods, which
 * update the model through SView or the Selector and then redraw. Selector events come back
 * through a Handler that calls notifyDataSetChanged, and a pick made on a shape also scrolls the
 * list to the matching row.
 */
package ht.sview.dialog.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import ht.svbase.model.SModel;
import ht.svbase.model.SShape;
import ht.svbase.model.SShapeSet;
import ht.svbase.util.Log;
import ht.svbase.util.ResUtil;
import ht.svbase.views.SView;
import ht.svbase.views.Selector;
import ht.sview.assembly.AssemblyConstantsNodes;
import ht.sview.assembly.AssemblyTreeNode;
import ht.sview.assembly.AssemblyTreeNode.AssemblyTreeNodeTypeEnum;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak") public class AssemblyTreeAdapter extends BaseAdapter
{

	/**
	 * Registered with the Selector in the constructor and removed only by removeSelector.
	 */
	Selector.Listener listener = null;
	private Context con;
	private LayoutInflater lif;
	/**
	 * Rows currently shown. getCount, getItem and getView index into this list, so every adapter
	 * position is a position in alls, not in allsCache.
	 */
	private List<AssemblyTreeNode> alls = new ArrayList<AssemblyTreeNode>();
	/**
	 * Every node of the tree with each parent before its children; filterNode and setExpandLevel
	 * copy from it in order, so kept children land directly under their parent's row.
	 */
	private List<AssemblyTreeNode> allsCache = new ArrayList<AssemblyTreeNode>();
	/**
	 * Collects nodes depth-first while orderByTypes rebuilds allsCache; it is not cleared between
	 * calls.
	 */
	private List<AssemblyTreeNode> allsTmp = new ArrayList<AssemblyTreeNode>();
	/**
	 * Category texts that already have a group node in orderByTypes.
	 */
	private List<String> allsType = new ArrayList<String>();
	private int collapsedIcon = -1;// 扩展箭头、折叠箭头
	/**
	 * A value of -1 means getView sets no arrow image for that state.
	 */
	private int expandedIcon = -1;
	/**
	 * Global switch: a row shows its check box only when both this flag and the node's own
	 * hasCheckBox are true.
	 */
	private boolean hasCheckBox = true;
	private ListView listView = null;
	private Selector selector;
	private AssemblyTreeAdapter oThis = this;
	private SView sview;
	/**
	 * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
	 * that creates the adapter, and message 0 redraws the list on that thread whichever thread the
	 * Selector calls from.
	 */
	Handler myhandler = new Handler()
	{
		@Override public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 0:
					notifyDataSetChanged();
					break;
			}
		}
	};

	public AssemblyTreeAdapter(Context context, SView view, ListView listView)
	{
		this.listView = listView;
		this.con = context;
    this.expandedIcon = ResUtil.getDrawableId(con,"sview_assembly_ex");
    this.collapsedIcon = ResUtil.getDrawableId(con,"sview_assembly_ec");
		this.lif = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.sview = view;
		// Nodes are loaded before the selector field is set; loadNodes and setExpandLevel never
		// read it.
		refresh();
		selector = sview.getSelector();
		listener = new Selector.Listener()
		{

			@Override public void onHandle(Object obj, int msg)
			{
				// A selection from a shape pick also scrolls to the selected item; every message
				// refreshes the rows.
				if (msg == Selector.SelectChangedFromShapePick_Msg)
				{
					scrollToSelectedItem();
				}
				myhandler.sendEmptyMessage(0);
			}
		};
		selector.addListener(listener);
	}


	/**
	 * Gives the state shown in a row's check box. Model and Sketch nodes report the visibility of
	 * their attached object, and Undefine group nodes report their own checked flag. Any other
	 * type yields false.
	 */
	public boolean GetAttachObjVisible(AssemblyTreeNode atn)
	{
		switch (atn.getType())
		{
			case Model:
			{
				SModel curModel = (SModel) atn.getAttachObj();
				return curModel.isVisible();
			}
			case Sketch:
			{
				SShapeSet curNode = (SShapeSet) atn.getAttachObj();
				return curNode.isVisible();
			}
			case Undefine:
			{
				return atn.isChecked();
			}
		}
		return false;
	}

	/**
	 * Applies a check-box change. Model nodes go through SView.setModelVisible, and for the root
	 * model (no parent) every cached node's checked flag is also set. Sketch nodes change their
	 * shape set directly. Undefine group nodes ignore isVisible: they flip their own checked flag
	 * and push it to each child. A child with no attached object is a group whose children are
	 * models; any other child is a model. The list and the 3D view are then redrawn. Always
	 * returns true.
	 */
	public boolean SetAttachObjVisible(AssemblyTreeNode atn, boolean isVisible)
	{
		switch (atn.getType())
		{
			case Model:
			{
				SModel curModel = (SModel) atn.getAttachObj();
				if (atn.getParent() != null)
				{
					sview.setModelVisible(curModel, isVisible, true);
				}
				else
				{
					sview.setModelVisible(curModel, isVisible, true);
					for (AssemblyTreeNode assemblyTreeNode : allsCache)
					{
						assemblyTreeNode.setChecked(isVisible);
					}
				}
				oThis.notifyDataSetChanged();
				sview.refresh();
				break;
			}
			case Sketch:
			{
				SShapeSet curNode = (SShapeSet) atn.getAttachObj();
				curNode.setVisible(isVisible);
				oThis.notifyDataSetChanged();
				sview.refresh();
				break;
			}
			case Undefine:
			{
				atn.setChecked(!atn.isChecked());
				for (AssemblyTreeNode assemblyTreeNode : atn.getChildren())
				{
					assemblyTreeNode.setChecked(atn.isChecked());
					if (assemblyTreeNode.getAttachObj() == null)
					{
						for (AssemblyTreeNode atntmp : assemblyTreeNode.getChildren())
						{
							sview.setModelVisible((SModel) atntmp.getAttachObj(), atn.isChecked(), true);
						}
					}
					else
					{
						sview.setModelVisible((SModel) assemblyTreeNode.getAttachObj(), atn.isChecked(), true);
					}
					// This redraw sits inside the loop, so a group with N children redraws N
					// times.
					oThis.notifyDataSetChanged();
					sview.refresh();
				}
				break;
			}
		}
		return true;
	}

	/**
	 * Toggles the node's attached shape in the Selector. isSelected is not read; the direction
	 * depends only on whether the shape is already selected. Without multi-select the selector is
	 * cleared first, so a click replaces the previous selection. A node with no attached shape
	 * adds nothing.
	 */
	public void SetAttachObjSelected(AssemblyTreeNode atn, boolean isSelected)
	{
		SShape curShape = (SShape) atn.getAttachObj();

		if (selector.getShapes().contains(atn.getAttachObj())){
			selector.removeShape(curShape);
		}else{
			if(!sview.getParameters().isMulSelect()){
				selector.clear();
			}
			if(curShape!=null){
				selector.addShape(curShape);
			}
			
		}
		oThis.notifyDataSetChanged();
		// Notifies the Selector listeners, this adapter's own among them, which posts one more
		// redraw through myhandler.
		selector.fireSelectEvent();
	}

	private void setSelected(AssemblyTreeNode atn, AssemblyTreeNode curShape)
	{
		if (selector.getShapes().contains(atn.getAttachObj()))
		{
			selector.removeShape((SShape) curShape.getAttachObj());
		}else
		{
			selector.addShape((SShape) curShape.getAttachObj());
		}
	}

	/**
	 * Flips a node's expanded flag and rebuilds the visible rows. Null and leaf nodes are ignored.
	 */
	public void ExpandOrCollapse(AssemblyTreeNode n)
	{
		if (n == null || n.isLeaf())
		{
			return;
		}
		n.setExpanded(!n.isExpanded());
		filterNode();
		notifyDataSetChanged();
	}
	
	/**
	 * The same toggle, addressed by row position. The position indexes alls, so it must be a row
	 * that is shown now.
	 */
	public void ExpandOrCollapse(int position){
		AssemblyTreeNode n = alls.get(position);
		if (n == null || n.isLeaf())
		{
			return;
		}
		n.setExpanded(!n.isExpanded());
		filterNode();
		notifyDataSetChanged();
	}

	@Override public int getCount()
	{
		return alls.size();
	}

	@Override public Object getItem(int position)
	{
		return alls.get(position);
	}

	@Override public long getItemId(int position)
	{
		return position;
	}

	/**
	 * Collects the nodes whose own selected flag is set, in tree order, scanning every cached node
	 * including hidden ones. This flag is separate from the Selector's shape list, which getView
	 * uses for highlighting.
	 */
	public List<AssemblyTreeNode> getSeletedNodes()
	{
		List<AssemblyTreeNode> nodes = new ArrayList<AssemblyTreeNode>();
		for (int i = 0; i < allsCache.size(); i++)
		{
			AssemblyTreeNode n = allsCache.get(i);
			if (n.isSelected())
			{
				nodes.add(n);
			}
		}
		return nodes;
	}

	/**
	 * Row views are recycled. Click listeners are attached once, when a view is inflated, and they
	 * find their node through view tags that are reset on every bind below. So a recycled row
	 * always acts on the node it shows now.
	 */
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		if (convertView == null)
		{
			convertView = lif.inflate(ResUtil.getLayoutId(con,"sview_dialog_assembly_item"), null);
			holder = new ViewHolder();
			holder.position = position;
			holder.chbVisible = (CheckBox) convertView.findViewById(ResUtil.getId(con,"assembly_chbVisible"));
			holder.tvText = (TextView) convertView.findViewById(ResUtil.getId(con,"assembly_tvText"));
			holder.ivIcon = (ImageView) convertView.findViewById(ResUtil.getId(con,"assembly_ivIcon"));
			holder.ivExEc = (ImageView) convertView.findViewById(ResUtil.getId(con,"assembly_ivExEc"));

			holder.chbVisible.setOnClickListener(new View.OnClickListener()
			{

				@Override public void onClick(View v)
				{
					CheckBox cb = (CheckBox) v;
					AssemblyTreeNode n = (AssemblyTreeNode) v.getTag();
					SetAttachObjVisible(n, cb.isChecked());
				}

			});

			convertView.findViewById(ResUtil.getId(con,"assembly_tvText")).setOnClickListener(new View.OnClickListener()
			{

				@Override public void onClick(View v)
				{
					AssemblyTreeNode n = (AssemblyTreeNode) v.getTag();
					SetAttachObjSelected(n, !n.isSelected());
				}

			});

			// A click elsewhere in the row reaches the node through the holder stored on the row
			// view, then through the text view's tag.
			convertView.setOnClickListener(new View.OnClickListener()
			{

				@Override public void onClick(View v)
				{
					ViewHolder holder = (ViewHolder) v.getTag();
					AssemblyTreeNode n = (AssemblyTreeNode) holder.tvText.getTag();
					SetAttachObjSelected(n, !n.isSelected());
				}

			});

			holder.ivExEc.setOnClickListener(new View.OnClickListener()
			{

				@Override public void onClick(View v)
				{
					AssemblyTreeNode n = (AssemblyTreeNode) v.getTag();
					ExpandOrCollapse(n);
				}

			});
			convertView.setTag(holder);
			}
		else
			{
			holder = (ViewHolder) convertView.getTag();
			}
		AssemblyTreeNode n = alls.get(position);
		if (n != null)
		{
			holder.chbVisible.setTag(n);
			holder.tvText.setTag(n);
			holder.ivExEc.setTag(n);
			if (n.hasCheckBox() && hasCheckBox)
			{
				holder.chbVisible.setVisibility(View.VISIBLE);
				holder.chbVisible.setChecked(GetAttachObjVisible(n));
			}
			else
			{
				holder.chbVisible.setVisibility(View.GONE);
			}
			// Nodes with no icon id fall back to the assembly icon.
			if (n.getIconID() == -1)
			{
				holder.ivIcon.setImageResource(ResUtil.getDrawableId(con,"sview_assembly_assembly_assembly"));
			}
			else
			{
				holder.ivIcon.setImageResource(n.getIconID());
			}
			holder.tvText.setText(n.getText());
			// A row turns red when its attached object is selected, or when its parent's attached
			// object is selected. Direct children of a selected model are highlighted this way;
			// deeper descendants are not.
			if (selector.getShapes().contains(n.getAttachObj()))
			{
				convertView.setBackgroundColor(con.getResources().getColor(android.R.color.transparent));
				holder.tvText.setTextColor(Color.RED);
			}
			else
			{
				convertView.setBackgroundColor(con.getResources().getColor(android.R.color.transparent));
				holder.tvText.setTextColor(Color.BLACK);
				if (n.getParent() != null&&selector.getShapes().contains(n.getParent().getAttachObj()))
				{
					holder.tvText.setTextColor(Color.RED);
					}

				}
			// Leaf rows clear the arrow image, while their visibility is left as the recycled view
			// had it.
			if (n.isLeaf())
			{
				holder.ivExEc.setImageBitmap(null);
			}
			else
			{
				holder.ivExEc.setVisibility(View.VISIBLE);
				if (n.isExpanded())
				{
					if (expandedIcon != -1)
					{
						holder.ivExEc.setImageResource(expandedIcon);
					}
				}
				else
				{
					if (collapsedIcon != -1)
					{
						holder.ivExEc.setImageResource(collapsedIcon);
					}
				}
			}
			// Indents each row 35 pixels per level; a level-2 node, for example, starts 70 pixels
			// in.
			convertView.setPadding(n.getLevel() * 35, 3, 3, 3);
		}
		return convertView;
	}

	public void refresh()
	{
		loadNodes();
	}

	public void setCheckBox(boolean flag)
	{
		this.hasCheckBox = flag;
	}

	public void setExpandedCollapsedIcon(int expandedIcon, int collapsedIcon)
	{
		this.expandedIcon = expandedIcon;
		this.collapsedIcon = collapsedIcon;
	}

	/**
	 * Shows nodes down to the given depth. Shallower nodes are marked expanded, nodes at exactly
	 * that depth are collapsed, and deeper ones are left out. With level 1, level-0 nodes are
	 * open, level-1 nodes show closed, and level-2 nodes stay hidden until expanded. The flags are
	 * set on the shared node objects, so they stay in allsCache.
	 */
	public void setExpandLevel(int level)
	{
		alls.clear();
		for (int i = 0; i < allsCache.size(); i++)
		{
			AssemblyTreeNode n = allsCache.get(i);
			if (n.getLevel() <= level)
			{
				if (n.getLevel() < level)
				{
					n.setExpanded(true);
				}
				else
				{
					n.setExpanded(false);
				}
				alls.add(n);
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Rebuilds both lists. Until AssemblyConstantsNodes reports a loaded tree, the placeholder
	 * root is the only node. Once the tree is loaded, allsCache takes the shared prebuilt list,
	 * and setExpandLevel(1) rebuilds alls from it.
	 */
	public void loadNodes()
	{
		clearNodes();
		sview.getRootModel().getName();
		// Placeholder root shown until the cached tree is available
		AssemblyTreeNode rootNode1 = new AssemblyTreeNode(-1, "正在加载……",
				AssemblyTreeNodeTypeEnum.Model, sview.getRootModel());
		alls.add(rootNode1);
		allsCache.add(rootNode1);
		Log.Debug("alls-------" + alls + ";allCache-------" + allsCache);
		if (AssemblyConstantsNodes.isLoaded())
		{
			allsCache.clear();
			allsCache.addAll(AssemblyConstantsNodes.getAllsCache());
		}
		setExpandLevel(1);
		Log.Debug("alls-------" + alls + ";allCache-------" + allsCache);
	}

	/**
	 * Groups the child models of a Model node by their Category property and then, within each
	 * category, by their 标高 property, with an empty value turned into 未标高. Each model's node is
	 * placed under its group pair and filled by fillChildNode. At the end allsCache is rebuilt
	 * from allsTmp: each entry not already gathered is added together with its whole subtree
	 * through addchild.
	 */
	private void orderByTypes(AssemblyTreeNode parentTreeNode)
	{
		final String sType = "Category";
		final String sGao = "标高";
		switch (parentTreeNode.getType())
		{
			case Model:
			{
				SModel parentModel = (SModel) parentTreeNode.getAttachObj();
				for (SModel childModel : parentModel.getSubModels())
				{
					AssemblyTreeNode childModelNode = new AssemblyTreeNode(-1, childModel.getName(),
							AssemblyTreeNodeTypeEnum.Model, childModel);
					if (childModel.getSubModels().size() == 0)
					{
						childModelNode.setIconID(ResUtil.getDrawableId(con,"sview_assembly_assembly_part"));
					}
					else
					{
						childModelNode.setIconID(ResUtil.getDrawableId(con,"sview_assembly_assembly_assembly"));
					}
					String aType = childModel.getProperties().getProperty(sType);
					AssemblyTreeNode aTypeNode = new AssemblyTreeNode(-1, aType, AssemblyTreeNodeTypeEnum.Undefine, null);
					aTypeNode.setChecked(true);
					
					// The first model of a category creates the category node and its first level
					// group, and registers the category in allsType.
					if (!allsType.contains(aTypeNode.getText()))
					{
						allsType.add(aTypeNode.getText());
						String aGao = childModel.getProperties().getProperty(sGao);
						if(aGao.equals("")){
							aGao = "未标高";
						}
						AssemblyTreeNode aGaoNodefirst = new AssemblyTreeNode(-1,aGao,AssemblyTreeNodeTypeEnum.Undefine,null);
						aGaoNodefirst.setChecked(true);
						aGaoNodefirst.add(childModelNode);
						aTypeNode.add(aGaoNodefirst);
						alls.add(aTypeNode);
						allsCache.add(aTypeNode);
						parentTreeNode.add(aTypeNode);
						fillChildNode(childModelNode);
						continue;
					}
					
					// A later model of a known category finds that category's node by its text in
					// allsCache. It joins an existing level group with the same name, or else a
					// new group node is created for it.
					for (int i = 0; i < allsCache.size(); i++)
					{
						AssemblyTreeNode all = allsCache.get(i);
						if (all.getText().equals(aTypeNode.getText()))
						{
							String aGao = childModel.getProperties().getProperty(sGao);
							if(aGao.equals("")){
								aGao = "未标高";
							}
							AssemblyTreeNode aGaoNode = new AssemblyTreeNode(-1,aGao,AssemblyTreeNodeTypeEnum.Undefine,null);
							aGaoNode.setChecked(true);
							boolean flag = false;
							for (int i1 = 0; i1 < all.getChildren().size(); i1++)
							{
								AssemblyTreeNode assemblyTreeNode = all.getChildren().get(i1);
								if(assemblyTreeNode.getText().equals(aGao)){
									assemblyTreeNode.add(childModelNode);
									flag = true;
									break;
								}
							}
							if(!flag){
								aGaoNode.add(childModelNode);
								alls.get(i).add(aGaoNode);
							}
							break;
						}
					}
					
					allsCache.clear();
					allsCache.addAll(alls);
					fillChildNode(childModelNode);
				}
				
				break;
			}
		}
		for (AssemblyTreeNode assemblyTreeNode : allsCache)
		{
			if(!allsTmp.contains(assemblyTreeNode)){
				allsTmp.add(assemblyTreeNode);
				addchild(assemblyTreeNode);
			}
			
		}
		allsCache.clear();
		allsCache.addAll(allsTmp);
	}
	/**
	 * Appends every descendant of pNode to allsTmp depth-first, each parent before its children.
	 */
	private  void addchild(AssemblyTreeNode pNode){
		for  (AssemblyTreeNode childNode:pNode.getChildren()) {
			allsTmp.add(childNode);
			addchild(childNode);
		}
	}
	/**
	 * Chooses an icon from the shape set's type code. Other codes leave the icon unchanged, and
	 * null arguments do nothing.
	 */
	private void setNodeIcon(AssemblyTreeNode assemblyTreeNode, SShapeSet node)
	{
		if (assemblyTreeNode == null || node == null)
			return;
		if (node.getSetType() == 4)
		{
			assemblyTreeNode.setIconID(ResUtil.getDrawableId(con,"assembly_body"));
		}
		else if(node.getSetType() == 3)
		{
			assemblyTreeNode.setIconID(ResUtil.getDrawableId(con,"assembly_point"));
		}
		else if(node.getSetType() == 5)
		{
			assemblyTreeNode.setIconID(ResUtil.getDrawableId(con,"assembly_line"));
		}
		else if(node.getSetType() == 0)
		{
			assemblyTreeNode.setIconID(ResUtil.getDrawableId(con,"assembly_jihe"));
		}
	}

	/**
	 * Recursively builds child nodes below a node and appends each one to alls and allsCache as it
	 * is created, so both lists come out depth-first. A Sketch node gets one Sketch child per
	 * child shape set. A Model node first gets the children of its root shape set, when it has
	 * one, then one Model child per sub-model; models without sub-models get the part icon, the
	 * others the assembly icon.
	 */
	private void fillChildNode(AssemblyTreeNode parentTreeNode)
	{
		switch (parentTreeNode.getType())
		{
			case Sketch:
			{
				SShapeSet parentNode = (SShapeSet) parentTreeNode.getAttachObj();
				setNodeIcon(parentTreeNode, parentNode);
				for (SShapeSet childCSN : parentNode.getChild())
				{
					AssemblyTreeNode childNode = new AssemblyTreeNode(childCSN.getID(), childCSN.getName(),
							AssemblyTreeNodeTypeEnum.Sketch, childCSN);
					childNode.setIconID(ResUtil.getDrawableId(con,"button_file"));
					alls.add(childNode);
					allsCache.add(childNode);
					parentTreeNode.add(childNode);
					fillChildNode(childNode);
				}
				break;
			}
			case Model:
			{
				SModel parentModel = (SModel) parentTreeNode.getAttachObj();
				SShapeSet modelCSN = parentModel.getRootShapSet();
				if (modelCSN != null)
				{
					for (SShapeSet node : modelCSN.getChild())
					{
						AssemblyTreeNode childCSNNode = new AssemblyTreeNode(node.getID(), node.getName(),
								AssemblyTreeNodeTypeEnum.Sketch, node);
						setNodeIcon(childCSNNode, node);
						alls.add(childCSNNode);
						allsCache.add(childCSNNode);
						parentTreeNode.add(childCSNNode);
						fillChildNode(childCSNNode);
					}
				}
				for (SModel childModel : parentModel.getSubModels())
				{
					AssemblyTreeNode childModelNode = new AssemblyTreeNode(-1, childModel.getName(),
							AssemblyTreeNodeTypeEnum.Model, childModel);
					if (childModel.getSubModels().size() == 0)
					{
						childModelNode.setIconID(ResUtil.getDrawableId(con,"sview_assembly_assembly_part"));
					}
					else
					{
						childModelNode.setIconID(ResUtil.getDrawableId(con,"sview_assembly_assembly_assembly"));
					}
					alls.add(childModelNode);
					allsCache.add(childModelNode);
					parentTreeNode.add(childModelNode);
					fillChildNode(childModelNode);
				}
				break;
			}
		}
	}

	private void clearNodes()
	{
		alls.clear();
		allsCache.clear();
	}

	/**
	 * Keeps a cached node when isParentCollapsed is false, or when it is a root. allsCache order
	 * is preserved, so kept children still follow their parent.
	 */
	private void filterNode()
	{
		alls.clear();
		for (int i = 0; i < allsCache.size(); i++)
		{
			AssemblyTreeNode n = allsCache.get(i);
			if (!n.isParentCollapsed() || n.isRoot())
			{
				alls.add(n);
			}
		}
	}

	/**
	 * Finds the list row that holds node by scanning the ListView's items, which come from alls.
	 * Returns -1 when the node is not shown.
	 */
	private int getSelectedItemPos(AssemblyTreeNode node)
	{
		for (int i = 0; i < listView.getCount(); i++)
		{
			if (listView.getItemAtPosition(i).equals(node))
				return i;
		}
		return -1;
	}

	/**
	 * Returns the allsCache index, not a row position, of the first node that owns the shape. That
	 * is a Model node whose attached object equals the shape, or a Sketch node whose shape set
	 * contains it. Returns -1 when none does.
	 */
	private int getSelectedModelPos(SShape sShape)
	{
		int ret = -1;
		for (int i = 0; i < allsCache.size(); i++)
		{
			AssemblyTreeNode n = allsCache.get(i);
			SShape curModel = (SShape) n.getAttachObj();
			if (n.getType() == AssemblyTreeNodeTypeEnum.Model && curModel.equals(sShape))
			{
				ret = i;
				break;
			}
			if (n.getType() == AssemblyTreeNodeTypeEnum.Sketch)
			{
				SShapeSet cadNode = (SShapeSet) n.getAttachObj();
				if (cadNode.contains(sShape))
				{
					ret = i;
					break;
				}
			}
		}
		return ret;
	}

	/**
	 * Roughly centres the row. offset is the number of visible rows minus one, and the target
	 * moves up by half of it. With rows 10 to 19 visible, offset is 9, so row 30 scrolls to 26;
	 * row 3 stays at 3 because 3 - 4 is negative. The row is checked at its unshifted position.
	 */
	private void scrollToPosition(int pos)
	{
		if (pos >= 0)
		{
			int offset = listView.getLastVisiblePosition() - listView.getFirstVisiblePosition();
			listView.setItemChecked(pos, true);
			if (pos - offset / 2 >= 0)
				pos -= offset / 2;
			listView.setSelection(pos);
			listView.setSelected(true);
			listView.smoothScrollToPosition(pos);
			listView.requestFocusFromTouch();
		}
	}

	/**
	 * Reveals the row of the Selector's current shape. The matching node is expanded if it has
	 * children and is closed, then each collapsed ancestor is expanded walking upward, each
	 * ExpandOrCollapse rebuilding alls. Only then is the row looked up, so it is present when
	 * scrolled to. Returns without action when there is no ListView, no shape or no matching node.
	 */
	public void scrollToSelectedItem()
	{
		if (listView == null)
			return;
		SShape shape = selector.getShape();
		if (shape == null)
			return;
		else
		{
			int index = getSelectedModelPos(shape);
			if (index >= 0)
			{
				AssemblyTreeNode node = allsCache.get(index);
				if (!node.isLeaf())
				{
					if (!node.isExpanded())
					{
						node.setExpanded(false);
						ExpandOrCollapse(node);
					}
				}
				AssemblyTreeNode parent = node.getParent();
				while (parent != null)
				{
					if (!parent.isExpanded())
					{
						parent.setExpanded(false);
						ExpandOrCollapse(parent);
					}
					parent = parent.getParent();
				}
				listView.requestFocusFromTouch();
				int itemPos = getSelectedItemPos(node);
				scrollToPosition(itemPos);
			}
		}

	}
	/**
	 * Unregisters the listener. Until this runs, the Selector keeps a reference to the adapter and
	 * keeps posting redraws to it.
	 */
	public void removeSelector(){
		selector.removeListener(listener);
	}
	/**
	 * Keeps a row's widgets in the row view's tag, so that rebinding a recycled row skips the
	 * findViewById lookups.
	 */
	public class ViewHolder
	{
		CheckBox chbVisible;
		TextView tvText;
		ImageView ivIcon;
		ImageView ivExEc;
		int position;
	}
}
