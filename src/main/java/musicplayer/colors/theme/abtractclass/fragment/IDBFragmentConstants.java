/*
 * Shared string key constants for passing and reading a fragment's id, name, image path, keyword,
 * index and maximum selection.
 */
package musicplayer.colors.theme.abtractclass.fragment;

public interface IDBFragmentConstants {
    String KEY_ID_FRAGMENT = "id_fragment";
    String KEY_NAME_FRAGMENT = "name_fragment";

    String KEY_PATH_IMAGE = "path_image";
    String KEY_NAME_KEYWORD = "keyword";
    String KEY_INDEX = "index";
    String KEY_MAX_SELECTED = "max";
}
