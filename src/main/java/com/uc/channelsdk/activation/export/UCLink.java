/*
 * A plain mutable holder that a link parser fills through setters and callers read through
 * getters. No field is validated or given a default, so the strings and the Uri may be null, the
 * booleans start false and linkSource starts at 0.
 */
package com.uc.channelsdk.activation.export;

import android.net.Uri;

import java.util.HashMap;

/** A parsed uclink: its source, the back-button options and the action to run. */
public class UCLink {
    /**
     * An action name plus string parameters keyed by name.
     */
    public static class Action {
        private String actionName;
        /**
         * Created with the action and never replaced. getParameters hands out this same map, so
         * edits made through it change the action.
         */
        private final HashMap<String, String> parameters = new HashMap<>();

        public String getActionName() {
            return actionName;
        }

        public void setActionName(String actionName) {
            this.actionName = actionName;
        }

        /**
         * Setting a name that already exists overwrites its earlier value. HashMap also accepts
         * null names and values.
         */
        public void setParameter(String name, String value) {
            parameters.put(name, value);
        }

        /**
         * Returns null both for an unknown name and for a name stored with a null value.
         */
        public String getParameterValue(String name) {
            return parameters.get(name);
        }

        public HashMap<String, String> getParameters() {
            return parameters;
        }

        @Override
        public String toString() {
            // The parameter order printed follows HashMap iteration order, which is not fixed.
            return "Action{" + actionName + ", " + parameters + '}';
        }
    }

    private Uri originUri;
    private String biz;
    private Action action;
    private String srcChannel;
    private String srcBid;
    private String srcScene;
    private String srcPackageName;
    private boolean showBack;
    private boolean showLogo;
    private boolean showGuide;
    private boolean showMainWindow;
    private String backPage;
    private String backDescription;
    private String bgColor;
    /**
     * An int that stays 0 until setLinkSource is called.
     */
    private int linkSource;

    public Uri getOriginUri() {
        return originUri;
    }

    public void setOriginUri(Uri originUri) {
        this.originUri = originUri;
    }

    public String getBiz() {
        return biz;
    }

    public void setBiz(String biz) {
        this.biz = biz;
    }

    public Action getAction() {
        return action;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public String getSrcChannel() {
        return srcChannel;
    }

    public void setSrcChannel(String srcChannel) {
        this.srcChannel = srcChannel;
    }

    public String getSrcBid() {
        return srcBid;
    }

    public void setSrcBid(String srcBid) {
        this.srcBid = srcBid;
    }

    public String getSrcScene() {
        return srcScene;
    }

    public void setSrcScene(String srcScene) {
        this.srcScene = srcScene;
    }

    public String getSrcPackageName() {
        return srcPackageName;
    }

    public void setSrcPackageName(String srcPackageName) {
        this.srcPackageName = srcPackageName;
    }

    public boolean isShowBack() {
        return showBack;
    }

    public void setShowBack(boolean showBack) {
        this.showBack = showBack;
    }

    public boolean isShowLogo() {
        return showLogo;
    }

    public void setShowLogo(boolean showLogo) {
        this.showLogo = showLogo;
    }

    public boolean isShowGuide() {
        return showGuide;
    }

    public void setShowGuide(boolean showGuide) {
        this.showGuide = showGuide;
    }

    public boolean isShowMainWindow() {
        return showMainWindow;
    }

    public void setShowMainWindow(boolean showMainWindow) {
        this.showMainWindow = showMainWindow;
    }

    public String getBackPage() {
        return backPage;
    }

    public void setBackPage(String backPage) {
        this.backPage = backPage;
    }

    public String getBackDescription() {
        return backDescription;
    }

    public void setBackDescription(String backDescription) {
        this.backDescription = backDescription;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public int getLinkSource() {
        return linkSource;
    }

    public void setLinkSource(int linkSource) {
        this.linkSource = linkSource;
    }

    @Override
    public String toString() {
        // Prints only the Uri, biz, action and showBack. The source, back-page and display fields
        // must be read through their getters.
        return "UCLink{" + originUri + ", biz=" + biz + ", " + action + ", showBack=" + showBack + '}';
    }
}
