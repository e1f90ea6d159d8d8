/*
 * Builds a full SviewActivity, writes a three-part STL model to disk and opens it through
 * Fixture.open. It then fires view event 2 with the root model so the assembly tree loads, and
 * waits until the quick bar's assembly dialog exists. Tests reach the activity, frame, view and
 * quick bar through its final fields, and read adapter rows with texts.
 */
package ht.sview;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.TextView;

import com.ht.cadviewmaster.R;

import ht.svbase.Fixture;
import ht.svbase.model.SModel;
import ht.svbase.views.SView;
import ht.svbase.views.SViewEvent;
import ht.sview.api.SviewActivity;
import ht.sview.assembly.AssemblyConstantsNodes;
import ht.sview.frame.SViewFrame;
import ht.sview.frame.SViewQuickBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** SviewActivity with a model read behind the licence check, for the viewer tests (not a test). */
public class Viewer {
	static final String FACET = "facet normal 0 0 1\n outer loop\n vertex 0 0 0\n vertex 1 0 0\n"
			+ " vertex 0 1 0\n endloop\nendfacet\n";
	/** walls W1 (level F1) and W2 (F2), column C1 (F1) */
	static final String MODEL = "solid W1 Category=墙 标高=F1 材质=混凝土\n" + FACET + FACET + "endsolid W1\n"
			+ "solid W2 Category=墙 标高=F2\n" + FACET + "endsolid W2\n"
			+ "solid C1 Category=柱 标高=F1\n" + FACET + "endsolid C1\n";

	public final SviewActivity activity;
	public final SViewFrame frame;
	public final SView sview;
	public final SViewQuickBar quickBar;
	public final File file;

	/** Reads the model, then event 2 runs LoadNodesTask as after a real open; returns once the tree is in. */
	public Viewer(File dir) throws Exception {
		// The activity is started with a name extra of "tower", the same base name as the model
		// file written below.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SviewActivity.class).putExtra("name", "tower");
		activity = Robolectric.buildActivity(SviewActivity.class, intent).setup().get();
		frame = activity.findViewById(R.id.sview_view);
		sview = frame.getSView();
		quickBar = frame.getQuickBar();
		file = Fixture.write(new File(dir, "tower.stl"), MODEL);
		Fixture.open(sview, file);
		// Clears the static loaded flag so the nodes load again for this model rather than
		// carrying over from an earlier test.
		AssemblyConstantsNodes.setIsLoaded(false);
		sview.fireEvent(new SViewEvent(sview, 2, sview.getRootModel()));
		// The assembly dialog exists once the tree has been loaded, so the constructor returns
		// with the tree in place.
		Fixture.await(() -> quickBar.assemblyDialog != null);
	}

	public SModel part(int i) {
		return sview.getRootModel().getSubModels().get(i);
	}

	/** SviewActivity's own quick-bar items, counted from the end: 1 save, 2 properties, 3 measure, 4 section */
	public View quickItem(int fromEnd) {
		ViewGroup bar = quickBar.getInnerBarLayout();
		// fromEnd 1 gives the last child, so items added at the front of the bar do not shift the
		// indices.
		return bar.getChildAt(bar.getChildCount() - fromEnd);
	}

	public static void touch(View v) {
		// A down with no matching up, which is enough for views that act on the down.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
	}

	/** The text of view textId in each row of the adapter, top to bottom */
	public static List<String> texts(Adapter a, ViewGroup parent, int textId) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < a.getCount(); i++)
			out.add(((TextView) a.getView(i, null, parent).findViewById(textId)).getText().toString());
		return out;
	}
}
