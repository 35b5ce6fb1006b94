/*
 * Read-only views of a branches page: the feed type, the branch item with its name, image, layout
 * rows, bottom buttons, hours and map, and the data behind each row or button. Only getters are
 * declared; BranchesPageData implements them over JSON.
 */
package com.zalnovio.app.pages.branches.data;

import com.zalnovio.app.pages.data.IPageData;
import com.zalnovio.app.utils.businesshours.OpeningTime;

import java.util.ArrayList;

/**
 * A page of type "branches": each feed's current item is the branch its page shows.
 */
public interface IBranchesPageData extends IPageData<IBranchesPageData.IBranchesFeedData> {

    /**
     * Adds nothing to IPageFeedData; it only fixes the item type to IBranchesFeedItemData.
     */
    public interface IBranchesFeedData extends IPageData.IPageFeedData<IBranchesFeedItemData> {
    }

    public interface IBranchesFeedItemData {
        public IBranchesImages getImages();

        public String getName();

        public String getId();

        /**
         * Bottom buttons and layout rows share one item type and differ only in where they are
         * shown.
         */
        public ArrayList<IBranchesFeedLayoutItemData> getBottomButtonsArray();

        public ArrayList<IBranchesFeedLayoutItemData> getLayoutItemsArray();

        /** Null when the branch gives no hours. */
        public OpeningTime getBranchesOpeningTime();

        /** Null when the branch gives no map. */
        public IBranchesFeedItemMapData getMap();
    }

    public interface IBranchesImages {
        public String getMainImageUrl();
    }

    public interface IBranchesFeedItemMapData {
        public String getAddress();

        /**
         * A boxed Double, but BranchesPageData gives NaN rather than null for a missing value.
         */
        public Double getLat();

        public Double getLong();
    }

    /** A row of the branch (type "url", "text", "hours" or "map") or a bottom button. */
    public interface IBranchesFeedLayoutItemData {
        public String getTitle();

        public String getType();

        public String getIcon();

        /** The kind of contact point ("website", "phone", "menu", ...), which names its usages. */
        public String getCPType();

        public IBranchesItemData getData();
    }

    public interface IBranchesItemData {
        public String getUrl();

        /** The usage event that opening the URL logs, or null. */
        public String getUsageData();
    }
}
