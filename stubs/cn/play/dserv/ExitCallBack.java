/* Stand-in for the dserv SDK's exit callback: what the player chose in the exit dialog. */
package cn.play.dserv;

public interface ExitCallBack {
	void exit();

	void cancel();
}
