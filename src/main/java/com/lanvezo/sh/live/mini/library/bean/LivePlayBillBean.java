/*
 * Models a play-bill response: status inherited from CommonModel, a total, and one DataBean
 * holding a channel's item code, play URL and name, an optional ad, and a list of days (TvsBean),
 * each listing programs (ListBean). Every field is private behind plain getters and setters that
 * store and return the same reference, so a list handed to a setter is shared with the caller, not
 * copied. Nothing checks values, so a getter returns null, or 0 for ints, until its setter runs.
 */
package com.lanvezo.sh.live.mini.library.bean;

import java.util.List;

public class LivePlayBillBean extends CommonModel{

    /**
     * Unlike the inherited public code and error, total is private and reached only through
     * getTotal and setTotal.
     */
    private int total;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public int getTotal() {
        return total;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setTotal(int total) {
        this.total = total;
    }



    public static class DataBean {
        private String itemcode;
        private String playurl;
        private String name;
        private AdBean ad;
        /**
         * Day entries are kept in list order; the list is null if never set, so callers must check
         * it before iterating.
         */
        private List<TvsBean> tvs;


        public String getItemcode() {
            return itemcode;
        }

        public String getPlayurl() {
            return playurl;
        }

        public String getName() {
            return name;
        }

        public AdBean getAd() {
            return ad;
        }

        public List<TvsBean> getTvs() {
            return tvs;
        }

        public void setItemcode(String itemcode) {
            this.itemcode = itemcode;
        }

        public void setPlayurl(String playurl) {
            this.playurl = playurl;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setAd(AdBean ad) {
            this.ad = ad;
        }

        public void setTvs(List<TvsBean> tvs) {
            this.tvs = tvs;
        }


        public static class AdBean {
            /**
             * Plain int flag with no range check; any value is stored as given, and it is 0 when
             * unset.
             */
            private int open;
            private String adpic;
            private String adurl;

            public int getOpen() {
                return open;
            }

            public String getAdpic() {
                return adpic;
            }

            public String getAdurl() {
                return adurl;
            }

            public void setOpen(int open) {
                this.open = open;
            }

            public void setAdpic(String adpic) {
                this.adpic = adpic;
            }

            public void setAdurl(String adurl) {
                this.adurl = adurl;
            }
        }

        public static class TvsBean {
            private String day;
            /**
             * Kept as an int, not a boolean, so the setter stores any number; 0 is the unset
             * default.
             */
            private int isToday;
            private List<ListBean> list;

            public String getDay() {
                return day;
            }

            public int getIsToday() {
                return isToday;
            }

            public List<ListBean> getList() {
                return list;
            }

            public void setDay(String day) {
                this.day = day;
            }

            public void setIsToday(int isToday) {
                this.isToday = isToday;
            }

            public void setList(List<ListBean> list) {
                this.list = list;
            }

            public static class ListBean {
                /**
                 * Same int pattern as isToday: it defaults to 0, and any value passes through
                 * unchanged.
                 */
                private int isNow;
                private String id;
                /**
                 * Each program carries its own playurl, separate from DataBean.playurl; reading
                 * one never falls back to the other.
                 */
                private String playurl;
                private String time;
                private String title;

                public String getId() {
                    return id;
                }

                public int getIsNow() {
                    return isNow;
                }

                public String getPlayurl() {
                    return playurl;
                }

                public String getTime() {
                    return time;
                }

                public String getTitle() {
                    return title;
                }
                public void setId(String id) {
                    this.id = id;
                }
                public void setIsNow(int isNow) {
                    this.isNow = isNow;
                }

                public void setPlayurl(String playurl) {
                    this.playurl = playurl;
                }

                public void setTime(String time) {
                    this.time = time;
                }

                public void setTitle(String title) {
                    this.title = title;
                }
            }
        }
    }
}
