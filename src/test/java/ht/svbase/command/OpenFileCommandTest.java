/*
 * Tests model opening. IModelView.open without a licence shows the licence toast and leaves no
 * model and no history. Fixture.open runs OpenFileCommand directly, reading STL text into a root
 * model whose solids become named sub-models. Each sub-model carries the key=value pairs from its
 * solid line as properties. Further tests cover cloning of the model tree, the end message
 * dismissing a progress dialog, and state -1 for unreadable, unsupported or missing files.
 */
package ht.svbase.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.net.Uri;

import ht.svbase.Fixture;
import ht.svbase.model.SBody;
import ht.svbase.model.SEdge;
import ht.svbase.model.SFace;
import ht.svbase.model.SModel;
import ht.svbase.util.ResUtil;
import ht.svbase.views.SView;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Opening a model, engine side: the licence check, then reading behind it. */
@RunWith(RobolectricTestRunner.class)
public class OpenFileCommandTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * One triangle in ASCII STL facet syntax; repeating it raises a solid's FacetCount.
	 */
	static final String FACET = "facet normal 0 0 1\n outer loop\n vertex 0 0 0\n vertex 1 0 0\n"
			+ " vertex 0 1 0\n endloop\nendfacet\n";

	@Test
	public void openIsRefusedWithoutLicence() throws Exception {
		SView view = Fixture.newView();
		File file = Fixture.write(tmp.newFile("parts.stl"), "solid a\n" + FACET + "endsolid a\n");
		view.getModelView().open(Uri.fromFile(file));
		// The toast is posted through the looper, so the test must wait before it can compare the
		// text.
		Fixture.await(() -> ShadowToast.getTextOfLatestToast() != null);
		String text = view.getContext().getString(ResUtil.getStringId(view.getContext(), "licenseinvalid"));
		assertEquals(text, ShadowToast.getTextOfLatestToast());
		assertNull(view.getRootModel());
		assertTrue(view.getCommandManager().getHistories().isEmpty());
	}

	@Test
	public void readsSolidsAsNamedSubModelsWithProperties() throws Exception {
		SView view = Fixture.newView();
		File file = Fixture.write(new File(tmp.getRoot(), "Tower.stl"),
				"solid Column Category=结构 标高=3F\n" + FACET + FACET + "endsolid Column\n"
				+ "solid Slab Category=板\n" + FACET + "endsolid Slab\n");
		// A second file whose name differs from the opened one only in case. The assertions below
		// expect the root to be named Tower.stl and to hold only Column and Slab.
		Fixture.write(new File(tmp.getRoot(), "tower.stl"), "solid Other\n" + FACET + "endsolid Other\n");
		// A single read state of 0 means the read succeeded; Fixture.open has also waited for the
		// command to complete.
		assertEquals(Arrays.asList((Object) 0), Fixture.open(view, file));

		SModel root = view.getRootModel();
		assertEquals("Tower.stl", root.getName());
		assertEquals(2, root.getSubModels().size());
		SModel column = root.getSubModels().get(0), slab = root.getSubModels().get(1);
		assertEquals("Column", column.getName());
		assertEquals("Slab", slab.getName());
		// Words after the solid name are split at '=' into properties. FacetCount is 2 because
		// Column repeats FACET twice.
		assertEquals("结构", column.getProperties().getProperty("Category"));
		assertEquals("3F", column.getPropertyFast("标高"));
		assertEquals("2", column.getProperties().getProperty("FacetCount"));
		// getPropertyFast returns an empty string for a key the part does not have.
		assertEquals("", slab.getPropertyFast("标高"));
		assertEquals(slab, root.GetModel(slab.getID()));
		assertEquals(slab, view.getModelView().getShape(slab.getID()));
		// Marking the root dirty and reinitialising from the native side rebuilds the sub-models.
		// The count staying at 2 shows the rebuild adds no duplicates.
		root.markDirty();
		root.InitFromNative();
		assertEquals(2, root.getSubModels().size());

		SBody body = new SBody();
		SFace face = new SFace();
		face.addEdge(new SEdge());
		body.addFace(face);
		root.addBody(body);
		// The clone gets its own sub-model list and its own copies of bodies. Clearing the copy's
		// list leaves the root's list intact, the copied body points back to the copy, and the
		// copied face holds a distinct edge list.
		SModel copy = (SModel) root.clone();
		copy.getSubModels().clear();
		SBody copied = copy.getBodies().get(0);
		assertTrue(root.getSubModels().size() == 2 && body.getModel() == root && copied.getModel() == copy);
		assertEquals(copied, copied.getFaces().get(0).getBody());
		assertTrue(face.getEdges() != copied.getFaces().get(0).getEdges());
	}

	@Test
	public void theEndClosesTheProgressDialogWhenItsFieldIsNotFound() throws Exception {
		SView view = Fixture.newView();
		OpenFileCommand cmd = new OpenFileCommand(Uri.fromFile(tmp.newFile("x.stl")), view);
		// An anonymous subclass, so the dialog's runtime class is not ProgressDialog itself; the
		// end message is still expected to dismiss it.
		cmd.progressDialog = new ProgressDialog(view.getContext()) {}; // two classes up: AlertDialog
		// Begin and End are queued in that order on the command's handler. The wait ends once End
		// has been handled.
		cmd.myhandler.sendEmptyMessage(OpenFileCommand.OpenFile_Begin_Msg);
		cmd.myhandler.sendEmptyMessage(OpenFileCommand.OpenFile_End_Msg);
		Fixture.await(() -> !cmd.myhandler.hasMessages(OpenFileCommand.OpenFile_End_Msg));
		assertFalse(cmd.progressDialog.isShowing());
	}

	@Test
	public void unreadableOrMissingFileGivesErrorState() throws Exception {
		SView view = Fixture.newView();
		List<Object> garbage = Fixture.open(view, Fixture.write(tmp.newFile("bad.stl"), "not a model"));
		// Text that is not STL gives state -1 and still leaves an empty root model.
		assertEquals(Arrays.asList((Object) (-1)), garbage);
		assertTrue(view.getRootModel().getSubModels().isEmpty());

		// An .svl file with bogus content and a file that does not exist each give the single
		// state -1.
		List<Object> svl = Fixture.open(Fixture.newView(), Fixture.write(tmp.newFile("m.svl"), "x"));
		assertEquals(Arrays.asList((Object) (-1)), svl);

		List<Object> missing = Fixture.open(Fixture.newView(), new File(tmp.getRoot(), "gone.stl"));
		assertEquals(Arrays.asList((Object) (-1)), missing);
	}
}
