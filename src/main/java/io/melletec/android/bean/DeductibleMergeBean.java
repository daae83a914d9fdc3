package io.melletec.android.bean;

/**
 * 代金券合并的应答：result 为是否成功。
 */
public class DeductibleMergeBean extends BaseMessageBean {

    private boolean result;

    public boolean isResult() {
        return result;
    }
}
