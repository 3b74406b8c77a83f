package ixvevio.objects;

import java.util.List;

/**
 * Wraps a list of category deals together with their merchants.
 */
public class CategoryDealObjectWrapperObject {
  /* A list of merchants to display. */
  public List<StoreDealMerchantObject> merchants;
  /* A list of deals to display. */
  public List<CategoryDealObject> links;
}
