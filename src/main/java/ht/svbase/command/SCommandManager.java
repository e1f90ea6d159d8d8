/*
 * Creates commands by class, class name or instance, tracks the ones running, and keeps the names
 * of the finished ones. run registers a command and its completion listener. It then either calls
 * onExecute directly or, for asynchronous commands, runs the command in an AsyncTask whose pre and
 * post steps call onPriExecute and onPostExecute.
 */
package ht.svbase.command;

import android.os.AsyncTask;

import ht.svbase.views.SView;

import java.util.ArrayList;
import java.util.List;

public class SCommandManager {
	private SView sview;
	
	private List<SCommand> commandList;
	
	private List<String> historyList;
	
	/**
	 * Moves a command to history when it fires Cmd_Completed_Msg; prompt messages are ignored.
	 */
	private SCommandListener cmdListener = new SCommandListener()
	{
		@Override
		public void onHandle(SCommand cmd,int msg) {
			if (msg == SCommand.Cmd_Prompt_Msg)
			{
				
			}
			else if (msg == SCommand.Cmd_Completed_Msg)
			{
				complete(cmd);
			}
		}
	};
	
	/**
	 * recognize command by class type
	 */
	public SCommand addCommand(Class<?> classObject) throws Exception{
		SCommand command = null;
		try {
			// Instantiation needs an accessible no-arg constructor. On failure the error is passed
			// on, so runCommand shows its cause.
			command = (SCommand)classObject.newInstance();
			command.setManager(this);
		} catch (Exception e) {

			e.printStackTrace();
			throw e;
		}
		return command;
	}
	
	/**
	 * recognize command by command instance
	 */
	public SCommand addCommand(SCommand command){
		command.setManager(this);
		return command;
	}
	
	/**
	 * recognize command by class type name
	 */
	public SCommand addCommand(String commandName) throws Exception{
		// Needs a fully qualified class name; a missing class or a type that is not an SCommand
		// throws, and runCommand reports the error.
		SCommand command = (SCommand)Class.forName(commandName).newInstance();
		command.setManager(this);
		return command;
	}
	
	public SCommandManager(){
		commandList = new ArrayList<SCommand>();
		historyList = new ArrayList<String>();
	}
	
	public SCommandManager(SView sview){
		commandList = new ArrayList<SCommand>();
		historyList = new ArrayList<String>();
		setSView(sview);
	}
	
	
	public void complete(SCommand cmd) {
		// History gains a name only when the command was still listed, so a second completion of
		// the same command, as in a synchronous execute, adds nothing.
		if (commandList.remove(cmd))
			this.historyList.add(cmd.getName());
	}

	public SCommand getCurCommand(){
		// Index 0 is the earliest command still running.
		return commandList.isEmpty()?null:commandList.get(0);
	}
	
	public List<String> getHistories(){
		return historyList;
	}
	
	public SView getSView() {
		return sview;
	}

	public void redo(){
		
	}
	
	/**
	 * run command by class type
	 */
	public void runCommand(Class<?> classObject){
		try {
			SCommand cmd = addCommand(classObject);
			cmd.execute();
		} catch (Exception e) {

			e.printStackTrace();
			getSView().showMessage(e.toString());
		}
	}
	
	/**
	 * run command by class type name
	 */
	public void runCommand(String commandName){
		try {
			SCommand cmd = addCommand(commandName);
			cmd.execute();
		} catch (Exception e) {
			e.printStackTrace();
			getSView().showMessage(e.toString());
		}
	}
	
	public void setSView(SView sview) {
		this.sview = sview;
	}

	public void undo(){
		
	}
	
	protected void innerRun(SCommand cmd){
		if(cmd.isAsyncExecute())
		{
			new AsyncExecuteCommandTask(cmd).execute("");
		}
		else
		{
			cmd.onExecute();
		}
	}
	
	protected void run(SCommand cmd) {		
		// The contains check keeps a re-run command from being listed, or given the listener,
		// twice.
		if (commandList.contains(cmd) == false){
			commandList.add(cmd);
			cmd.addListener(cmdListener);
		}
		
		innerRun(cmd);
	}
	
	class AsyncExecuteCommandTask extends AsyncTask<String, Integer, String> {

		private SCommand cmd;
		
		public AsyncExecuteCommandTask(SCommand cmd) {
			this.cmd = cmd;
		}

		@Override
		protected String doInBackground(String... params) {
			
			// An SAsyncCommand receives the params passed to execute, here a single empty string.
			if(cmd instanceof SAsyncCommand)
			{
				((SAsyncCommand)cmd).onAsyncExecute(params);
			}
			else
			{
				cmd.onExecute();
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			cmd.onPostExecute();
		}

		@Override
		protected void onPreExecute() {
			cmd.onPriExecute();
			
		}
	}
}
