package com.pelreto.wlnewlifeconnect.model;

/**
 * An entry of the navigation drawer: one of the app's own screens, or a custom link of the
 * organization ({"title", "url", "type"} from the server) that opens its url in a browser.
 */
public class NavigationDrawerItem {
    private String title;
    private String url;

    /**
     * Built-in entries start as LINK until a screen type is set. Gson fills custom links without
     * running this initializer, and leaves null where the type is missing or names no constant.
     */
    public Type type = Type.LINK;

    public enum Type {
        MESSAGES,
        ASSESSMENT,
        MY_TRACKS,
        EVENTS,
        SETTINGS,
        SPIRITUAL_PROFILE,
        CONTACT,
        LINK
    }

    public NavigationDrawerItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    /**
     * A custom link whose type Gson left null counts as LINK.
     */
    public Type getType() {
        return type == null ? Type.LINK : type;
    }

    public void setType(Type type) {
        this.type = type;
    }
}
