package ixvevio.objects;

import java.util.List;

/**
 * Wraps a merchant together with its categories.
 */
public class StoreDealCategoryWrapperObject {
  /* The parent merchant of these categories. */
  public StoreDealMerchantObject merchant;
  /* A list of categories to display. */
  public List<StoreDealCategoryObject> categories;
}
