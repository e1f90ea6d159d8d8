/*
 * Drives the quick bar's six buttons and the floating dialogs they open. The constructor stores
 * the frame and binds this object as touch listener on each button; clicks reach onClickHandle,
 * which does nothing but show a message until a model is loaded. Each dialog is created lazily by
 * its getter, which first hides competing dialogs, then sizes and anchors the dialog to
 * clickedView; showDialog then toggles it. The home button restores the view, asking for
 * confirmation first when the command bar's current dialog is its measures or notes dialog. clear
 * hides every open dialog and popup and also runs on size changes.
 */
package ht.sview.frame;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import ht.svbase.util.UIHelper;
import ht.sview.dialog.AssemblyDialog;
import ht.sview.dialog.DisplayDialog;
import ht.sview.dialog.OrbitModeDialog;
import ht.sview.dialog.PerspectiveDialog;
import ht.sview.walkthrough.WalkThroughDialog;

/**
 * The dialog fields stay null until their getter first runs, so every other method null-checks
 * them before use.
 */
public class SViewQuickBar extends SViewBar {
	public OrbitModeDialog orbitModeDialog = null;
	public PerspectiveDialog perspectiveDialog = null;
	public AssemblyDialog assemblyDialog = null;
	public DisplayDialog displayDialog = null;
	public WalkThroughDialog walkingDialog = null;

	AssemblyDialogClicked assemblyDialogClicked;
	public interface AssemblyDialogClicked{
		public void onClick();
	}
	public void setOnAssemblyDialogClicked(AssemblyDialogClicked listener){
		assemblyDialogClicked = listener;
	}
	protected void initMenuHideShowState() {
	}
	public LinearLayout getInnerBarLayout(){
		// Looked up by id on every call instead of being cached, so each item operation goes to
		// the frame's current layout.
		return (LinearLayout) sViewFrame.findViewById(R.id.sview_activity_quickbar);
	}
	
	public SViewQuickBar(SViewFrame activity) {
		// The frame must be stored before onCreate, because onCreate finds every button through
		// sViewFrame.
		setSViewFrame(activity);
		onCreate();
	}

	public void onCreate(){
		setViewGroup((ViewGroup) sViewFrame.findViewById(R.id.sview_activity_quickbar));
		sViewFrame.findViewById(R.id.sview_modelbar_home).setOnTouchListener(this);
		sViewFrame.findViewById(R.id.sview_modelbar_orbitmode).setOnTouchListener(this);
		sViewFrame.findViewById(R.id.sview_modelbar_perspective).setOnTouchListener(this);
		sViewFrame.findViewById(R.id.sview_modelbar_display).setOnTouchListener(this);
		sViewFrame.findViewById(R.id.sview_modelbar_views).setOnTouchListener(this);
		sViewFrame.findViewById(R.id.sview_modelbar_walking).setOnTouchListener(this);
	
		initView(); 
	}
	/**
	 * 根据Tag获得bar上的某个按钮View的方法
	 * @param tag Tag的Value
	 * @return View对象
	 */
	public View getBarItem(String tag){
		View sViewBarItem = null;
		// Returns null when no child of innerbar carries the tag; the id overload below behaves
		// the same way.
		View view = innerbar.findViewWithTag(tag);
        if (view != null ) {
            sViewBarItem = view;
        }
		return sViewBarItem;
	}
	/**
	 * 根据id获得bar上的某个按钮View的方法
	 * @param id id的Value
	 * @return View对象
	 */
	public View getBarItem(int id){
		View sViewBarItem = null;
		View popView = innerbar.findViewById(id);
        if (popView != null) {
            sViewBarItem = popView;
        }
		return sViewBarItem;
	}
    public void initView() {
    	initMenuHideShowState();
	}
    /**
     * 处理快速栏按钮点击的方法
     * @return 总是返回true
     */
	@Override
	public boolean onClickHandle(View view) {
		// Without a loaded root model, no button acts and only the prompt text is shown.
		if(getSView().getRootModel()==null){
			String text=getSViewFrame().getResources().getString(R.string.openmodelfirst);
			UIHelper.showMessage("" + text);
		}else {
			if(view.getId() == R.id.sview_modelbar_home){
				// Playback is stopped before anything else so that restoring the view is not
				// undone by a running animation.
				if(getSView().getAnimationPlayer().isPlaying()){
					getSView().getAnimationPlayer().stopPlayer();
				}
				    
				if(sViewFrame.getCommandBar()!=null){
					// The confirmation is only possible when both the measures and notes dialogs
					// exist and one is current; every other path goes straight to onHome.
					if(sViewFrame.getCommandBar().measuresDialog!=null&&sViewFrame.getCommandBar().notesDialog!=null&&sViewFrame.getCommandBar().getCurDialog()!=null){
						// 测量或批注对话框打开时，先确认是否关闭
						if(sViewFrame.getCommandBar().getCurDialog().equals(sViewFrame.getCommandBar().measuresDialog)||sViewFrame.getCommandBar().getCurDialog().equals(sViewFrame.getCommandBar().notesDialog)){
							showExitDialog();
						}
						else {
							onHome();
						}				
					}
					else {
						onHome();
					}	
				}
				else {
					onHome();
				}
			}else if(view.getId() == R.id.sview_modelbar_orbitmode){
				// The getter runs before the toggle, so the other dialogs are hidden and this one
				// is re-anchored even when the click closes it.
				showDialog(getOrbitModeDialog());

			}else if(view.getId() == R.id.sview_modelbar_perspective){
				showDialog(getPerspectiveDialog());
			}else if(view.getId() == R.id.sview_modelbar_display){
				showDialog(getDisplayDialog());
			}
			
			else if (view.getId() == R.id.sview_modelbar_views){
				// With no listener registered, this button does nothing.
				if(assemblyDialogClicked!=null)
				{
					assemblyDialogClicked.onClick();
				}
			}
			else if(view.getId() == R.id.sview_modelbar_walking){
				showDialog(getWalkingDialog()); 
			}
		}
		
		// The event counts as consumed even when no button id matched.
		return true;
	}
	/**
	 * 显示 dialog 的方法
	 * @param dialog dialog的对象
	 */
	public void showDialog(SViewDialog dialog){
		// Toggles the dialog: a shown dialog is hidden, otherwise it is shown.
		if(dialog.isShow()){
			dialog.Hide();
			if(assemblyDialog!=null&&assemblyDialog.getToolsPopupWindow()!=null&&assemblyDialog.getToolsPopupWindow().isShowing()){
				// The tools popup reference is cleared after dismissing so that later checks see
				// null and do not dismiss it again.
				assemblyDialog.getToolsPopupWindow().dismiss();
				assemblyDialog.setToolsPopupWindow(null);
			}
		}
		else{
			dialog.Show();
		}
	}
	/**
	 * 获取  OrbitMode dialog 的方法
	 * @return OrbitModeDialog的对象
	 */
	public  OrbitModeDialog getOrbitModeDialog(){
		if(displayDialog != null&&displayDialog.isShow())
			displayDialog.Hide();
		if(walkingDialog != null&&walkingDialog.isShow())
			walkingDialog.Hide();
		// The walking rocker is hidden separately because it can still be showing after the
		// walking dialog itself is hidden.
		if(walkingDialog!=null&&walkingDialog.isShowRocker){
			walkingDialog.hideRocker();
		}
		if (orbitModeDialog == null) {
			orbitModeDialog = new OrbitModeDialog(getSView(), getSView(),sViewFrame);
		}
		orbitModeDialog.setOutsideTouchable(true);
		// Measuring comes first because the drop-down offsets below are read from the dialog's
		// width and height; a 400 by 200 dialog gets offsets of -415 and -50.
		orbitModeDialog.reMeasureSize();
		orbitModeDialog.setDropDown(clickedView, -orbitModeDialog.getWidth()-15,-orbitModeDialog.getHeight()/4,true);
		return orbitModeDialog;
	}
	/**
	 * 获取  Perspective dialog 的方法
	 * @return PerspectiveDialog的对象
	 */
	public  	PerspectiveDialog getPerspectiveDialog(){
		if(displayDialog != null&&displayDialog.isShow())
			displayDialog.Hide();
		if(walkingDialog != null&&walkingDialog.isShow())
			walkingDialog.Hide();
		if(walkingDialog!=null&&walkingDialog.isShowRocker){
			walkingDialog.hideRocker();
		}
		
		if (perspectiveDialog == null) {
			perspectiveDialog = new PerspectiveDialog(getSView(), getSView(),sViewFrame);
		}
		perspectiveDialog.setOutsideTouchable(true);
		perspectiveDialog.reMeasureSize();
		perspectiveDialog.setDropDown(clickedView, -perspectiveDialog.getWidth()-15,-perspectiveDialog.getHeight()/4,true);
		return perspectiveDialog;
	}
	/**
	 * 回复原状的方法
	 */
	private void onHome(){
		{
			// Runs the whole reset, whether reached directly or through the confirm button of the
			// exit dialog.
			getSView().restoreView();
			if(sViewFrame.getCommandBar()!=null)
				sViewFrame.getCommandBar().clear();
			if(displayDialog!=null&&displayDialog.isShow()){					
				displayDialog.Hide();
			}
			if(perspectiveDialog!=null){					
				perspectiveDialog.retransparent();
			}
			if(walkingDialog!=null){	
				// Walking data is restored only when the walk-through value is 0.
				if(sview.getWalkThrough()==0){
					walkingDialog.homeRestoreData();
				}
			}
		}
	}
	/**
	 *  Assembly Window 的方法
	 */
	public AssemblyDialog getAssemblyDialog() {		
		if(displayDialog!=null&&displayDialog.isShow()){					
			displayDialog.Hide();
		}
		if(walkingDialog != null&&walkingDialog.isShow())
			walkingDialog.Hide();
		if (assemblyDialog == null) {
			assemblyDialog = new AssemblyDialog(getSView(), getSView(),sViewFrame);
		}
		// Unlike the other getters, outside touches do not close this dialog, and it is neither
		// sized nor anchored here.
		assemblyDialog.setOutsideTouchable(false);
		return assemblyDialog;
	}

	   public AssemblyDialog getAssemblyDialog(View view) {   
	        if(displayDialog!=null&&displayDialog.isShow()){                    
	            displayDialog.Hide();
	        }
	        if(walkingDialog != null&&walkingDialog.isShow())
	            walkingDialog.Hide();
	        if (assemblyDialog == null) {
	            assemblyDialog = new AssemblyDialog(getSView(), getSView(),sViewFrame);
	        }
	        assemblyDialog.setOutsideTouchable(false);
	        // This overload also sizes the dialog and anchors it to the given view.
	        ResizeAssemblyDialog(view);
	        return assemblyDialog;
	    }
	
	public DisplayDialog getDisplayDialog() {	

		if(walkingDialog!=null){
			if(walkingDialog.isShowRocker){
				walkingDialog.hideRocker();
			}
			if(walkingDialog.isShow()){
				walkingDialog.Hide();
		    }
		}
		if(perspectiveDialog != null&&perspectiveDialog.isShow())
			perspectiveDialog.Hide();
		
		if (displayDialog == null) {
			displayDialog = new DisplayDialog(getSView(), getSView(),sViewFrame);
		}
		displayDialog.reMeasureSize();
		displayDialog.setDropDown(clickedView, -displayDialog.getWidth()-15,-displayDialog.getHeight()/4,true);
		return displayDialog;
	}
	
	void ResizeAssemblyDialog(View ancher) {
		
		int[] titlebarLoc = { 0, 0 };
		// Measured before setting the new size.
		assemblyDialog.reMeasureSize();
		
		boolean isLandscape = false;
		Configuration mCfg = getSViewFrame().getResources()
				.getConfiguration();
		if (mCfg.orientation == Configuration.ORIENTATION_LANDSCAPE)
			isLandscape = true;

		DisplayMetrics dm = getSViewFrame().getResources()
				.getDisplayMetrics();
		int screenWidthPX = dm.widthPixels;
		float density = dm.density;

		int width = 0;

		int height = 0;
		// 宽度取屏幕的三分之一，横屏时不小于300dp
		width = screenWidthPX / 3;
		if (isLandscape) {
			width = screenWidthPX / 3;
			int minWidth = (int) (300 * density);
			if (width < minWidth)
				width = minWidth;
		}
		// The height follows the 3D view's own height, not the screen's.
		height = getSView().getHeight();
		assemblyDialog.setSize(width, height);
		// Both offsets stay 0 because titlebarLoc is never filled.
		int x = titlebarLoc[0];
		int y = titlebarLoc[1];
		if (ancher != null) {
			assemblyDialog.setDropDown(ancher, x, y,true);

		} else {
			// Without an anchor the dialog is placed by absolute coordinates instead.
			assemblyDialog.setLocation(Gravity.NO_GRAVITY, x, y,true);

		}
	}
	/**
	 * 获取 walking Dialog的方法
	 * @return WalkThroughDialog的对象
	 */
	public WalkThroughDialog getWalkingDialog(){
		if(displayDialog != null&&displayDialog.isShow())
			displayDialog.Hide();
		if(perspectiveDialog != null&&perspectiveDialog.isShow())
			perspectiveDialog.Hide();
		if(walkingDialog==null){
			walkingDialog=new WalkThroughDialog(getSView(), getSView(),sViewFrame);
		}
		walkingDialog.setOutsideTouchable(true);
		walkingDialog.reMeasureSize();
		walkingDialog.setDropDown(clickedView, -walkingDialog.getWidth()-15,-walkingDialog.getHeight()/4,true);
		return walkingDialog;
	}
	
	@Override
	public void clear(){
		if(displayDialog!=null&&displayDialog.isShow()){					
			displayDialog.Hide();
		}
		// Popups owned by the assembly dialog are dismissed before the dialog itself is hidden.
		if(assemblyDialog!=null&&assemblyDialog.getToolsPopupWindow()!=null&&assemblyDialog.getToolsPopupWindow().isShowing()){
			assemblyDialog.getToolsPopupWindow().dismiss();
			assemblyDialog.setToolsPopupWindow(null);
		}		
		if(assemblyDialog!=null&&assemblyDialog.getViewMenuPopupWindow()!=null&&assemblyDialog.getViewMenuPopupWindow().isShowing()){
			assemblyDialog.getViewMenuPopupWindow().dismiss();
			assemblyDialog.setViewMenuPopupWindow(null);
		}
		if(assemblyDialog!=null&&assemblyDialog.isShow()){					
			assemblyDialog.Hide();
		}
		if(walkingDialog!=null&&walkingDialog.isShow()){					
			walkingDialog.Hide();
		}
		if(perspectiveDialog!=null&&perspectiveDialog.isShow()){					
			perspectiveDialog.Hide();
		}
	}
	@Override
	public void onSizeChanged() {
		// Every dialog is closed on a size change because each was sized and placed for the old
		// dimensions.
		clear();
		initMenuHideShowState();
	}
	/**
	 * 显示推出的 dialog 方法
	 */
	public void showExitDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(getSView().getContext());
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle(R.string.closenotedialog);
		builder.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                     
                    }
                }
        );
		builder.setPositiveButton(R.string.sure,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Command bar data is cleared before the home reset runs.
                        sViewFrame.getCommandBar().clearData();
                        onHome();
                    }
                } 
        );
        builder.show();
	}
	/**
	 * 向栏上添加控件的方法
	 * @param view 控件
	 */
	@Override
	public void addItem(View view) {
		getInnerBarLayout().addView(view);
	}
	@Override
	public void addItem(View view, int index) {
		// 跳过隐藏的按钮，计算实际插入位置
		int trueIndex = index;
		// Only the first index children are checked: with index 2 and child 0 GONE, the view goes
		// in at position 3, so index counts visible items only.
		for (int i = 0; i < index; i++) {
			View childView = getInnerBarLayout().getChildAt(i);
			if (childView.getVisibility()==View.GONE) {
				trueIndex++;
			}
		}
		getInnerBarLayout().addView(view, trueIndex);
	}
	@Override
	public void removeItem(View view) {
		getInnerBarLayout().removeView(view);
	}
}
