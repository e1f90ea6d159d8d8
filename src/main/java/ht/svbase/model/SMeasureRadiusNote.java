package ht.svbase.model;

/**
 * 半径测量标注：原生端由 MeasureNatives 创建，Java 端以返回的 id 登记。
 */
public class SMeasureRadiusNote extends SNote {
}
