/*
 * Command base that switches the async flag on when it is constructed.
 */
package ht.svbase.command;

/**
 * 异步命令：工作在后台线程的 onAsyncExecute 中完成，完成时由命令自己发出 Cmd_Completed_Msg
 */
public abstract class SAsyncCommand extends SCommand {
	public SAsyncCommand() {
		setAsyncExecute(true);
	}

	protected abstract void onAsyncExecute(String... params);

	/** 以同步方式运行时（关闭了异步标志）在当前线程完成同样的工作 */
	@Override
	protected void onExecute() {
		// Called with no arguments, so params is an empty array on this path.
		onAsyncExecute();
	}
}
