/*
 * Tests the properties shown for a selected part. The quick-bar properties item toggles a popup,
 * found by scanning the window manager's views for a list. Selecting a part and firing the select
 * event fills the popup with group headers, each followed by its properties, and group rows fold.
 * ProprietaryAdapter is checked over the same group nodes. PropertyDialog is checked for listing,
 * for dragging by its title, and for folding.
 */
package ht.sview.api;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.ht.cadviewmaster.R;

import ht.sview.Viewer;
import ht.sview.assembly.PinnedHeaderListView.PinnedHeaderListView;
import ht.sview.dialog.PropertyDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Properties of the selected shape, grouped; the property dialog. */
@RunWith(RobolectricTestRunner.class)
public class PropertiesTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** The list of the properties popup, or null when the popup is not showing */
	private PinnedHeaderListView popupList(Viewer v) {
		// The shadow lists every window the activity has added, so each root can be searched for
		// the list id.
		ShadowWindowManagerImpl wm = Shadow.extract(v.activity.getWindowManager());
		for (View w : wm.getViews()) {
			View list = w.findViewById(com.wash.activity.R.id.list);
			if (list != null)
				return (PinnedHeaderListView) list;
		}
		return null;
	}

	@Test
	public void selectionFillsThePopupByGroup() throws Exception {
		Viewer v = new Viewer(tmp.getRoot());
		View button = v.quickItem(2);
		button.performClick();
		assertNull(popupList(v));
		// Selecting through the Selector and firing its event is what fills the popup that is
		// already open.
		v.sview.getSelector().setShape(v.part(0));
		v.sview.getSelector().fireSelectEvent();

		PinnedHeaderListView list = popupList(v);
		PinnedlistviewAdapter groups = (PinnedlistviewAdapter) list.getAdapter();
		// Headers come before their properties: Category and the level key fall in the first
		// group, FacetCount in the second, and the remaining key in the last.
		assertEquals(asList("基本信息", "Category", "标高", "网格信息", "FacetCount", "其他", "材质"),
				Viewer.texts(groups, list, R.id.tv_name));
		// Positions 1, 2, 4 and 6 are property rows; rows 0, 3 and 5 are headers.
		assertEquals(asList("墙", "F1", "2", "混凝土"), asList(value(groups, list, 1), value(groups, list, 2),
				value(groups, list, 4), value(groups, list, 6)));
		// Touching the first group's icon folds its two properties away, leaving five rows.
		Viewer.touch(groups.getView(0, null, list).findViewById(R.id.iv_view));
		assertEquals(asList("基本信息", "网格信息", "FacetCount", "其他", "材质"), Viewer.texts(groups, list, R.id.tv_name));

		// the flat adapter over the same groups: group rows fold, property rows show their values
		ProprietaryAdapter flat = new ProprietaryAdapter(v.activity);
		// The flat adapter shares the same group nodes, so the first group is still folded and the
		// count is 5.
		flat.setDatas(groups.gNodes);
		assertEquals(5, flat.getCount());
		// Header rows hide their value view.
		assertEquals(View.GONE, flat.getView(0, null, list).findViewById(R.id.tv_value).getVisibility());
		// Clicking the header's icon unfolds the group again, so all seven rows return.
		flat.getView(0, null, list).findViewById(R.id.iv_view).performClick();
		assertEquals(asList("基本信息", "Category", "标高", "网格信息", "FacetCount", "其他", "材质"),
				Viewer.texts(flat, list, R.id.tv_name));
		assertEquals("F1", value(flat, list, 2));
		// a second setDatas (a refresh) replaces the groups instead of appending them
		flat.setDatas(groups.gNodes);
		assertEquals(7, flat.getCount());
		// A copied list of the same three groups gives three sections.
		groups.setDatas(new java.util.ArrayList<ProprietaryNode>(groups.gNodes));
		assertEquals(3, groups.getSectionCount());

		// A second click on the same item closes the popup.
		button.performClick();
		assertNull(popupList(v));
	}

	private static String value(android.widget.Adapter a, ListView list, int position) {
		return ((TextView) a.getView(position, null, list).findViewById(R.id.tv_value)).getText().toString();
	}

	@Test
	public void propertyDialogListsDragsAndFolds() throws Exception {
		RuntimeEnvironment.setQualifiers("w411dp-h731dp-xxhdpi");
		Viewer v = new Viewer(tmp.getRoot());
		PropertyDialog d = new PropertyDialog(v.sview, v.sview, v.frame);
		d.addProperty("Category", "墙");
		// A null property and a null title are passed in; only the two real rows appear, and the
		// title text is still the default one.
		d.addProperty(null);
		d.addProperties(asList(new PropertyDialog.Property("标高", "F1")));
		d.setTitle(null);
		d.Show();
		View root = d.getPopupWindow().getContentView();
		ListView list = root.findViewById(ht.sview.frame.R.id.sview_dialog_property_listview);
		assertEquals(asList("Category", "标高"), Viewer.texts(list.getAdapter(), list, ht.sview.frame.R.id.text_title));
		// Idling lets the list lay out, after which both rows exist as child views.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, list.getChildCount());
		assertEquals("属性", ((TextView) root.findViewById(ht.sview.frame.R.id.sview_dialog_property_title_text)).getText());

		View title = root.findViewById(ht.sview.frame.R.id.sview_dialog_property_title);
		// The drag goes from (10, 5) to (110, 205), a shift of 100 by 200. The window's layout
		// params end at x 100, y 200.
		title.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 5, 0));
		title.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 110, 205, 0));
		WindowManager.LayoutParams at = (WindowManager.LayoutParams) root.getRootView().getLayoutParams();
		assertEquals(asList(100, 200), asList(at.x, at.y));

		View fold = root.findViewById(ht.sview.frame.R.id.detail_model_upordown);
		View arrow = root.findViewById(ht.sview.frame.R.id.detail_model_upordown_img);
		// Folding hides the list and switches the arrow to the up drawable. A second click shows
		// the list again, and the dialog stays shown.
		fold.performClick();
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(ht.sview.frame.R.drawable.button_property_display_up,
				shadowOf(arrow.getBackground()).getCreatedFromResId());
		fold.performClick();
		assertEquals(View.VISIBLE, list.getVisibility());
		assertTrue(d.isShow());
	}
}
