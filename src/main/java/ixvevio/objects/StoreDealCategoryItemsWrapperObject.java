package ixvevio.objects;

import java.util.List;

/**
 * Wraps the deals of a store category.
 */
public class StoreDealCategoryItemsWrapperObject {
  /* The parent merchant of this category. */
  public StoreDealMerchantObject merchant_category;
  /* The hours. */
  public String hours;
  /* The URL to the PDF. */
  public String pdf_url;
  /* The list of deals to display. */
  public List<StoreDealObject> deals;
}
