/*
 * Builds the assembly tree off the UI thread and publishes it as one flat list. doInBackground
 * wraps the root model in a Model node. orderByTypes then files each direct sub-model under a
 * category node and an elevation node, both read from that sub-model's properties. fillChildNode
 * recursively adds the shape sets and sub-models under each model. The finished list, in
 * depth-first order, and the distinct category names are stored in AssemblyConstantsNodes before
 * the loaded flag is set, and onPostExecute then has the dialog's adapter reload and redraw on the
 * main thread.
 */
package ht.sview.assembly;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import ht.svbase.model.SModel;
import ht.svbase.model.SShapeSet;
import ht.svbase.util.ResUtil;
import ht.sview.frame.SViewFrame;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述:树节点加载
 */

public class LoadNodesTask extends AsyncTask {

    private SViewFrame mSview;
    private Context con;
    /**
     * Nodes in the order they are appended, kept index-aligned with allsCache while orderByTypes
     * runs. The elevation nodes and the top sub-model nodes are never appended here.
     */
    private List<AssemblyTreeNode> alls = new ArrayList<AssemblyTreeNode>();
    /**
     * Working list during the build. After orderByTypes it is the published list: the root
     * followed by every descendant in depth-first order.
     */
    private List<AssemblyTreeNode> allsCache = new ArrayList<AssemblyTreeNode>();
    /**
     * Filled only by the flattening at the end of orderByTypes.
     */
    private List<AssemblyTreeNode> allsTmp = new ArrayList<AssemblyTreeNode>();
    /**
     * Distinct Category values in first-seen order, also used to test whether a category node
     * already exists under the root.
     */
    private List<String> allsType = new ArrayList<String>();
    private String mRootName;
    View view;

    public LoadNodesTask(SViewFrame sView, Context context, String rootName, View pview) {
        mSview = sView;
        con = context;
        mRootName = rootName;
        view = pview;
    }

    //在分线程加载数据
    @Override
    protected Object doInBackground(Object[] objects) {
        //创建新的根节点
        String rootNodeName = mRootName;
        // The Model type and the root model as payload are what make orderByTypes and
        // fillChildNode descend into it.
        AssemblyTreeNode rootNode = new AssemblyTreeNode(-1, rootNodeName,
                AssemblyTreeNode.AssemblyTreeNodeTypeEnum.Model,
                mSview.getSView().getRootModel());

        //构建完整树结构
        allsCache.add(rootNode);
        alls.add(rootNode);

        //按分类生成树
        orderByTypes(rootNode);

        // The loaded flag is set last, after both lists are stored.
        AssemblyConstantsNodes.setAllsCache(allsCache);
        AssemblyConstantsNodes.setAllstypes(allsType);
        AssemblyConstantsNodes.setIsLoaded(true);

        return null;
    }

    //主线程刷新UI
    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);

        // If the dialog has no adapter yet, nothing is refreshed.
        if (mSview.getQuickBar().getAssemblyDialog(view).getAssemblyPinnedHeaderTreeAdapter() != null) {
            mSview.getQuickBar().getAssemblyDialog(view).getAssemblyPinnedHeaderTreeAdapter().loadNodes();
            mSview.getQuickBar().getAssemblyDialog(view).getAssemblyPinnedHeaderTreeAdapter().notifyDataSetChanged();
        }
    }

    /**
     * 递归方式解析加载节点数据
     **/
    private void fillChildNode(AssemblyTreeNode parentTreeNode) {
        // Only Model and Sketch nodes get children, so category and elevation nodes (Undefine)
        // stay as they are.
        switch (parentTreeNode.getType())
        {
            case Model:
                SModel parentModel = (SModel)parentTreeNode.getAttachObj();
                SShapeSet modelCSN = parentModel.getRootShapSet();
                if (modelCSN != null)
                {
                    // Shape-set nodes are added before sub-model nodes, so they come first in each
                    // model node's children.
                    for (SShapeSet node : modelCSN.getChild())
                    {
                        AssemblyTreeNode childCSNNode = new AssemblyTreeNode(node.getID(),
                                node.getName(),
                                AssemblyTreeNode.AssemblyTreeNodeTypeEnum.Sketch,
                                node);
                        setNodeIcon(childCSNNode, node);
                        alls.add(childCSNNode);
                        allsCache.add(childCSNNode);
                        parentTreeNode.add(childCSNNode);
                        //递归加载子节点
                        fillChildNode(childCSNNode);
                    }
                }
                for (SModel childModel : parentModel.getSubModels())
                {
                    AssemblyTreeNode childModelNode = new AssemblyTreeNode(-1,childModel.getName(),
                            AssemblyTreeNode.AssemblyTreeNodeTypeEnum.Model,childModel);
                    // A sub-model with no sub-models of its own gets the part icon; any other gets
                    // the assembly icon.
                    if (childModel.getSubModels().size() == 0)
                        childModelNode.setIconID(ResUtil.getDrawableId(con,"sview_assembly_assembly_part"));
                    else
                        childModelNode.setIconID(ResUtil.getDrawableId(con,"sview_assembly_assembly_assembly"));
                    alls.add(childModelNode);
                    allsCache.add(childModelNode);
                    parentTreeNode.add(childModelNode);
                    //递归加载子节点
                    fillChildNode(childModelNode);
                }
                break;

            case Sketch:
                SShapeSet parentNode = (SShapeSet)parentTreeNode.getAttachObj();
                // 修正节点图标
                setNodeIcon(parentTreeNode,parentNode);
                for (SShapeSet childCSN : parentNode.getChild())
                {
                    AssemblyTreeNode childNode = new AssemblyTreeNode(childCSN.getID(),
                            childCSN.getName(),
                            AssemblyTreeNode.AssemblyTreeNodeTypeEnum.Sketch,
                            childCSN);
                    // Each child starts with the file icon. When recursion reaches it here as a
                    // parent, setNodeIcon replaces that icon if its set type is 0, 3, 4 or 5, so
                    // only other set types keep the file icon.
                    childNode.setIconID(ResUtil.getDrawableId(con,"button_file"));
                    alls.add(childNode);
                    allsCache.add(childNode);
                    parentTreeNode.add(childNode);
                    //递归加载子节点
                    fillChildNode(childNode);
                }
                break;
        }
    }

    /**
     * Set types 4, 3, 5 and 0 each map to a named drawable. Any other type, or a null argument,
     * leaves the current icon, which may still be -1.
     */
    private void setNodeIcon(AssemblyTreeNode assemblyTreeNode, SShapeSet node) {
        if (assemblyTreeNode != null && node != null) {
            if(node.getSetType() == 4){
                assemblyTreeNode.setIconID(ResUtil.getDrawableId(con,"assembly_body"));
            } else if(node.getSetType() == 3){
                assemblyTreeNode.setIconID(ResUtil.getDrawableId(con,"assembly_point"));
            }else if(node.getSetType() == 5){
                assemblyTreeNode.setIconID(ResUtil.getDrawableId(con,"assembly_line"));
            }else if(node.getSetType() == 0){
                assemblyTreeNode.setIconID(ResUtil.getDrawableId(con,"assembly_jihe"));
            }
        }
    }

    /**
     * 分类加载 在原数据中加入新的节点
     */
    private void orderByTypes(AssemblyTreeNode parentTreeNode) {
        String sType = "Category";
        String sGao = "标高";

        // For a parent that is not a Model the switch does nothing, and only the flattening below
        // runs.
        switch (parentTreeNode.getType())
        {
            case Model:

                SModel parentModel = (SModel) parentTreeNode.getAttachObj();

                for (SModel childModel : parentModel.getSubModels()) {
                    // generate model tree node, should be put in when ready
                    AssemblyTreeNode childModelNode = new AssemblyTreeNode(-1, childModel.getName(),
                            AssemblyTreeNode.AssemblyTreeNodeTypeEnum.Model, childModel);

                    if (childModel.getSubModels().size() == 0) {
                        childModelNode.setIconID(ResUtil.getDrawableId(con, "sview_assembly_assembly_part"));
                    } else {
                        childModelNode.setIconID(ResUtil.getDrawableId(con, "sview_assembly_assembly_assembly"));
                    }

                    // Each direct sub-model ends up three levels down: root → category → elevation
                    // → model.
                    String aType = childModel.getPropertyFast(sType);
                    AssemblyTreeNode aTypeNode = new AssemblyTreeNode(-1, aType,
                            AssemblyTreeNode.AssemblyTreeNodeTypeEnum.Undefine, null);

                    aTypeNode.setChecked(true);
                    if (!allsType.contains(aTypeNode.getText())) {
                        allsType.add(aTypeNode.getText());
                    } else {
                        // A repeated category reuses the root's category child with that text. The
                        // model goes under that node's elevation child with the same text if one
                        // exists, and otherwise under a new elevation node. The aTypeNode built
                        // above is dropped on this path.
                        for (int i = 0; i < allsCache.size(); i++) {
                            AssemblyTreeNode all = allsCache.get(i);
                            // Only the root's direct children, which are all category nodes, can
                            // match here.
                            if (all.getParent() == parentTreeNode && all.getText().equals(aTypeNode.getText())) {
                                String aGao = childModel.getPropertyFast(sGao);

                                if (aGao.equals("")) {
                                    aGao = "未标高";
                                }
                                AssemblyTreeNode aGaoNode = new AssemblyTreeNode(-1, aGao,
                                        AssemblyTreeNode.AssemblyTreeNodeTypeEnum.Undefine, null);
                                aGaoNode.setChecked(true);
                                boolean flag = false;
                                // The first elevation child with equal text takes the model, and
                                // flag records whether one was found.
                                for (int j = 0; j < all.getChildren().size(); j++) {
                                    AssemblyTreeNode assemblyTreeNode = all.getChildren().get(j);
                                    if (assemblyTreeNode.getText().equals(aGao)) {
                                        assemblyTreeNode.add(childModelNode);
                                        flag = true;
                                        break;
                                    }
                                }

                                if (!flag) {
                                    aGaoNode.add(childModelNode);
                                    // Every append goes to both alls and allsCache, and allsCache
                                    // was last reset from alls, so alls.get(i) is the same
                                    // category node as all.
                                    alls.get(i).add(aGaoNode);
                                }
                                break;
                            }
                        }
                        // Copies alls into allsCache so the two stay aligned for the next repeated
                        // category.
                        allsCache.clear();
                        allsCache.addAll(alls);
                        // The model's own subtree is built whichever elevation node received it.
                        fillChildNode(childModelNode);
                        continue;
                    }

                    String aGao = childModel.getPropertyFast(sGao);
                    // An empty elevation is filed under 未标高, so all models in one category that
                    // have no elevation share one node.
                    if (aGao.equals("")) {
                        aGao = "未标高";
                    }
                    AssemblyTreeNode aGaoNodefirst = new AssemblyTreeNode(-1, aGao,
                            AssemblyTreeNode.AssemblyTreeNodeTypeEnum.Undefine, null);
                    aGaoNodefirst.setChecked(true);

                    // The elevation and model nodes go into the tree only, not into alls or
                    // allsCache, and they reach the published list through the flattening below.
                    aGaoNodefirst.add(childModelNode);
                    aTypeNode.add(aGaoNodefirst);
                    alls.add(aTypeNode);
                    allsCache.add(aTypeNode);
                    parentTreeNode.add(aTypeNode);
                    fillChildNode(childModelNode);
                }
                break;
        }
        //清空并复制最新数据
        for (AssemblyTreeNode assemblyTreeNode : allsCache) {
            if (!allsTmp.contains(assemblyTreeNode)) {
                allsTmp.add(assemblyTreeNode);
                addchild(assemblyTreeNode);
            }
        }
        allsCache.clear();
        allsCache.addAll(allsTmp);
    }

    /**
     * Appends every descendant of pNode in preorder without checking for duplicates; the caller's
     * contains test guards only the starting node.
     */
    private void addchild(AssemblyTreeNode pNode) {
        for (AssemblyTreeNode childNode : pNode.getChildren()) {
            allsTmp.add(childNode);
            addchild(childNode);
        }
    }
}
