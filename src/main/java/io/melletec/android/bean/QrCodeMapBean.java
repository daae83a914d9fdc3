/*
 * Holds a list of Campus entries, each with an int id, a name and per-platform enable flags kept
 * as strings. getIntelligentCampus and every String getter of Campus return empty values rather
 * than null.
 */
package io.melletec.android.bean;

import java.util.ArrayList;

public class QrCodeMapBean {

    private ArrayList<Campus> intelligentCampus;

    public QrCodeMapBean() {
    }

    /**
     * An unset list yields a new empty list on each call, and that list is not stored, so anything
     * added to it is lost.
     */
    public ArrayList<Campus> getIntelligentCampus() {
        if (intelligentCampus == null) {
            return new ArrayList<>();
        }
        return intelligentCampus;
    }

    public void setIntelligentCampus(ArrayList<Campus> intelligentCampus) {
        this.intelligentCampus = intelligentCampus;
    }

    /**
     * Campus is a non-static inner class, so an instance needs an enclosing QrCodeMapBean.
     */
    public class Campus {
        private int id;
        private String name;
        private String iosEnable;
        private String androidEnable;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name == null ? "" : name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIosEnable() {
            return iosEnable == null ? "" : iosEnable;
        }

        public void setIosEnable(String iosEnable) {
            this.iosEnable = iosEnable;
        }

        public String getAndroidEnable() {
            return androidEnable == null ? "" : androidEnable;
        }

        public void setAndroidEnable(String androidEnable) {
            this.androidEnable = androidEnable;
        }
    }

}
