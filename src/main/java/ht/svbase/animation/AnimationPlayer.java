/*
 * Drives playback of a native animation opened for an SView, exposing its steps as an ordered,
 * seekable sequence. openFile loads the animation natively and setupTasks turns the native JSON
 * task descriptions into process and step objects. The public play methods rebuild a queue of
 * steps under lockObject and arm two timer tasks on a shared Timer. Every 200 ms the HandlerTask
 * starts the head of the queue or removes it once the native player goes idle, while a 50 ms task
 * pumps the native tick. Listeners hear activation, execution, ticks and stops; pausePos carries a
 * seek position into the next step that starts.
 */
package ht.svbase.animation;

import ht.svbase.natives.AnimationNatives;
import ht.svbase.util.Log;
import ht.svbase.views.SView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动画播放器
 * */
public class AnimationPlayer {
	
	
	/**
	 * Callbacks receive the player as the first argument and the current active task, which may be
	 * null, as the second; onExecute, onTick and onStopTask run on the Timer thread while
	 * lockObject is held.
	 */
	public interface AnimatinTaskListener{
		void onExecute(Object task, Object activeTask);
		
		void onTick(Object task, Object activeTask);
		
		void onStopTask(Object task, Object activeTask);
		
		void onActive(Object task, Object activeTask);
	}
	
	/**
	 * Duplicates and nulls are rejected by addTaskListener, so each listener is notified at most
	 * once per event.
	 */
	private List<AnimatinTaskListener> animatinTaskListeners = new ArrayList<AnimatinTaskListener> ();
	
	/**
	 * Returns true only when the listener was actually added.
	 */
	public boolean addTaskListener(AnimatinTaskListener listener){
		boolean ret = false ;
		if(listener!= null&&!animatinTaskListeners.contains(listener)){
			animatinTaskListeners.add(listener);
			ret = true;
		}
		return ret;
	}

	public boolean clearTaskListeners(){
		animatinTaskListeners.clear();
		return true;
	}
	
	/**
	 * Returns false for null or for a listener that was never registered.
	 */
	public boolean removeTaskListeners(AnimatinTaskListener listener){
		boolean ret = false;
		if(listener!= null&&animatinTaskListeners.contains(listener)){
			animatinTaskListeners.remove(listener);
			ret = true;
		}
		
		return ret;
	}
	
	SView sView;
	
	/** 
	 * 播放速度
	 * */
	private float speed = 1.0f;
	
	/** 
	 * 正在播放的动画任务
	 * */
	private AnimationTask activeTask = null;
	
	/** 
	 * 待播放动画任务
	 * */
	private List<AnimationTask> workTaskList = Collections.synchronizedList(new ArrayList<AnimationTask>());
	
	/**
	 * Holds processes and steps in native order, while animationTasks holds steps only; openFile
	 * reports success from this list's size.
	 */
	private List<AnimationTask> animationTasksWithProcess = new ArrayList<AnimationTask>();
	
	/** 
	 * 所有动画任务
	 * */
	private List<AnimationTask> animationTasks = new ArrayList<AnimationTask>();
	
	/**
	 * Percent within a step to seek to when the next step starts; -1 means no seek, and it resets
	 * to 0 after one use. temPausePos is refreshed by every getPercent call.
	 */
	float pausePos = 0f;
	float temPausePos = 0f;
	
	private boolean isLoop = false;
	
	private boolean autoWalkCamera;
	
	private AnimationTimerTask animationTimerTask = null;
	
	private nativeAnimationTickTask nativeAnimationTickTask=null;
	
	private HandlerTask handlerTask = new HandlerTask();
	
	/**
	 * 线程锁 
	 * */
	Object lockObject=new Object();
	
	private boolean isStartAvi = false;
	
	public List<AnimationTask> getAnimationTasksWithProcess() {
		return animationTasksWithProcess;
	}

	public void setAnimationTasksWithProcess(List<AnimationTask> animationTasksWithProcess) {
		this.animationTasksWithProcess = animationTasksWithProcess;
	}
	
	/**
	 * An empty task list also counts as single.
	 */
	public boolean isSingleAnimation(){
		boolean isSingle = true;
		if (animationTasks.size() > 1) {
			isSingle = false;
		}
		return isSingle;
	}
	
	public AnimationPlayer(SView sView) {
		this.sView = sView;
	}
	
	/**
	 * 所有动画任务基类
	 * */
	public static class AnimationTask{

		/**
		 * Type codes returned by Type(); only STEP tasks are accepted into the work queue.
		 */
		public static final int BASE = 0;

		public static final int STEP = 1;

		public static final int PROCESS = 2;

		private String id;
		
		private String name;
		
		List<AnimationTask> subAnimationTasks = new ArrayList<AnimationTask>();
		
		/**
		 * Native task id; -1 until set, and taskValid treats any negative value as unusable.
		 */
		private int nativeTask = -1;
		
		protected SView sView;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public AnimationTask(SView sView) {
			this.sView = sView;
		}

		/**
		 * Overridden by the subclasses so addTask can filter by kind without instanceof checks.
		 */
		public int Type() {
			return BASE;
		}

		public boolean taskValid() {
			return nativeTask >= 0;
		}

		/**
		 * 播放动画
		 * */
		public  void play() {
			if (!taskValid()) {
				return;
			}
		}

		public void stop() {
			if (!taskValid()) {
				return;
			}
		}

		public void pause() {
			if (!taskValid()) {
				return;
			}
		}

		public float percent() {
			if (!taskValid()) {
				return 0f;
			}
			return 0f;
		}

		public void active() {
			if (!taskValid()) {
				return;
			}
		}

		public void setPercent(float percent) {
			if (!taskValid()) {
				return;
			}
		}

		public int getNativeTask() {
			return nativeTask;
		}

		public void setNativeTask(int nativeTask) {
			this.nativeTask = nativeTask;
		}
		
		/**
		 * Asks whether the view's native animation is playing, not whether this particular task
		 * is.
		 */
		public boolean isRun(){
			return AnimationNatives.animationIsPlaying(sView.getNativeViewID());
		}
		
	}
	
	
	/**
	 * 工序基类
	 * 重载工序的播放控制
	 * */

	public static class AnimationProcess extends AnimationTask{

		public AnimationProcess(SView sView) {
			super(sView);
		}
		
		@Override
		public int Type() {
			return PROCESS;
		}
	
	}

	
	/**
	 * 工序步骤基类
	 * 重载步骤的播放控制 
	 * */
	public static class AnimationStep extends AnimationTask {

		String stepInfo;
		
		public AnimationStep(SView sView) {
			super(sView);
		}

		@Override
		public int Type() {
			return STEP;
		}

		/**
		 * The native calls take only the view id, so the step to play is whichever one active()
		 * last selected natively.
		 */
		@Override
		public void play() {
			if (!taskValid()) {
				return;
			}
			if (sView == null) {
				return;
			}
			AnimationNatives.animationPlay(sView.getNativeViewID());
		}

		/**
		 * Rewinds the native animation of the view.
		 */
		@Override
		public void stop() {
			if (!taskValid()) {
				return;
			}
			if (sView == null) {
				return;
			}
			AnimationNatives.animationRewind(sView.getNativeViewID());
		}

		/**
		 * Selects this step natively within its process; processId must hold decimal digits, since
		 * Integer.valueOf throws NumberFormatException otherwise, including for the default empty
		 * string.
		 */
		@Override
		public void active() {
			if (!taskValid()) {
				return;
			}
			if (sView == null) {
				return;
			}
			AnimationNatives.animationActiveStep(Integer.valueOf(processId), getNativeTask(),
					sView.getNativeViewID());
		}
		
		/**
		 * Calls animationPlay only while the view reports playing; when it is idle nothing is
		 * sent.
		 */
		@Override
		public void pause() {
			if (!taskValid()) {
				return;
			}
			if (sView == null) {
				return;
			}
			boolean playing = AnimationNatives.animationIsPlaying(sView.getNativeViewID());
			if (playing) {
				AnimationNatives.animationPlay(sView.getNativeViewID());
			}
		}
		
		/**
		 * Returns the native tick, which getPercent treats as 0 to 100 within the step.
		 */
		@Override
		public float percent() {
			if (!taskValid()) {
				return 0f;
			}
			if (sView == null) {
				return 0f;
			}
			return AnimationNatives.animationGetTick(sView.getNativeViewID());
		}
		
		@Override
		public void setPercent(float percent) {
			if (!taskValid()) {
				return;
			}
			AnimationNatives.animationSetTick(percent,sView.getNativeViewID());
		}

		private AnimationProcess process;
		
		private String processId = "";
		

		public String getProcessId() {
			return processId;
		}

		public void setProcessId(String processId) {
			this.processId = processId;
		}

		public AnimationProcess getProcess() {
			return process;
		}

		public void setProcess(AnimationProcess process) {
			this.process = process;
		}

		public String getStepInfo() {
			return stepInfo;
		}

		public void setStepInfo(String stepInfo) {
			this.stepInfo = stepInfo;
		}

	}

	/**
	 * Queues every step in load order and arms the timers; playback starts on a later HandlerTask
	 * tick, not in this call.
	 */
	public void playAll(){
		synchronized(lockObject){
			closeTaskList();
			for (AnimationTask task : animationTasks) {
				addTask(task);
			}
			executeTaskList();
		}
	}
	
	/**
	 * Stops feeding the queue, then getPercent refreshes temPausePos with the active step's own
	 * percent so resume can seek back into it.
	 */
	public void pause(){
		synchronized(lockObject){
			closeTaskList();
			getPercent();
			pausePos = temPausePos;
		}
	}
	
	/**
	 * Continues from the active step through to the last one, seeking to pausePos.
	 */
	public void resume(){
		synchronized(lockObject){
			playNextAll();
		}
	}
	
	/**
	 * Queues only the steps that share the active step's processId; when there is no active step
	 * the queue stays empty.
	 */
	public void playProcess(){
		synchronized(lockObject){
			closeTaskList();
			AnimationTask task = getActiveTask();
			if (task!=null&&task instanceof AnimationStep) {
				AnimationStep step = (AnimationStep) task;
				String processId = step.getProcessId();
				List<AnimationTask> filterTasks = filterTasks(processId);
				for (AnimationTask animationTask : filterTasks) {
					addTask(animationTask);
				}
			}
			executeTaskList();
		}
	}
	
	/**
	 * With one step this moves back 5 points, clamped at 0, e.g. 3 becomes 0; with several it
	 * moves back one whole step.
	 */
	public void playPre(){
		synchronized(lockObject){
			if (isSingleAnimation()) {
				float newpercent = getPercent() - 5.0f ;
				if (newpercent<0) {
					newpercent = 0.0f;
				}
				setPercent(newpercent);
			} else {
				playPreSeg();
			}
		}
	}
	
	/**
	 * Stepping back from index 0 stays on index 0.
	 */
	public void playPreSeg(){
		synchronized(lockObject){
			closeTaskList();
			setActiveTask(getPreTask(getActiveTask()));
			playNextAll();
		}
	}
	
	/**
	 * With one step this moves forward 5 points and wraps past 100 to 0, e.g. 97 gives 102, which
	 * becomes 0.
	 */
	public void playNext(){
		synchronized(lockObject){
			if (isSingleAnimation()) {
				float newpercent = getPercent() + 5.0f ;
				if (newpercent>100) {
					newpercent = 0.0f;
				}
				setPercent(newpercent);
			} else {
				playNextSeg();
			}
		}
	}
	
	/**
	 * Stepping forward from the last step wraps to the first.
	 */
	public void playNextSeg(){
		synchronized(lockObject){
			closeTaskList();
			setActiveTask(getNextTask(getActiveTask()));
			playNextAll();
		}
	}
	
	/**
	 * With no active step this falls back to playAll; otherwise it queues from the active step's
	 * index to the end.
	 */
	public void playNextAll(){
		synchronized(lockObject){
			closeTaskList();
			if (getActiveTask() == null) {
				playAll();
			} else {
				int activePos = animationTasks.indexOf(getActiveTask());
				if (activePos<animationTasks.size()) {
					play(activePos, animationTasks.size());
				}
			}
			executeTaskList();
		}
	}
	
	public void play(){
		synchronized(lockObject){
			closeTaskList();
			if (getActiveTask()!=null) {
				addTask(getActiveTask());
			}
			executeTaskList();
		}
	}
	
	/**
	 * start is inclusive and end exclusive; an invalid range logs an error but still arms the
	 * timers with an empty queue.
	 */
	public void play(int start,int end){
		synchronized(lockObject){
			closeTaskList();
			
			if (start<end&&start>=0&&end<=animationTasks.size()) {
				for (int i = start; i < end; i++) {
					AnimationTask animationTask = animationTasks.get(i);
					addTask(animationTask);
				}
			} else {
				Log.Err("指定动画区域无效");
			}
			
			executeTaskList();
		}
	}
	
	public float getSpeed() {
		return speed;
	}
	
	/**
	 * Stored locally and pushed to the native player for this view.
	 */
	public void setSpeed(float speed) {
		synchronized(lockObject){
			this.speed = speed;
			AnimationNatives.animationPlaySpeed(speed, sView.getNativeViewID());
		}
	}
	
	public AnimationTask getActiveTask() {
		return activeTask;
	}


	/**
	 * Notifies onActive even when the task is unchanged or null.
	 */
	public void setActiveTask(AnimationTask activeTask) {
		this.activeTask = activeTask;
		for (AnimatinTaskListener l : animatinTaskListeners) {
			l.onActive(this,this.activeTask);
		}
	}

	public void reset(){
		synchronized(lockObject){
			stopPlayer();
		}
	}

	
	/**
	 * Timers are created only when none exist; stopPlayer cancels them, so the next play call
	 * schedules fresh ones on the same Timer.
	 */
	private void executeTaskList(){
		handlerTask.canBegin = true;
		if (animationTimerTask == null) {
			animationTimerTask = new AnimationTimerTask();
			taskTimer.schedule(animationTimerTask, 100, 200);
			
			nativeAnimationTickTask=new nativeAnimationTickTask();
			taskTimer.schedule(nativeAnimationTickTask, 10, 50);
		} 
	}

	private Boolean isTransition() {
		return AnimationNatives.animationTransitionIsPlaying(sView.getNativeViewID());
	}
	
	/**
	 * Must run before a queue is rebuilt: disabling canBegin and dropping currentWorkTask stop the
	 * HandlerTask from continuing an old sequence.
	 */
	private void closeTaskList(){
		handlerTask.canBegin = false;
		workTaskList.clear();
		handlerTask.currentWorkTask = null;
		if (getActiveTask()!=null) {
			getActiveTask().pause();
		}
	}
	
	/**
	 * 只接受步骤类型的任务
	 * */
	private void addTask(AnimationTask task) {
		// Processes and base tasks are ignored silently.
		if (task != null && task.Type() == AnimationTask.STEP) {
			workTaskList.add(task);
		}
	}
	
	/**
	 * 定时器
	 * 以一定的频率执行任务(动画播放,定时调用动画渲染刷新)
	 * */
	private Timer taskTimer = new Timer();
	
	/**
	 * Fires every 200 ms after a 100 ms delay and hands control to the HandlerTask.
	 */
	public class AnimationTimerTask extends TimerTask {

		@Override
		public void run() {
			handlerTask.execute();
		}
	}
	
	/**
	 * Fires every 50 ms under lockObject so ticks never interleave with queue changes.
	 */
	public class nativeAnimationTickTask extends TimerTask {

		@Override
		public void run() {
			synchronized(lockObject){
				AnimationNatives.animationOnTimerTick(sView.getNativeViewID());
			}
		}
	}
	
	/**
	 * 任务处理
	 * */
	public class HandlerTask {
		/**
		 * Step currently taken from the head of the queue; null means the next tick should take a
		 * new head.
		 */
		private AnimationTask currentWorkTask = null;
		/**
		 * Ensures onStopTask fires once per stop rather than on every idle tick.
		 */
		private boolean stoped = false;

		/**
		 * 任务开关
		 * */
		public boolean canBegin = false;

		/**
		 * Each call advances the queue by at most one stage: take and start the head, or drop it
		 * once finished.
		 */
		public void execute() {
			synchronized (lockObject) {
				if (workTaskList.size() > 0 &&  canBegin) {
					if (currentWorkTask == null) {
						currentWorkTask = workTaskList.get(0);
						// When the native player is still running, the head is held as current
						// without being started and is removed once the player reports idle.
						if (!currentWorkTask.isRun()) {
							currentWorkTask.active();
							// Seek before play so the step resumes mid-way; clearing pausePos to 0
							// makes later steps begin at their start.
							if (pausePos >= 0) {
								currentWorkTask.setPercent(pausePos);
								pausePos = 0f;
							}
							currentWorkTask.play();
							setActiveTask(currentWorkTask);
							
							for (AnimatinTaskListener l : animatinTaskListeners) {
								l.onExecute(AnimationPlayer.this, getActiveTask());
							}
						}
					} else if (!currentWorkTask.isRun()) {
						// Removing the finished head lets the next tick start the following step.
						workTaskList.remove(currentWorkTask);
						currentWorkTask = null;
					}
					for (AnimatinTaskListener l : animatinTaskListeners) {
						l.onTick(AnimationPlayer.this, getActiveTask());
					}
					stoped = false;
				} else {
					// Reached when the queue is empty or canBegin is false.
					currentWorkTask = null;
					if (!stoped) {
						stoped = true;
						for (AnimatinTaskListener l : animatinTaskListeners) {
							l.onStopTask(AnimationPlayer.this, getActiveTask());
						}
						// Only a finished whole sequence, above 99.99, clears the active step; a
						// pause leaves it so resume can continue.
						float pr = getPercent();
						if (pr > 99.99) {
							pausePos = 0f;
							setActiveTask(null);
							if (isLoop()) {
								reset();
								playAll();
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Unlike closeTaskList this also cancels both timers and sets pausePos to -1, so the next step
	 * starts without a seek.
	 */
	public void stopPlayer() {
		closeTaskList();
		setActiveTask(null);
		pausePos = -1f;
		temPausePos = 0f;
		if (animationTimerTask != null) {
			animationTimerTask.cancel();
			animationTimerTask = null;
		}
		if (nativeAnimationTickTask!=null) {
			nativeAnimationTickTask.cancel();
			nativeAnimationTickTask=null;
		}
	}

	public boolean openFile() {
		return openFile(getFile());
	}
	
	/**
	 * Existing tasks are cleared first even when opening fails.
	 */
	public boolean openFile(String avifilePath) {
		clearData();
		String file = avifilePath;
		boolean ret = false;
		if (file != null && AnimationNatives.animationOpen(sView, file, sView.getNativeViewID())) {
			sView.getModelView().aviPlay();
			setupTasks();
			// Returns true only when at least one process or step was parsed, not merely when the
			// native open succeeded.
			ret = animationTasksWithProcess.size()>0;
			Log.Info("Open AniFile:" + file+"--size:"+ret);
		} else {
			Log.Info("Open AniFile failure :" + file);
		}
		return ret;
	}

	private void clearData() {
		closeTaskList();
		animationTasks.clear();
		animationTasksWithProcess.clear();
		setActiveTask(null);
		pausePos = -1f;
		temPausePos = 0f;
	}

	/**
	 * Each entry is a JSON object with TaskType, TaskId and Name; steps also carry ProcessId and
	 * StepInfo. An entry that fails to parse is printed and skipped.
	 */
	private void setupTasks() {
		clearData();
		List<String> tasksInfo = AnimationNatives.animationGetTasksInfo(sView.getNativeViewID());
		for (String taskInfo : tasksInfo) {
			try {
				JSONObject retJson = new JSONObject(taskInfo);
				String taskType = retJson.getString("TaskType");
				if (taskType.equals("Process")) {
					AnimationProcess process = new AnimationProcess(sView);
					String id = retJson.getString("TaskId");
					String name = retJson.getString("Name");
					process.setId(id);
					process.setName(name);
					// TaskId is read both as the string id and as the integer native id, so it
					// must be numeric.
					int nativeTaskId = retJson.getInt("TaskId");
					process.setNativeTask(nativeTaskId);
					animationTasksWithProcess.add(process);
				} else if (taskType.equals("Step")) {
					AnimationStep step = new AnimationStep(sView);
					String id = retJson.getString("TaskId");
					String name = retJson.getString("Name");
					step.setId(id);
					step.setName(name);
					int nativeTaskId = retJson.getInt("TaskId");
					step.setNativeTask(nativeTaskId);
					String processId = retJson.getString("ProcessId");
					step.setProcessId(processId);
					// Every occurrence of the separator token becomes a line break.
					step.setStepInfo(retJson.getString("StepInfo").replaceAll(
							"--;;--", "\n"));
					animationTasks.add(step);
					animationTasksWithProcess.add(step);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * A null task starts from the end, giving the second-to-last step; from index 0 it returns the
	 * first step. Requires a non-empty list, since get(0) throws otherwise.
	 */
	private AnimationTask getPreTask(AnimationTask task){
		int taskIndex = animationTasks.size() - 1;
		if (task != null) {
			taskIndex = animationTasks.indexOf(task);
		}
		taskIndex--;
		return (taskIndex >= 0 ? animationTasks.get(taskIndex)
				: animationTasks.get(0));
	}
	

	/**
	 * A null task gives the first step; after the last step it wraps to the first.
	 */
	private AnimationTask getNextTask(AnimationTask task) {
		int taskIndex = -1;
		if (task != null) {
			taskIndex = animationTasks.indexOf(task);
		}
		taskIndex++;
		return (taskIndex < animationTasks.size() ? animationTasks.get(taskIndex)
				: animationTasks.get(0));
	}

	/**
	 * Compares process ids as strings with equals, so the step's processId must not be null.
	 */
	private List<AnimationTask> filterTasks(String processId) {
		List<AnimationTask> filterTasks = new ArrayList<AnimationTask>();
		for (AnimationTask animationTask : animationTasks) {
			if (animationTask instanceof AnimationStep) {
				AnimationStep step = (AnimationStep) animationTask;
				String stepProcessId = step.getProcessId();
				if (stepProcessId.equals(processId)) {
					filterTasks.add(step);
				}
			}
		}
		return filterTasks;
	}
	
	public boolean isLoop() {
		return isLoop;
	}
	
	public void setLoop(boolean isLoop) {
		this.isLoop = isLoop;
		if (sView != null) {
			AnimationNatives.animationContinuousPlay(false, sView.getNativeViewID());
		}
	}
	
	public void setAutoWalkCamera(boolean autoWalkCamera) {
		this.autoWalkCamera = autoWalkCamera;
		AnimationNatives.animationPalyCamera(autoWalkCamera, sView.getNativeViewID());
	}
	
	public boolean getAutoWalkCamera() {
		return autoWalkCamera;
	}
	
	/**
	 * Takes the text after the last backslash and turns ".svl" into "SA", e.g. a model path ending
	 * in \car.svl yields "carSA.xml"; returns null when there is no model file.
	 */
	public String getFile(){
		String aviFile = null;
		String modelFile = sView.getModelFile();
		if (modelFile!=null) {
			aviFile = modelFile.substring(modelFile.lastIndexOf("\\")+1).replace(".svl", "SA");
			aviFile = aviFile+".xml";
		}
		return aviFile;
	}

	
	public boolean isPlaying(){
		return AnimationNatives.animationIsPlaying(sView.getNativeViewID());
	}
	
	int priPercent = -1;
	
	public float getTaskPercent(){
		float percent = 0.0f;
		AnimationTask task = getActiveTask();
		if (task != null) {
			percent = getActiveTask().percent();
		}
		return percent;
	}
	
	/**
	 * 动画播放进度,以动画能够控制的Tick为基础,Tick上限为100
	 * */
	public float getPercent(){
		// For several steps each gets an equal share: with 4 steps, index 2 at 40% gives 2*25 +
		// 40*25/100 = 60. temPausePos keeps the step's own percent, 40.
		float percent = 0.0f;
		if (animationTasks.size() == 1) {
			AnimationTask task = getActiveTask();
			if (task != null) {
				percent = task.percent();
				temPausePos = percent;
			}
		} else if (animationTasks.size() > 1) {
			AnimationTask task = getActiveTask();
			if (task != null) {
				int index = animationTasks.indexOf(task);
				float step = 100.0f/(animationTasks.size());
				float pastPercent = index*step;
				percent = pastPercent+task.percent()*step/100.0f;
				temPausePos = task.percent();
			}
		}
		return percent;
	}
	
	/**
	 * With one step this seeks directly; with several it picks a step and restarts the queue from
	 * it.
	 */
	public void setPercent(float percent){
		if (animationTasks.size() == 1) {
			AnimationTask task = getActiveTask();
			if (task != null) {
				getActiveTask().setPercent(percent);
				pausePos = percent;
			}
		} else if (animationTasks.size() > 1) {
			float step = 100.0f/(animationTasks.size());
			// floor(percent / step) picks the step, e.g. 60 with 4 steps gives index 2; 100 gives
			// index 4, which the range check rejects.
			int index = (int) Math.floor(percent  / step);
			if (index < animationTasks.size() && index >= 0) {
				AnimationTask task = animationTasks.get(index);
				setActiveTask(task);
				// Maps into the step's own 0 to 100 range, e.g. (60 - 50) * 100 / 25 = 40, which
				// becomes pausePos for the restart.
				float segPercent = (percent - index*step)*100.0f/step;
				pausePos = segPercent;
				playNextAll();
			}
		}
	}
	
	/**
	 * Scans the whole list, so with duplicate ids the last matching process wins; returns null
	 * when none matches.
	 */
	public AnimationProcess getProcess(String processId){
		AnimationProcess process = null;
		for (AnimationTask task : animationTasksWithProcess) {
			if (task instanceof AnimationProcess&&task.getId().equals(processId)) {
				process = (AnimationProcess) task;
			}
		}
		return process;
	}
	
}
