/*
 * Holds one node of an in-memory tree. Each node keeps a parent link, an ordered list of direct
 * children, display state (text, icon id, and check, expand, visible and tree-selection flags) and
 * an attached payload whose meaning depends on the node type. add is the only call that links both
 * directions by also setting the child's parent. remove and clear only take nodes out of the
 * children list and leave their parent pointers in place. Depth, ancestry and collapse queries
 * walk the parent chain upward by recursion, and isSelected reads selection from the payload
 * rather than from a stored flag.
 */
package ht.sview.assembly;

import ht.svbase.model.SShape;
import ht.svbase.model.SShapeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * @内容摘要: 装配树节点
 */
public class AssemblyTreeNode {

    /**
     * Direct children in insertion order; add keeps equal entries out.
     */
    private List<AssemblyTreeNode> children = new ArrayList<AssemblyTreeNode>();
    /**
     * Independent of children: only getAllchildren and setAllchildren touch it, and replacing it
     * never changes the tree.
     */
    private List<AssemblyTreeNode> allchildren = new ArrayList<AssemblyTreeNode>();
    private int id = -1;
    private String text;
    /**
     * Stays -1 until setIconID is called, because the constructor assigns no icon.
     */
    private int iconID ;
    private AssemblyTreeNodeTypeEnum type;
    private boolean hasCheckBox;
    private boolean isChecked;
    private boolean isExpanded;
    private boolean isVisibled;
    /**
     * Tree-row selection flag, kept apart from isSelected, which asks the attached payload
     * instead.
     */
    private boolean isTreeNodeSelected;
    /**
     * Null for a root. add sets it on the child; nothing here sets it from the parent's side.
     */
    private AssemblyTreeNode parent;
    private Object attachObj ;

    /**
     * Defaults are applied first and then id, text, type and payload are overwritten, so only the
     * check box on, unchecked, collapsed, visible, unselected, no parent and icon -1 survive from
     * the defaults.
     */
    public AssemblyTreeNode(int newID,String newText,AssemblyTreeNodeTypeEnum newType,Object newAttach)
    {
        text = "noName";
        iconID = -1;
        type = AssemblyTreeNodeTypeEnum.Undefine;
        hasCheckBox = true;
        isChecked = false;
        isExpanded = false;
        isVisibled = true;
        isTreeNodeSelected = false;
        parent = null;

        this.id=newID;
        this.text = newText;
        this.type = newType;
        this.attachObj = newAttach;
    }

    /**
     * A node already in the list is ignored, so a second add neither duplicates it nor moves it.
     * The node is not removed from any previous parent's children list.
     */
    public void add(AssemblyTreeNode node){
        if(children.contains(node) == false)
        {
            children.add(node);
            node.setParent(this);
        }
    }

    /**
     * Children's parent links are not cleared, so a dropped child still reports its old level and
     * ancestors.
     */
    public void clear(){
        children.clear();
    }

    public List<AssemblyTreeNode> getChildren() {
        return children;
    }

    public int getIconID() {
        if (this.iconID == -1)
        {
        }
        return iconID;
    }

    /**
     * Counts edges up to the root by recursion: a root gives 0, its child 1 and a grandchild 2.
     */
    public int getLevel() {
        return parent == null ? 0 : parent.getLevel()+1;
    }


    public Object getAttachObj() {
        return attachObj;
    }


    public AssemblyTreeNode getParent() {
        return parent;
    }


    public String getText() {
        return text;
    }

    public void setText(String newText)
    {
        this.text = newText;
    }

    public boolean hasCheckBox() {
        return hasCheckBox;
    }


    public boolean isChecked() {
        return isChecked;
    }


    public boolean isExpanded() {
        return isExpanded;
    }

    public boolean isLeaf(){
        return children.size() < 1;
    }

    /**
     * Returns true when node is any ancestor, not only the direct parent, by comparing with parent
     * and then recursing upward. A root returns false for every argument, and a node is never its
     * own parent here.
     */
    public boolean isParent(AssemblyTreeNode node)
    {
        return (parent == null ? false : node.equals(parent) ? true : parent.isParent(node));
    }

    /**
     * Returns true as soon as an ancestor is collapsed. A non-root node's own flag is never read,
     * and only the root's flag decides at the top. Example: for root(expanded) → A(expanded) → B,
     * B asks A, A asks root, and the result is !true = false.
     */
    public boolean isParentCollapsed() {
        return (parent==null ? !isExpanded
                : (parent.isExpanded ? parent.isParentCollapsed() : true));
    }

    public boolean isRoot(){
        return parent == null;
    }

    /**
     * A Model node casts the payload to SShape and a Sketch node casts it to SShapeSet. Any other
     * type, or a null payload, gives false. A payload of the wrong class makes the cast throw
     * ClassCastException.
     */
    public boolean isSelected() {
        boolean ret = false;
        if (attachObj != null)
        {
            if (getType() == AssemblyTreeNodeTypeEnum.Model)
            {
                SShape shape = (SShape)attachObj;
                ret = shape.isSelected();
            }
            else if (getType()== AssemblyTreeNodeTypeEnum.Sketch) {
                SShapeSet cadNode = (SShapeSet)attachObj;
                ret = cadNode.isSelected();
            }
        }
        return ret;
    }

    public boolean isVisibled() {
        return isVisibled;
    }

    /**
     * The removed child keeps its parent link.
     */
    public void remove(AssemblyTreeNode node)
    {
        if (children.contains(node))
            children.remove(node);
    }

    /**
     * An index outside 0..size-1 makes ArrayList throw IndexOutOfBoundsException.
     */
    public void remove(int location)
    {
        children.remove(location);
    }

    public void setCheckBox(boolean hasCheckBox) {
        this.hasCheckBox = hasCheckBox;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public void setExpanded(boolean isExpanded) {
        this.isExpanded = isExpanded;
    }

    public void setIconID(int icon) {
        this.iconID = icon;
    }

    /**
     * Sets only the back link and does not add this node to node's children.
     */
    public void setParent(AssemblyTreeNode node)
    {
        parent = node;
    }

    public void setValue(Object attach) {
        this.attachObj = attach;
    }

    public void setVisibled(boolean isVisibled){
        this.isVisibled = isVisibled;
    }

    public AssemblyTreeNodeTypeEnum getType() {
        return type;
    }

    public void setType(AssemblyTreeNodeTypeEnum newType) {
        this.type = newType;
    }

    public int getID() {
        return id;
    }

    public void setID(int newID) {
        this.id = newID;
    }

    public List<AssemblyTreeNode> getAllchildren() {
        return allchildren;
    }

    public void setAllchildren(List<AssemblyTreeNode> allchildren) {
        this.allchildren = allchildren;
    }

    public boolean isTreeNodeSelected() {
        return isTreeNodeSelected;
    }

    public void setTreeNodeSelected(boolean treeNodeSelected) {
        isTreeNodeSelected = treeNodeSelected;
    }

    /**
     * 树节点类型枚举
     **/
    public static enum AssemblyTreeNodeTypeEnum {

        /**模型**/
        Model(-1),
        /**未定义**/
        Undefine(0),
        /**草图**/
        Sketch(1),
        /** 几何**/
        GeometricalSet(2),
        /**点**/
        Point(3),
        /**平面**/
        Plane(4),

        /**直线**/
        Line(5),
        /**曲线**/
        Curve(6),
        /**圆**/
        Circle(7),
        /**曲面**/
        Surface(8),

        /**非均匀有理B样条曲线,NURBS Curve**/
        Nurbs(9),

        /**绝对轴**/
        AbsoluteAxis(10),
        /**原点**/
        Origin(11),
        /**H**/
        HDirection(12),
        /**V**/
        VDirection(13),
        /**约束**/
        Constraints(14),
        /**平行**/
        Parallelism(15),
        /**角度**/
        Angle(16),
        /**重合**/
        Coincidence(17),

        /**垂直**/
        Perpendicularity(18);
        /**
         * Integer code of each constant, equal to ordinal() minus one in every case: Model is -1,
         * Undefine 0 and Perpendicularity 18.
         */
        private final int value;

        private AssemblyTreeNodeTypeEnum(int enumValue){
            this.value = enumValue;
        }

        public int getValue() {
            return value;
        }
    }

}
