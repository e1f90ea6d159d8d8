/*
 * Button panel for assembly training that forwards each press to a TraningManager supplied through
 * setTraningManager. onClickHandle picks the manager call by button id. For task selection,
 * assembly and disassembly, it also picks by the manager's current mode: exam, training or free
 * practice. The exam log button opens TrainLogInfoActivity and tells it whether any exam log
 * exists. Hiding the panel brings the command bar back.
 */
package ht.sview.dialog;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ht.svbase.views.SView;
import ht.sview.frame.R;
import ht.sview.frame.SViewDialog;
import ht.sview.frame.SViewFrame;
import ht.sview.training.ExamLogManager;
import ht.sview.training.TrainLogInfoActivity;
import ht.sview.training.TraningManager;

public class TrainingDialog extends SViewDialog {
	/**
	 * Null until setTraningManager is called. Clicks and setupData use it without a check, so it
	 * must be set first.
	 */
	private TraningManager traningManagernew;
	public TrainingDialog(View parent, SView sview, SViewFrame sViewFrame) {
		super(parent, R.layout.sview_dialog_training, sViewFrame);
		setDialogLayout(R.id.sview_dialog_training);
		sView = sview;
		this.sViewFrame = sViewFrame;
		initialize();
	}
	
	//考核模式的状态
	public static final int EXAM_MODE = 0;
	//练习模式的状态
	public static final int TRAN_MODE = 1;
	//自由练习模式的状态
	public static final int FREE_PRACTICE_MODE = 2;
	
	private SView sView = null;
	private View quitKey = null;
	private View assembleKey = null;
	private ImageView assembleKeyImg = null;
	private TextView assembleKeyText = null;
	private View removeKey = null;
	private String taskFilepath = null;
	private View selectTaskKey = null;
	private View skipKey = null;
	private View  reSetKey = null;
	private LinearLayout showExamLog = null;
	private ExamLogManager logManager = null;

	protected void initialize() {
		quitKey = dialog.findViewById(R.id.trainning_quit_button);
		addClickHandle(quitKey);
		assembleKey = dialog.findViewById(R.id.trainning_zhuang_button);
		addClickHandle(assembleKey);
		removeKey = dialog.findViewById(R.id.trainning_chai_button);
		addClickHandle(removeKey);
		selectTaskKey = dialog.findViewById(R.id.trainning_selecttask_button);
		addClickHandle(selectTaskKey);
		assembleKeyImg = (ImageView)dialog.findViewById(R.id.trainning_assemble_button_img);
		assembleKeyText = (TextView)dialog.findViewById(R.id.trainning_assemble_button_text);
		skipKey = dialog.findViewById(R.id.trainning_skip_button);
		addClickHandle(skipKey);
		reSetKey = dialog.findViewById(R.id.trainning_sview_modelbar_home);
		addClickHandle(reSetKey);
		showExamLog = (LinearLayout)dialog.findViewById(R.id.trainning_sview_show_examlog);
		addClickHandle(showExamLog);
	}

	@Override
	protected void onClickHandle(View view) {
		// Each branch matches one button id. For task selection, exam mode selects an exam task,
		// while training and free practice both select a practice task; any other mode does
		// nothing.
		if (view.getId() == R.id.trainning_quit_button) {
			//退出
			traningManagernew.showQuitDialog();
		} else if (view.getId() == R.id.trainning_selecttask_button) {
			//选择任务
				if(traningManagernew.getTranMode() == EXAM_MODE)
					traningManagernew.selectExamTask();
				else if(traningManagernew.getTranMode() == TRAN_MODE)
					traningManagernew.selectPracticeTask();
				else if(traningManagernew.getTranMode() == FREE_PRACTICE_MODE)
					traningManagernew.selectPracticeTask();
		} else if (view.getId() == R.id.trainning_zhuang_button) {
			//装
			if(traningManagernew.isCanUseAssembleButton())
			{
				// Assembly runs only when the manager allows the button. Free practice uses the
				// free assembly call; every other mode uses the regular one.
				if(traningManagernew.getTranMode() != FREE_PRACTICE_MODE){
					traningManagernew.assemble();
				}
				else{
					traningManagernew.freeAssemble();
				}
			}
		} else if (view.getId() == R.id.trainning_chai_button) {
			//拆
				if(traningManagernew.getTranMode() != FREE_PRACTICE_MODE){
					// Disassembly has no permission check, only the same split between free
					// practice and the other modes.
					traningManagernew.disAssemble();
				}else{
					traningManagernew.freeDisAssemble();
				}
		}else if(view.getId() == R.id.trainning_sview_modelbar_home){
			//恢复模型初始状态
			traningManagernew.recoverStartModelState();
			// After the model returns to its starting state, the part-bin models are hidden as
			// well.
			traningManagernew.hidePartBinModels();
		}else if(view.getId()==R.id.trainning_sview_show_examlog){
			//考核日志查看
				showLogInfo();
		}
		// The base handler still runs after each button's action.
		super.onClickHandle(view);
	}

	@Override
	protected void onHide() {
		// Hiding the panel restores the command bar.
		sViewFrame.getCommandBar().showCommandBar();
	}
	
	public ExamLogManager getLogManager(){
		// The log manager is created on first use and then kept.
		if(null == logManager){
			logManager = new ExamLogManager(sView.getContext());
		}
		return logManager;
	}

	public ImageView getAssembleKeyImg() {
		return assembleKeyImg;
	}

	public void setAssembleKeyImg(ImageView assembleKeyImg) {
		this.assembleKeyImg = assembleKeyImg;
	}

	public TextView getAssembleKeyText() {
		return assembleKeyText;
	}

	public void setAssembleKeyText(TextView assembleKeyText) {
		this.assembleKeyText = assembleKeyText;
	}

	public SView getsView() {
		return sView;
	}

	public void setsView(SView sView) {
		this.sView = sView;
	}

	public View getQuitKey() {
		return quitKey;
	}

	public void setQuitKey(View quitKey) {
		this.quitKey = quitKey;
	}

	public View getAssembleKey() {
		return assembleKey;
	}

	public void setAssembleKey(View assembleKey) {
		this.assembleKey = assembleKey;
	}

	public View getRemoveKey() {
		return removeKey;
	}

	public void setRemoveKey(View removeKey) {
		this.removeKey = removeKey;
	}

	public String getTaskFilepath() {
		return taskFilepath;
	}

	public void setTaskFilepath(String taskFilepath) {
		this.taskFilepath = taskFilepath;
	}

	public void showLogInfo(){
		// Both branches start the same activity; only the Type extra differs. It is "Exam" when
		// the exam log has entries and "empty" otherwise.
		if(getLogManager().readLog("Exam").size() != 0){
			Intent i = new Intent(getContext(),TrainLogInfoActivity.class);
			i.putExtra("Type", "Exam");
			getContext().startActivity(i);
		}else{
			Intent i = new Intent(getContext(),TrainLogInfoActivity.class);
			i.putExtra("Type", "empty");
			getContext().startActivity(i);
		}
	}
	
	public void relayout(int width,int heigh){
		
	}
	   
	public void  setTraningManager(TraningManager traningManagerNew){
		this.traningManagernew = traningManagerNew;	
	}
	
	/**
	 * Sets whether the assemble button may be used, which needs the manager to be set beforehand.
	 */
	public void setupData()
	{
			//初始化拼装按钮是否可用
			traningManagernew.setCanUseAssembleButton();
	}
	

}
