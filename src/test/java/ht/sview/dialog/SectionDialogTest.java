/*
 * Opens the section dialog from the quick bar and checks its effect through the scene that the
 * model-view manager writes to views.xml: the Clip, ClipDir, ClipPos and ShowClip attributes. Each
 * check saves first and then reads the file back, so the compared text is the view's state at that
 * moment.
 */
package ht.sview.dialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import ht.svbase.model.SFileInfo;
import ht.sview.Viewer;
import ht.sview.frame.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The section dialog sets the view's clip plane. */
@RunWith(RobolectricTestRunner.class)
public class SectionDialogTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** The current scene as the model-view manager saves it (Clip, ClipDir, ClipPos, ShowClip) */
	private static String savedScene(Viewer v) throws Exception {
		v.sview.getModelViewManger().saveToFile();
		String xml = new String(Files.readAllBytes(new File(
				new SFileInfo(v.sview.getModelFile()).GetModelViewsPath(), "views.xml").toPath()), "UTF-8");
		// Keeps only the text from the first " Clip=" through ShowClip and its one digit; (?s)
		// lets .*? cross line breaks. For example, '<v Clip="1" ClipDir="-2" ClipPos="100"
		// ShowClip="0" a="b">' gives ' Clip="1" ClipDir="-2" ClipPos="100" ShowClip="0"'.
		return xml.replaceAll("(?s).*?( Clip=.*? ShowClip=\"\\d\").*", "$1");
	}

	@Test
	public void directionReversalPlaneAndPositionMakeTheClipPlane() throws Exception {
		// A phone-sized screen at density 3; the loop below requires each child's visible rect to
		// be as wide as the child itself.
		RuntimeEnvironment.setQualifiers("w411dp-h731dp-xxhdpi");
		Viewer v = new Viewer(tmp.getRoot());
		v.quickItem(4).performClick();
		SectionDialog d = v.frame.getCommandBar().getSectionDialog();
		assertTrue(d.isShow());
		shadowOf(Looper.getMainLooper()).idle();
		// on a phone every control of the bar shows whole in its window
		ViewGroup bar = d.getPopupWindow().getContentView().findViewById(R.id.sview_sectiondialog_layout);
		Rect shown = new Rect();
		for (int i = 0; i < bar.getChildCount(); i++) {
			assertTrue(bar.getChildAt(i).getGlobalVisibleRect(shown));
			assertEquals(bar.getChildAt(i).getWidth(), shown.width());
		}
		// Opening the dialog turns clipping on with ClipDir -2, ClipPos 100 and the plane hidden.
		assertEquals(" Clip=\"1\" ClipDir=\"-2\" ClipPos=\"100\" ShowClip=\"0\"", savedScene(v));

		View root = d.getPopupWindow().getContentView();
		root.findViewById(R.id.id_section_direction).performClick();
		assertTrue(d.popupMenu.isShow());
		// Choosing Z in the direction menu closes the menu and sets the zxsection picture.
		d.popupMenu.getPopupWindow().getContentView().findViewById(R.id.id_section_popz).performClick();
		assertFalse(d.popupMenu.isShow());
		assertEquals(R.drawable.sview_section_zxsection,
				shadowOf(root.findViewById(R.id.id_typePic).getBackground()).getCreatedFromResId());

		// Reversal, showing the plane and seek bar progress 30 together must save ClipDir 3,
		// ClipPos 70 and ShowClip 1.
		root.findViewById(R.id.sview_sectiondialog_sectionreversal).performClick();
		root.findViewById(R.id.sview_sectiondialog_showsectionplane).performClick();
		((SeekBar) root.findViewById(R.id.sview_sectiondialog_seekBar)).setProgress(30);
		assertEquals(" Clip=\"1\" ClipDir=\"3\" ClipPos=\"70\" ShowClip=\"1\"", savedScene(v));

		// Closing the dialog turns clipping off.
		root.findViewById(R.id.sview_voicedialog_close).performClick();
		assertFalse(d.isShow());
		assertTrue(savedScene(v).startsWith(" Clip=\"0\""));
	}
}
