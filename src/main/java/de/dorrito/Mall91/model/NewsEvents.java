package de.dorrito.Mall91.model;

import java.io.Serializable;

/**
 * A news item, event, offer, coupon or content teaser from the content server. status names the
 * kind: "News", "Events", "Offers", "Coupons" or "ContentTeasers".
 */
public class NewsEvents implements Serializable {
    private String uid;
    private String status;
    private String title;
    private String subtitle;
    private String description;
    private String imageUrl;
    private String link;
    private Integer priority;
    private boolean topTeaser;

    public String getUid() {
        return uid;
    }

    public String getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLink() {
        return link;
    }

    /**
     * Lower values come first among the top teasers.
     */
    public Integer getPriority() {
        return priority;
    }

    public boolean isTopTeaser() {
        return topTeaser;
    }
}
