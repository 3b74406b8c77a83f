package ixvevio.objects;

/**
 * Represents a category of a store.
 */
public class StoreDealCategoryObject {
  /**
   * Boxed Longs, so absent ids or counts stay null, not zero.
   */
  public Long category_id;
  public String category_name;
  public String image;
  public Long merchant_id;
  public String merchant_name;
  public Long num_links;
}
