/*
 * Loads a model from a Uri on a background thread while a Handler drives a ProgressDialog on the
 * Handler's own thread. onPriExecute posts OpenFile_Begin_Msg to build and show the dialog.
 * onAsyncExecute reads the model with an SReader, hands it to the view, and forwards read progress
 * as messages. onPostExecute posts OpenFile_End_Msg to dismiss the dialog. The reader field is
 * shared with the dialog's cancel button, which sets the reader's cancel flag that onAsyncExecute
 * checks between steps.
 */
package ht.svbase.command;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import ht.svbase.model.SModel;
import ht.svbase.model.io.SReader;
import ht.svbase.model.io.SReaderEvent;
import ht.svbase.util.FileHelper;
import ht.svbase.util.ResUtil;
import ht.svbase.util.UIHelper;
import ht.svbase.views.SView;
import ht.svbase.views.SViewEvent;

import java.lang.reflect.Field;

@SuppressLint("HandlerLeak")
public class OpenFileCommand extends SAsyncCommand {
	private Uri uri;

	private SReader.OnListener readerListener = null;

	private SView sView = null;

	public static final int OpenFile_Begin_Msg = 100;
	public static final int OpenFile_End_Msg = 103;
	public static final int ShowCommand_Msg = 102;
	public static final int ShowModel_Msg = 101;
	
	/**
	 * Built lazily by the first handled message and reused for the rest of this command.
	 */
	ProgressDialog progressDialog = null;
	
	/**
	 * Every dialog change goes through this handler; onAsyncExecute only posts messages to it.
	 */
	Handler myhandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if (progressDialog == null){
			    progressDialog = new ProgressDialog(sView.getContext());
				progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				progressDialog.setIndeterminate(false);
				progressDialog.setProgress(0);
			}
			
			CharSequence readtext = progressDialog.getContext().getString(ResUtil.getStringId(progressDialog.getContext(), "reading"));
			
			switch (msg.what) {
			case OpenFile_Begin_Msg:
				progressDialog.setTitle(ResUtil.getStringId(progressDialog.getContext(), "openfile"));
				progressDialog.setCancelable(false);
				CharSequence buttext = progressDialog.getContext().getString(ResUtil.getStringId(progressDialog.getContext(), "cancel"));
				progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, buttext, new DialogInterface.OnClickListener() {

	                @Override

	                public void onClick(DialogInterface dialog, int which) {
	                	// Clears the dialog's private mShowing flag, looked up two superclasses
	                	// above ProgressDialog; the end branch below sets it back to true before
	                	// its own dismiss, and any reflection failure is ignored.
	                	try {
							Field field = progressDialog.getClass().getSuperclass().getSuperclass().getDeclaredField(
							          "mShowing"
							       );
							       field.setAccessible(true);
							       // Let us set the value
							  field.set(progressDialog, false);
						} catch (Exception e) {
						}
	                	
		 	    		// onAsyncExecute checks this flag after reading the model and after
		 	    		// initialising native objects, and returns early when it is set.
		 	    		reader.setCancel(true);
	                	
		 	    		progressDialog.cancel();
		 	    		progressDialog.dismiss();
	                }
	            });
				progressDialog.setMessage(readtext);
				progressDialog.show();
				
				break;
			case SReaderEvent.FileRead_Processing:
				   float percent = msg.getData().getFloat("SReaderPercent");
				   // The read percent is a fraction, so 0.42 becomes progress 42.
				   progressDialog.setProgress((int)(percent * 100));
				   progressDialog.setMessage(readtext);
				break;
			case ShowModel_Msg:
				
				CharSequence showtext = progressDialog.getContext().getString(ResUtil.getStringId(progressDialog.getContext(), "showing"));
				progressDialog.setMessage(showtext);
				
				break;
			case SReaderEvent.FileRead_Cancel:// cancel msg
				CharSequence canceltext = progressDialog.getContext().getString(ResUtil.getStringId(progressDialog.getContext(), "canceling"));
				progressDialog.setMessage(canceltext);
				break;
			case ShowCommand_Msg:
				// No break: after the text is shown this falls into the end branch, so a cancel or
				// error message also dismisses the dialog.
				sView.showMessage(""+msg.obj);
			case OpenFile_End_Msg:
				try {
					Field field = progressDialog.getClass().getSuperclass().getSuperclass().getDeclaredField(
					          "mShowing"
					       );
					       field.setAccessible(true);
					       // Let us set the value
					  field.set(progressDialog, true);
					  Log.i("OpenFileCommand", "handleMessage");
				} catch (Exception e) {
				}
				progressDialog.dismiss();
				if (reader!=null && reader.isCancel()){
					sView.close();
				}
				break;
			default:
				break;

			}
		}
		
	};
	
	SReader reader = null;
	
	/**
	 * Runs off the UI thread in a fixed order: read the model, initialise native objects, set the
	 * model on the view, fit the window, notify the animation player and view manager, then report
	 * completion.
	 */
	@Override
	protected void onAsyncExecute(String... params) {
		// When a model is already shown, the view is closed and its model file is set to the
		// file-system path resolved from the Uri before reading starts.
		if (sView.getModelView() != null){
			sView.close();	
			String tmpFilePath = FileHelper.getRealPathFromURI(sView.getContext(), uri);
			sView.setModelFile(tmpFilePath);
		}
		// A null reader (no such file) skips loading and reports read state -1 to the view.
		reader = SReader.GetReader(uri, sView);
		if (reader != null) {
			reader.addReadListener(readerListener);
			reader.setNativeDisplay(true);
			// Forwards only FileRead_Processing events, putting the percent under the
			// SReaderPercent key that handleMessage reads back.
			reader.addReadListener(new SReader.OnListener() {
				
				@Override
				public void onReadingHandle(SReaderEvent e) {
					if (SReaderEvent.FileRead_Processing == e.getStatus()) {
						Message msg = myhandler.obtainMessage(e.getStatus(),
								e);
						Bundle data = new Bundle();
						data.putFloat("SReaderPercent", e.getPercent());
						msg.setData(data);
						myhandler.sendMessage(msg);
						super.onReadingHandle(e);
					}	
				}
			});
			try {
				
				SModel model = reader.getModel();
				if(reader.isCancel())
				{
					String text = UIHelper.getDefaultContext().getString(ResUtil.getStringId(UIHelper.getDefaultContext(), "cancel"));
					myhandler.sendMessage(Message.obtain(myhandler, ShowCommand_Msg, text));
					return;
				}
				sView.getModelView().getNativeObjectManager().initial(model);
				if(reader.isCancel())
				{
					String text = UIHelper.getDefaultContext().getString(ResUtil.getStringId(UIHelper.getDefaultContext(), "cancel"));
					myhandler.sendMessage(Message.obtain(myhandler, ShowCommand_Msg, text));
					return;
				}
				getManager().getSView().getModelView()
						.setModel(model);
				getManager().getSView().fitWindow();
				getManager().getSView().getAnimationPlayer().openFile();
				sView.getModelViewManger().loadFromFile();
				myhandler.sendEmptyMessage(ShowModel_Msg);
				// Reaches the manager's listener, which removes this command from the running list
				// and records its name.
				this.fireListener(Cmd_Completed_Msg);
			}catch (Exception e) {
				// Any failure shows the text error and, through the fall-through, ends the dialog.
				myhandler.sendMessage(Message.obtain(myhandler, ShowCommand_Msg, "error"));
				e.printStackTrace();
			}
		} else {
			sView.fireEvent(new SViewEvent(this, 4, -1));
		}
	}

	public OpenFileCommand() {

	}

	public OpenFileCommand(Uri uri, SView sview) {
		setUri(uri);
		this.sView = sview;
	}

	public Uri getUri() {
		return uri;
	}

	public void setUri(Uri uri) {
		this.uri = uri;
	}

	public SReader.OnListener getReaderListener() {
		return readerListener;
	}

	public void setReaderListener(SReader.OnListener readerListener) {
		this.readerListener = readerListener;
	}

	@Override
	protected void onPriExecute() {
		
		// Posted before the background work starts, so the dialog is built and shown before any
		// progress message is handled.
		myhandler.sendEmptyMessage(OpenFile_Begin_Msg);
		sView.getAnimationPlayer().stopPlayer();
	}

	@Override
	protected void onPostExecute() {
		
		myhandler.sendEmptyMessage(OpenFile_End_Msg);
	}
}
