package io.melletec.android.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能入口：每个入口有编号、名称、图标与打开的网址。
 */
public class FeatureEntranceBean extends BaseMessageBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data == null ? new ArrayList<DataBean>() : data;
    }

    public static class DataBean {

        private String codeNo;
        private String name;
        private String icon;
        private String actionParam;

        public String getCodeNo() {
            return codeNo == null ? "" : codeNo;
        }

        public String getName() {
            return name == null ? "" : name;
        }

        public String getIcon() {
            return icon == null ? "" : icon;
        }

        public String getActionParam() {
            return actionParam == null ? "" : actionParam;
        }
    }
}
