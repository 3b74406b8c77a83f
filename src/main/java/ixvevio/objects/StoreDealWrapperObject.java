package ixvevio.objects;

import java.util.List;

/**
 * Wraps the categories and deals of a store.
 */
public class StoreDealWrapperObject {
  /* The URL to the PDF. */
  public String pdf_url;
  /* The hours. */
  public String hours;
  /* The lists of categories and deals themselves. */
  public List<StoreDealCategoryObject> categories;
  /**
   * Either list may be null; nothing here initializes them.
   */
  public List<StoreDealObject> deals;
}
