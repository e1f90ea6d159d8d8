/*
 * Loads an STL file through the native reader tied to the view's native ID, filling a new SModel
 * and reporting the open result to the view; cancelling also stops the native read.
 */
package ht.svbase.model.io;

import android.net.Uri;

import ht.svbase.model.SModel;
import ht.svbase.natives.ReadNatives;
import ht.svbase.util.FileHelper;
import ht.svbase.views.SView;

public class STLNativeReader extends SReader {
	public STLNativeReader(SView sView) {
		super(sView);
	}
	public STLNativeReader(Uri uri,SView sView) {
		super(uri,sView);
	}
	@Override
	public SModel getModel() throws Exception {
		int nativeViewID = this.getsView().getNativeViewID();
		String file= FileHelper.getRealPathFromURI(this.getsView().getContext(), this.getUri());
		SModel model = new SModel();
		// Keeps the text after the last '/', e.g. '/sdcard/a.stl' gives 'a.stl'.
		String name=file.substring(file.lastIndexOf("/") + 1);
		model.setName(name);
		int readState = ReadNatives.readerOpen(file, this.isNativeDisplay(),nativeViewID);
		ReadNatives.readerGetModel(-1, model,nativeViewID);
		this.fireReadState(readState);
		return model;
	}
	@Override
	public void setCancel(boolean isCancel) {
		int nativeViewID = this.getsView().getNativeViewID();
		super.setCancel(isCancel);
		ReadNatives.readerCancel(nativeViewID);
	}
}
