/*
 * Callbacks for search view events: suggestion and search keywords, then opening and closing.
 */
package musicplayer.colors.theme.listener;

public interface IDBSearchViewInterface {
    void onStartSuggestion(String keyword);

    void onProcessSearchData(String keyword);

    void onClickSearchView();

    void onCloseSearchView();
}
