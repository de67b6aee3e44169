package unnamed;

public final class StringUtils {
    /**
     * Caps value at length characters, for example ("abcdef", 3) gives "abc". A length of 0
     * returns value unchanged.
     */
    public static final String truncate(String value,
                                          int length) {

        // work on a copy of the length
        int length1 = length;
        String rst = null;
        if (length1 > value.length()) {
            length1 = value.length();
        }

        // for a zero length, return the whole string
        rst =  (length1 == 0) ? value : value.substring(0,
                length1);
        return rst;
    }
}
