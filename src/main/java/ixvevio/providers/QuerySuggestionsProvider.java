package ixvevio.providers;

import android.content.SearchRecentSuggestionsProvider;

/**
 * Provides recent search query suggestions.
 */
public class QuerySuggestionsProvider extends SearchRecentSuggestionsProvider {
  /**
   * The QuerySuggestionsProvider authority.
   */
  public static final String AUTHORITY =
      "ixvevio.providers.QuerySuggestionsProvider";
  /**
   * The database mode.
   */
  public static final int MODE = DATABASE_MODE_QUERIES;

  public QuerySuggestionsProvider() {
    // setupSuggestions must run in the constructor; AUTHORITY and MODE must match those used when
    // saving queries.
    setupSuggestions(AUTHORITY, MODE);
  }
}
