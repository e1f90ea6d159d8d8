/*
 * Declares the operations that the training bar's buttons call. Whether assembly is allowed is
 * split into a query, isCanUseAssembleButton, and a recompute step, setCanUseAssembleButton.
 */
package ht.sview.training;

/**
 * 培训（考核/练习）控制接口，由 TrainingDialog 的调用者通过 setTraningManager 传入，
 * 训练栏的每个按钮都转到这里。
 */
public interface TraningManager {
	/** 当前模式：TrainingDialog.EXAM_MODE、TRAN_MODE 或 FREE_PRACTICE_MODE */
	int getTranMode();

	void selectExamTask();

	void selectPracticeTask();

	void assemble();

	void disAssemble();

	void freeAssemble();

	void freeDisAssemble();

	boolean isCanUseAssembleButton();

	/** 按当前任务重新计算“装”按钮是否可用 */
	void setCanUseAssembleButton();

	/** 恢复模型初始状态 */
	void recoverStartModelState();

	/** 隐藏零件箱中的模型 */
	void hidePartBinModels();

	void showQuitDialog();
}
