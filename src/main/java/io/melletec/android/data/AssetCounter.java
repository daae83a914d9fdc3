package io.melletec.android.data;

/**
 * 资产计数项。阅读页只声明了它的列表，不调用它的成员。
 */
public class AssetCounter {
}
