/*
 * Store record with StoreDealMerchantObject's fields minus notes; neither class extends the other.
 */
package ixvevio.objects;

/**
 * Represents a store.
 */
public class StoreObject {
  public Long id;
  public String logo;
  public String name;
  public Long num_links;
  public Boolean show_category_view;
  public String pdf;
  public String date_added;
  
  public String hours;
}
