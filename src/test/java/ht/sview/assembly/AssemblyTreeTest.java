/*
 * Checks the assembly tree adapters over the model that Viewer opens: expanding and collapsing
 * rows, visibility boxes, selection and the pinned section header. open() builds a Viewer in the
 * temp folder and takes the quick bar's assembly dialog, its pinned-header adapter and its list,
 * and asserts that the list uses that adapter. rows() reads every row's assembly_tvText through
 * Viewer.texts, and row() builds one row to reach a child view. Expansion done in one adapter is
 * still seen by a plain adapter built afterwards.
 */
package ht.sview.assembly;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import ht.svbase.Fixture;
import ht.sview.Viewer;
import ht.sview.api.SviewActivity;
import ht.sview.assembly.PinnedHeaderListView.PinnedHeaderListView;
import ht.sview.dialog.AssemblyDialog;
import ht.sview.dialog.adapter.AssemblyTreeAdapter;
import ht.sview.frame.R;
import ht.sview.frame.SViewQuickBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The assembly tree over a model read behind the licence check. */
@RunWith(RobolectricTestRunner.class)
public class AssemblyTreeTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Viewer v;
	private AssemblyPinnedHeaderTreeAdapter tree;
	private PinnedHeaderListView list;

	private void open() throws Exception {
		v = new Viewer(tmp.getRoot());
		AssemblyDialog dialog = v.quickBar.assemblyDialog;
		tree = dialog.getAssemblyPinnedHeaderTreeAdapter();
		list = dialog.getPopupWindow().getContentView().findViewById(R.id.sview_dialog_assembly_list);
		assertSame(tree, list.getAdapter());
	}

	private java.util.List<String> rows(android.widget.Adapter a) {
		return Viewer.texts(a, list, R.id.assembly_tvText);
	}

	private View row(android.widget.Adapter a, int position, int id) {
		// Builds a fresh row with no recycled view, so every call reflects the adapter's current
		// state, and clicks on its children act on the adapter.
		return a.getView(position, null, list).findViewById(id);
	}

	@Test
	public void treesGroupPartsByCategoryAndLevel() throws Exception {
		open();
		// The top level is the model, then the category nodes. A touch on row 1's arrow expands 墙
		// to F1 and F2, and a click on row 2's arrow expands F1 to W1.
		assertEquals(asList("tower", "墙", "柱"), rows(tree));
		Viewer.touch(row(tree, 1, R.id.assembly_ivExEc));
		assertEquals(asList("tower", "墙", "F1", "F2", "柱"), rows(tree));
		row(tree, 2, R.id.assembly_ivExEc).performClick();
		assertEquals(asList("tower", "墙", "F1", "W1", "F2", "柱"), rows(tree));

		// Row 3 is W1 (part 0). Unchecking it hides the part; clicking the row selects that part
		// alone and turns its text 0xFFFF0000; touching row 1 again collapses 墙.
		CheckBox visible = (CheckBox) row(tree, 3, R.id.assembly_chbVisible);
		assertTrue(visible.isChecked());
		visible.performClick();
		assertFalse(v.part(0).isVisible());
		tree.getView(3, null, list).performClick();
		assertEquals(asList(v.part(0)), v.sview.getSelector().getShapes());
		assertEquals(0xFFFF0000, ((TextView) row(tree, 3, R.id.assembly_tvText)).getCurrentTextColor());
		Viewer.touch(row(tree, 1, R.id.assembly_ivExEc));
		assertEquals(asList("tower", "墙", "柱"), rows(tree));

		// the plain-list adapter over the same tree (F1 is still expanded)
		AssemblyTreeAdapter plain = new AssemblyTreeAdapter(v.activity, v.sview, new ListView(v.activity));
		// Because F1 stayed expanded, opening 墙 here shows W1 at once. Clicking row 3's text
		// empties the selector, which held part 0 before, and its box shows the part again.
		assertEquals(asList("tower", "墙", "柱"), rows(plain));
		row(plain, 1, R.id.assembly_ivExEc).performClick();
		assertEquals(asList("tower", "墙", "F1", "W1", "F2", "柱"), rows(plain));
		row(plain, 3, R.id.assembly_tvText).performClick();
		assertTrue(v.sview.getSelector().getShapes().isEmpty());
		row(plain, 3, R.id.assembly_chbVisible).performClick();
		assertTrue(v.part(0).isVisible());
	}

	@Test
	public void sectionHeaderIsPinnedAndTakesTouchesAndClicks() throws Exception {
		open();
		Viewer.touch(row(tree, 1, R.id.assembly_ivExEc));
		// After 墙 expands, position 4 is 柱, and clicking it toasts its section number.
		list.performItemClick(null, 4, 0);
		assertEquals("pinnedHeader section 2", ShadowToast.getTextOfLatestToast());

		// two rows high, scrolled to F1: the header of 墙 is drawn over the top
		View header = tree.getView(1, null, list);
		// One header row measured at 400 px gives the row height h. The list is then sized to 2h
		// and scrolled to position 2, so drawing it must pin 墙's header over F1.
		header.measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY), MeasureSpec.UNSPECIFIED);
		int h = header.getMeasuredHeight();
		list.setSelection(2);
		list.measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(2 * h, MeasureSpec.EXACTLY));
		list.layout(0, 0, 400, 2 * h);
		assertEquals(2, list.getFirstVisiblePosition());
		list.draw(new Canvas(Bitmap.createBitmap(400, 2 * h, Bitmap.Config.ARGB_8888)));

		// The header is laid out at the list's top so the tap can aim at the centre of its arrow;
		// the tap goes to the pinned header and collapses 墙.
		header.layout(0, 0, 400, h);
		View arrow = header.findViewById(R.id.assembly_ivExEc);
		float x = arrow.getLeft() + arrow.getWidth() / 2f, y = h / 2f;
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		assertEquals(asList("tower", "墙", "柱"), rows(tree));

		// a model as a section header: a tap on its box hides it
		AssemblyTreeNode root = new AssemblyTreeNode(-1, "tower", AssemblyTreeNode.AssemblyTreeNodeTypeEnum.Model,
				v.sview.getRootModel());
		root.add(new AssemblyTreeNode(-1, "W1", AssemblyTreeNode.AssemblyTreeNodeTypeEnum.Model, v.part(0)));
		AssemblyConstantsNodes.setAllsCache(asList(root, root.getChildren().get(0)));
		// loadNodes rereads the replaced cache; row 1 is then the W1 model node under the model
		// root.
		tree.loadNodes();
		Viewer.touch(row(tree, 1, R.id.assembly_chbVisible));
		assertFalse(v.part(0).isVisible());
	}

	@Test
	public void dialogBuildsItsTreeOnlyOnceAModelIsOpen() throws Exception {
		SviewActivity a = Robolectric.buildActivity(SviewActivity.class).setup().get();
		ht.sview.frame.SViewFrame frame = a.findViewById(R.id.sview_view);
		SViewQuickBar bar = frame.getQuickBar();
		// the properties button asks the quick bar for the assembly dialog, with no model yet
		bar.getInnerBarLayout().getChildAt(bar.getInnerBarLayout().getChildCount() - 2).performClick();
		// With no model open the dialog has no adapter; opening a file on the frame's view creates
		// one.
		assertNull(bar.assemblyDialog.getAssemblyPinnedHeaderTreeAdapter());
		Fixture.open(frame.getSView(), Fixture.write(tmp.newFile("a.stl"), "solid W1\nendsolid W1\n"));
		assertNotNull(bar.assemblyDialog.getAssemblyPinnedHeaderTreeAdapter());
	}
}
