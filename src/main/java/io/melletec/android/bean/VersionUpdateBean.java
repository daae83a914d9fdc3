package io.melletec.android.bean;

/**
 * 版本更新的应答：entity 为服务器上最新的安卓版本（无新版本时为空）。
 */
public class VersionUpdateBean extends BaseMessageBean {

    private boolean result;
    private Entity entity;

    public boolean isResult() {
        return result;
    }

    public Entity getEntity() {
        return entity;
    }

    /**
     * 最低可用版本号、最新版本号（versionCode）、安装包地址与更新说明。
     */
    public static class Entity {
        private String minVersion;
        private String newVersion;
        private String downloadUrl;
        private String describe;

        public String getMinVersion() {
            return minVersion;
        }

        public String getNewVersion() {
            return newVersion;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public String getDescribe() {
            return describe;
        }
    }
}
