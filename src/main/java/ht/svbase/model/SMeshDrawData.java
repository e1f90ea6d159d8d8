package ht.svbase.model;

/**
 * 网格绘制数据，由原生读取器（ReadNatives.readerGetMeshData）填写；Java 端不读取其内容。
 */
public class SMeshDrawData {
}
