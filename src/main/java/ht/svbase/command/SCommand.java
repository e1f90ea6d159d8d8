/*
 * Base for commands run through an SCommandManager. execute hands the command to the manager; a
 * synchronous command is then closed at once, while an asynchronous one must report completion
 * itself. Listeners receive Cmd_Completed_Msg when it finishes.
 */
package ht.svbase.command;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

public abstract class SCommand {
	private String name;
	private SCommandManager cmdMng;
	private List<SCommandListener> listeners;
	
	private boolean isAsyncExecute = false;

	/**
	 * The two message codes are distinct bits, 1 and 2.
	 */
	public static int Cmd_Completed_Msg = 1;
	public static int Cmd_Prompt_Msg = 1 << 1;
	
	public SCommand()
	{
		listeners = new ArrayList<SCommandListener>();
	}
	
	public void addListener(SCommandListener listener)
	{
		listeners.add(listener);
	}
	
	/**
	 * Completion can reach the manager twice, directly here and through the listener the manager
	 * registered, but the manager records the name only once.
	 */
	public void close()
	{
		if(getManager()!=null)
			getManager().complete(this);
		this.fireListener(Cmd_Completed_Msg);
	}
	
	public void cancel()
	{
		
	}
	
	public void execute()
	{
		getManager().run(this);
		
		if(isAsyncExecute()==false)
		{
			close();
		}
	}
	
	public SCommandManager getManager() {
		return cmdMng;
	}
	
	public String getName()
	{
		if(name==null)
			name = this.getClass().getSimpleName();
		
		return name;
	}
	
	public boolean isAsyncExecute() {
		return isAsyncExecute;
	}
	
	protected abstract void onExecute();
	
	protected abstract void onPriExecute();
	
	protected abstract void onPostExecute();

	public boolean onTouchHandle(Object sender, MotionEvent event)
	{
		return false;
	}
	
	public void setAsyncExecute(boolean value) {
		this.isAsyncExecute = value;
	}
	
	public void setManager(SCommandManager cmdMng) {
		this.cmdMng = cmdMng;
	}
	
	public void setName(String name)
	{
		this.name = name;
	}
	
	protected void fireListener(int msg)
	{
		for(SCommandListener listener:listeners)
		{
			listener.onHandle(this, msg);
		}
	}
}
