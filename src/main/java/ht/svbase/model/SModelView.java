/*
 * Holds a model view's id, name, type and owning SView. show does nothing until setsView has
 * attached a view, and delete detaches it again.
 */
package ht.svbase.model;

import ht.svbase.views.SView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 模型视图：原生端保存的一组显示状态（绘制模式、投影、剖切、漫游等），以 id 标识。
 * id 来自原生视图的 XML 描述（&lt;View ID="..." .../&gt;）或默认视图的场景快照（setId）；
 * show 时让原生视图切换到它。
 */
public class SModelView {
	/**
	 * The \b stops attribute names that merely end in ID, such as ModelID, from matching. The
	 * captured id may be negative.
	 */
	private static final Pattern ID_PATTERN = Pattern.compile("\\bID=\"(-?\\d+)\"");

	private int id = -1;
	private String name;
	private SModelViewType viewType = SModelViewType.UserView;
	private SView sView;

	public SModelView() {
	}

	public SModelView(int viewType, String name) {
		// A type number with no match becomes UserView.
		this.viewType = SModelViewType.valueOf(viewType);
		this.name = name;
	}

	/**
	 * 原生端没有单独建立用户视图的接口（ViewNatives 只保存默认视图）：这样建立的视图
	 * 在得到 id（setId）之前不对应原生视图，show 时原生端找不到它便不切换。
	 */
	public void create() {
		id = -1;
	}

	public void createByXmlStr(String xml) {
		Matcher m = ID_PATTERN.matcher(xml);
		// With no ID attribute the current id is kept. A digit run too long for an int makes
		// parseInt throw NumberFormatException.
		if (m.find()) {
			id = Integer.parseInt(m.group(1));
		}
	}

	public void show() {
		if (sView != null) {
			sView.getModelView().showModleView(this);
		}
	}

	public void hide() {
		// 切换时由下一个视图的 show 整体替换显示状态，这里无需恢复
	}

	/**
	 * 断开与视图的联系，之后 show 不再起作用。
	 */
	public void delete() {
		sView = null;
	}

	public int getID() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public SModelViewType getViewType() {
		return viewType;
	}

	public void setViewType(SModelViewType viewType) {
		this.viewType = viewType;
	}

	public void setsView(SView sView) {
		this.sView = sView;
	}
}
