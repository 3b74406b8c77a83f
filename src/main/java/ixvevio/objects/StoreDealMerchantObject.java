/*
 * Merchant record that NewestDealObject extends and the wrapper objects nest as their parent
 * merchant.
 */
package ixvevio.objects;

/**
 * Represents a merchant.
 */
public class StoreDealMerchantObject {
  public Long id;
  public String logo;
  public String name;
  public Long num_links;
  public Boolean show_category_view;
  public String pdf;
  public String date_added;
  
  public String notes;
  public String hours;
}
