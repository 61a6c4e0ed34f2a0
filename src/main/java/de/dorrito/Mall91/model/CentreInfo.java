package de.dorrito.Mall91.model;

import java.io.Serializable;

/**
 * The centre's address, opening hours and contact data, part of the header/footer info.
 */
public class CentreInfo implements Serializable {
    public String name;
    public String stageImageURL;
    public String altImageURL;
    public String imageURL;
    public String addressTitle;
    public String address;
    public String openingHoursTitle;
    public String openOn;
    public String openingHoursTeaserText;
    public String mapURL;
    public String contactNumber;
    public String emailAddress;
}
