/*
 * Callback that receives each message a command sends, with the command itself as the source.
 */
package ht.svbase.command;

/**
 * 命令监听器：msg 为 SCommand.Cmd_Completed_Msg 或 Cmd_Prompt_Msg
 */
public interface SCommandListener {
	void onHandle(SCommand command, int msg);
}
