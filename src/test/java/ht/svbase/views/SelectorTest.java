/*
 * Tests the Selector on two parts read from an STL file, logging each listener callback in order.
 * A second add of a shape toggles it off, and removal matches by ID. clear reports the size before
 * it empties the set, and fireSelectEvent sends message 0. syncNativeSelector merges shapes picked
 * on the native side into the Java selection.
 */
package ht.svbase.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import ht.svbase.Fixture;
import ht.svbase.model.SModel;
import ht.svbase.model.SShape;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The selection set with its listeners, on parts read by the engine stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SelectorTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void addToggleRemoveClearWithListeners() throws Exception {
		SView sview = Fixture.newView();
		// Two solids with no facets give two sub-models, A and B.
		Fixture.open(sview, Fixture.write(tmp.newFile("two.stl"), "solid A\nendsolid A\nsolid B\nendsolid B\n"));
		SModel root = sview.getRootModel();
		SShape a = root.getSubModels().get(0), b = root.getSubModels().get(1);

		final StringBuilder log = new StringBuilder();
		Selector sel = sview.getSelector();
		sel.addListener(new Selector.Listener() {
			@Override
			public void onHandle(Object sender, int msg) {
				log.append("msg").append(msg).append(' ');
			}

			@Override
			public void onAddShape(Selector s, SShape shape) {
				log.append('+').append(shape.getName()).append(' ');
			}

			@Override
			public void onRemoveShape(Selector s, SShape shape) {
				log.append('-').append(shape.getName()).append(' ');
			}

			@Override
			public void onClear(Selector s) {
				log.append("clear").append(s.getShapes().size()).append(' ');
			}
		});

		sel.addShape(a);
		sel.addShape(b);
		assertTrue(a.isSelected() && b.isSelected());
		// getShape returns the shape added most recently.
		assertSame(b, sel.getShape());
		sel.addShape(a); // a second add toggles it off
		assertFalse(a.isSelected());
		assertEquals(1, sel.getShapes().size());
		// The clone is a different object with the same ID. Removing it still removes b and clears
		// b's selected flag.
		sel.removeShape((SShape) b.clone()); // by ID: another object for the same part
		assertTrue(sel.isEmpty());
		assertFalse(b.isSelected());
		sel.addShape(a);
		sel.clear();
		assertFalse(a.isSelected());
		sel.fireSelectEvent();
		// One callback per change: toggling a off fires a removal, and clear fires onClear once,
		// while one shape is still in the set, instead of a removal per shape.
		assertEquals("+A +B -A -B +A clear1 msg0 ", log.toString());

		sel.addShape(a);
		// Selected by ID through the model view, outside the Selector; syncNativeSelector then
		// pulls b in while keeping a.
		sview.getModelView().selectShape(b.getID()); // picked in the engine
		sel.syncNativeSelector(sview.getNativeViewID());
		assertTrue(a.isSelected() && b.isSelected());
	}
}
