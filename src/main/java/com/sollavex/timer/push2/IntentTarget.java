/*
 * Holds a page name and an id. Only pageName has a getter, and toString prints both.
 */
package com.sollavex.timer.push2;

public class IntentTarget {
    private String pageName;
    private String id;


    public String getPageName() {
        return pageName;
    }


    @Override
    public String toString() {
        return "FirebasePushIntent{" +
                "pagename='" + pageName + '\'' +
                ", id='" + id + '\'' +
                '}';
    }
}
