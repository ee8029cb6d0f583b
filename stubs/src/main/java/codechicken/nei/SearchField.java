// Stand-in for NEI's SearchField: only what this mod calls.
package codechicken.nei;

public class SearchField {

    public static String getEscapedSearchText(String text) {
        return text.replaceAll("[{}()\\[\\].+*?^$\\\\|]", "\\\\$0");
    }
}
