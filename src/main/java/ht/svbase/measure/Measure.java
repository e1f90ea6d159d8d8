package ht.svbase.measure;

/**
 * 测量类对象的基类（漫游 WalkThrough 等由此派生）
 */
public class Measure {
}
