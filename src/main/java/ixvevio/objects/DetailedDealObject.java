package ixvevio.objects;

import java.math.BigDecimal;
import java.util.List;

/**
 * Represents a deal with its details and price comparison, as the deal service gives it. The
 * shopping list also uses it for its merchant header and subtotal rows.
 */
public class DetailedDealObject extends DealObject {
  public List<DetailedDealPriceComparisonObject> offers;
  public String long_description;
  public String email_url;
  /* Header and subtotal rows of the shopping list. */
  public BigDecimal sub_total;
  public boolean is_subtotal;
  public Long number_items;

  public String getUrl() {
    return url;
  }
}
