package io.melletec.android.bean;

/**
 * 不读取字段的应答类型：调用方解析原始应答文本。
 */
public class BaseBean {
}
