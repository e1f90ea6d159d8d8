package ht.svbase.model;

/**
 * 直径测量标注：原生端由 MeasureNatives 创建，Java 端以返回的 id 登记。
 */
public class SMeasureDiameterNote extends SNote {
}
