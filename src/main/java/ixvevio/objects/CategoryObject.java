/*
 * Public-field holder for a category's id, image, name and link count.
 */
package ixvevio.objects;

/**
 * Represents a category.
 */
public class CategoryObject {
  public Long id;
  public String image;
  public String name;
  public Long num_links;
}
