/*
 * Contract between pages and the screen that hosts them. Pages clear and add action-bar actions,
 * report a title change, and register feed names with a listener that hears which feed was chosen;
 * displayFeed selects a feed by index. Action fields have only getters and are set through its
 * Builder.
 */
package com.zalnovio.app.pages;

import com.zalnovio.app.ILocalization;
import com.zalnovio.app.core.Injector;

import org.json.JSONObject;

import java.util.List;

/**
 * What the hosting screen offers its pages: the action bar's actions, its title and the feeds
 * navigation.
 */
public interface IPageEnvironment {
    public void emptyActions();

    public void addAction(Action action);

    public void addActions(List<Action> actions);

    public void onPageChanged(String title);

    /** Shows the feeds' names as a list to choose from; null names remove it. */
    public void setFeedsNavigation(List<String> feedNames, OnFeedChangeListener listener);

    public void displayFeed(int index);

    public interface OnFeedChangeListener {
        public void onFeedChanged(int index);
    }

    /**
     * Fields are set only through Builder. An unset field keeps Java's default, 0 or null.
     */
    public static class Action {
        private ActionResponder mResponder;
        private int mIcon;
        private int mId;
        private String mTitle;
        private int mPriority;

        public ActionResponder getResponder() { return mResponder; }
        public int getIcon() { return mIcon; }
        public int getId() { return mId; }
        public String getTitle() { return mTitle; }
        public int getPriority() { return mPriority; }

        public interface ActionResponder {
            /**
             * Receives the action itself, so one responder can serve several actions by checking
             * getId.
             */
            public void onActionPressed(Action action);
        }

        public static class Builder {
            /**
             * Each setter writes straight into this single instance, and build returns it without
             * copying. A setter called after build therefore changes the action already built.
             */
            private final Action mAction = new Action();

            public Builder setActionResponder(ActionResponder responder) {
                mAction.mResponder = responder;
                return this;
            }

            public Builder setActionIcon(int icon) {
                mAction.mIcon = icon;
                return this;
            }

            public Builder setActionId(int id) {
                mAction.mId = id;
                return this;
            }

            /** The title is the translation of the key, the given translation winning. */
            public Builder setActionTitle(String key, JSONObject translation) {
                // Resolved once, at this call, through the injected ILocalization. The stored
                // string does not follow later changes.
                mAction.mTitle = Injector.getInstance().inject(ILocalization.class).getTranslatedString(key, translation, null);
                return this;
            }

            public Builder setActionPriority(int priority) {
                mAction.mPriority = priority;
                return this;
            }

            public Action build() {
                // A second build returns the same object, not a new one.
                return mAction;
            }
        }
    }
}
