package ixvevio.objects;

/**
 * Represents a deal.
 */
public abstract class DealObject {
  /* Common fields. */
  public Long id = null;
  /**
   * Every field starts as null until assigned.
   */
  public Long merchant_id = null;
  public String merchant_name = null;
  public String image = null;
  /**
   * Prices are kept as text exactly as given; nothing here parses or checks their format.
   */
  public String retail_price = null;
  public String description = null;
  public String deal_price = null;
  public String early_bird = null;
  public String url = null;
  
  /* The deal type. */
  private String type = null;
  
  /**
   * The public getRetailPrice()
   * @return The retail_price parameter (as a String).
   */
  public String getRetailPrice() {
    return this.retail_price;
  }
  
  /**
   * Sets the retail price.
   * @param retail_price The new retail price to set (in a String).
   */
  public void setRetailPrice(String retail_price) {
    this.retail_price = retail_price;
  }
  
  /**
   * The public getDealPrice method.
   * @return The deal_price parameter (as a String).
   */
  public String getDealPrice() {
    return this.deal_price;
  }
  
  /**
   * Sets the deal_price as String.
   * @param deal_price The new price to set (in a String) for the deal.
   */
  public void setDealPrice(String deal_price) {
    this.deal_price = deal_price;
  }
  
  /**
   * Is this deal early bird or not?
   * @return True if this is an early bird deal, or false otherwise.
   */
  public boolean isEarlyBird() {
    // True only when early_bird is "true" ignoring case; null or any other text, such as "1" or
    // "yes", gives false.
    return Boolean.parseBoolean(early_bird);
  }
  
  /**
   * GetType method.
   * @return Deal type.
   */
  public String getType() {
    return type;
  }
}
