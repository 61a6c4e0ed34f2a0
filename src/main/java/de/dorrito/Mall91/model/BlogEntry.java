/*
 * A serializable blog post held as public fields: title, image URL and link.
 */
package de.dorrito.Mall91.model;

import java.io.Serializable;

public class BlogEntry implements Serializable {
    public String title;
    public String imageUrl;
    public String link;
}
