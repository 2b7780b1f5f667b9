/*
 * Keeps one process-wide list of provider ids, created on the first getInstance call. Adding skips
 * exact duplicates, while removing matches ignoring case and deletes every match.
 */
package my.custom.classes;

import java.util.ArrayList;
import java.util.List;

public class SocialMediaUsedProviders {
    private static SocialMediaUsedProviders instance = null;
    private List<String> providersId = new ArrayList<String>();

    private SocialMediaUsedProviders() {}

    public static SocialMediaUsedProviders getInstance() {
        if (instance == null) {
            instance = new SocialMediaUsedProviders();
        }
        return instance;
    }

    public void addProvider(String id) {
        if (!providersId.contains(id)) {
            providersId.add(id);
        }
    }

    public void removeProvider(String id) {
        int size = providersId.size();
        // Example: with [a, A, b] and removing "a", index 0 is removed (size 2, i back to 0), "A"
        // at index 0 is removed (size 1), leaving [b].
        for (int i = 0; i < size; ++i) {
            if (providersId.get(i).equalsIgnoreCase(id)) {
                providersId.remove(i);
                --size;
                // recheck the element that moved into this index
                --i;
            }
        }
    }

    public void removeAllProviders() {
        providersId.clear();
    }

    public List<String> getListOfActiveProviders() {
        // Returns the live list, so a caller's changes alter the shared state.
        return providersId;
    }
}
