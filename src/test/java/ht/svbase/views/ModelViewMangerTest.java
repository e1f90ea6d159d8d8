/*
 * Tests ModelViewManger on a model opened with model views turned on. Views are read from
 * views.xml in a folder named after the model, and a default view is placed in front of them.
 * Choosing the current view sets the view's orthographic state. Deleting the default or the
 * original view is refused with a toast. Saving and then loading restores the default view's
 * state.
 */
package ht.svbase.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import ht.svbase.Fixture;
import ht.svbase.model.SModelView;
import ht.svbase.model.SModelViewType;
import ht.svbase.util.ResUtil;

import java.io.File;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The model's views are loaded with it, listed, switched, deleted (not the default) and saved. */
@RunWith(RobolectricTestRunner.class)
public class ModelViewMangerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void loadsListsSwitchesDeletesAndSaves() throws Exception {
		File model = Fixture.write(new File(tmp.getRoot(), "house.stl"), "solid wall\nendsolid wall\n");
		// The folder is the model's base name plus "_views". The entry with Type 1 is expected to
		// read back as the original view.
		Fixture.write(new File(tmp.getRoot(), "house_views/views.xml"), "<ModelViews>\n"
				+ "<View ID=\"7\" Type=\"2\" Name=\"Top\" Orthographic=\"1\" DrawMode=\"2\"/>\n"
				+ "<View ID=\"8\" Type=\"1\" Name=\"Original\"/>\n</ModelViews>\n");
		SView view = Fixture.newView();
		// Set before opening, so the views are loaded together with the model.
		view.getParameters().setUseModelView(true);
		Fixture.open(view, model);
		ModelViewManger manager = view.getModelViewManger();
		IModelView modelView = view.getModelView();

		List<SModelView> list = manager.getModelViewList();
		// The added default view comes first, and the original view comes before Top even though
		// Top is first in the file.
		assertEquals(3, list.size());
		SModelView defaultView = list.get(0), original = list.get(1), top = manager.getView(7);
		assertEquals(SModelViewType.DefaultView, defaultView.getViewType());
		assertEquals(SModelViewType.OrignalView, original.getViewType());
		assertSame(top, list.get(2));
		assertSame(defaultView, manager.getCurrentModelView());
		assertFalse(modelView.getOrthographic());

		manager.setCurrentModelView(top);
		assertTrue(modelView.getOrthographic());

		// Both deletes are refused, so the list keeps three entries and the latest toast is the
		// default-view tip.
		manager.delete(defaultView);
		manager.delete(original);
		assertEquals(3, list.size());
		String tip = view.getContext().getString(ResUtil.getStringId(view.getContext(), "defaultViewDeleteTip"));
		assertEquals(tip, ShadowToast.getTextOfLatestToast());
		// Deleting the current view falls back to the default view and its non-orthographic state.
		manager.delete(top);
		assertEquals(2, list.size());
		assertSame(defaultView, manager.getCurrentModelView());
		assertFalse(modelView.getOrthographic());

		// Changed after switching back, so saveToFile stores it as the current default view's
		// state and loadFromFile applies it again.
		modelView.setOrthographic(true); // saved as the default view's state
		manager.saveToFile();
		modelView.setOrthographic(false);
		manager.loadFromFile();
		assertEquals(SModelViewType.DefaultView, manager.getCurrentModelView().getViewType());
		assertTrue(modelView.getOrthographic());
	}
}
