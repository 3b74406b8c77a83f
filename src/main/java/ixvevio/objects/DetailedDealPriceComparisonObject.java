package ixvevio.objects;

/**
 * Represents a price comparison entry from a retailer.
 */
public class DetailedDealPriceComparisonObject {
  public String price = null;
  /**
   * Kept as plain text; nothing here converts it to a boolean.
   */
  public String available = null;
  public String url = null;
  public String retailer = null;
  public String retailer_logo = null;
}
