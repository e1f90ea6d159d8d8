/*
 * Controls a clipping plane on the model view. A seek bar sets the plane's position, a direction
 * popup picks the axis, and buttons flip the plane or toggle its display. Every change goes
 * through sectionChange into showSection, which passes direction, percentage and reversal to
 * sview.setClipPlane and then refreshes. The dialog and its inner PopupMenu share these three
 * fields, so an axis picked in the menu is applied with the current position and orientation.
 * Showing the dialog reapplies the stored state; hiding it clears the clip plane and brings the
 * command bar back.
 */
package ht.sview.dialog;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import ht.svbase.util.UIHelper;
import ht.svbase.views.SView;
import ht.svbase.views.SViewParameters;
import ht.sview.frame.R;
import ht.sview.frame.SViewDialog;
import ht.sview.frame.SViewFrame;

public class SectionDialog extends SViewDialog {

	//定义剖面切割的方向，X轴、Y轴、Z轴
	private int direction = 2;
	//定义剖面的位置
	private int percentage = 100;
	final int INITPERCENT = 0;
	final Boolean SHOWSECTIONPLANE = false;
	//定义剖面是否是颠倒状态，默认为false
	private boolean reversal = false;
	/**
	 * Whether the section plane is drawn. Its button toggles it and pushes it to the view
	 * parameters, and closeSection resets it to false.
	 */
	public boolean showsectionplane = false;
	//定义剖面位置的seekBar
	private SeekBar posBar = null;
	private boolean isImgToModel = false;
	public PopupMenu popupMenu;
	LinearLayout sectionDirection;
	View sectionplaneBt;
	ImageView sectionDirectionImg;
	public void showPopupMenu(){
		// The direction button toggles the menu, but only while the hosting activity is not
		// finishing. The view's context is cast to an Activity for this check.
		if(!((Activity) getsViewFrame().getSView().getContext()).isFinishing()){
			  popupMenu = getPopupMenu();
			  if (popupMenu.isShow())
			  {
					popupMenu.Hide();
			  }else
			  {
					popupMenu.Show();
			  }
		}
	}

	private PopupMenu getPopupMenu(){
		
		// Created once and reused. Every call then remeasures the menu and repositions it above
		// the direction button.
		if(popupMenu == null){
			
			popupMenu = new PopupMenu(getsViewFrame().getSView(), getsViewFrame().getSView(),sViewFrame);
			
		}
		popupMenu.setOutsideTouchable(true);
		popupMenu.reMeasureSize();
		int [] location=new int[2];
		sectionDirection.getLocationOnScreen(location);
		// Places the menu just above the button: for a button top at screen y 800 and a menu 200
		// pixels tall, the menu's top lands at y 595.
		popupMenu.setLocation(Gravity.NO_GRAVITY, location[0],location[1]- popupMenu.getHeight() - 5, true);
		return popupMenu;
		
	}

	private SViewParameters parameters;
	HorizontalScrollView myHorizontalScrollview;
	private int sectionLayoutWidth;
	
	public SectionDialog(View parent, SView sview, SViewFrame sViewFrame) {
		super(parent, R.layout.sview_dialog_section, sViewFrame);
		setDialogLayout(R.id.sview_dialog_section);
		this.sview = sview;
		
		this.sViewFrame = sViewFrame;
		initialize();
	}
	private SView sview;

	protected void initialize() {

		myHorizontalScrollview = (HorizontalScrollView) dialog.findViewById(R.id.myhorizontalscrollview);
		LinearLayout sectionLayout = (LinearLayout) dialog.findViewById(R.id.sview_sectiondialog_layout);
		//获取剖面布局的宽度
		sectionLayoutWidth = UIHelper.getGroupWidth(sectionLayout);
		DisplayMetrics dm = sViewFrame.getContext().getResources().getDisplayMetrics();
		// On non-tablet screens, the scroll view width is set from the section layout width plus
		// 30; setLayoutState repeats this step.
		if (!UIHelper.isPad(dm))
		{
			UIHelper.initHorizontalScrollviewWidth(sview, myHorizontalScrollview, sectionLayoutWidth +30, 0);
		}
		parameters = sview.getParameters();
		
		sectionDirection = (LinearLayout) dialog.findViewById(R.id.id_section_direction);
		sectionDirectionImg = (ImageView) dialog.findViewById(R.id.id_typePic);
		sectionDirectionImg.setBackgroundResource(R.drawable.sview_section_yzsection);
		addClickHandle(sectionDirection);
		addClickHandle(dialog.findViewById(R.id.sview_sectiondialog_sectionreversal));
		addClickHandle(dialog.findViewById(R.id.sview_sectiondialog_showsectionplane));

		posBar = (SeekBar) dialog.findViewById(R.id.sview_sectiondialog_seekBar);
		posBar.setMax(100);
		// The bar runs opposite to percentage, since progress is 100 minus percentage. The
		// starting percentage of 100 puts the thumb at 0.
		posBar.setProgress(100 - percentage);
		posBar.setOnSeekBarChangeListener(posChanged);
		posBar.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				// Keeps parents such as the horizontal scroll view from taking over the drag.
				// Returning false still lets the seek bar handle the touch.
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
		addClickHandle(dialog.findViewById(R.id.sview_voicedialog_close));
		setLayoutState();
	}

	/**
	 * Each callback recomputes percentage from the progress and reapplies the clip, so the plane
	 * follows the thumb live; progress 30 gives percentage 70.
	 */
	SeekBar.OnSeekBarChangeListener posChanged = new SeekBar.OnSeekBarChangeListener() {
		public void onStopTrackingTouch(SeekBar seekBar) {
			percentage = 100 - seekBar.getProgress();
			sectionChange(direction, percentage, reversal);
		}

		public void onStartTrackingTouch(SeekBar seekBar) {
			percentage = 100 - seekBar.getProgress();
			sectionChange(direction, percentage, reversal);
		}

		public void onProgressChanged(SeekBar handleSeekBar, int progress, boolean fromUser) {
			percentage = 100 - progress;
			sectionChange(direction, percentage, reversal);
		}
	};

	@Override
	protected void onClickHandle(View view) {
		if (view.getId() == R.id.id_section_direction) {
			showPopupMenu();
		} else if (view.getId() == R.id.sview_sectiondialog_sectionreversal) {
			// Flipping the orientation reapplies the clip with the same direction and percentage.
			reversal = reversal ? false : true;
			sectionChange(direction, percentage, reversal);
		} else if (view.getId() == R.id.sview_sectiondialog_showsectionplane) {
			showsectionplane = showsectionplane ? false : true;
			// Only the display flag changes here; the clip plane itself is not reapplied.
			parameters.setShowSection(showsectionplane);
		}  else if (view.getId() == R.id.sview_voicedialog_close) {
			Hide();
		}
		// The base handler runs after this dialog's own branches, for every click.
		super.onClickHandle(view);
	}
	
	@Override
	public void Hide() {

		// The section is cleared before the base hide, so the model is shown uncut once the dialog
		// is gone.
		closeSection();
		sViewFrame.getCommandBar().showCommandBar();
		super.Hide();
	}

	@Override
	protected void onShow() {
		// Restores the seek bar, the plane display flag and the clip from the stored fields, so
		// reopening shows the last section.
		posBar.setProgress(100 - percentage);
		parameters.setShowSection(showsectionplane);
		sectionChange(direction, percentage, reversal);
	}

	@Override
	protected void setLayoutState() {
		// The pressed states of the two toggle buttons mirror reversal and showsectionplane.
		dialog.findViewById(R.id.sview_sectiondialog_sectionreversal).setPressed(reversal);
		// sectionplaneBt is first assigned here. closeSection relies on it, and initialize calls
		// this method.
		sectionplaneBt = dialog.findViewById(R.id.sview_sectiondialog_showsectionplane);
		sectionplaneBt.setPressed(showsectionplane);
		DisplayMetrics dm = sViewFrame.getContext().getResources().getDisplayMetrics();
		if (!UIHelper.isPad(dm))
		{
			UIHelper.initHorizontalScrollviewWidth(sview, myHorizontalScrollview, sectionLayoutWidth +30, 0);
		}
		
	}

	public int getDirection() {
		return direction;
	}
	public void setDirection(int direction) {
		this.direction = direction;
	}
	
	public void setPercentage(int percentage) {
		this.percentage = percentage;
	}
	
	public int getPercentage() {
		return percentage;
	}
	
	public boolean isReversal() {
		return reversal;
	}
	public void setReversal(boolean reversal) {
		this.reversal = reversal;
	}
	public SeekBar getPosBar() {
		return posBar;
	}
	public View getSectionplaneBt() {
		return sectionplaneBt;
	}
	public void setSectionplaneBt(View sectionplaneBt) {
		this.sectionplaneBt = sectionplaneBt;
	}
	public boolean isImgToModel() {
		return isImgToModel;
	}
	public void setImgToModel(boolean isImgToModel) {
		this.isImgToModel = isImgToModel;
	}
	public void closeSection() {
		// Clears the clip and turns plane display off in both the field and the view parameters.
		// It also unpresses the plane button, then redraws.
		sview.clearClipPlane();
		showsectionplane = false;
		getSectionplaneBt().setPressed(false);
		sview.getParameters().setShowSection(false);
		this.sview.refresh();
	}
	public void sectionChange(final int direction,final int percentage,final boolean reversal) {
		showSection(direction, percentage,reversal);
	}
	public void showSection(int direction,int percentage, boolean reversal) {
		SViewParameters parameters = sview.getParameters();
		// The cut-plane flag passed to setClipPlane is always false.
		boolean isShowCutPlane = false;
		// Reversal picks the sign of the direction: with direction 2, a reversed section passes 2
		// and a normal one passes -2.
		if (reversal)
			sview.setClipPlane(direction, percentage, parameters.showSection(), isShowCutPlane);
		else
			sview.setClipPlane(-direction, percentage, parameters.showSection(), isShowCutPlane);
		this.sview.refresh();
	}	
	private void upDataView(){
		sview.setPerspective(6);
	}
	/**
	 * Axis menu nested in the dialog, so it can read and set the outer direction, percentage and
	 * reversal and update the dialog's direction icon.
	 */
	public class PopupMenu extends SViewDialog {
		View popX;
		View popY;
		View popZ;
		public PopupMenu(View parent, SView sview, SViewFrame sViewFrame) {
			super(parent, R.layout.sview_section_pop, sViewFrame);
			initialize();
		}

		protected void initialize() {
			popX = dialog.findViewById(R.id.id_section_popx);
			popY = dialog.findViewById(R.id.id_section_popy);
			popZ = dialog.findViewById(R.id.id_section_popz);
			addClickHandle(popX);
			addClickHandle(popY);
			addClickHandle(popZ);
		}
		
		@Override
		protected void setLayoutState() {
			// Presses the item whose number matches the current direction.
			dialog.findViewById(R.id.id_section_popx).setPressed(direction == 1);
			dialog.findViewById(R.id.id_section_popy).setPressed(direction == 2);
			dialog.findViewById(R.id.id_section_popz).setPressed(direction == 3);
		}

		@Override
		protected void onClickHandle(View view) {
			if (view.getId() == R.id.id_section_popx) {
				sectionDirectionImg.setBackgroundResource(R.drawable.sview_section_xysection);
				direction = 1;
				sectionChange(direction, percentage, reversal);
				upDataView();
			} else if (view.getId() == R.id.id_section_popy) {
				sectionDirectionImg.setBackgroundResource(R.drawable.sview_section_yzsection);
				direction = 2;
				sectionChange(direction, percentage, reversal);
				upDataView();
			} else if (view.getId() == R.id.id_section_popz) {
				sectionDirectionImg.setBackgroundResource(R.drawable.sview_section_zxsection);
				direction = 3;
				sectionChange(direction, percentage, reversal);
				upDataView();
			}
			// After any click, the pressed states are refreshed and the menu closes, even if the
			// click matched no item.
			setLayoutState();
			Hide();
		}
	}	
}
