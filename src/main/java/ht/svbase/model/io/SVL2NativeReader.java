/*
 * Loads non-STL files through the native reader, polling read progress every 100 ms while the
 * native open and model fetch run, then reporting the open state to the view; cancelling also
 * forwards to native code.
 */
package ht.svbase.model.io;

import android.net.Uri;

import ht.svbase.model.SModel;
import ht.svbase.natives.ReadNatives;
import ht.svbase.util.FileHelper;
import ht.svbase.views.SView;

import java.util.HashMap;
import java.util.Map;

public class SVL2NativeReader extends SReader {
	Map<Integer, SModel> modelArray= new HashMap<Integer, SModel>();
	public SVL2NativeReader(SView sView) {
		super(sView);
	}
	public SVL2NativeReader(Uri uri,SView sView) {
		super(uri,sView);
	}

	@Override
	public SModel getModel() throws Exception {
		int nativeViewID = this.getsView().getNativeViewID();
		String file=FileHelper.getRealPathFromURI(this.getsView().getContext(), this.getUri());
		SModel model=new SModel();
		// Started before readerOpen so percent events can fire while it runs, and stopped before
		// the open state is reported.
		BeginAnalysis();
		int readState = ReadNatives.readerOpen(file, this.isNativeDisplay(), nativeViewID);
		ReadNatives.readerGetModel(-1, model,nativeViewID);
		EndAnalysis();
		this.fireReadState(readState);
		modelArray.clear();
		return model;
	}

	@Override
	public void setCancel(boolean isCancel) {
		int nativeViewID = this.getsView().getNativeViewID();
		super.setCancel(isCancel);
		ReadNatives.readerCancel(nativeViewID);
	}
}
