/*
 * A serializable record of one shop's listing and contact details, held in public String fields.
 */
package de.dorrito.Mall91.model;

import java.io.Serializable;

public class Shop implements Serializable {
    public String name;
    public String category;
    public String logoUrl;
    public String description;
    public String openingHours;
    public String phone;
    public String location;
    public String website;
}
