/*
 * Runs the command bar that opens the section, measure and note dialogs. A tap on a bar button is
 * matched by its tag and routed to showDialog. showDialog keeps at most one dialog open in
 * curDialog, hides the bar and shows the dialog at the bottom centre of the frame, and the dialogs
 * call showCommandBar from their onHide to bring the bar back. clear closes whatever is open and
 * also runs on every frame resize, and saveSnapShot writes the current view to a PNG on a worker
 * thread.
 */
package ht.sview.frame;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import ht.sview.dialog.MeasureDialog;
import ht.sview.dialog.NoteDialog;
import ht.sview.dialog.SectionDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 命令栏：剖切、测量、批注等按钮。打开对话框时命令栏让位给对话框，对话框关闭后 showCommandBar 恢复。
 */
public class SViewCommandBar extends SViewBar {
	public MeasureDialog measuresDialog;
	public NoteDialog notesDialog;
	private SectionDialog sectionDialog;
	private SViewDialog curDialog = null;

	public SViewCommandBar(SViewFrame frame) {
		setSViewFrame(frame);
		setViewGroup((ViewGroup) frame.findViewById(R.id.sview_commandbar));
		// Every child of the bar gets this object as its touch listener, so clicks arrive through
		// SViewBar.onTouch and are dispatched by tag in onClickHandle.
		for (int i = 0; i < innerbar.getChildCount(); i++) {
			innerbar.getChildAt(i).setOnTouchListener(this);
		}
		measuresDialog = new MeasureDialog(sview, sview, frame);
		notesDialog = new NoteDialog(sview, sview, frame);
		sectionDialog = new SectionDialog(sview, sview, frame);
	}

	public View getBarItem(String tag) {
		return innerbar.findViewWithTag(tag);
	}

	@Override
	public boolean onClickHandle(View view) {
		Object tag = view.getTag();
		if ("sview_section".equals(tag)) {
			showDialog(sectionDialog);
		} else if ("sview_measure".equals(tag)) {
			showDialog(measuresDialog);
		} else if ("sview_note".equals(tag) || "sview_gesturenote".equals(tag)) {
			showDialog(notesDialog);
		}
		return true;
	}

	public SViewDialog getCurDialog() {
		return curDialog;
	}

	public MeasureDialog getMeasureDialog() {
		return measuresDialog;
	}

	public SectionDialog getSectionDialog() {
		return sectionDialog;
	}

	/**
	 * 在框架底部显示对话框并收起命令栏；再次显示已打开的对话框则关闭它
	 */
	public void showDialog(SViewDialog dialog) {
		// Tapping the button of the dialog that is already open closes it, so the button acts as a
		// toggle; the dialog's dismiss listener then restores the bar.
		if (dialog.isShow()) {
			dialog.Hide();
			return;
		}
		if (curDialog != null && curDialog.isShow())
			curDialog.Hide();
		dialog.reMeasureSize();
		dialog.setLocation(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0, true);
		innerbar.setVisibility(View.GONE);
		curDialog = dialog;
		dialog.Show();
	}

	/** 对话框关闭后恢复命令栏 */
	public void showCommandBar() {
		curDialog = null;
		innerbar.setVisibility(View.VISIBLE);
	}

	/** 关闭当前对话框 */
	@Override
	public void clear() {
		if (curDialog != null && curDialog.isShow())
			curDialog.Hide();
		showCommandBar();
	}

	/** 清除测量标注和手势批注 */
	public void clearData() {
		measuresDialog.clearNotes();
		notesDialog.clearStrokes();
	}

	@Override
	public void onSizeChanged() {
		clear();
	}

	/**
	 * 截图保存为 PNG 并提示保存位置。截图要等 GL 画出一帧，所以在后台线程进行。
	 */
	public void saveSnapShot() {
		final Context context = sview.getContext();
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bmp = sview.getModelView().getSnapshotImage();
				// Falls back to internal storage when external file storage is unavailable and the
				// directory comes back null.
				File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
				if (dir == null)
					dir = context.getFilesDir();
				File file = new File(dir, "snapshot_" + System.currentTimeMillis() + ".png");
				String text;
				try (FileOutputStream out = new FileOutputStream(file)) {
					bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
					text = context.getString(R.string.snapshotsaved, file.getPath());
				} catch (Exception e) {
					text = e.toString();
				}
				final String message = text;
				// The result is shown from the main thread through the handler; a failed write
				// shows the exception text instead of the saved path.
				handler.post(new Runnable() {
					@Override
					public void run() {
						sview.showMessage(message);
					}
				});
			}
		}).start();
	}
}
