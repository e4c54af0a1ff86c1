package mobi.alriro.squarequick.utils;

/**
 * Row click of the settings list; pos is the row's own id.
 */
public interface OnItemClick {
    void OnClick(int pos);
}
