package unnamed;

/**
 * La classe ManageResource gestisce le risorse stringa.
 */
public final class ManageResources {

    /**
     * String table delle risorse
     */
    private StringResources strings;

    // costruttore

    public  ManageResources() {
        strings = new StringResources();
    }

    /**
     * Returns the text stored in the string table under the numeric id.
     */
    public final String getString(int id) {
        return strings.getString(id);
    }

}
