package io.melletec.android.bean;

/**
 * 用户资料应答：data 中有基本资料（basic）、是否会员与会员到期日。
 */
public class UserProfileBean extends BaseMessageBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private UserProfile basic;
        private boolean isVip;
        private String endDate;

        public UserProfile getBasic() {
            return basic;
        }

        public boolean isVip() {
            return isVip;
        }

        public String getEndDate() {
            return endDate == null ? "" : endDate;
        }
    }

    /**
     * 基本资料；sex 为 "1" 表示男。
     */
    public static class UserProfile {

        private String image;
        private String nickName;
        private String phoneNo;
        private String sex;
        private String signAture;
        private String schoolName;
        private String major;

        public String getImage() {
            return image == null ? "" : image;
        }

        public String getNickName() {
            return nickName == null ? "" : nickName;
        }

        public String getPhoneNo() {
            return phoneNo == null ? "" : phoneNo;
        }

        public String getSex() {
            return sex == null ? "" : sex;
        }

        public String getSignAture() {
            return signAture == null ? "" : signAture;
        }

        public String getSchoolName() {
            return schoolName == null ? "" : schoolName;
        }

        public String getMajor() {
            return major == null ? "" : major;
        }
    }
}
