package ht.svbase.model;

/**
 * 长度测量标注：原生端由 MeasureNatives 创建，Java 端以返回的 id 登记。
 */
public class SMeasureLengthNote extends SNote {
}
